/*
 * Replaces cterm by sterm in a program expression under AC matching, and returns the result, the
 * rules the matching used, and the program-substitution flag.
 */
package kiv.expr

import kiv.rewrite.{installcode, ACIList}
import kiv.simplifier.Csimprule
import kiv.util.basicfuns.fail

trait SubstTermPExpr {self:PExpr =>

  def subst_term_prog(cterm : Expr, sterm : Expr, acilist : ACIList) : (PExpr,List[Csimprule],Boolean) = 
    // Types are compared by reference, and a mismatch fails at once.
    if (cterm.typ ne sterm.typ) throw fail
    else {
      // Matching state is reset and the AC code installed before substituting, so the used rules
      // read afterwards belong to this call alone.
      Acmatch.init_acmatch(Nil,0)
      subst_term.allowSubstTermInProg(true)
      installcode.maybe_install_ac(acilist)
      val res = subst_trm(cterm, sterm)
      val res_used = Acmatch.get_acmatch_usedrules()._1
      (res, res_used, subst_term.getSubstTermInProg) }

  def subst_trm(cterm : Expr, sterm : Expr) : PExpr
    
}
