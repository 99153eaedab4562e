/*
 * Compiles a formula-list pattern. A metavariable binds any Fl1 object, and a fixed list needs
 * equal length and matches element by element. A list with a metavariable between a prefix and a
 * suffix matches those ends and binds the rest, rewrapped with Fl1.
 */
package kiv.mvmatch

import kiv.expr.{Fl1, Fl, Flmv, Expr}
import kiv.util.basicfuns._

trait CompPatMatchingPatFl{self : PatFl =>
  def comp_patmatch() : (Fl, List[PatMatch]) => List[PatMatch] = this match {
    case pmv@Flmv(_) => (cobj, matcher) =>
      if(cobj.fl1p) mv.add_flmatch_to_patmatch(matcher, pmv, cobj) else fail
    case PatFl1(patfmalist1) => { val len = patfmalist1.length
      val cmatchmv_fs = patfmalist1.map(_.comp_patmatch())
      (
        (cobj, matcher) =>
        if(cobj.fl1p && len == cobj.fmalist1.length)
        comppatmatching.reduce_matchfs_list(cmatchmv_fs, cobj.fmalist1, matcher)
        else fail)}
    case PatFl3(patfmalist1, pmv, patfmalist2) =>
      comppatmatching.comp_patmatch_simplelist[PatExpr, Expr, Flmv, Fl](patfmalist1, pmv, patfmalist2,
        _.comp_patmatch(), _.fl1p, _.fmalist1, Fl1(_), mv.add_flmatch_to_patmatch)
  }
}
