package kiv.spec

import kiv.expr.Expr
import kiv.prog.{Proc, Prog}
import kiv.util.KivType

/**
 * The refinement mapping of a concrete procedure: onto an abstract procedure (ProcMapping) or onto
 * an abstract program (ProgMapping, e.g. skip for operations that do not change the abstract state).
 */
sealed abstract class ProcOrProgMapping extends KivType {
  def concrete: Proc
  def concreteProc: Proc = concrete
  def progmappingp: Boolean = false
}

case class ProcMapping(override val concrete: Proc, abstract_ : Proc) extends ProcOrProgMapping {
  def abstractProc: Proc = abstract_
}

case class ProgMapping(override val concrete: Proc, abstract_ : Prog) extends ProcOrProgMapping {
  override def progmappingp: Boolean = true
}

/**
 * A linearization point of a concrete operation: the label of the atomic step, the test under
 * which the abstract operation takes effect there, the values chosen for the abstract operation's
 * nondeterministic inputs, and whether the abstract operation only reads the state.
 */
case class LinPoint(label: String, test: Expr, nondetparams: List[Expr], readonly: Boolean) extends KivType

/** The mapping of a concrete procedure onto an abstract one with its linearization points. */
case class ProcMappingWithLPs(concreteProc: Proc, abstractProc: Proc, linpoints: List[LinPoint]) extends KivType
