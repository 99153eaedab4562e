package kiv.fileio

import kiv.kivstate.Systeminfo

/**
 * Files of a unit's proof state. Loading goes through the project state (LoadFctDevinfo); the
 * proof state itself offers no loading of its own to its callers.
 */
trait LoadFctSysteminfo {
  this: Systeminfo =>
}
