package kiv.automaton

import kiv.expr.Expr

/**
 * The data of one step of the automaton, from which the proof obligations of the steps are
 * generated: a step from a label to a successor label, an atomic step (with its precondition on
 * the global and local state) or a global step (with its precondition on the global state).
 */
sealed abstract class StepData

/** a step from label to nextLabel; gsunchanged: the step leaves the global state unchanged */
case class StepDataNormal(label: String, nextLabel: String, gsunchanged: Boolean) extends StepData

/** the atomic step declname from label to its return label nextLabel with precondition prec(gs, ls) */
case class StepDataAtomic(label: String, nextLabel: String, prec: (Expr, Expr) => Expr, declname: String) extends StepData

/** the global step declname with precondition prec(gs) */
case class StepDataGlobal(prec: Expr => Expr, declname: String) extends StepData
