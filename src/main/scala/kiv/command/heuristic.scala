package kiv.command

import kiv.kivstate.Devinfo

/** The name under which the reuse and replay modules take the heuristics' init function. */
object heuristic {
  def no_heu_init(devinfo: Devinfo): Devinfo = Heuristic.no_heu_init(devinfo)
}
