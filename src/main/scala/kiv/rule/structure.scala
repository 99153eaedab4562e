package kiv.rule

import kiv.basic.{Sym, Usererror}
import kiv.expr.{All, Expr, Op, Type, Xov}
import kiv.expr.ExprConstrs.mkap
import kiv.expr.exprfuns.mkimp
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction}
import kiv.expr.variables.get_new_vars_if_needed
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Text}
import kiv.proof.treeconstrs.{mkseq, mkvtree}
import kiv.spec.Gen
import kiv.util.basicfuns.fail

/**
 * Structural induction over a variable of a generated sort: one premise for each constructor of
 * the sort, with the variable replaced by the constructor applied to new variables; for each of
 * them of the sort itself the goal (as a formula, closed over its other free variables) is
 * assumed as induction hypothesis.
 */
object structure {

  /** the generated sorts of the specification and their constructors */
  private def gen_of(ty: Type, devinfo: Devinfo): Option[Gen] =
    devinfo.devinfosysinfo.sysdatas.dataspec.specgens.find(_.gensortlist.contains(ty))

  private def result_type(c: Expr): Type = if (c.typ.funtypep) c.typ.typ else c.typ

  private def induction_var_ok(x: Expr, seq: Seq, devinfo: Devinfo): Boolean =
    x.xovp && seq.free.contains(x) && gen_of(x.typ, devinfo).isDefined

  def structural_induction_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (seq.free.exists(x => gen_of(x.typ, devinfo).isDefined)) Oktestres else Notestres

  def structural_induction_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (args.termargp && induction_var_ok(args.theterm, seq, devinfo)) Oktestres else Notestres

  def structural_induction_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    if (structural_induction_test_arg(seq, goalinfo, devinfo, args).notestresp)
      throw Usererror(List("structural induction: the argument is no free variable of a generated sort"))
    val x = args.theterm.asInstanceOf[Xov]
    val gen = gen_of(x.typ, devinfo).get
    val (ant, suc) = (seq.ant.fmalist1, seq.suc.fmalist1)
    val goalfma = mkimp(mk_conjunction(ant), mk_disjunction(suc))
    val others = seq.free.filterNot(_ == x)
    def hypothesis(y: Xov): Expr = {
      val inst = goalfma.subst(List(x), List(y), true, false)
      if (others.isEmpty) inst else All(others, inst)
    }
    val constructors = (gen.genconstlist ::: gen.genfctlist).filter(c => result_type(c) == x.typ)
    val prems = constructors.map { c =>
      if (!c.typ.funtypep) mkseq(ant.map(_.subst(List(x), List(c), true, false)), suc.map(_.subst(List(x), List(c), true, false)))
      else {
        val templates = c.typ.typelist.map(ty => Xov(if (ty == x.typ) x.xovsym else Sym("y"), ty, false))
        val ys = get_new_vars_if_needed(templates, seq.variables)
        val term = mkap(c, ys)
        val ihs = ys.filter(_.typ == x.typ).map(hypothesis)
        mkseq(ant.map(_.subst(List(x), List(term), true, false)) ::: ihs, suc.map(_.subst(List(x), List(term), true, false)))
      }
    }
    Ruleresult("structural induction", mkvtree(seq, prems, Text("structural induction")), Refineredtype, args, Emptyrestarg, testres)
  }

  def structural_induction_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    val cands = seq.free.filter(x => gen_of(x.typ, devinfo).isDefined)
    if (cands.isEmpty) throw Usererror(List("structural induction: no free variable of a generated sort"))
    val x = if (cands.length == 1) cands.head
            else cands(kiv.gui.outputfunctions.print_buttonlist("Structural induction on which variable?", cands.map(_.toString))._1 - 1)
    structural_induction_rule_arg(seq, goalinfo, testres, devinfo, Termarg(x))
  }

  /** the arguments at the recursive position of applications of the operations in the formula */
  private def recursive_args(phi: Expr, recdefs: List[(Op, Int)]): List[Expr] =
    if (phi.app) {
      val here = recdefs.collect { case (op, pos) if (phi.fct == op || (phi.fct.instopp && phi.fct.rawop == op)) && pos >= 1 && pos <= phi.termlist.length => phi.termlist(pos - 1) }
      here ::: (phi.fct :: phi.termlist).flatMap(recursive_args(_, recdefs))
    } else if (phi.allp || phi.exp) recursive_args(phi.fma, recdefs)
    else Nil

  /**
   * The free variable of a generated sort (none of excluded) that occurs most often at the
   * recursive position of a recursively defined operation; fails if there is none.
   */
  def best_structural_induction_var(seq: Seq, recdefs: List[(Op, Int)], excluded: List[Xov], devinfo: Devinfo): Expr = {
    val recargs = (seq.ant.fmalist1 ::: seq.suc.fmalist1).flatMap(recursive_args(_, recdefs))
    val scored = seq.free.filter(x => !excluded.contains(x) && gen_of(x.typ, devinfo).isDefined)
                    .map(x => (x, recargs.count(_ == x))).filter(_._2 > 0)
    if (scored.isEmpty) fail() else scored.maxBy(_._2)._1
  }
}
