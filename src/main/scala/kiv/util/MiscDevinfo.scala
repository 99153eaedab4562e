package kiv.util

import kiv.kivstate.Devinfo

/**
 * Miscellaneous helpers of the prover state; callers use those of object misc.
 */
trait MiscDevinfo {
  self: Devinfo =>
}
