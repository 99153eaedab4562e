package kiv.smt

import kiv.expr.{Op, Sort}
import kiv.proof.Seq

object Solver {
  /** What a solver can handle; the input given to it is restricted accordingly. */
  object Features extends Enumeration {
    val FreeDatatypes, UnconstrainedArrays, Lists, LinearArithmetic, NonlinearArithmetic, Model, UnsatCore = Value
  }

  /** Options for one call of a solver. */
  object RuntimeOptions extends Enumeration {
    type Type = Value
    /** the goal is expected to be satisfiable: a model is wanted rather than an unsat core */
    val AssumeSatisfiable,
    /** the instantiations of quantifiers are traced */
    TraceQI,
    /** quantifiers are eliminated before the check */
    QuantifierElimination = Value
  }
  val RuntimeOption: RuntimeOptions.type = RuntimeOptions

  /** The verdict of a solver on a goal. */
  object ReturnStatus extends Enumeration {
    val Proved, ProvedWithoutProof, Inconsistent, Counterexample, Unknown, Timeout, Error = Value
  }

  /** An entry of an unsat core: the goal or the name of a lemma. */
  trait UnsatCorePart
  case object Goal extends UnsatCorePart

  /**
   * The verdict of a solver with the result of its process and, if it gave an unsat core, the
   * lemmas it used (without the goal).
   */
  case class Output(status: ReturnStatus.Value, result: ProcessResult, usedLemmas: Set[UnsatCorePart] = Set()) {
    def provedp: Boolean = status == ReturnStatus.Proved || status == ReturnStatus.ProvedWithoutProof
  }
}

/**
 * An SMT solver: it checks whether the goal (with the lemmas as axioms) is satisfiable.
 */
abstract class Solver {
  /** the name of the solver */
  def name: String

  /** the features this solver supports */
  def features: Set[Solver.Features.Value]

  /** whether the solver can be run on this machine */
  def checkAvailability(): Boolean

  /**
   * Checks the satisfiability of the goal together with the axioms.
   * @param timeout the time the solver may take, in milliseconds
   * @return the input given to the solver and its interpreted output
   */
  def checkSatisfiability(goal: Seq,
                          uninterpretedSorts: Set[Sort],
                          uninterpretedOps: Set[Op],
                          axioms: List[Lemma],
                          dataTypes: List[Datatype],
                          unconstrainedArrayInstances: List[UnconstrainedArrayInstance],
                          listInstances: List[ListInstance],
                          runtimeOptions: Set[Solver.RuntimeOption.Value],
                          timeout: Int): (String, Solver.Output)

  override def toString: String = name
}
