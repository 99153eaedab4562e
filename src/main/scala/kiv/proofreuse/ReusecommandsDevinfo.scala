package kiv.proofreuse

import kiv.kivstate.Devinfo

/**
 * The reuse commands; callers build their command lists with object reusecommands.
 */
trait ReusecommandsDevinfo {
  self: Devinfo =>
}
