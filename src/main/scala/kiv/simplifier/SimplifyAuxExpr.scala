/*
 * Supplies expression-level helpers for the simplifier: a structural height, two codes for
 * orienting an equation, substitution that falls back to the unchanged expression, and small shape
 * tests. select_var_term_easy and select_var_term both read term1 and term2 of the equation they
 * are called on. select_var_term falls back to simplifyaux.select_default, which compares
 * simp_term_height. special_subst tries a plain variable replacement first and otherwise goes
 * through special_subst_h, special_subst_hh and subst_or_no_subst.
 */
package kiv.simplifier

import kiv.prog._
import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.printer._
import kiv.signature._
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.util.basicfuns.{orl, breakany}
import kiv.expr.FormulaPattern._
import ProgFormulaPattern._

trait SimplifyAuxExpr {
  self: Expr =>
  
  /**
   * Counts the nesting of applications, binders and temporal or program modalities. Variables,
   * operators, numbers, primed variables and Laststep count 0, and programs inside Box or Dia are
   * not counted. Example: Ap(f, (Ap(g, (x)), c)) gives 1 + max(1, 0) = 2. Any other expression
   * kind throws.
   */
  def simp_term_height: Int = this match {
    case Ap(fct, trmlist) => 1 + primitive.maxlist(apexprs.map(_.simp_term_height))
    case Xov(id, typ, _) => 0
    case Op(sym, typ, num, _) => 0
    case _: InstOp | _: POp => 0
    case Numint(nr, _) => 0
    case Numstring(nr, _) => 0
    case Laststep => 0
    case Prime(xov) => 0
    case Dprime(xov) => 0
    case Lambda(vl, fma) => 1 + fma.simp_term_height
    case All(vl, fma) => 1 + fma.simp_term_height
    case Ex(vl, fma) => 1 + fma.simp_term_height
    case Box(prog, fma) => 1 + fma.simp_term_height
    case Dia(prog, fma) => 1 + fma.simp_term_height
    case Sdia(prog, fma) => 1 + fma.simp_term_height
    case Alw(fma) => 1 + fma.simp_term_height
    case Ev(fma) => 1 + fma.simp_term_height
    case Snx(fma) => 1 + fma.simp_term_height
    case Wnx(fma) => 1 + fma.simp_term_height

    case Until(fma1, fma2) =>
      1 + (fma1.simp_term_height max fma2.simp_term_height)
    case Unless(fma1, fma2) =>
      1 + (fma1.simp_term_height max fma2.simp_term_height)
    case Sustains(fma1, fma2) =>
      1 + (fma1.simp_term_height max fma2.simp_term_height)
    case Tlprefix(fma1, fma2) =>
      1 + (fma1.simp_term_height max fma2.simp_term_height)
    case Rgdia(_, rely, guar, _, _, fma) =>
      1 + (fma.simp_term_height max rely.simp_term_height max guar.simp_term_height)
    case Rgbox(_, rely, guar, _, _, fma) =>
      1 + (fma.simp_term_height max rely.simp_term_height max guar.simp_term_height)
    case _ => throw (breakany("unknown case in lisp-term-height"))
  }

  /**
   * Variable-like for select_var_term: a plain, primed or double-primed variable.
   */
  def pxovp: Boolean = xovp || primep || dprimep

  /**
   * Besides 0, 1 and 2, codes 3 and 4 occur when one side is a dynxovp variable and the other is
   * the negation of a statxovp one.
   */
  def select_var_term_easy(strseq: Okstructseq): Int = {
    // returns 0 if var and term cannot be ordered, 1 for var >= term and 2 for term >= var
    val tau = term1
    val sigma = term2
    if (tau.dynxovp && sigma.statxovp)
      2
    else if (sigma.dynxovp && tau.statxovp)
      1
    else if (tau.dynxovp && sigma.negp && sigma.fma.statxovp)
      4
    else if (sigma.dynxovp && tau.negp && tau.fma.statxovp)
      3
    else if (tau.xovp && !sigma.vars_term.contains(tau))
      // When both sides are variables and the sequent is open, x = y gives 1 if y is free in the
      // sequent or its free variables are not obtained, and 2 otherwise.
      if (sigma.xovp && !strseq.closedp) {
        val strseq_vs = orl(
          () => Some(strseq.freevars_strseq),
          () => None)
        if (strseq_vs.isEmpty || strseq_vs.get.contains(sigma))
          1
        else
          2
      }
      else
        1
    else if (sigma.xovp && !tau.vars_term.contains(sigma))
      2
    else
      0
  }

  /**
   * Returns 1 to select term1 (tau), 2 to select term2 (sigma) and 0 for no choice. A
   * variable-like side wins unless it occurs in the other side, and a constant side loses. A term
   * containing the other wins. After that, a non-constructor application beats a constructor
   * application, then a non-pseudo-constructor one beats a pseudo-constructor one, and finally
   * select_default decides. Example: x' = y gives 1 because y is a plain variable, while x = y'
   * gives 2.
   */
  def select_var_term(svt: Selvarterm): Int = {
    val tau = term1
    val sigma = term2
    val constrs = svt.svtconstrs
    val pseudos = svt.svtpseudoconstrs
    if (tau.pxovp)
      if (sigma.pxovp)
        if (sigma.equals(tau))
          0
        else if (!sigma.xovp && !tau.dprimep)
          2
        else
          1
      else if (sigma.vars_term.contains(tau))
        2
      else
        1
    else if (sigma.pxovp)
      if (tau.vars_term.contains(sigma))
        1
      else
        2
    else if (tau.constp)
      if (sigma.constp)
        0
      else
        2
    else if (sigma.constp)
      1
    else if (sigma.termp)
      if (tau.termp)
        if (tau.subtermp(sigma))
          2
        else if (sigma.subtermp(tau))
          1
        else if (tau.app && constrs.contains(tau.fct))
          if (sigma.app && constrs.contains(sigma.fct))
            simplifyaux.select_default(tau, sigma)
          else
            2
        else if (sigma.app && constrs.contains(sigma.fct))
          1
        else if (tau.app && pseudos.contains(tau.fct))
          if (sigma.app && pseudos.contains(sigma.fct))
            simplifyaux.select_default(tau, sigma)
          else
            2
        else if (sigma.app && pseudos.contains(sigma.fct))
          1
        else
          simplifyaux.select_default(tau, sigma)
      else
        0
    else if (tau.termp)
      2
    else
      0
  }

  /**
   * Any exception other than the Failure object becomes None, so callers can keep the original
   * expression when substitution cannot be done. Failure itself is rethrown.
   */
  def subst_or_no_subst(varlist: List[Xov], termlist: List[Expr], trp: Boolean, substeqp: Boolean): Option[Expr] =
    try {
      val new_fma = subst_expr_reduce(varlist, termlist, List(), trp, substeqp)
      Some(new_fma)
    }
    catch {
      case e: Throwable => {
        if (e == Failure)
          throw e
        else
          None
      }
    }

  def special_subst_hh(varlist: List[Xov], termlist: List[Expr], trp: Boolean, substeqp: Boolean): Expr = {
    val res = this.subst_or_no_subst(varlist, termlist, trp, substeqp)
    if (res.isEmpty)
      this
    else
      res.get
  }

  /**
   * Accepts the substitution only if it changed the expression and did not raise
   * exprfuns.count_leading_asgs. Otherwise this is returned, so callers can detect no progress by
   * equality.
   */
  def special_subst_h(x: Xov, tau: Expr, trp: Boolean, substeqp: Boolean): Expr = {
    val new_fma = special_subst_hh(List(x), List(tau), trp, substeqp)
    if (!new_fma.equals(this) &&
        exprfuns.count_leading_asgs(new_fma) <= exprfuns.count_leading_asgs(this))
      new_fma
    else
      this
  }

  def special_subst(x: Xov, tau: Expr, trp: Boolean, substeqp: Boolean): Expr =
    // If x is a static variable and tau is a static variable,
    // first try a plain replacement.
    if (!x.flexiblep && tau.statxovp) {
      // The cast is backed by the statxovp test above. If the replacement gives no result, full
      // substitution is tried instead.
      val res = orl(
        () => Some(replace_or_no_replace(List(x), List(tau.asInstanceOf[Xov]))),
        () => None)
      if (res.isEmpty)
        special_subst_h(x, tau, trp, substeqp)
      else
        res.get
    }
    else
      special_subst_h(x, tau, trp, substeqp)

  /**
   * Example: x = y matches y = x, and ¬(x = y) matches ¬(y = x), but x = y never matches ¬(y = x).
   */
  def equal_eq_modulo_candneg(phi2: Expr): Boolean =
    this.equals(phi2) ||
    this.equp && Eq(this.term2, this.term1).equals(phi2) ||
    (this.negp &&
     this.fma.equp &&
     Neg(Eq(this.fma.term2, this.fma.term1)).equals(phi2))

  /**
   * Flattens curried applications with the head first: Ap(Ap(f, (a)), (b)) with empty restargs
   * gives f :: a :: b.
   */
  def flatten_fw_term(restargs: List[Expr]): List[Expr] =
    if (app)
      fct.flatten_fw_term(termlist ::: restargs)
    else
      this :: restargs

  def negate_b: Expr =
    if (negp)
      fma
    else
      Neg(this)

  /**
   * A negation hands its body to the succedent test, and is_complex_fma_suc hands it back the same
   * way. So ¬(a ∧ b) is complex here, because a conjunction is complex as a succedent.
   */
  def is_complex_fma_ant: Boolean =
    disp || impp || itep || allp ||
    (conp && (fma1.is_complex_fma_ant || fma2.is_complex_fma_ant)) ||
    (negp && fma.is_complex_fma_suc) ||
    (exp && fma.is_complex_fma_ant)

  def is_complex_fma_suc: Boolean =
    conp || itep || exp ||
    (impp && (fma1.is_complex_fma_ant || fma2.is_complex_fma_suc)) ||
    (disp && (fma1.is_complex_fma_suc || fma2.is_complex_fma_suc)) ||
    (negp && fma.is_complex_fma_ant) ||
    (allp && fma.is_complex_fma_suc)

  /**
   * The flag is true when some left operand was itself a conjunction: (a ∧ b) ∧ c gives (true, [a,
   * b, c]), while a ∧ (b ∧ c) gives (false, [a, b, c]).
   */
  def split_conjunction_simp: (Boolean, List[Expr]) =
    if (conp) {
      val res1 = fma1.split_conjunction_simp
      val res2 = fma2.split_conjunction_simp
      val simpp = fma1.conp || res1._1 || res2._1
      val phis = destrfuns.nconc(res1._2, res2._2)
      (simpp, phis) }
    else
      (false, List(this))

  def fma_has_step: Boolean =
    if (progexprp)
      prog.prg_has_step
    else if (varprogexprp)
      prog.prg_has_step
    else
      snxp

  def is_prog_with_run: Boolean =
    varprogexprp && prog.prg_has_run

  /**
   * If the free variables cannot be computed, the fallback answer is false.
   */
  def freevars_are_disjoint_from(vars: List[Xov]): Boolean =
    orl(
      () => primitive.detintersection(this.free, vars).isEmpty,
      () => false)
}
