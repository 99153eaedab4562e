/*
 * A simplification result for a finished run: its output plus the used environment.
 */
package kiv.simplifier
import kiv.proof._

case class SuccessfulFinishedSimplification(result: (Okstructseq, (List[Fmainfo], List[Fmainfo])), usedenv: SimpUsedEnv)
    extends SimplificationResult
