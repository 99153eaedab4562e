/*
 * Applies rg weakening as a heuristic only when the rule's own check accepts the sequent;
 * otherwise it calls fail.
 */
package kiv.heuristic

import kiv.kivstate.Devinfo
import kiv.proof.Goalinfo
import kiv.proof.Seq
import kiv.rule.RgWeakeningRule
import kiv.util.basicfuns._

object RgWeakeningHeuristic {

  def h_rg_weakening(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    if(RgWeakeningRule.check(seq, goalinfo, devinfo).oktestresp) heuristicswitch.heu_apply("rg weakening", "rg weakening", seq, goalinfo, devinfo)
    else fail

}
