package kiv.lemmabase

import kiv.kivstate.Systeminfo
import kiv.proof.{Modulelemmapt, Modulept}

/**
 * What the begin of a proof asks of the proof state.
 */
trait BeginProofSysteminfo {
  this: Systeminfo =>

  /** True when the proof is one of a specification's theorems, not one of a module. */
  def is_specpt: Boolean = prooftype != Modulept && prooftype != Modulelemmapt
}
