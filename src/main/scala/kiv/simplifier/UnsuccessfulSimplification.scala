package kiv.simplifier

/**
 * The formula could not be simplified. nextState holds the state to continue from, with the
 * formula moved to the done formulas.
 */
case class UnsuccessfulSimplification(nextState: SimpAllEnvParallel) extends SimplificationResult
