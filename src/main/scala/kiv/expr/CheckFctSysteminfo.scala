package kiv.expr

import kiv.kivstate.Systeminfo

/**
 * Checks of expressions against the proof state. Its callers use the checks of kiv.expr
 * directly; the proof state adds none of its own.
 */
trait CheckFctSysteminfo {
  this: Systeminfo =>
}
