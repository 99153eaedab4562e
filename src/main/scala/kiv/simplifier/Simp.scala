/*
 * Flattens nested applications of an operator into one argument list and tests equality modulo
 * associativity and commutativity. flatten_op flattens associatively, and for operators that
 * is_commp reports also regroups the terms through simp.flatten_ac_op_aux. The test methods clear
 * the shared globalsimpopts.simp_used_rules, keep rules recorded during a successful check and
 * restore the old list on failure.
 */
package kiv.simplifier

import kiv.basic.Brancherror
import kiv.expr.{Expr, Xov}
import kiv.util.destrfuns._
import kiv.util.primitive._
import scala.annotation.tailrec

trait SimpExpr {
  self: Expr =>
  /**
   * The tail is flattened into accu first, so order is kept: for f(f(a,b),c) the arguments
   * [f(a,b), c] give [c], then a and b are put in front, yielding [a, b, c].
   */
  def flatten_a_op_h(terli: List[Expr], accu: List[Expr]): List[Expr] = {
    if (!terli.isEmpty) {
      val ter = terli.head
      if (ter.app && ter.fct == self)
        flatten_a_op_h(ter.termlist, flatten_a_op_h(terli.tail, accu))
      else
        ter :: flatten_a_op_h(terli.tail, accu)
    } else
      accu
  }

  def flatten_a_op(terli: List[Expr]): List[Expr] = flatten_a_op_h(terli, Nil)

  def flatten_ac_op(terli: List[Expr]): List[Expr] = {
    val res = self.flatten_a_op(terli)
    // The helper prepends, so each group comes back in reverse input order.
    val (consts, fcts, numexprs, vars) =
        simp.flatten_ac_op_aux(res, Nil, Nil, Nil, Nil)

    if (!vars.isEmpty || !numexprs.isEmpty) {
          // A variable or numeric expression counts as bound when it occurs among the variables of
          // the applications.
          val bndvars = detunionmap((_: Expr).vars_expr, fcts)
          val (boundvars, unboundvars) = divide(bndvars.contains, vars)
          val (boundnums, unboundnums) =
            divide((x: Expr) => bndvars.contains(x.numexpr.asInstanceOf[Xov]), numexprs)

          // Result order: constants, bound numeric expressions, applications, bound variables,
          // unbound numeric expressions, unbound variables.
          nconc(nconc(consts, nconc(boundnums, fcts)), nconc(boundvars, nconc(unboundnums, unboundvars)))
        }
    else
      nconc(consts, fcts)
  }

  def flatten_op(terli: List[Expr]): List[Expr] =
      // An empty result from is_commp means the operator is treated as associative only.
      if (globalsimpopts.is_commp(self.rwsym).isEmpty)
        self.flatten_a_op(terli)
      else
        self.flatten_ac_op(terli)

  def equal_mod_ac_test(expr2: Expr): Boolean = {
    val saved_ur = globalsimpopts.simp_used_rules
    globalsimpopts.simp_used_rules = Nil
    val res = self.equal_mod_ac(expr2)
    globalsimpopts.simp_used_rules = if (res) (saved_ur ::: globalsimpopts.simp_used_rules) else saved_ur
    res
  }

  /** equality modulo AC, where the operation noacfctsym counts as neither associative nor commutative */
  def equalmod_ac(expr2: Expr, noacfctsym: Expr): Boolean = {
    val (afcts, cfcts) = (globalsimpopts.globalassocfcts, globalsimpopts.globalcommfcts)
    // Drops each registered entry whose first rewrite symbol is that of noacfctsym.
    def keep(fc: (Expr, Csimprule)): Boolean = fc._1.rwsyms.head != noacfctsym.rwsym
    globalsimpopts.maybe_install_ac(afcts.filter(keep), cfcts.filter(keep))
    // The finally block reinstalls the full AC sets even if the comparison throws.
    try self.equal_mod_ac(expr2)
    finally globalsimpopts.maybe_install_ac(afcts, cfcts)
  }

  def equal_mod_ac_restricted_test(expr2: Expr, noacfctsym: Expr): Boolean = {
    val saved_ur = globalsimpopts.simp_used_rules
    globalsimpopts.simp_used_rules = Nil
    val res = self.equalmod_ac(expr2, noacfctsym)
    globalsimpopts.simp_used_rules = if (res) (saved_ur ::: globalsimpopts.simp_used_rules) else saved_ur
    res
  }
}

object simp {
  // Sorts the terms into constants, applications, numeric expressions and variables.
  @tailrec
  def flatten_ac_op_aux(res: List[Expr], consts: List[Expr], fcts: List[Expr], numexprs: List[Expr], vars: List[Xov]): (List[Expr], List[Expr], List[Expr], List[Xov]) = {
    if (!res.isEmpty) {
      val elem = res.head
      // Tests run in order, so a term matching several predicates goes to the first group;
      // anything unmatched throws Brancherror.
      if (elem.numopp) flatten_ac_op_aux(res.tail, elem :: consts, fcts, numexprs, vars)
      else if (elem.app) flatten_ac_op_aux(res.tail, consts, elem :: fcts, numexprs, vars)
      else if (elem.xovp) flatten_ac_op_aux(res.tail, consts, fcts, numexprs, (elem.asInstanceOf[Xov]) :: vars)
      else if (elem.numexprp) flatten_ac_op_aux(res.tail, consts, fcts, elem :: numexprs, vars)
      else throw Brancherror
    } else (consts, fcts, numexprs, vars)
  }
}
