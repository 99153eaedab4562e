package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompPatMatchingPatFpl{ self : PatFpl =>
  /**
   * Procedure parameters must be equal. Variable parameters are matched before value parameters,
   * and the value parameters see their bindings.
   */
  def comp_patmatch() : (Fpl, List[PatMatch]) => List[PatMatch] = {
      val cmatchmv_fs1 = patfvalueparams.map(_.comp_patmatch())
      val cmatchmv_fs2 = patfvarparams.map(_.comp_patmatch())
      ((cobj, matcher) =>
        if(cobj.fprocparams == patfprocparams)
          comppatmatching.reduce_matchfs_list(
            cmatchmv_fs1, cobj.fvalueparams,
            comppatmatching.reduce_matchfs_list(cmatchmv_fs2, cobj.fvarparams, matcher))
        else fail)}
}
