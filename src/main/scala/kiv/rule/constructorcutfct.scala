package kiv.rule

import kiv.expr.{Expr, Xov}
import kiv.expr.ExprConstrs.mkap
import kiv.expr.exprfuns.mkeq
import kiv.expr.variables.newvarsforsorts
import kiv.heuristic.Heuinfo
import kiv.kivstate.Systeminfo
import kiv.lemmabase.{Lemmabase, SpeclemmabaseList}
import kiv.proof.{Goalinfo, Seq}
import kiv.spec.Gen
import kiv.util.basicfuns.print_error_anyfail

/** Helpers of the constructor cut rule. */
object constructorcutfct {

  /**
   * The cases of a constructor cut on the variable x with the generation principle gen: for each
   * constructor c the formula x = c(y1, ..., yn) with new variables y1, ..., yn (x = c for a
   * constant), paired with whether the case is recursive (some argument has the sort of x).
   */
  private def cut_cases(x: Xov, seq: Seq, gen: Gen, specvars: List[Xov]): List[(Expr, Boolean)] =
    gen.genconstrlist.map(c0 => {
      // the constructors of a polymorphic generation principle are taken at the sort of x
      val tysubst = gen.gensortlist.flatMap(gs => kiv.expr.Acmatch.match_typelist(List(gs), List(x.typ)).toList).head
      val c = if (tysubst.isEmpty) c0 else c0.inst(Map(), tysubst, true, false)
      if (c.typ.funtypep) {
        val argtypes = c.typ.argtypes
        val ys = newvarsforsorts(argtypes, argtypes.map(_ => false), x :: seq.variables, specvars)
        (mkeq(x, mkap(c, ys)), argtypes.contains(x.typ))
      } else (mkeq(x, c), false) })

  private def gen_sort_p(x: Xov)(gen: Gen): Boolean =
    gen.gensortlist.exists(gs => kiv.expr.Acmatch.match_typelist(List(gs), List(x.typ)).isDefined)

  private def gen_of_var(x: Xov, gens: List[Gen]): Gen =
    gens.find(gen_sort_p(x)).getOrElse(
      print_error_anyfail("Constructor cut: the sort of " + x + " is not generated."))

  /** the cases of the cut on x with the generation principle of its sort from the lemma bases */
  def mk_cut_rule_simple(x: Xov, seq: Seq, goalinfo: Goalinfo, sysinfo: Systeminfo, base: Lemmabase): (List[(Expr, Boolean)], Gen) = {
    val gens = SpeclemmabaseList.toSpeclemmabaseList(sysinfo.sysdatas.speclemmabases).get_all_gens_from_specbases ::: base.get_all_gens_from_base
    val gen = gen_of_var(x, gens)
    (cut_cases(x, seq, gen, sysinfo.sysdatas.dataspec.specvars), gen)
  }

  /** the same with the generation principles the constructor cut heuristic collected */
  def mk_cut_rule(x: Xov, seq: Seq, goalinfo: Goalinfo, heuinfo: Heuinfo, sysinfo: Systeminfo, base: Lemmabase): (List[(Expr, Boolean)], Gen) = {
    val gens = heuinfo.free_gens ::: heuinfo.notfree_gens.map(_._1)
    if (!gens.exists(gen_sort_p(x))) mk_cut_rule_simple(x, seq, goalinfo, sysinfo, base)
    else {
      val gen = gen_of_var(x, gens)
      (cut_cases(x, seq, gen, sysinfo.sysdatas.dataspec.specvars), gen)
    }
  }

  /** every pair of an operation of ops1 with an operation of ops2, in the order of ops1, then ops2 */
  def crossproduct_tuples(ops1: List[Expr], ops2: List[Expr]): List[(Expr, Expr)] =
    for (op1 <- ops1; op2 <- ops2) yield (op1, op2)
}
