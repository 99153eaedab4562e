package kiv.instantiation

import kiv.expr.{Expr, TyOv, Type, Xov}
import kiv.expr.exprfuns.mkneg
import kiv.heuristic.Heutype
import kiv.kivstate.Options
import kiv.rewrite.ACIList
import kiv.simplifier.Datasimpstuff
import kiv.util.basicfuns.orl
import kiv.util.primitive.{fsts, snds}

/**
 * Matching a formula of a clause (this, with the variables vars still to be instantiated) against
 * one formula of the sequent (cp, with the flag whether matching it closes the goal): the
 * substitutions (FindSubstitutions) or instantiations (FindInsts) of vars that make this formula
 * the sequent formula, modulo the AC operations of acilist. A formula that cannot be matched gives
 * no result.
 */
trait FindSubstsExpr { self: Expr =>

  /** unification of this with e2, binding only the variables domvars (fails if not unifiable) */
  def unify(e2: Expr, domvars: List[Xov]): List[(Xov, Expr)] = Unify.unify_exprs(List((this, e2)), domvars, Nil)

  /**
   * The weight of a clause formula for instantiation: formulas with programs weigh most, then
   * quantified formulas and equivalences, then atoms; a negation weighs as its formula.
   */
  def calc_value: Int =
    if (negp) fma.calc_value
    else if (diap || sdiap || boxp) 4
    else if (exp || allp || equivp) 3
    else if (eqp || predp || bxpp) 2
    else 1

  /** the old interface of acmatch_expr: the match of the pattern pat as variables and terms, and the rules used */
  def acmatch_expr_old(pat: Expr, acilist: ACIList): ((List[Xov], List[Expr]), List[kiv.simplifier.Csimprule]) = {
    val (instl, used) = acmatch_expr(pat, acilist)
    (instl.subst.toList.unzip, used)
  }

  /**
   * The first weak match of the pattern pat against this formula as variables and terms, and
   * whether it is exact; fails if there is none.
   */
  def weak_acmatch_expr_old(pat: Expr, acilist: ACIList): ((List[Xov], List[Expr]), Boolean) =
    pat.weak_acimatch_expr(this, acilist) match {
      case Nil => kiv.util.basicfuns.fail()
      case (instl, exactp) :: _ => (instl.subst.toList.unzip, exactp)
    }

  /** this formula, and for an equation (possibly negated) also the rotated one */
  private def with_rotated: List[Expr] =
    if (eqp) List(this, rotatedEq)
    else if (negp && fma.eqp) List(this, mkneg(fma.rotatedEq))
    else List(this)

  private def match_substs(vars: List[Xov], pats: List[Expr], cp: Expr, closingp: Boolean, acilist: ACIList): List[Substres] =
    pats.flatMap(pat => orl(List(Substres(Nil, FindSubstsBasic.match_term(vars, pat, cp, acilist), closingp, false)), Nil)).distinct

  private def match_insts(vars: List[Xov], pats: List[Expr], cp: Expr, closingp: Boolean, acilist: ACIList,
                          tysubst: Map[TyOv, Type]): List[Instres] =
    pats.flatMap(pat => orl(List(Instres(Nil, FindInstsBasic.match_term(vars, pat, cp, acilist, tysubst), closingp, false)), Nil)).distinct

  /** weak matches (of programs) count as closing only if they are exact */
  private def weak_match_substs(vars: List[Xov], cp: Expr, closingp: Boolean, acilist: ACIList): List[Substres] =
    orl({ val (substl, exactp) = FindSubstsBasic.match_bxp(vars, this, cp, acilist)
          List(Substres(Nil, substl, closingp && exactp, false)) }, Nil)

  private def weak_match_insts(vars: List[Xov], cp: Expr, closingp: Boolean, acilist: ACIList): List[Instres] =
    orl(FindInstsBasic.acimatch_bxp(vars, this, cp, acilist).map { case (instl, exactp) =>
          Instres(Nil, instl, closingp && exactp, false) }.distinct, Nil)

  /** the bindings of vars by unifying this with the easy rule, as a substitution */
  private def easyrule_bindings(vars: List[Xov], easyrule: Expr): List[(Xov, Expr)] =
    FindSubstitutions.unify_with_easyrule(this, easyrule, vars).filter(b => vars.contains(b._1))

  /* ---------------- substitutions ---------------- */

  def do_match_eq_subst(vars: List[Xov], cp: Expr, closingp: Boolean, acilist: ACIList): List[Substres] =
    match_substs(vars, with_rotated, cp, closingp, acilist)

  def do_match_equiv_subst(vars: List[Xov], cp: Expr, closingp: Boolean, fssorted: Fssorted, acilist: ACIList): List[Substres] =
    match_substs(vars, List(this), cp, closingp, acilist)

  def do_match_pred_subst(vars: List[Xov], cp: Expr, closingp: Boolean, complexeqs: List[(Expr, Expr)], acilist: ACIList): List[Substres] =
    match_substs(vars, List(this), cp, closingp, acilist)

  def do_match_bxp_subst(vars: List[Xov], cp: Expr, closingp: Boolean, acilist: ACIList): List[Substres] =
    weak_match_substs(vars, cp, closingp, acilist)

  def do_match_dia_subst(vars: List[Xov], cp: Expr, closingp: Boolean, sorted: Fssorted, simpstuff: Datasimpstuff,
                         options: Options, easyrules: (List[Expr], List[(Expr, Boolean)]), matched: List[Expr],
                         heuristictyp: Heutype): List[Substres] =
    weak_match_substs(vars, cp, closingp, simpstuff.dsimplist.acilist)

  def do_match_quant_subst(vars: List[Xov], cp: Expr, closingp: Boolean, sorted: Fssorted, simpstuff: Datasimpstuff,
                           options: Options, easyrules: (List[Expr], List[(Expr, Boolean)]), heuristictyp: Heutype): List[Substres] =
    weak_match_substs(vars, cp, closingp, simpstuff.dsimplist.acilist)

  def do_match_easyrule_subst(vars: List[Xov], easyrule: Expr, closingp: Boolean): List[Substres] =
    orl({ val su = easyrule_bindings(vars, easyrule)
          List(Substres(Nil, Substlist(fsts(su), snds(su)), closingp, false)) }, Nil)

  /* ---------------- instantiations ---------------- */

  def do_match_eq(vars: List[Xov], cp: Expr, closingp: Boolean, acilist: ACIList): List[Instres] =
    match_insts(vars, with_rotated, cp, closingp, acilist, Map.empty)

  def do_match_equiv(vars: List[Xov], cp: Expr, closingp: Boolean, fssorted: Fssorted, acilist: ACIList): List[Instres] =
    match_insts(vars, List(this), cp, closingp, acilist, Map.empty)

  def do_match_pred(vars: List[Xov], cp: Expr, closingp: Boolean, complexeqs: List[(Expr, Expr)], acilist: ACIList): List[Instres] =
    match_insts(vars, List(this), cp, closingp, acilist, Map.empty)

  def do_match_bxp(vars: List[Xov], cp: Expr, closingp: Boolean, acilist: ACIList): List[Instres] =
    weak_match_insts(vars, cp, closingp, acilist)

  def do_match_dia(vars: List[Xov], cp: Expr, closingp: Boolean, sorted: Fssorted, simpstuff: Datasimpstuff,
                   options: Options, easyrules: (List[Expr], List[(Expr, Boolean)]), matched: List[Expr],
                   heuristictyp: Heutype, tysubst: Map[TyOv, Type]): List[Instres] =
    weak_match_insts(vars, cp, closingp, simpstuff.dsimplist.acilist)

  def do_match_quant(vars: List[Xov], cp: Expr, closingp: Boolean, sorted: Fssorted, simpstuff: Datasimpstuff,
                     options: Options, easyrules: (List[Expr], List[(Expr, Boolean)]), heuristictyp: Heutype,
                     tysubst: Map[TyOv, Type]): List[Instres] =
    weak_match_insts(vars, cp, closingp, simpstuff.dsimplist.acilist)

  def do_match_easyrule(vars: List[Xov], easyrule: Expr, closingp: Boolean): List[Instres] =
    orl({ val su = easyrule_bindings(vars, easyrule)
          List(Instres(Nil, Instlist(su.toMap, Map.empty), closingp, false)) }, Nil)
}
