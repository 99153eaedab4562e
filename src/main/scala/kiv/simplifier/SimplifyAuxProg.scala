/*
 * Structural tests on programs, used by the expression helpers of the simplifier. prg_has_step is
 * true for assignments, skip, abort, while and if, and false for itl-while, await and star. For
 * composition it needs either part to have a step, and for itl-if both parts. prg_has_run recurses
 * through the program and checks guards and assigned terms with unprimedplfmap. A por needs only
 * one branch to pass, and any program kind not listed gives false.
 */
package kiv.simplifier

import kiv.prog._
import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.printer._
import kiv.signature._
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.expr.FormulaPattern._
import ProgFormulaPattern._

trait SimplifyAuxProg {
  self: Prog =>
  
  /**
   * Re-associates a left-nested composition so the first non-composition program comes out:
   * Comp(Comp(a, b), c).split_comp(d) gives (a, Comp(b, Comp(c, d))).
   */
  def split_comp(alpha2: Prog): (Prog, Prog) =
    if (compp)
      prog1.split_comp(Comp(prog2, alpha2))
    else
      (this, alpha2)

  def prg_has_step: Boolean =
    if (parasg1p ||
        skipp ||
        abortp ||
        whilep ||
        ifp)
      true
    else if (itlwhilep ||
             awaitp ||
             pstarp)
      false
    else if (compp)
      prog1.prg_has_step || prog2.prg_has_step
    else if (itlifp)
      prog1.prg_has_step && prog2.prg_has_step
    else
      false

  def prg_has_run: Boolean =
    if (parasg1p)
      assignlist1.forall(x => x.rasgp || x.term.unprimedplfmap)
    else if (skipp)
      true
    else if (compp)
      prog1.prg_has_run && prog2.prg_has_run
    else if (itlifp || ifp)
      bxp.unprimedplfmap && prog1.prg_has_run && prog2.prg_has_run
    else if (awaitp)
      bxp.unprimedplfmap
    else if (pstarp)
      prog.prg_has_run
    else if (choosep)
      bxp.unprimedplfmap && prog.prg_has_run
    else if (fullchoosep)
      bxp.unprimedplfmap && prog.prg_has_run && prog2.prg_has_run
    else if (vblockp)
      vdl.forall(x => x.rvardeclp || x.term.unprimedplfmap) && prog.prg_has_run
    else if (porp)
      prog1.prg_has_run || prog2.prg_has_run
    else if (abortp)
      true
    else if (whilep || itlwhilep)
      bxp.unprimedplfmap && prog.prg_has_run
    else if (loopp)
      cxp.unprimedplfmap && prog.prg_has_run
    else if (iparp)
      lbl1.falsep && lbl2.falsep && prog1.prg_has_run && prog2.prg_has_run
    else
      false
}
