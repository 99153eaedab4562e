package kiv.proof

import kiv.basic.Sym
import kiv.expr.{Ap, Expr, Fl1, InstOp, Op, Xov}
import kiv.expr.exprfuns.mkimp
import kiv.expr.ExprConstrs.mkall
import kiv.expr.cvars.cvars_exprlist
import kiv.signature.Currentsig
import kiv.simplifier.{Csimprule, Csimpseq}
import kiv.tl.tlfct.{dprimedvars_exprs, primedvars_exprs, unprimedvars_exprs}
import kiv.util.basicfuns.fail
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction}
import kiv.rule.{Fmapos, Leftloc, Rightloc}
import kiv.util.primitive.detunion

/**
 * Functions of sequents on their formulas: tests, the formula a sequent stands for, its terms,
 * renamings and substitutions, positions, and the parts of a goal (main formulas, induction
 * hypothesis, side formulas).
 */
trait SeqFctSeq {
  this: Seq =>

  /** all formulas are formulas of predicate logic */
  def is_pl_seq: Boolean = fmas.forall(_.plfmap)

  def emptyseqp: Boolean = ant.fmalist1.isEmpty && suc.fmalist1.isEmpty

  /** the formula the sequent stands for: the conjunction of the antecedent implies the disjunction of the succedent */
  def seq_to_fma: Expr =
    if (ant.fmalist1.isEmpty) mk_disjunction(suc.fmalist1)
    else mkimp(mk_conjunction(ant.fmalist1), mk_disjunction(suc.fmalist1))

  /** the formula of the sequent, universally closed over the variables vars (none: the plain formula) */
  def seq_to_fma(vars: List[Xov]): Expr = if (vars.isEmpty) seq_to_fma else mkall(vars, seq_to_fma)

  /** some formula is dynamic in the sense of temporal logic */
  def tl_dynp_seq: Boolean = fmas.exists(_.tl_dynp)
  /** all formulas are unprimed formulas of predicate logic */
  def unprimedplseqp: Boolean = fmas.forall(_.unprimedplfmap)
  def variables_unprimed_seq: List[Xov] = unprimedvars_exprs(fmas)
  def variables_primed_seq: List[Xov] = primedvars_exprs(fmas)
  def variables_dprimed_seq: List[Xov] = dprimedvars_exprs(fmas)

  /** the variables of the formulas in the order of cvars_expr */
  def cvars_seq: List[Xov] = cvars_exprlist(fmas)

  /** the sorts and (not predefined) operations of the sequent are those of csig */
  def check_currentsig_seq(csig: Currentsig): Boolean = currentsig.check_currentsig(csig)

  /** the symbols of the (not predefined) operations of the sequent */
  def ops_of_seq: List[Sym] = currentsig.curoplist.map(_.opsym).distinct

  /** equal up to a consistent renaming of the variables (one renaming for all formulas) */
  def equal_mod_renaming_seq(seq2: Seq): Boolean =
    ant.fmalist1.length == seq2.ant.fmalist1.length && suc.fmalist1.length == seq2.suc.fmalist1.length && {
      kiv.rewrite.installcode.maybe_install_ac(kiv.rewrite.Simpllist.null_acilist)
      kiv.expr.Acmatch.init_acmatch(List(), 0)
      kiv.expr.equalmodren.init_renaming(List(), Some(true))
      fmas.zip(seq2.fmas).forall { case (f1, f2) => f1.eql_mod_ren_pexpr(f2) }
    }

  def equal_mod_renaming(seq2: Seq): Boolean = equal_mod_renaming_seq(seq2)
  def rename_seq_test(seq2: Seq): Boolean = equal_mod_renaming_seq(seq2)

  /**
   * The predicate logic test of the goal: the simplifier tree (closed if it proved the goal), the
   * simplifier rules it used, the new goal info, the formulas forwarded and the equations dropped.
   */
  def predlogic_test(goalinfo: Goalinfo, sysinfo: kiv.kivstate.Systeminfo): (Tree, List[Csimprule], Goalinfo, List[Expr], List[Expr]) = {
    val (res, new_ginfo, fwdfmas, dropeqs) = predlogictest_the_test_new(goalinfo, sysinfo)
    (res.simprestree, res.simpresused, new_ginfo, fwdfmas, dropeqs)
  }

  /**
   * The goal simplified by the predicate logic simplifier (newp: the new one): the simplifier tree,
   * the simplifier rules it used, the new goal info, the formulas forwarded and the equations dropped.
   */
  def simplifySequent(goalinfo: Goalinfo, simpstuff: kiv.simplifier.Datasimpstuff, options: kiv.kivstate.Options,
                      initialforwardinfo: kiv.simplifier.Forwardsimpinfo, strongp: Boolean,
                      newp: Boolean): (Tree, List[Csimprule], Goalinfo, List[Expr], List[Expr]) = {
    val (res, new_ginfo, fwdfmas, dropeqs) =
      if (newp) pl_simplify_sequent_new(goalinfo, simpstuff, options, initialforwardinfo, strongp)
      else pl_simplify_sequent(goalinfo, simpstuff, options, initialforwardinfo, strongp)
    (res.simprestree, res.simpresused, new_ginfo, fwdfmas, dropeqs)
  }

  /** the formulas are pairwise almost equal */
  def almost_equal_seq(seq2: Seq): Boolean =
    ant.fmalist1.length == seq2.ant.fmalist1.length && suc.fmalist1.length == seq2.suc.fmalist1.length &&
      fmas.zip(seq2.fmas).forall { case (f1, f2) => f1.almost_equal_stm(f2) }

  private def assoccomm_op(e: Expr): Op = e match {
    case op: Op => op
    case InstOp(op: Op, _) => op
    case _ => fail()
  }
  private def assoccomm_eq: (Expr, Expr) =
    if (ant.fmalist1.isEmpty && suc.fmalist1.length == 1 && suc.fmalist1.head.eqp)
      (suc.fmalist1.head.term1, suc.fmalist1.head.term2)
    else fail()

  /** the operation f and this rule if the sequent is the associativity law f(f(x, y), z) = f(x, f(y, z)) (either way round); fails otherwise */
  def get_or_fail_assocseq: (Op, Csimprule) = {
    def assoc(l: Expr, r: Expr): Op = (l, r) match {
      case (Ap(f1, List(Ap(f2, List(x1: Xov, y1: Xov)), z1: Xov)), Ap(f3, List(x2: Xov, Ap(f4, List(y2: Xov, z2: Xov)))))
        if f1 == f2 && f1 == f3 && f1 == f4 && x1 == x2 && y1 == y2 && z1 == z2 && List(x1, y1, z1).distinct.length == 3 =>
        assoccomm_op(f1)
      case _ => fail()
    }
    val (l, r) = assoccomm_eq
    (kiv.util.basicfuns.orl(assoc(l, r), assoc(r, l)), Csimpseq(this))
  }

  /** the operation f and this rule if the sequent is the commutativity law f(x, y) = f(y, x); fails otherwise */
  def get_or_fail_commseq: (Op, Csimprule) = assoccomm_eq match {
    case (Ap(f1, List(x1: Xov, y1: Xov)), Ap(f2, List(y2: Xov, x2: Xov))) if f1 == f2 && x1 == x2 && y1 == y2 && x1 != y1 =>
      (assoccomm_op(f1), Csimpseq(this))
    case _ => fail()
  }

  /** the constant e of the term (an operation or an instance of one) */
  private def identity_const(e: Expr): Op = e match {
    case op: Op if !op.typ.funtypep => op
    case InstOp(op: Op, _) if !op.typ.funtypep => op
    case _ => fail()
  }
  /**
   * The operation f, its left identity e and this rule if the sequent is the law f(e, x) = x;
   * fails otherwise.
   */
  def get_or_fail_lidseq: (Op, (Op, Csimprule)) = assoccomm_eq match {
    case (Ap(f, List(e, x1: Xov)), x2: Xov) if x1 == x2 => (assoccomm_op(f), (identity_const(e), Csimpseq(this)))
    case _ => fail()
  }
  /**
   * The operation f, its right identity e and this rule if the sequent is the law f(x, e) = x;
   * fails otherwise.
   */
  def get_or_fail_ridseq: (Op, (Op, Csimprule)) = assoccomm_eq match {
    case (Ap(f, List(x1: Xov, e)), x2: Xov) if x1 == x2 => (assoccomm_op(f), (identity_const(e), Csimpseq(this)))
    case _ => fail()
  }

  /** the terms of the formulas (without duplicates) */
  def terms_of_seq(elimrulep: Boolean, elimheup: Boolean): List[Expr] =
    fmas.foldLeft(List[Expr]())((res, fma) => detunion(res, fma.terms_of_pexpr(elimrulep, elimheup)))

  /** the atomic expressions of the formulas (without duplicates) */
  def atexprs_of_seq(indiasp: Boolean): List[Expr] =
    fmas.foldLeft(List[Expr]())((res, fma) => detunion(res, fma.atexprs_of_pexpr(indiasp)))

  /**
   * The atomic expressions of the formulas, each with its path in the sequent: side (0 antecedent,
   * 1 succedent), 0, the formula number counted from 0, then the path inside the formula.
   */
  def atexprs_of_seqandpath(indiasp: Boolean): List[(Expr, List[Int])] =
    ant.fmalist1.zipWithIndex.flatMap { case (fma, i) => fma.atexprs_of_pexprandpath(indiasp, List(0, 0, i)) } :::
      suc.fmalist1.zipWithIndex.flatMap { case (fma, i) => fma.atexprs_of_pexprandpath(indiasp, List(1, 0, i)) }

  /** the atomic expressions of the formulas, each with the number of formulas it occurs in (the candidates of a cut) */
  def cutExprsOfSeq: List[(Expr, Int)] = {
    val perfma = fmas.map(_.atexprs_of_pexpr(true).distinct)
    perfma.flatten.distinct.map(e => (e, perfma.count(_.contains(e))))
  }

  private def map_fmas(f: Expr => Expr): Seq = Seq(Fl1(ant.fmalist1.map(f)), Fl1(suc.fmalist1.map(f)))

  /** the sequent renamed by a morphism */
  def ap_morphism(morphism: kiv.spec.Morphism): Seq = map_fmas(_.ap_morphism(morphism))
  def apply_morphism(morphism: kiv.spec.Morphism): Seq = ap_morphism(morphism)

  /** the sequent instantiated by a substitution of variables and one of type variables */
  def inst_seq(subst: Map[Xov, Expr], tysubst: Map[kiv.expr.TyOv, kiv.expr.Type], trp: Boolean, substeqp: Boolean): Seq =
    map_fmas(_.inst(subst, tysubst, trp, substeqp))

  def replold(vs: List[Xov], nvs: List[Xov]): Seq = map_fmas(_.replold(vs, nvs))
  def oldvars: List[Xov] = fmas.foldLeft(List[Xov]())((res, fma) => detunion(res, fma.oldvars))
  /** without the numeral markers */
  def remnumexpr: Seq = map_fmas(_.remnumexpr.toExpr)
  /** the terms substituted for the variables */
  def subst_seq(vs: List[Xov], ts: List[Expr], trp: Boolean, substeqp: Boolean): Seq =
    map_fmas(_.subst(vs, ts, trp, substeqp))

  /**
   * Of the substitutions for the variables of the induction hypothesis (all x. less -> phi) those
   * under which the rest of the antecedent proves the order condition less; a hypothesis without
   * an order condition keeps them all.
   */
  def get_real_subst(substs: List[kiv.instantiation.Substlist], goalinfo: Goalinfo,
                     sysinfo: kiv.kivstate.Systeminfo): List[kiv.instantiation.Substlist] = {
    val indhyp = get_indhyp(goalinfo)
    val body = if (indhyp.allp) indhyp.fma else indhyp
    if (!body.impp) substs
    else {
      val simpstuff = sysinfo.sysdatas.datasimp
      val initialforwardinfo = new kiv.simplifier.Forwardsimpinfo(simpstuff.forwardrules,
        kiv.util.basicfuns.orl(goalinfo.get_goal_heuristic_info("forward").cutfmalist, List()))
      kiv.instantiation.QuantInst.get_real_subst_h(substs, body.fma1, maingoal_get_seq_without_indhyp(goalinfo).ant.fmalist1,
                                                   simpstuff, sysinfo, initialforwardinfo, sysinfo.sysoptions)
    }
  }

  /** the formulas for which pred holds, with their positions */
  def enumerate_fmas(pred: Expr => Boolean): List[(Expr, Fmapos)] =
    ant.fmalist1.zipWithIndex.collect { case (fma, i) if pred(fma) => (fma, Fmapos(Leftloc, i + 1)) } :::
      suc.fmalist1.zipWithIndex.collect { case (fma, i) if pred(fma) => (fma, Fmapos(Rightloc, i + 1)) }

  def get_fmas_from_fmaposses(fposses: List[Fmapos]): List[Expr] = fposses.map(select_fpos)

  /** the antecedent formulas of the goal that are neither main formulas nor the induction hypothesis */
  def maingoal_get_sides(goalinfo: Goalinfo): List[Expr] = {
    val antfmas = ant.fmalist1
    if (goalinfo.goaltype == Sidegoaltype) (if (goalinfo.indhypp) antfmas.init else antfmas)
    else antfmas.drop(goalinfo.antmainfmano + (if (goalinfo.indhypp) 1 else 0))
  }

  /** the induction hypothesis of the goal */
  def maingoal_get_indhyp(goalinfo: Goalinfo): Expr = get_indhyp(goalinfo)

  /** the goal without its induction hypothesis */
  def maingoal_get_seq_without_indhyp(goalinfo: Goalinfo): Seq =
    if (!goalinfo.indhypp) this
    else Seq(Fl1(kiv.util.listfct.remove_element(get_indhyppos(goalinfo), ant.fmalist1)), suc)
}
