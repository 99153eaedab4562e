package kiv.smt

import kiv.expr.{Expr, Op, Sort}
import kiv.lemmabase.Lemmainfo

object SMTSolver {
  val Features: Solver.Features.type = Solver.Features
  val RuntimeOptions: Solver.RuntimeOptions.type = Solver.RuntimeOptions
  val ReturnStatus: Solver.ReturnStatus.type = Solver.ReturnStatus
  type Output = Solver.Output
  val Output: Solver.Output.type = Solver.Output
}

/**
 * A solver that is given the goal as a formula and the axioms as lemmas of a theorem base
 * (instead of sequents, as Solver is).
 */
trait SMTSolver {
  /** the features this solver supports */
  def features: Set[SMTSolver.Features.Value]

  /** whether the solver can be used on this machine */
  def checkAvailability(): Boolean

  /**
   * Checks the satisfiability of the goal formula together with the axioms.
   * @param timeout the time the solver may take, in milliseconds
   * @return an information text and the interpreted output
   */
  def checkSatisfiability(goal: Expr, goalname: String, uninterpretedSorts: Set[Sort], uninterpretedOps: Set[Op],
                          axioms: List[(KIVLemmaName, Lemmainfo)], dataTypes: List[Datatype],
                          unconstrainedArrayInstances: List[UnconstrainedArrayInstance],
                          listInstances: List[ListInstance], runtimeOptions: Set[SMTSolver.RuntimeOptions.Type],
                          timeout: Int): (String, SMTSolver.Output)
}
