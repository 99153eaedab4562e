/*
 * Compiles a procedure-declaration-list pattern, mirroring the formula-list case. Pdlmv binds a
 * whole Pdl1, and PatPdl1 needs the same number of declarations and matches each one.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompPatMatchingPatPdl{ self : PatPdl =>
  def comp_patmatch() : (Pdl, List[PatMatch]) => List[PatMatch] = this match {
    case pmv@Pdlmv(_) => (cobj, matcher) =>
      // Only a Pdl1 is accepted. As with the other metavariables here, the value bound is
      // cobj itself.
      if(cobj.pdl1p) mv.add_pdlmatch_to_patmatch(matcher, pmv, cobj) else fail
    case PatPdl1 (patprocdecllist1) => { val len = patprocdecllist1.length
      val cmatchmv_fs = patprocdecllist1.map(_.comp_patmatch())
      (
        (cobj, matcher) =>
        if(cobj.pdl1p && len == cobj.procdecllist1.length)
        comppatmatching.reduce_matchfs_list(cmatchmv_fs, cobj.procdecllist1, matcher)
        else fail)}
    // The prefix and suffix are fixed, and the declarations between them are rebuilt by mkpdl1 and
    // bound to pmv. For example, one before and one after, against five declarations, bind the
    // middle three.
    case PatPdl3 (patprocdecllist1, pmv, patprocdecllist2) =>
      comppatmatching.comp_patmatch_simplelist[PatProcdecl, Procdecl, Pdlmv, Pdl](
        patprocdecllist1, pmv, patprocdecllist2,
        _.comp_patmatch(), _.pdl1p, _.procdecllist1, procpdlconstrs.mkpdl1 _, mv.add_pdlmatch_to_patmatch)

  }
}
