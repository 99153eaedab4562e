/*
 * Matches an abstraction pattern against a concrete abstraction and returns the matcher extended
 * with new metavariable bindings, or calls fail when the shapes differ.
 */
package kiv.mvmatch

import kiv.prog.{Abstraction, Abstractionc, Abstractionmv, Mode}
import kiv.util.basicfuns._
import kiv.mvmatch.mv._
import kiv.mvmatch.mvmatching._


// Rules for abstractions
trait MvmatchingAbstraction {self:Abstraction =>
  def matchmv(cobj:Abstraction,matcher: List[Mvmatch]): List[Mvmatch] = self match {
    case Abstractionmv(_,mode) => val patMode: Mode = mode
                                  if (patMode != mode) fail
                                  mode match {
                                    case `mode` => add_abstractionmatch_to_matcher(matcher,self,cobj)
                                    case _ => fail
                                  }
    // A concrete pattern matches only a concrete abstraction; its parameter list and then its
    // program are compared through matchmv_map, using matchf_fpl and matchf_prog.
    case _:Abstractionc =>
      if (cobj.abstractioncp)
        matchmv_map(List(matchf_fpl _, matchf_prog _),
                    self,cobj,matcher)
      else fail
  }

}
