/*
 * A simplification result for an unfinished run, holding only the next environment state.
 */
package kiv.simplifier

case class SuccessfulUnfinishedSimplification(nextState: SimpAllEnvParallel) extends SimplificationResult
