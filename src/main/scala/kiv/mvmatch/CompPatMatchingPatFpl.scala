package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompPatMatchingPatFpl{ self : PatFpl =>
  /**
   * The parameter lists must have the pattern's lengths. Out parameters are matched first, then
   * var parameters, then value parameters, which see their bindings.
   */
  def comp_patmatch() : (Fpl, List[PatMatch]) => List[PatMatch] = {
      val cmatchmv_fs1 = patfvalueparams.map(_.comp_patmatch())
      val cmatchmv_fs2 = patfvarparams.map(_.comp_patmatch())
      val cmatchmv_fs3 = patfoutparams.map(_.comp_patmatch())
      ((cobj, matcher) =>
        if(cobj.fvalueparams.length == cmatchmv_fs1.length && cobj.fvarparams.length == cmatchmv_fs2.length &&
           cobj.foutparams.length == cmatchmv_fs3.length)
          comppatmatching.reduce_matchfs_list(
            cmatchmv_fs1, cobj.fvalueparams,
            comppatmatching.reduce_matchfs_list(cmatchmv_fs2, cobj.fvarparams,
              comppatmatching.reduce_matchfs_list(cmatchmv_fs3, cobj.foutparams, matcher)))
        else fail)}
}
