/*
 * Matches a variable-declaration-list pattern against a concrete Vdl and returns the extended
 * matcher, or calls fail. A metavariable pattern binds the whole target. A Vdl1 pattern is
 * compared element by element. A Vdl3 pattern, with a metavariable between two declaration lists,
 * is passed to the list matchers from mvmatching.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._
import kiv.mvmatch.mv._
import kiv.mvmatch.mvmatching._

// Rules for prog.-variable-declarations
trait MvmatchingVdl { self: Vdl =>

  def matchmv(cobj: Vdl,matcher: List[Mvmatch]): List[Mvmatch] = self match {
    case vdlmv: Vdlmv =>
      // A Vdl3 target with both lists empty holds only its metavariable, so the pattern is bound
      // to that metavariable rather than to the Vdl3 around it.
      if (cobj.vdl3p && cobj.vdecllist1.isEmpty && cobj.vdecllist2.isEmpty) add_vdlmatch_to_matcher(matcher,vdlmv,cobj.vdlmv)
      else add_vdlmatch_to_matcher(matcher, vdlmv,cobj)
    case vdl1:Vdl1 =>
      val vdecllist1 = vdl1.vdecllist1
      // A concrete_vdl1p pattern is compared with equals, so a match adds no bindings.
      if (vdl1.concrete_vdl1p) {
        if (self.equals(cobj)) matcher else fail
      }
      else if (cobj.vdl1p && vdecllist1.length == cobj.vdecllist1.length)
        matchmv_list[Vdecl, Vdecl](vdecllist1,cobj.vdecllist1,matcher, (x: Vdecl, y: Vdecl, m: List[Mvmatch]) => x.matchmv(y, m))
      else fail
    case Vdl3(vdecllist1,vdlmv,vdecllist2) =>
      cobj match {
        case _:Vdl3 =>
          matchmv_complexlist[Vdl, Vdecl, Vdlmv, List[Mvmatch]](self,cobj,matcher,(x: Vdecl, y: Vdecl, m: List[Mvmatch]) => x.matchmv(y, m),
                              _.vdecllist1,_.vdlmv,_.vdecllist2, { Vdl3(_,_,_) }, add_vdlmatch_to_matcher )
        // a pattern with only the metavariable matches a plain metavariable
        case _:Vdlmv =>
          if (vdecllist1.isEmpty && vdecllist2.isEmpty)
            add_vdlmatch_to_matcher(matcher,vdlmv,cobj)
          else fail
        case _ =>
          // Other targets go to matchmv_simplelist, which gets the Vdl1 constructor instead of
          // Vdl3.
          matchmv_simplelist[Vdl, Vdecl, Vdlmv, Vdl, List[Mvmatch]](self,cobj,matcher,(x: Vdecl, y: Vdecl, m: List[Mvmatch]) => x.matchmv(y, m),_.vdecllist1,_.vdlmv,_.vdecllist2,
                             { Vdl1(_) }, add_vdlmatch_to_matcher )
      }
  }
}
