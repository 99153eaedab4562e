package kiv.kodkod

import kiv.command.{Commandparams, Namescmdparam}
import kiv.kivstate.Devinfo

/**
 * The kodkod model finder on the current unit: kodkod_start and kodkod_init (when the unit is
 * opened) and the check of one theorem.
 */
trait KodkodFctDevinfo extends KodkodFctDevinfoOld {
  self: Devinfo =>

  /** Checks the named theorem (a name parameter) with kodkod. */
  def devinput_kodkod_check_theorem_arg(arg: Commandparams): Devinfo =
    kodkod_check_arg(Namescmdparam(List(arg.thenamecmdparam)))
}
