/*
 * Handles variable lists by case. Vlmv is adjoined under its own symbol, and Vl1 folds each
 * variable into sht. Vl3 adjoins its metavariable first, then folds xvarlist2, then xvarlist1.
 */
package kiv.signature


import kiv.expr._
import kiv.signature.Currentsig._


trait CurrentsigVl {
  this : Vl =>
  def cursig(sht : Currentsig) : Currentsig = this match {
    case Vlmv(vlmvsym) => cursig_adjoin(vlmvsym, this, sht)
    case Vl1(decll) => cursig_list[Expr](_ cursig _, decll, sht)
    case svlmv : Vl3 => {
      val vlmv = svlmv.vlmv
      cursig_list[Expr](_ cursig _, svlmv.xvarlist1, cursig_list[Expr](_ cursig _, svlmv.xvarlist2,
                                                 cursig_adjoin(vlmv.vlmvsym, vlmv, sht)))
    }
  }
}
