/*
 * Wraps a formula position and a pair of RGDiaTuple values as a rule argument whose preparation is
 * handed to the Prepenv.
 */
package kiv.rule

import kiv.rg.parcomprule.RGDiaTuple
import kiv.printer.Prepenv
import kiv.printer.Prepobj

case class RgdiaParCompArg(override val thefmapos: Fmapos,
                           rgdia_tuples: (RGDiaTuple, RGDiaTuple))
    extends Rulearg with RuleargNoLemmaSetters {
  override def rgdiaparcompp = true
  /**
   * Passes container and pos through unchanged, along with this argument itself.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_rgdia_par_comp(container, pos, this)
}
