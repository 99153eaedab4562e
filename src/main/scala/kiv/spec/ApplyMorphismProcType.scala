/*
 * Maps a procedure type through a morphism by applying it to every value, var and out parameter
 * type and to the result type.
 */
package kiv.spec

import kiv.expr.Type
import kiv.prog.ProcType
import kiv.util.primitive._

trait ApplyMorphismProcType extends {self : ProcType =>
  def ap_morphism(morphism : Morphism) : ProcType = {
    val renmvaluepms = smapcar((so : Type) => so.ap_morphism(morphism), self.mvalueparams)
    val renmvarpms = smapcar((so : Type) => so.ap_morphism(morphism), self.mvarparams)
    val renmoutpms = smapcar((so : Type) => so.ap_morphism(morphism), self.moutparams)
    val renrestype = self.resulttype.ap_morphism(morphism)

    // Reference checks let an unchanged type return itself rather than a new copy.
    if(mvalueparams.eq(renmvaluepms) && mvarparams.eq(renmvarpms)
      && moutparams.eq(renmoutpms) && (resulttype eq renrestype))
      self
    else ProcType(renmvaluepms, renmvarpms, renmoutpms, renrestype)
  } 
}
