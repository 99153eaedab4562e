package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._
import kiv.mvmatch.mv._


// Rules for procedure declarations
trait MvmatchingProcdecl {self:Procdecl =>
  def matchmv(cobj:Procdecl,matcher: List[Mvmatch]): List[Mvmatch] = self match {
    case _:Procdeclmv      => add_procdeclmatch_to_matcher(matcher,self,cobj)
    case Procdeclc(proc,fpl,prog) =>
      // Procedure names must be identical. Only parameters and body are matched structurally.
      if (!cobj.procdeclcp || proc != cobj.proc) fail
      else prog.matchmv(cobj.prog, fpl.matchmv(cobj.fpl,matcher))

    // This raises a user error rather than a match failure.
    case _:Preprocdeclc => throw mkusererror(List("attempt to call match-preprocdeclc"))
  }
}
