package kiv.rule

import kiv.basic.Sym
import kiv.expr._
import kiv.expr.opxovconstrs.{makeop, makepop}
import kiv.signature.globalsig.mkfuntype
import kiv.util.basicfuns.orl

/** Helpers of the program rules (call); the split tests are in ExprCoreExpr. */
trait RuleFctExpr { self: Expr =>

  /**
   * For an access term (a variable under selectors, outfix operations and function applications)
   * and the value finexpr stored at it: the base of the access and the term that updates the base
   * with finexpr at the access path. Example: for f(t) (f not an operation) and v the result is
   * (f, modfun(f, t, v)). Where no shift applies, this and finexpr come back unchanged.
   */
  def shift_var_term_weak(finexpr: Expr): (Expr, Expr) =
    if (varp || !app) (this, finexpr)
    else if (fct.opp || fct.popp) {
      val seltype = fct.typ
      if (Outfixsym.outfixsymp(fct.opsym)) {
        // an outfix op of type (T, A1..An) -> R is updated by the op of the same symbol with type
        // (T, A1..An, R) -> T, applied to the container, the indices and the new value
        val funvar_args = termlist
        val funvar_arg_types = seltype.typelist
        orl({
          val ty = mkfuntype(funvar_arg_types ::: List(seltype.typ), funvar_arg_types.head)
          val constr_op: Expr = if (fct.popp) makepop(fct.opsym, ty) else makeop(fct.opsym, ty)
          funvar_args.head.shift_var_term_weak(Ap(constr_op, funvar_args ::: List(finexpr)))
        }, (this, finexpr))
      }
      else if (fct.prioint == 1 && fct.opsym.symstring.startsWith(".")) {
        // a selector .f of type T -> S is updated by .f:= of type (T, S) -> T
        val selfromarg = termlist.head
        orl({
          val ty = mkfuntype(List(seltype.typelist.head, seltype.typ), seltype.typelist.head)
          val modsym = Sym(fct.opsym.symstring + ":=")
          val modop: Expr = if (fct.popp) makepop(modsym, ty) else makeop(modsym, ty)
          selfromarg.shift_var_term_weak(Ap(modop, List(selfromarg, finexpr)))
        }, (this, finexpr))
      }
      else (this, finexpr)
    }
    else fct.shift_var_term_weak(exprfuns.mkrawmodfun(fct, termlist, finexpr))
}
