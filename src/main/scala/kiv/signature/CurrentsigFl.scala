/*
 * Collects a formula list's signature by case. A metavariable adjoins itself under flmvsym, and
 * Fl1 folds each formula into sht. Fl3 adjoins its metavariable first, then folds fmalist2, then
 * fmalist1, because inner arguments are evaluated before outer calls.
 */
package kiv.signature

import kiv.expr.{Expr, Fl, Fl1, Fl3, Flmv}
import kiv.signature.Currentsig._

trait CurrentsigFl { this : Fl =>
  def cursig(sht : Currentsig) : Currentsig = this match {
    case _ : Flmv => cursig_adjoin(flmv.flmvsym, flmv, sht)
    case Fl1(decll) => cursig_list[Expr](_.cursig(_), decll, sht)
    case sflmv : Fl3 => {
      val flmv = sflmv.flmv
      cursig_list[Expr](_.cursig(_), sflmv.fmalist1,
                  cursig_list[Expr](_.cursig(_), sflmv.fmalist2,
                              cursig_adjoin(flmv.flmvsym, flmv, sht)))
    }
  }
}
