package kiv.rule

import kiv.kivstate.Devinfo

/**
 * Proof lemmas of the current proof; callers use ProoflemmaCmdDevinfo and the rules themselves.
 */
trait ProoflemmaDevinfo {
  self: Devinfo =>
}
