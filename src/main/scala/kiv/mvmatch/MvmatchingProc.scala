/*
 * Procedures match only by equality, returning the matcher unchanged or calling fail.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns.fail

trait MvmatchingProc {
  self: Proc =>
  def matchmv(cobj:Proc,matcher:List[Mvmatch]): List[Mvmatch] = this match {
    case _ => if (this==cobj) matcher else fail
  }  
}
