/*
 * Compiles an Abstraction pattern into a function that matches a concrete Abstraction and extends
 * the given matcher list.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util._

trait CompMvmatchingAbstraction { self: Abstraction =>

 def comp_matchmv:(Abstraction,List[Mvmatch])=>List[Mvmatch] = self match {
        // A metavariable pattern matches only an object of the same mode; otherwise matching fails
        // through basicfuns.fail.
        case Abstractionmv(_, mo) => (obj:Abstraction,matcher:List[Mvmatch]) => if (mo != obj.mode) basicfuns.fail else mv.add_abstractionmatch_to_matcher(matcher , self, obj)
        case _:Abstractionc => compmvmatching.comp_matchmv_map_test((a:Abstraction)=>a.abstractioncp,List(compmvmatching.cmatchf_fpl _,compmvmatching.cmatchf_prog _))(self)
  }
}
