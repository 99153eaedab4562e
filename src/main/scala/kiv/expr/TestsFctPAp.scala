/*
 * Threads the list of already visited procedures through each part of a PAp in order, and asks
 * every part whether it is a flat statement.
 */
package kiv.expr

import kiv.prog.{Proc, Procdecl}

trait TestsFctPAp{ self:PAp=>

  def rec_called(doneprocs : List[Proc], apdl : List[Procdecl],
                 failonloop : Boolean) : List[Proc] =
    papexprs.foldLeft(doneprocs)((dprocs, pex)=>
      pex.rec_called(dprocs, apdl, failonloop))

  def is_flat_stm(alreadycalled:List[Proc], apdl:List[Procdecl]) : Boolean = 
    papexprs.forall(_.is_flat_stm(alreadycalled, apdl))
}
