/*
 * Substitutes sterm for cterm in every term of a Substlist and keeps its variables, returning this
 * when each term is the same object.
 */
package kiv.expr

import kiv.instantiation.Substlist
import kiv.util.primitive._

trait SubstTermSubstlist{ self:Substlist =>

  def subst_trm(cterm : Expr, sterm : Expr) : Substlist = {  
    val sutermlist0 = sutermlist.map(x => x.subst_trm(cterm, sterm))
    if (Forall2 ((x: Expr,y: Expr) => x eq y, sutermlist, sutermlist0)) this
    else Substlist(suvarlist, sutermlist0) 
  }
}
