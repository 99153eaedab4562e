package kiv.heuristic

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}

import HeuristicSwitch.heu_apply

object AtomicHeuristic {

  /**
   * Applies the rule "tl atomic call" (a flat call at the front of a temporal program formula is
   * executed in one atomic step) when its test accepts the goal; fails quietly otherwise.
   */
  def h_tl_atomic_call(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    heu_apply("tl atomic call", "tl atomic call", seq, goalinfo, devinfo)
}
