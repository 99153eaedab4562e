/*
 * Instantiates a context argument pattern with one substitution. Basic and multiple-argument
 * variants come back unchanged. The top-formula and expression variants copy the path, shift flag
 * and formula position and instantiate only their formulas. The rule-argument variant hands its
 * contents to the rule argument's own apply_patmatch.
 */
package kiv.mvmatch

import kiv.mvmatch.applypatmatch._
import kiv.command._
import kiv.expr.Expr
import kiv.rule.Ruleargs

trait ApplyPatMatchPatCtxtarg { this: PatCtxtarg =>
  def apply_patmatch(subst : List[PatMatch]) : Ctxtarg =
    this match {
      case ctxtarg : Ctxtbasicarg => ctxtarg
      case PatCtxttoparg(cargtype_path, cargtype_shiftp, cargtype_fpos, cargtype_topfma) =>
        val new_cargtype_topfma : Expr = cargtype_topfma.apply_patmatch(subst)
        Ctxttoparg(cargtype_path, cargtype_shiftp, cargtype_fpos, new_cargtype_topfma)
      case PatCtxtxprarg(cargtype_path, cargtype_shiftp, cargtype_fpos, cargtype_topfma, cargtype_xprs) =>
        val new_cargtype_topfma : Expr = cargtype_topfma.apply_patmatch(subst)
        // Each pair's expression is instantiated and its integer list is kept, so (e, [1, 2])
        // becomes (e', [1, 2]), and the order of pairs stays the same.
        val new_cargtype_xprs : List[(Expr, List[Int])] = apply_patmatch_list[(PatExpr, List[Int]), (Expr, List[Int])](
          cargtype_xprs, subst, (x, su) => (x._1.apply_patmatch(su), x._2))
        Ctxtxprarg(cargtype_path, cargtype_shiftp, cargtype_fpos, new_cargtype_topfma, new_cargtype_xprs)
      case ctxtarg : Ctxtmultarg => ctxtarg
      case PatCtxtrulearg(cargtype_rulearg) =>
        val new_cargtype_rulearg : Ruleargs = cargtype_rulearg.apply_patmatch(subst)
        Ctxtrulearg(new_cargtype_rulearg)
    }
}
