/*
 * Matches a procedure pattern by equality only: an equal candidate returns the matcher unchanged,
 * and anything else fails.
 */
package kiv.mvmatch

import kiv.prog.Proc
import kiv.util.basicfuns._

trait CompMvmatchingProc {
  self : Proc =>

  def comp_matchmv : (Proc, List[Mvmatch]) => List[Mvmatch] = (obj, matcher) => if (this == obj) matcher else fail

}
