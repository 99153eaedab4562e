/*
 * Extends a morphism with partial-operation renamings, giving each renamed operation the old
 * operation's type mapped through this same morphism.
 */
package kiv.signature

import kiv.parser._
import kiv.spec._
import kiv.expr._

trait InstallsigMorphism {
  self : Morphism =>
  
  def extendMorphismWithPOps(popRens:List[Preopren]) : Morphism = {
    val popMorphism = popRens map {case x => 
      Opren(x.op, opxovconstrs.makepop(x.renopsym.thesym, x.op.typ.ap_morphism(this)), x.rencomment)}
    Morphism(symrenlist ::: popMorphism)
  }
}
