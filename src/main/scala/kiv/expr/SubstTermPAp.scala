/*
 * Substitutes sterm for cterm in a PAp's function and arguments, returning this when no part
 * changes.
 */
package kiv.expr

import kiv.util.primitive._

trait SubstTermPAp {self:PAp =>

  def subst_trm(cterm : Expr, sterm : Expr) : PAp = {
    val terms = fct::termlist 
    val sterms = smapcar((term:PExpr)=> term.subst_trm(cterm, sterm), terms) 
    if (terms eq sterms) this
    else PAp(sterms.head, sterms.tail)  
  } 

}
