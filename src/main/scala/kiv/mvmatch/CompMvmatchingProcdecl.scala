package kiv.mvmatch

import kiv.prog._
import kiv.util._

trait CompMvmatchingProcdecl { self: Procdecl =>

def comp_matchmv:(Procdecl,List[Mvmatch])=>List[Mvmatch] = self match {
    case _:Procdeclmv =>  (cobj:Procdecl, matcher:List[Mvmatch]) => mv.add_procdeclmatch_to_matcher(matcher ,self ,cobj)
    // The matchers of parameters and body are built once, outside the closure. They run only when
    // cobj has procdeclcp and the same proc.
    case Procdeclc(p,fpl,prog) => val (cmatchmv_f1, cmatchmv_f2) = (fpl.comp_matchmv, prog.comp_matchmv)
                               (cobj:Procdecl,matcher:List[Mvmatch]) =>  if (!cobj.procdeclcp || p != cobj.proc) basicfuns.fail
                                                                                else  cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.fpl,matcher))
    case _:Preprocdeclc => throw basicfuns.mktypeerror(List("compile-matcher-preprocdeclc undefined"))
 }

}
