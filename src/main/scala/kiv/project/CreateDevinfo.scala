package kiv.project

import kiv.kivstate.Devinfo

/**
 * Creating a project; callers use the functions of object create, so the state adds none of its own.
 */
trait CreateDevinfo {
  self: Devinfo =>
}
