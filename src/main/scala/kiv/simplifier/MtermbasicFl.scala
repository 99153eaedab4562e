package kiv.simplifier

import kiv.expr._
import kiv.util._

trait MtermbasicFl { self: Fl =>
  /**
   * vrs_fl1 is started with an empty accumulator, and its result is reversed before it is
   * returned.
   */
  def vars_fl1: List[Xov] = destrfuns.nreverse(vrs_fl1(Nil))

  /** vars extended by all variables of the formulas of the plain list, free or bound */
  def vrs_fl1(vars: List[Xov]): List[Xov] = fmalist1.foldLeft(vars)((vs, fma) => fma.vrs(vs))
}
