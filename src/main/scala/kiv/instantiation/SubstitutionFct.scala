package kiv.instantiation

import kiv.expr.{Acmatch, Expr, Xov}
import kiv.rewrite.{ACIList, installcode}
import kiv.simplifier.Csimprule
import kiv.util.basicfuns.fail

/**
 * Functions on substitutions: applying them to formula lists, putting them in the order of a
 * variable list, restricting them, and replacing a term by another one in formulas.
 */
object SubstitutionFct {

  /** applies the substitution of vars by terms to every formula */
  def subst_exprs(fmas: List[Expr], vars: List[Xov], terms: List[Expr], trp: Boolean, substeqp: Boolean): List[Expr] =
    fmas.map(_.subst(vars, terms, trp, substeqp))

  private def pairs(sl: Substlist): List[(Xov, Expr)] = sl.suvarlist.zip(sl.sutermlist)

  /** the pairs of sl for vars in the order of vars, followed by the other pairs of sl */
  def sort_substlist(sl: Substlist, vars: List[Xov]): Substlist = {
    val (invars, others) = pairs(sl).partition(p => vars.contains(p._1))
    val sorted = vars.flatMap(v => invars.find(_._1 == v))
    Substlist((sorted ::: others).map(_._1), (sorted ::: others).map(_._2))
  }

  /** the term sl substitutes for each of vars (the variable itself if sl does not bind it) */
  def get_ordered_terms(vars: List[Xov], sl: Substlist): List[Expr] =
    vars.map(v => pairs(sl).find(_._1 == v).map(_._2).getOrElse(v))

  def get_ordered_instterms(vars: List[Xov], il: Instlist): List[Expr] =
    vars.map(v => il.subst.getOrElse(v, v))

  /** only the pairs of sl whose variable is one of vars */
  def substlist_restrict(sl: Substlist, vars: List[Xov]): Substlist = {
    val kept = pairs(sl).filter(p => vars.contains(p._1))
    Substlist(kept.map(_._1), kept.map(_._2))
  }

  /** the pairs of sl whose variable is none of vars */
  def substlist_remove(sl: Substlist, vars: List[Xov]): Substlist = {
    val kept = pairs(sl).filterNot(p => vars.contains(p._1))
    Substlist(kept.map(_._1), kept.map(_._2))
  }

  /**
   * Replaces the term cterm by sterm (matching modulo the ac operations of acilist) in every
   * formula, inside programs only if inprogp holds. Returns the new formulas and the ac rules used.
   */
  private def subst_term_fmas(fmas: List[Expr], cterm: Expr, sterm: Expr, acilist: ACIList, inprogp: Boolean): (List[Expr], List[Csimprule]) =
    if (cterm.typ ne sterm.typ) fail()
    else {
      Acmatch.init_acmatch(Nil, 0)
      kiv.expr.subst_term.allowSubstTermInProg(inprogp)
      installcode.maybe_install_ac(acilist)
      val res = fmas.map(_.subst_trm(cterm, sterm))
      (res, Acmatch.get_acmatch_usedrules()._1)
    }

  /** as subst_term_not_in_prog, also inside programs; the third result tells whether a program was changed */
  def subst_term_even_in_prog(fmas: List[Expr], cterm: Expr, sterm: Expr, acilist: ACIList): (List[Expr], List[Csimprule], Boolean) = {
    val (res, used) = subst_term_fmas(fmas, cterm, sterm, acilist, true)
    (res, used, kiv.expr.subst_term.getSubstTermInProg)
  }

  def subst_term_not_in_prog(fmas: List[Expr], cterm: Expr, sterm: Expr, acilist: ACIList): (List[Expr], List[Csimprule]) =
    subst_term_fmas(fmas, cterm, sterm, acilist, false)

  /** replacement outside of programs with the given associative and commutative operations */
  def subst_term(fmas: List[Expr], cterm: Expr, sterm: Expr, afcts: List[(Expr, Csimprule)], cfcts: List[(Expr, Csimprule)]): (List[Expr], List[Csimprule]) =
    subst_term_not_in_prog(fmas, cterm, sterm, ACIList(afcts, cfcts, Nil))
}
