/*
 * Looks up a boolean option in theoptions by its exact name and returns its value. If the lookup
 * produces nothing, the fallback is false. The two methods differ only in the name they search
 * for.
 */
package kiv.simplifier

import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.prog._
import kiv.printer._
import kiv.signature._
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.util.basicfuns.orl
import kiv.expr.FormulaPattern._
import kiv.prog.ProgFormulaPattern._

trait SimplifyAuxOptions {
  self: Options =>
  def no_forward_option: Boolean =
    orl(() => primitive.find(((opt: KIVOption) => opt.booloptionp && opt.booloptionname == "no forward"),theoptions).thebooloption, () => false)

  def symbolic_execution_option: Boolean =
    orl(() => primitive.find(((opt: KIVOption) =>
      opt.booloptionp &&
        opt.booloptionname == "symbolic execution (no rec. ite-unfold)"),theoptions).thebooloption, () => false)
}
