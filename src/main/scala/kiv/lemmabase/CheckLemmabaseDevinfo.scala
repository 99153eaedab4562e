package kiv.lemmabase

import kiv.kivstate.Devinfo

/**
 * Checks of the current unit's theorem base; the checks callers use are those of object CheckLemmabase (and check_unit of ReloadDevinfo).
 */
trait CheckLemmabaseDevinfo {
  self: Devinfo =>
}
