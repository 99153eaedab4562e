package kiv.spec

import kiv.expr._

/** This trait contains the methods to apply a morphism to a tyco. */

trait ApplyMorphismTyCo
{this: TyCo =>

/** Applies a morphism to this TyCo.
@param morphism the morphism
@return the computed type
*/
def ap_morphism_sort (morphism : Morphism) : Type = {
   // Matches by reference identity (eq), not equality; the first matching renaming wins.
   val optsr = morphism.sortrenlist.find(symren => symren.sort eq this)
   //this symbol is not mapped.hence the instatiation is just the symbol itself.
   if(!optsr.isEmpty) optsr.get.rensort
   else this.toType}

}
