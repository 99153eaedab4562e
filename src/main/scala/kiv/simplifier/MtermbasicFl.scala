package kiv.simplifier

import kiv.expr._
import kiv.util._

trait MtermbasicFl { self: Fl =>
  /**
   * vrs_fl1 is started with an empty accumulator, and its result is reversed before it is
   * returned.
   */
  def vars_fl1: List[Xov] = destrfuns.nreverse(vrs_fl1(Nil))
}
