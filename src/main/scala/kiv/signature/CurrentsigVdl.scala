/*
 * Handles Vdl by case. A metavariable is adjoined under vdlmvsym. Vdl1 merges each declaration's
 * standalone signature via cursig_nconc. Vdl3 adjoins its metavariable first, then folds
 * vdecllist2, then vdecllist1.
 */
package kiv.signature


import kiv.prog._
import kiv.signature.Currentsig._

trait CurrentsigVdl {
  this : Vdl =>
  def cursig(sht : Currentsig) : Currentsig = {
    this match {
      case Vdlmv(vdlmvsym) => cursig_adjoin(vdlmvsym, this, sht)
      case Vdl1(decll) => cursig_list[Vdecl]((d, s) => currentsigfct.cursig_nconc(d.cursig, s), decll, sht)
      case svdlmv : Vdl3 => {
        val vlmv = svdlmv.vdlmv
        cursig_list[Vdecl]((d, s) => currentsigfct.cursig_nconc(d.cursig, s), svdlmv.vdecllist1,
                    cursig_list[Vdecl]((d, s) => currentsigfct.cursig_nconc(d.cursig, s), svdlmv.vdecllist2,
                                cursig_adjoin(vlmv.vdlmvsym, vlmv, sht)))
      }
    }
  }
}
