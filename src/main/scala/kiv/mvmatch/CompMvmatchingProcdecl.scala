package kiv.mvmatch

import kiv.prog._
import kiv.util._

trait CompMvmatchingProcdecl { self: Procdecl =>

def comp_matchmv:(Procdecl,List[Mvmatch])=>List[Mvmatch] = self match {
    case _:Procdeclmv =>  (cobj:Procdecl, matcher:List[Mvmatch]) => mv.add_procdeclmatch_to_matcher(matcher ,self ,cobj)
    // The abstraction's matcher is built once, outside the closure. It runs only when cobj has
    // procdeclcp and the same proc.
    case Procdeclc(p,ac,_) => val cmatchmv_f =  ac.comp_matchmv;
                               (cobj:Procdecl,matcher:List[Mvmatch]) =>  if (!cobj.procdeclcp || p != cobj.proc) basicfuns.fail
                                                                                else  cmatchmv_f(cobj.abstraction,matcher)
    case _:Preprocdeclc => throw basicfuns.mktypeerror(List("compile-matcher-preprocdeclc undefined"))
 }

}
