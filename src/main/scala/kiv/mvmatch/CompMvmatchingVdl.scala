/*
 * Compiles a variable-declaration-list pattern into a closure that extends a matcher or fails. A
 * bare list metavariable binds the whole candidate. A plain list matches element-wise. A list with
 * a metavariable in the middle delegates to the shared list matchers, which let the metavariable
 * absorb the unmatched elements.
 */
package kiv.mvmatch

import kiv.prog.{Vdl1, Vdl3, Vdlmv, Vdecl, Vdl}
import kiv.util.basicfuns._
import kiv.mvmatch.compmvmatching._
import kiv.mvmatch.mv._

trait CompMvmatchingVdl {
  self : Vdl =>

  def comp_matchmv: (Vdl, List[Mvmatch]) => List[Mvmatch] = {
    (this match {
      case Vdlmv(_) =>
        ((cobj, matcher) => {
          // A three-part candidate with both side lists empty is bound through its own inner
          // metavariable rather than as the wrapper.
          if (cobj.vdl3p && cobj.vdecllist1.isEmpty && cobj.vdecllist2.isEmpty)
            add_vdlmatch_to_matcher(matcher, this, cobj.vdlmv)
          else add_vdlmatch_to_matcher(matcher, this, cobj)
        })
      case Vdl1(vdecllist1) =>
        // A concrete pattern (concrete_vdlp) matches only an equal list, so its element matchers
        // go unused.
        val concretep = concrete_vdlp
        val len = vdecllist1.length
        val cmatchmv_fs = vdecllist1.map(_.comp_matchmv)
        ((cobj, matcher) =>
          if (concretep) { if (this == cobj) matcher else fail }
          else if (!cobj.vdl1p || len != cobj.vdecllist1.length) fail
          else reduce_matchfs_list(cmatchmv_fs, cobj.vdecllist1, matcher))
      case Vdl3(vdecllist1, vdlmv, vdecllist2) =>
        val cmatchmv_f3 = comp_matchmv_complexlist[Vdl, Vdecl, Vdlmv](this, _.comp_matchmv,
          _.vdecllist1, _.vdlmv, _.vdecllist2, new Vdl3(_, _, _),
          (matcher, mv,obj) => add_vdlmatch_to_matcher(matcher, mv, obj))
        val cmatchmv_f1 = comp_matchmv_simplelist[Vdl, Vdecl, Vdl, Vdl, List[Mvmatch]](this, _.comp_matchmv,
          _.vdecllist1, _.vdlmv, _.vdecllist2, new Vdl1(_),
          (matcher, mv, obj) => add_vdlmatch_to_matcher(matcher, mv, obj))
        ((cobj, matcher) => cobj match {
          case Vdl3(_, _, _) => cmatchmv_f3(cobj, matcher)
          case Vdlmv(_) =>
            // A bare candidate metavariable can stand only for a pattern whose side lists are
            // empty.
            if (!vdecllist1.isEmpty || !vdecllist2.isEmpty) fail
            else add_vdlmatch_to_matcher(matcher, vdlmv, cobj)
          // Any other candidate is handed to the simple-list matcher.
          case _ => cmatchmv_f1(cobj, matcher)
        })
    })
  }
}
