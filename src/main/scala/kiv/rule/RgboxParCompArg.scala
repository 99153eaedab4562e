/*
 * Wraps a formula position and a pair of RGBoxTuple values as a rule argument whose preparation is
 * handed to the Prepenv.
 */
package kiv.rule

import kiv.rg.parcomprule.RGBoxTuple
import kiv.printer.Prepenv
import kiv.printer.Prepobj

case class RgboxParCompArg(override val thefmapos: Fmapos,
                           rgbox_tuples: (RGBoxTuple, RGBoxTuple))
    extends Rulearg with RuleargNoLemmaSetters {
  override def rgboxparcompp = true
  /**
   * Passes container and pos through unchanged, along with this argument itself.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_rgbox_par_comp(container, pos, this)
}
