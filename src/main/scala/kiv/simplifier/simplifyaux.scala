/*
 * Shared builders for the simplifier. The mk_t_f_ constructors build a formula or program while
 * folding away true, false and Laststep operands where a rule applies. Quantifier elimination
 * starts in reduce_all_main or reduce_ex_main, which drop variables not free in the body.
 * reduce_all and reduce_ex then merge nested quantifiers, let split_remeqs pick defining equations
 * x = t, and substitute them through subst_or_no_subst. Whatever is left goes to shift_all_in or
 * shift_ex_in, and the _nofail variants put the quantifier back when a step answers null. Program
 * composition and the interleaving builders first move existential quantifiers out of their
 * operands with pull_out_ex.
 */
package kiv.simplifier

import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.prog._
import kiv.printer._
import kiv.signature._
import kiv.signature.globalsig.{bool_true, bool_false}
import kiv.util.basicfuns.{el2xl, print_error_fail, breakany}
import kiv.util.primitive.gquicksort
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.expr.FormulaPattern._
import kiv.prog.ProgFormulaPattern._

object simplifyaux {

  val empty_deasyrules: (List[Expr], List[(Expr, Any)]) = (List(), List())

  /**
   * print_error_fail is called on any non-equation before its sides are compared modulo AC.
   */
  def ax_reflex_suc(suceqs: List[Expr]): Boolean =
    suceqs.exists(x => {
      if (!x.equp)
        print_error_fail(lformat("PPL:non equation ~A in suceqs in ax-reflex-suc", x))
      x.term1.equal_mod_ac_test(x.term2)
    })

  def subst_trm(x: Expr, tau: Expr, fmali: List[Expr]): List[Expr] = fmali.map(_.subst_trm(x, tau))

  def tlsubstitute_fmalist(varli: List[Xov], termli: List[Expr], phili: List[Expr]): List[Expr] =
    phili.map(_.subst(varli, termli, false, true))

  /**
   * Keeps the list made of equations and equivalences after substitution: a result ¬φ becomes φ ↔
   * false, and any other non-equation φ becomes φ ↔ true.
   */
  def substitute_eqlist(varli: List[Xov], termli: List[Expr], eqli: List[Expr]): List[Expr] =
    eqli.map(eq => {
      val neweq = eq.subst(varli, termli, false, false);
      if (neweq.eqp || neweq.equivp)
        //equations and equivalences OK.
        neweq
      else if (neweq.negp)
        //negated formula -> equivalence with false
        Equiv(neweq.fma, bool_false)
      else
        Equiv(neweq, bool_true)
    })

  /**
   * Applies fun in list order and returns the first non-null result. Returns null for an empty
   * list or when every call gives null.
   */
  def trynull[A](fun: A => Expr, li: List[A]): Expr = {
    if (li.isEmpty) null
    else{
      val res = fun.apply(li.head)
      if (res != null) res else trynull(fun, li.tail)
    }
  }
   
  /**
   * Each equation of eqli is adjoined unless li already holds it up to orientation or negated
   * swap, as judged by equal_eq_modulo_candneg.
   */
  def insert_eqli(eqli: List[Expr], li: List[Expr]): List[Expr] =
    eqli.foldLeft(li)((res, x) =>
      primitive.adjoin_test(x, res, (x1: Expr, x2: Expr) => x1.equal_eq_modulo_candneg(x2)))

  /**
   * Example: mknap(f, [[a], [b, c]]) gives Ap(Ap(f, [a]), [b, c]).
   */
  def mknap(fun: Expr, tls: List[List[Expr]]): Expr =
    tls.foldLeft(fun)((f, t) => new Ap(f, t))

  /**
   * Chooses between two terms for select_var_term. The taller by simp_term_height is selected (1
   * for tau, 2 for sigma), and two height-0 terms give 0. At equal height, a non-lambda is
   * preferred to a lambda and two lambdas compare their bodies. Otherwise the side whose function
   * type has fewer argument types wins, with tau winning a tie. Example: f(g(x)) against h(y)
   * gives 1.
   */
  def select_default(tau: Expr, sigma: Expr): Int = {
    val term_tau = tau.simp_term_height
    val term_sigma = sigma.simp_term_height
    if (term_tau > term_sigma)
      1
    else if (term_sigma > term_tau)
      2
    else if (0 == term_sigma)
      0
    else if (sigma.lambdap)
      if (tau.lambdap) {
        val sigma1 = sigma.lambdaexpr
        val tau1 = tau.lambdaexpr
        // The arguments are swapped for the recursive call, so its result is mapped back: 1
        // becomes 2 and 2 becomes 1.
        val r1 = select_default(sigma1, tau1)
        r1 match {
          case 1 => 2
          case 2 => 1
          case 0 => 0
          case _ => throw (Brancherror)
        }
      }
      else
        1
    else if (tau.lambdap)
      2
    else {
      val vars_tau = tau.fct.typ.typelist.length
      val vars_sigma = sigma.fct.typ.typelist.length
      if (vars_tau > vars_sigma)
        2
      else if (vars_sigma > vars_tau)
        1
      else
        1
    }
  }

  def member_mod_ac_expr(expr1: Expr, exprlist: List[Expr]) : Boolean = exprlist.exists(expr2 => expr1.equal_mod_ac_test(expr2))
  
  /**
   * True when some formula of fli2 is AC-equal to a member of fli1.
   */
  def simplify_axiom_test_h(fli1: List[Expr], fli2: List[Expr]): Boolean = fli2.exists(phi => member_mod_ac_expr(phi,fli1))
  
  /**
   * Example: [(2, b), (1, a)] gives [a, b].
   */
  def extract_ordered_cdrs[A](li: List[(Int, A)]): List[A] =
    gquicksort((xx1: (Int, A), xx2: (Int, A)) => xx1._1 < xx2._1, li).map(x => x._2)

  /**
   * Needs a non-empty list. A false anywhere gives false, true entries are dropped, and the rest
   * is nested to the right. Examples: [a, true, b] gives a ∧ b, [a, false, b] gives false, and
   * [true] gives true.
   */
  def mk_t_f_conjunction_h_b(flist: List[Expr]): Expr = {
    if (flist.tail.isEmpty)
      flist.head
    else if (flist.head.falsep)
      bool_false
    else if (flist.head.truep)
      mk_t_f_conjunction_h_b(flist.tail)
    else {
      val res = mk_t_f_conjunction_h_b(flist.tail)
      if (res.falsep)
        res
      else if (res.truep)
        flist.head
      else
        Con(flist.head, res)
    }
  }

  def mk_t_f_conjunction_b(flist: List[Expr]): Expr =
    if (flist.isEmpty)
      bool_true
    else
      mk_t_f_conjunction_h_b(flist)

  /**
   * Constant sides are folded. true → ψ is ψ, φ → false is ¬φ via negate_b, and a false premise or
   * a true conclusion gives true.
   */
  def mk_t_f_implication_b(phi: Expr, psi: Expr): Expr = {
    if (phi.truep)
      psi
    else if (phi.falsep)
      bool_true
    else if (psi.truep)
      bool_true
    else if (psi.falsep)
      phi.negate_b
    else
      Imp(phi, psi)
  }

  /**
   * Pushes the negation through quantifiers recursively, so ¬∀x.∃y.p becomes ∃x.∀y.¬p. A leading
   * negation is removed, and true and false are swapped.
   */
  def mk_t_f_negation_allex(phi: Expr): Expr = {
    if (bool_true == phi)
      bool_false
    else if (bool_false == phi)
      bool_true
    else phi match {
      case Neg(psi) => psi
      case All(vl, psi) => Ex(vl, mk_t_f_negation_allex(psi))
      case Ex(vl, psi)  => All(vl, mk_t_f_negation_allex(psi))
      case _            => Neg(phi)
    }
  }

  /**
   * A true side leaves the other side. A false phi negates psi through the quantifier-pushing
   * negation, while a false psi negates phi with negate_b only.
   */
  def mk_t_f_equiv_allex(phi: Expr, psi: Expr): Expr = {
    if (phi.truep)
      psi
    else if (psi.truep)
      phi
    else if (phi.falsep)
      mk_t_f_negation_allex(psi)
    else if (psi.falsep)
      phi.negate_b
    else
      Equiv(phi, psi)
  }

  /**
   * Splits the conjuncts psis0 into defining equations and the rest. An equation x = t or t = x,
   * stored as x = t, is removable when all of these hold: x is statxovp, in vars and not yet
   * removed; t is rigidplfmap and does not contain x; t uses no removed variable; and no earlier
   * removable's right side uses x. Removables come back latest first, and keeps keep their order.
   * Example: vars [x, y] with conjuncts [x = f(z), y = g(x), p(x)] give removables [x = f(z)] and
   * keeps [y = g(x), p(x)], because g(x) mentions the removed x.
   */
  def split_remeqs(vars: List[Xov],
                   removables0: List[Expr],
                   vsrems0: List[Xov],
                   keeps0: List[Expr],
                   psis0: List[Expr]): (List[Expr], List[Expr]) =
    if (psis0.isEmpty)
      (removables0, keeps0.reverse)
    else {
      val psi = psis0.head
      val r1 = if (psi.equp && psi.term1.statxovp && psi.term2.rigidplfmap) {
        val vst2 = psi.term2.vars_term
        val x = psi.term1.asInstanceOf[Xov]
        if (primitive.detdifference(vars, vsrems0).contains(x) &&
            !vst2.contains(x) &&
            primitive.detintersection(vst2, vsrems0).isEmpty &&
            !removables0.exists(tr => tr.term2.vars_term.contains(x)))
          Some((psi :: removables0, x :: vsrems0))
        else
          None
      } else None
      val r2 = if (r1.isDefined) r1 else {
        if (psi.equp && psi.term2.statxovp && psi.term1.rigidplfmap) {
          val vst1 = psi.term1.vars_term
          val x = psi.term2.asInstanceOf[Xov]
          if (primitive.detdifference(vars, vsrems0).contains(x) &&
              !vst1.contains(x) &&
              primitive.detintersection(vst1, vsrems0).isEmpty &&
              !removables0.exists(tr => tr.term2.vars_term.contains(x)))
            Some((Eq(psi.term2, psi.term1) :: removables0, x :: vsrems0))
          else
            None
        } else
          None
      }
      r2 match {
        case Some((rem, vs)) => split_remeqs(vars, rem, vs, keeps0, psis0.tail)
        case None            => split_remeqs(vars, removables0, vsrems0, psi :: keeps0, psis0.tail)
      }
    }

  /**
   * True when both lists are entirely flexible or entirely non-flexible, and empty lists count
   * either way. Nested quantifiers are merged only in that case.
   */
  def both_stat_flex(vs: List[Xov], vs1: List[Xov]): Boolean =
    (vs.forall(_.flexiblep) && vs1.forall(_.flexiblep)) || (!vs.exists(_.flexiblep) && !vs1.exists(_.flexiblep))

  /**
   * Dual of the conjunction builder: a true anywhere gives true, and false entries are dropped.
   */
  def mk_t_f_disjunction_h_b(flist: List[Expr]): Expr = {
    if (flist.tail.isEmpty)
      flist.head
    else if (flist.head.truep)
      bool_true
    else if (flist.head.falsep)
      mk_t_f_disjunction_h_b(flist.tail)
    else {
      val res = mk_t_f_disjunction_h_b(flist.tail)
      if (res.truep)
        res
      else if (res.falsep)
        flist.head
      else
        Dis(flist.head, res)
    }
  }

  def mk_t_f_disjunction_b(flist: List[Expr]): Expr =
    if (flist.isEmpty)
      bool_false
    else
      mk_t_f_disjunction_h_b(flist)

  /**
   * Moves the quantifier into the operand of ∨, ∧ or → that uses the variables. This is done only
   * when the other operand's free_expr_bag is known and disjoint from vars. Moving into a premise
   * turns the universal into an existential: ∀x.(p(x) → q) gives (∃x.p(x)) → q. Returns null when
   * neither operand qualifies or phi has another form.
   */
  def shift_all_in(vars: List[Xov], phi: Expr): Expr = {
    def shift_in(fma1: Expr, fma2: Expr, mk: (Expr, Expr) => Expr, red2: (List[Xov], Expr) => Expr, red1: (List[Xov], Expr) => Expr): Expr = {
      val fre = fma1.free_expr_bag
      if (fre != None && primitive.detintersection(vars, fre.get).isEmpty)
        mk(fma1, red2(vars, fma2))
      else {
        val fre1 = fma2.free_expr_bag
        if (fre1 != None && primitive.detintersection(vars, fre1.get).isEmpty)
          mk(red1(vars, fma1), fma2)
        else
          null
      }
    }
    phi match {
      case Dis(fma1, fma2) =>
        shift_in(fma1, fma2, (a, b) => Dis(a, b), reduce_all_nofail, reduce_all_nofail)
      case Con(fma1, fma2) =>
        shift_in(fma1, fma2, (a, b) => Con(a, b), reduce_all_nofail, reduce_all_nofail)
      case Imp(fma1, fma2) =>
        shift_in(fma1, fma2, (a, b) => Imp(a, b), reduce_all_nofail, reduce_ex_nofail)
      case _ =>
        null
    }
  }

  def shift_all_in_nofail(vars: List[Xov], phi: Expr): Expr = {
    val res = shift_all_in(vars, phi)
    if (res == null) All(new Vl1(vars), phi) else res
  }

  /**
   * Eliminates universally bound variables, merging nested ∀ with matching flexibility first. For
   * an implication, defining equations are taken from the premise conjuncts: ∀x.(x = t ∧ ψ → φ)
   * becomes ψ → φ with t for x, or just φ[t/x] if no premise remains. Otherwise the body is read
   * as a disjunction and equations are sought among the negated disjuncts, so ∀x.(x ≠ t ∨ φ)
   * becomes φ[t/x]. Remaining variables are rebound by shift_all_in_nofail. If substitution fails,
   * the original goes to shift_all_in. May return null.
   */
  def reduce_all(vars: List[Xov], phi: Expr): Expr =
    if (phi.allp &&
        both_stat_flex(vars, phi.vl.varlist1)) {
      val nvars = vars ::: phi.vl.varlist1
      val nphi = phi.fma
      reduce_all_nofail(nvars, nphi)
    }
    else if (phi.impp) {
      val (qvareqs, keeps) = split_remeqs(vars, List(), List(), List(), phi.fma1.split_conjunction)
      val dropvars = el2xl(qvareqs.map(_.term1))
      if (dropvars.isEmpty)
        shift_all_in(vars, phi)
      else {
        val dropterms = qvareqs.map(_.term2)
        val newprecond = mk_t_f_conjunction_b(keeps)
        val newbody = (if (newprecond.truep) phi.fma2 else Imp(newprecond, phi.fma2)).
          subst_or_no_subst(dropvars, dropterms, true, true)
        val restvars = primitive.detdifference(vars, dropvars)
        if (newbody.isEmpty)
          shift_all_in(vars, phi)
        else if (restvars.isEmpty)
          newbody.get
        else
          shift_all_in_nofail(restvars, newbody.get)
      }
    }
    else {
      val (qvareqs, keeps) = split_remeqs(vars, List(), List(), List(),
                                          phi.split_disjunction.map(_.negate_b))
      val dropvars = el2xl(qvareqs.map(_.term1))
      if (dropvars.isEmpty)
        shift_all_in(vars, phi)
      else {
        val dropterms = qvareqs.map(_.term2)
        val restvars = primitive.detdifference(vars, dropvars)
        val newbody = mk_t_f_disjunction_b(keeps.map(_.negate_b)).
          subst_or_no_subst(dropvars, dropterms, true, true)
        if (newbody.isEmpty)
          shift_all_in(vars, phi)
        else if (restvars.isEmpty)
          newbody.get
        else
          shift_all_in_nofail(restvars, newbody.get)
      }
    }

  /**
   * Wraps the quantifier back around phi whenever reduce_all answers null.
   */
  def reduce_all_nofail(vars: List[Xov], phi: Expr): Expr = {
    val res = reduce_all(vars, phi)
    if (res == null) All(new Vl1(vars), phi) else res
  }

  /**
   * Dual of shift_all_in: ∃ goes into ∨ and ∧ operands, and becomes ∀ when moved into an
   * implication's premise.
   */
  def shift_ex_in(vars: List[Xov], phi: Expr): Expr = {
    def shift_in(fma1: Expr, fma2: Expr, mk: (Expr, Expr) => Expr, red2: (List[Xov], Expr) => Expr, red1: (List[Xov], Expr) => Expr): Expr = {
      val fre = fma1.free_expr_bag
      if (fre != None && primitive.detintersection(vars, fre.get).isEmpty)
        mk(fma1, red2(vars, fma2))
      else {
        val fre1 = fma2.free_expr_bag
        if (fre1 != None && primitive.detintersection(vars, fre1.get).isEmpty)
          mk(red1(vars, fma1), fma2)
        else
          null
      }
    }
    phi match {
      case Dis(fma1, fma2) =>
        shift_in(fma1, fma2, (a, b) => Dis(a, b), reduce_ex_nofail, reduce_ex_nofail)
      case Con(fma1, fma2) =>
        shift_in(fma1, fma2, (a, b) => Con(a, b), reduce_ex_nofail, reduce_ex_nofail)
      case Imp(fma1, fma2) =>
        shift_in(fma1, fma2, (a, b) => Imp(a, b), reduce_ex_nofail, reduce_all_nofail)
      case _ =>
        null
    }
  }

  def shift_ex_in_nofail(vars: List[Xov], phi: Expr): Expr = {
    val res = shift_ex_in(vars, phi)
    if (res == null) Ex(new Vl1(vars), phi) else res
  }

  /**
   * Dual of reduce_all, with only the conjunction case: ∃x.(x = t ∧ ψ) becomes ψ[t/x]. The merged
   * nested case rewraps the quantifier itself when the inner call gives null, but the other
   * branches may return null.
   */
  def reduce_ex(vars: List[Xov], phi: Expr): Expr =
    if (phi.exp &&
        both_stat_flex(vars, phi.vl.varlist1)) {
      val nvars = vars ::: phi.vl.varlist1
      val nphi = phi.fma
      val res = reduce_ex(nvars, nphi)
      if (res == null) Ex(new Vl1(nvars), nphi) else res
    }
    else {
      val (qvareqs, keeps) = split_remeqs(vars, List(), List(), List(), phi.split_conjunction)
      val dropvars = el2xl(qvareqs.map(_.term1))
      if (dropvars.isEmpty)
        shift_ex_in(vars, phi)
      else {
        val dropterms = qvareqs.map(_.term2)
        val restvars = primitive.detdifference(vars, dropvars)
        val newbody = mk_t_f_conjunction_b(keeps).
          subst_or_no_subst(dropvars, dropterms, true, true)
        if (newbody.isEmpty)
          shift_ex_in(vars, phi)
        else if (restvars.isEmpty)
          newbody.get
        else
          shift_ex_in_nofail(restvars, newbody.get)
      }
    }

  def reduce_ex_nofail(vars: List[Xov], phi: Expr): Expr = {
      val res = reduce_ex(vars, phi)
      if (res == null) Ex(new Vl1(vars), phi) else res
    }

  /**
   * First drops bound variables that do not occur free in phi. When free_expr_bag is None, only
   * non-flexible variables missing from free are dropped. Example: ∃x, y. p(x) continues as
   * reduce_ex_nofail([x], p(x)). If every variable is dropped, phi itself is returned.
   */
  def reduce_ex_main(vars: List[Xov], phi: Expr): Expr = {
    val fre = phi.free_expr_bag;
    val remvars = if (fre==None) {
      val stat_fre = phi.free;
      primitive.detdifference(vars.filterNot(_.flexiblep), stat_fre)
    } else primitive.detdifference(vars, fre.get)
    if (remvars.isEmpty) reduce_ex(vars, phi)
    else {
      val nvars = primitive.detdifference(vars, remvars)
      if (nvars.isEmpty) phi else reduce_ex_nofail(nvars, phi)
    }
  }

  /**
   * Same as reduce_ex_main but for ∀. When there is nothing to drop, reduce_all may still return
   * null.
   */
  def reduce_all_main(vars: List[Xov], phi: Expr): Expr = {
    val fre = phi.free_expr_bag;
    val remvars = if (fre==None) {
      val stat_fre = phi.free;
      primitive.detdifference(vars.filterNot(_.flexiblep), stat_fre)
    } else primitive.detdifference(vars, fre.get)
    if (remvars.isEmpty) reduce_all(vars, phi)
    else {
      val nvars = primitive.detdifference(vars, remvars)
      if (nvars.isEmpty) phi else reduce_all_nofail(nvars, phi)
    }
  }

  /**
   * Wnx true is true, and Wnx false is Laststep.
   */
  def mk_t_f_wnx(phi: Expr): Expr =
    if (phi.truep)
      phi
    else if (phi.falsep)
      Laststep
    else
      Wnx(phi)

  /**
   * Folds Alw. Constants and Laststep stay as they are, and so do Alw and Ev Alw. Alw(φ unless ψ)
   * becomes Alw(φ ∨ ψ), Alw(φ sustains ψ) becomes Alw ψ, and Alw Wnx φ becomes Wnx Alw φ.
   */
  def mk_t_f_alw(phi: Expr): Expr = {
    if ((bool_true == phi) || (bool_false == phi) || (Laststep == phi))
      phi
    else phi match {
      case Alw(_) => phi
      case Ev(Alw(_)) => phi
      case Unless(phi1, phi2) => mk_t_f_alw(mk_t_f_disjunction_b(List(phi1, phi2)))
      case Sustains(_, phi2) => mk_t_f_alw(phi2)
      case Wnx(phi1) => mk_t_f_wnx(mk_t_f_alw(phi1))
      case _ => Alw(phi)
    }
  }

  /**
   * Snx true is ¬Laststep, and Snx false is false.
   */
  def mk_t_f_snx(phi: Expr): Expr =
    if (phi.falsep)
      phi
    else if (phi.truep)
      Neg(Laststep)
    else
      Snx(phi)

  /**
   * Ev of Ev is kept, and Ev Snx φ becomes Snx Ev φ.
   */
  def mk_t_f_ev(phi: Expr): Expr = {
    if ((bool_true == phi) || (bool_false == phi))
      phi
    else phi match {
      case Ev(_) => phi
      case Snx(phi1) => mk_t_f_snx(mk_t_f_ev(phi.fma))
      case _ => Ev(phi)
    }
  }

  /**
   * ψ true gives true, ψ false gives Alw φ, φ false gives ψ, φ true gives true, and φ of the form
   * Alw gives φ ∨ ψ.
   */
  def mk_t_f_unless(phi: Expr, psi: Expr): Expr = {
    if (psi.truep)
      psi
    else if (psi.falsep)
      mk_t_f_alw(phi)
    else if (phi.falsep)
      psi
    else if (phi.truep)
      phi
    else if (phi.alwp)
      mk_t_f_disjunction_b(List(phi, psi))
    else
      Unless(phi, psi)
  }

  /**
   * ψ is checked first, and a constant ψ is the result. Then φ false gives ψ, and φ true gives Alw
   * ψ.
   */
  def mk_t_f_sustains(phi: Expr, psi: Expr): Expr = {
    if (psi.truep)
      bool_true
    else if (psi.falsep)
      bool_false
    else if (phi.falsep)
      psi
    else if (phi.truep)
      mk_t_f_alw(psi)
    else
      Sustains(phi, psi)
  }

  /**
   * A constant ψ is the result. Otherwise φ false gives ψ, and φ true gives Ev ψ.
   */
  def mk_t_f_until(phi: Expr, psi: Expr): Expr = {
    if (psi.truep)
      psi
    else if (psi.falsep)
      psi
    else if (phi.falsep)
      psi
    else if (phi.truep)
      mk_t_f_ev(psi)
    else
      Until(phi, psi)
  }

  def mk_t_f_prefix(phi: Expr, psi: Expr): Expr = {
    if (phi.falsep || psi.falsep || phi.truep)
      phi
    else
      Tlprefix(phi, psi)
  }

  def mk_t_f_pall(phi: Expr): Expr =
    if (phi.truep || phi.falsep || phi.pallp)
      phi
    else
      Pall(phi)

  def mk_t_f_pex(phi: Expr): Expr =
    if (phi.truep || phi.falsep || phi.pexp)
      phi
    else
      Pex(phi)

  /**
   * Unwraps a Varprogexpr whose variable list equals vlb as a set. mk_t_f_varprogexpr_b below does
   * the converse and unwraps an Exprprog.
   */
  def mk_t_f_exprprog_b(vlb: Vl, phi: Expr): Prog =
    if (phi.varprogexprp &&
        primitive.set_equal(phi.vl.varlist1, vlb.varlist1))
      phi.prog
    else
      Exprprog(phi)

  def mk_t_f_varprogexpr_b(vl: Vl, prg: Prog): Expr =
    if (prg.exprprogp)
      prg.fma
    else
      Varprogexpr(vl, prg)

  /**
   * True when every formula before the first Laststep is unprimedplfmap and every later one is
   * unprimedplfmap or Laststep. An empty list passes, and so does an all-unprimed list with no
   * Laststep. Example: [p, Laststep, q] with p and q unprimed gives true.
   */
  def is_laststep_unprimedplfmas(fmas: List[Expr]): Boolean =
    if (! fmas.isEmpty)
      if (fmas.head.laststepp)
        fmas.tail.forall(x => x.unprimedplfmap || x.laststepp)
      else if (!fmas.head.unprimedplfmap)
        false
      else
        is_laststep_unprimedplfmas(fmas.tail)
    else
      true

  def mk_t_f_negation_b(phi: Expr): Expr = {
    if (phi.truep)
      bool_false
    else if (phi.falsep)
      bool_true
    else if (phi.negp)
      phi.fma
    else
      Neg(phi)
  }

  /**
   * Collects ∀-bound variables at positive positions and renames each to a fresh name that avoids
   * the variables of phi, psi, beta and forbs. A negation or an implication premise switches to
   * pull_out_ex_fma. psi is the surrounding context: the left operand sees the right one, and the
   * right operand sees the already renamed left result. Returns the collected variables and the
   * body without those quantifiers.
   */
  def pull_out_all_fma(phi: Expr, beta: Prog, psi: Expr, forbs: List[Xov]): (List[Xov], Expr) = phi match {
      case All(vl, fma) => {
        val forbs0 = phi.vrs(psi.vrs(beta.vrs(forbs)))
        val oldexvs = vl.varlist1
        val newexvs = defnewsig.new_xov_list(oldexvs, forbs0);
        val replbdy = fma.replace(oldexvs, newexvs, true)
        val res = pull_out_all_fma(replbdy, beta, psi, newexvs ::: forbs)
        (newexvs ::: res._1, res._2)
      }
      case Neg(fma) => {
        val res =  pull_out_ex_fma(fma, beta, psi, forbs)
        (res._1, mk_t_f_negation_b(res._2))
      }
      case Con(fma1, fma2) => {
        val (exvs1, phi1) = pull_out_all_fma(fma1, beta, Con(fma2, psi), forbs)
        val (exvs2, phi2) = pull_out_all_fma(fma2, beta, Con(phi1, psi), forbs)
        (exvs1 ::: exvs2, Con(phi1, phi2))
      }
      case Dis(fma1, fma2) => {
        val (exvs1, phi1) = pull_out_all_fma(fma1, beta, Con(fma2, psi), forbs)
        val (exvs2, phi2) = pull_out_all_fma(fma2, beta, Con(phi1, psi), forbs)
        (exvs1 ::: exvs2, Dis(phi1, phi2))
      }
      case Imp(fma1, fma2) => {
        val (exvs1, phi1) = pull_out_ex_fma(fma1, beta, Con(fma2, psi), forbs)
        val (exvs2, phi2) = pull_out_all_fma(fma2, beta, Con(phi1, psi), forbs)
        (exvs1 ::: exvs2, Imp(phi1, phi2))
      }
      case _ =>
        (List(), phi)
   }

  /**
   * Mirror of pull_out_all_fma that collects existential variables. The two call each other
   * whenever the polarity flips.
   */
  def pull_out_ex_fma(phi: Expr, beta: Prog, psi: Expr, forbs: List[Xov]): (List[Xov], Expr) = phi match
    {
      case Ex(vl, fma) => {
        val forbs0 = phi.vrs(psi.vrs(beta.vrs(forbs)))
        val oldexvs = vl.varlist1
        val newexvs = defnewsig.new_xov_list(oldexvs, forbs0);
        val replbdy = fma.replace(oldexvs, newexvs, true)
        val res = pull_out_ex_fma(replbdy, beta, psi, newexvs ::: forbs)
        (newexvs ::: res._1, res._2)
      }
      case Neg(fma) => {
        val res =  pull_out_all_fma(fma, beta, psi, forbs)
        (res._1, mk_t_f_negation_b(res._2))
      }
      case Con(fma1, fma2) => {
        val (exvs1, phi1) = pull_out_ex_fma(fma1, beta, Con(fma2, psi), forbs)
        val (exvs2, phi2) = pull_out_ex_fma(fma2, beta, Con(phi1, psi), forbs)
        (exvs1 ::: exvs2, Con(phi1, phi2))
      }
      case Dis(fma1, fma2) => {
        val (exvs1, phi1) = pull_out_ex_fma(fma1, beta, Con(fma2, psi), forbs)
        val (exvs2, phi2) = pull_out_ex_fma(fma2, beta, Con(phi1, psi), forbs)
        (exvs1 ::: exvs2, Dis(phi1, phi2))
      }
      case Imp(fma1, fma2) => {
        val (exvs1, phi1) = pull_out_all_fma(fma1, beta, Con(fma2, psi), forbs)
        val (exvs2, phi2) = pull_out_ex_fma(fma2, beta, Con(phi1, psi), forbs)
        (exvs1 ::: exvs2, Imp(phi1, phi2))
      }
      case _ =>
        (List(), phi)
    }
  /**
   * Only an Exprprog operand is searched. If no variable is found, the original program is
   * returned.
   */
  def pull_out_ex(alpha: Prog, beta: Prog, psi: Expr, forbs: List[Xov]): (List[Xov], Prog) =
    if (alpha.exprprogp)
      {
        val res = pull_out_ex_fma(alpha.fma, beta, psi, forbs)
        if(res._1.isEmpty) (List(), alpha) else (res._1, Exprprog(res._2))
      }
    else
      (List(), alpha)

  /**
   * Builds alpha;beta with folding. A false alpha is the result. A false beta gives alpha's
   * formula form conjoined with Alw ¬Laststep. An alpha whose conjuncts pass
   * is_laststep_unprimedplfmas is put in front of beta with Laststep removed. A Laststep beta
   * gives alpha. Nested left compositions are re-associated to the right, and two Varprogexprs
   * over the same variable set merge into one.
   */
  def mk_t_f_comp_b(alpha: Prog, beta: Prog, vlb: Vl): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if(beta.exprprogp && beta.fma.falsep)
      Exprprog(Con(mk_t_f_varprogexpr_b(vlb, alpha), Alw(Neg(Laststep))))
    else if (alpha.exprprogp &&
             is_laststep_unprimedplfmas(alpha.fma.split_conjunction)) {
      val restfma = mk_t_f_conjunction_b(alpha.fma.split_conjunction.filterNot(_.laststepp))
      if (restfma.truep)
        beta
      else
        Exprprog(Con(restfma, mk_t_f_varprogexpr_b(vlb, beta)))
    }
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else if (alpha.compp)
      mk_t_f_comp_b(alpha.prog1, Comp(alpha.prog2, beta), vlb)
    else if (alpha.exprprogp && beta.exprprogp &&
             alpha.fma.varprogexprp && beta.fma.varprogexprp &&
             primitive.set_equal(alpha.fma.vl.varlist1, beta.fma.vl.varlist1))
      Exprprog(Varprogexpr(alpha.fma.vl, Comp(alpha.fma.prog, beta.fma.prog)))
    else {
      // Otherwise existentials are pulled out of both operands, with beta's kept apart from
      // alpha's, and the unprimedplfmap conjuncts of alpha are split off. If any of this happened,
      // the result is ∃ vars.(phis ∧ [vlb](alpha2; beta1)). Example: alpha = p ∧ r, with p
      // unprimedplfmap and r not, gives p ∧ [vlb](r; beta).
      val (exvs1, alpha1) = pull_out_ex(alpha, beta, bool_true, List())
      val (exvs2, beta1) = pull_out_ex(beta, alpha1, bool_true, exvs1)
      val (phis1, alpha2) = {
        if (alpha1.exprprogp) {
          val phis = alpha1.fma.split_conjunction
          val ph1 = phis.filter(_.unprimedplfmap)
          val ph2 = phis.filterNot(_.unprimedplfmap)
          // No split is made when alpha is just true, since then ph1 is [true] and ph2 is empty.
          if (!ph1.isEmpty && (!ph2.isEmpty || ph1 != List(bool_true)))
            (ph1, Exprprog(mk_t_f_conjunction_b(ph2)))
          else
            (List(), alpha1)
        } else
          (List(), alpha1)
      }
      if(exvs1.isEmpty && exvs2.isEmpty && phis1.isEmpty)
        Comp(alpha2, beta1)
      else
      {
        val phi0 = mk_t_f_conjunction_b(phis1 ::: List(Varprogexpr(vlb, Comp(alpha2, beta1))))
        val phi = if(exvs1.isEmpty && exvs2.isEmpty) phi0 else Ex(Vl1(exvs1 ::: exvs2), phi0)
        Exprprog(phi)
      }
    }
  }

  /**
   * A false alpha gives phi ∧ Laststep, a false phi leaves alpha, a true phi gives Laststep, and
   * an alpha that is Laststep stays.
   */
  def mk_t_f_break(alpha: Prog, phi: Expr): Prog =
    if (alpha.exprprogp && alpha.fma.falsep)
      Exprprog(Con(phi, Laststep))
    else if (phi.falsep)
      alpha
    else if (phi.truep)
      Exprprog(Laststep)
    else if (alpha.exprprogp && alpha.fma.laststepp)
      alpha
    else
      Break(alpha, phi)

  def mk_t_f_mbreak(alpha: Prog, phi: Expr): Prog =
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else
      Pmarker(Break(alpha, phi))

  def mk_t_f_vblock(vds: List[Vdecl], alpha: Prog): Prog =
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (vds.isEmpty)
      alpha
    else if (alpha.exprprogp && alpha.fma.laststepp)
      alpha
    else
      Vblock(vds, alpha)

  /**
   * A false operand is the result, and a Laststep operand is dropped. mk_t_f_spar below applies
   * the same rules to Spar.
   */
  def mk_t_f_rpar(alpha: Prog, beta: Prog): Prog =
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else
      Rpar(alpha, beta)

  /**
   * Only beta is examined, and otherwise it is wrapped in Pmarker.
   */
  def mk_t_f_rparr(alpha: Prog, beta: Prog): Prog =
    if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else
      Rpar(alpha, Pmarker(beta))

  def mk_t_f_spar(alpha: Prog, beta: Prog): Prog =
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else
      Spar(alpha, beta)

  def mk_t_f_mpor(alpha: Prog, beta: Prog): Prog =
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else
      Pmarker(Por(alpha, beta))

    // Dual of split_conjunction_simp: the flag is true when a left disjunct was itself a
    // disjunction.
    def split_disjunction_simp(phi: Expr): (Boolean, List[Expr]) =
      if(phi.disp) {
        val res1 = split_disjunction_simp(phi.fma1)
        val res2 = split_disjunction_simp(phi.fma2)
        val simpp = phi.fma1.disp ||  res1._1 ||  res2._1
        val phis = destrfuns.nconc(res1._2, res2._2)
        (simpp, phis) }
      else
        (false, List(phi))

  /**
   * Applies the same constant rules as mk_t_f_rpar, then merges Varprogexprs over one variable set
   * under Ipar. Otherwise existentials are pulled out with both labels as context, and if any were
   * found the result is ∃ vars.[vlb](Ipar ...). The Iparl, Nfipar, Nfiparl and Nfiparr builders
   * below follow this pattern without the merge step.
   */
  def mk_t_f_ipar_b(lbl1: Expr, alpha: Prog, lbl2: Expr, beta: Prog, vlb: Vl): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else if (alpha.exprprogp && beta.exprprogp &&
             alpha.fma.varprogexprp && beta.fma.varprogexprp &&
             primitive.set_equal(alpha.fma.vl.varlist1, beta.fma.vl.varlist1))
      Exprprog(Varprogexpr(alpha.fma.vl, Ipar(lbl1, alpha.fma.prog,
                                              lbl2, beta.fma.prog)))
    else {
      val (exvs1, alpha1) = pull_out_ex(alpha, beta, Con(lbl1, lbl2), List())
      val (exvs2, beta1) = pull_out_ex(beta, alpha1, Con(lbl1, lbl2), exvs1)
      val prg = Ipar(lbl1, alpha1, lbl2, beta1)
      if(exvs1.isEmpty && exvs2.isEmpty) prg
      else Exprprog(Ex(Vl1(exvs1 ::: exvs2), Varprogexpr(vlb, prg)))
    }
  }

  def mk_t_f_iparl(lbl1: Expr, alpha: Prog, lbl2: Expr, beta: Prog, vlb: Vl): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else {
      val (exvs1, alpha1) = pull_out_ex(alpha, beta, Con(lbl1, lbl2), List())
      val (exvs2, beta1) = pull_out_ex(beta, alpha1, Con(lbl1, lbl2), exvs1)
      val prg = Iparl(lbl1, alpha1, lbl2, beta1)
      if(exvs1.isEmpty && exvs2.isEmpty) prg
      else Exprprog(Ex(Vl1(exvs1 ::: exvs2), Varprogexpr(vlb, prg)))
    }
  }

  /**
   * Applies only the constant rules and pulls no quantifiers out.
   */
  def mk_t_f_iparr[A](lbl1: Expr, alpha: Prog, lbl2: Expr, beta: Prog, vlb: A): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else
      Iparr(lbl1, alpha, lbl2, beta)
  }

  def mk_t_f_nfipar_b(lbl1: Expr, alpha: Prog, lbl2: Expr, beta: Prog, vlb: Vl): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else {
      val (exvs1, alpha1) = pull_out_ex(alpha, beta, Con(lbl1, lbl2), List())
      val (exvs2, beta1) = pull_out_ex(beta, alpha1, Con(lbl1, lbl2), exvs1)
      val prg = Nfipar(lbl1, alpha1, lbl2, beta1)
      if(exvs1.isEmpty && exvs2.isEmpty) prg
      else Exprprog(Ex(Vl1(exvs1 ::: exvs2), Varprogexpr(vlb, prg)))
    }
  }

  def mk_t_f_nfiparl(lbl1: Expr, alpha: Prog, lbl2: Expr, beta: Prog, vlb: Vl): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else {
      val (exvs1, alpha1) = pull_out_ex(alpha, beta, Con(lbl1, lbl2), List())
      val (exvs2, beta1) = pull_out_ex(beta, alpha1, Con(lbl1, lbl2), exvs1)
      val prg = Nfiparl(lbl1, alpha1, lbl2, beta1)
      if(exvs1.isEmpty && exvs2.isEmpty) prg
      else Exprprog(Ex(Vl1(exvs1 ::: exvs2), Varprogexpr(vlb, prg)))
    }
  }

  def mk_t_f_nfiparr(lbl1: Expr, alpha: Prog, lbl2: Expr, beta: Prog, vlb: Vl): Prog = {
    if (alpha.exprprogp && alpha.fma.falsep)
      alpha
    else if (beta.exprprogp && beta.fma.falsep)
      beta
    else if (alpha.exprprogp && alpha.fma.laststepp)
      beta
    else if (beta.exprprogp && beta.fma.laststepp)
      alpha
    else {
      val (exvs1, alpha1) = pull_out_ex(alpha, beta, Con(lbl1, lbl2), List())
      val (exvs2, beta1) = pull_out_ex(beta, alpha1, Con(lbl1, lbl2), exvs1)
      val prg = Nfiparr(lbl1, alpha1, lbl2, beta1)
      if(exvs1.isEmpty && exvs2.isEmpty) prg
      else Exprprog(Ex(Vl1(exvs1 ::: exvs2), Varprogexpr(vlb, prg)))
    }
  }

  /**
   * Unlike the mk_t_f_ builders, constants are not folded. The list is nested to the right, and
   * the empty list gives false.
   */
  def mk_disjunction_h_b(flist: List[Expr]): Expr =
    if (flist.tail.isEmpty)
      flist.head
    else
      Dis(flist.head, mk_disjunction_h_b(flist.tail))

  def mk_disjunction_b(flist: List[Expr]): Expr =
    if (flist.isEmpty)
      bool_false
    else
      mk_disjunction_h_b(flist)

  def show_logic_trees_option(opts: Options): Boolean =
    true

  /**
   * Empties localheuinfos of the nested Goalinfo and keeps the other components.
   */
  def remove_localheuinfos[A, B, C](res: (A, (B, (Goalinfo, C)))): (A, (B, (Goalinfo, C))) =
    (res._1, (res._2._1, (res._2._2._1.setLocalheuinfos(List()), res._2._2._2)))

}
