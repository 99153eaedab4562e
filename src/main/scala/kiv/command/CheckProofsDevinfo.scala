package kiv.command

import kiv.kivstate.Devinfo

/**
 * Checking the proofs of a theorem base; the checks callers use are those of object checkproofs and of CheckProofsLemmabase.
 */
trait CheckProofsDevinfo {
  self: Devinfo =>
}
