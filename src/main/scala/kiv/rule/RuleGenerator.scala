package kiv.rule

import kiv.expr.{Expr, Xov}
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Text, Tree}
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.simplifier.{Forwardsimpinfo, plsimplifier}
import kiv.util.basicfuns.{fail, orl}

/**
 * Rules made from a test on one formula and a function that rewrites it. A rule of the right
 * (left) side applies to a succedent (antecedent) formula phi for which its predicate holds; the
 * function gives the formulas that replace phi: one premise for each of them, with the new
 * formula in front of the side of phi (the "nosplit" rules give one premise with all of them).
 * The rest argument of the result is the position of phi, so the update keeps the info of phi for
 * the formulas that replace it.
 */
object RuleGenerator {

  type RuleTestFun = (Seq, Goalinfo, Devinfo) => Testresult
  type RuleTestArgFun = (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult
  type RuleFun = (Seq, Goalinfo, Testresult, Devinfo) => Ruleresult
  type RuleArgFun = (Seq, Goalinfo, Testresult, Devinfo, Ruleargs) => Ruleresult

  private def fmas_of(seq: Seq, leftp: Boolean): List[Expr] = if (leftp) seq.ant.fmalist1 else seq.suc.fmalist1
  private def loc_of(leftp: Boolean): Fmaloc = if (leftp) Leftloc else Rightloc

  /* ---------- tests ---------- */

  private def gen_test(leftp: Boolean, pred: (Expr, Devinfo) => Boolean): RuleTestFun =
    (seq, goalinfo, devinfo) =>
      if (fmas_of(seq, leftp).exists(phi => orl(pred(phi, devinfo), false))) Oktestres else Notestres

  /** with a position argument the formula there must pass, without argument the first formula of the side */
  private def gen_test_arg(leftp: Boolean, pred: (Expr, Devinfo) => Boolean): RuleTestArgFun =
    (seq, goalinfo, devinfo, args) => {
      val fmas = fmas_of(seq, leftp)
      if ((args.fmaposargp && args.thefmapos.theloc == loc_of(leftp) &&
           orl(pred(seq.select_fpos(args.thefmapos), devinfo), false)) ||
          (args.emptyargp && fmas.nonEmpty && orl(pred(fmas.head, devinfo), false)))
        Oktestres
      else Notestres
    }

  def gen_test_right(pred: (Expr, Devinfo) => Boolean): RuleTestFun = gen_test(false, pred)
  def gen_test_left(pred: (Expr, Devinfo) => Boolean): RuleTestFun = gen_test(true, pred)
  def gen_test_arg_right(pred: (Expr, Devinfo) => Boolean): RuleTestArgFun = gen_test_arg(false, pred)
  def gen_test_arg_left(pred: (Expr, Devinfo) => Boolean): RuleTestArgFun = gen_test_arg(true, pred)

  /** tests for rules of both sides; the predicate gets the side */
  def gen_test_both(pred: (Fmaloc, Expr, Devinfo) => Boolean): RuleTestFun =
    (seq, goalinfo, devinfo) => {
      val l = gen_test_left((phi, d) => pred(Leftloc, phi, d))(seq, goalinfo, devinfo)
      if (l.oktestresp) l else gen_test_right((phi, d) => pred(Rightloc, phi, d))(seq, goalinfo, devinfo)
    }
  def gen_test_arg_both(pred: (Fmaloc, Expr, Devinfo) => Boolean): RuleTestArgFun =
    (seq, goalinfo, devinfo, args) =>
      if (args.fmaposargp)
        gen_test_arg(args.thefmapos.theloc.leftlocp, (phi, d) => pred(args.thefmapos.theloc, phi, d))(seq, goalinfo, devinfo, args)
      else gen_test_both(pred)(seq, goalinfo, devinfo)

  /*
   * Tests whose predicate itself yields the test result (e.g. the result of the simplifier that
   * proved a side condition); a failing predicate counts as Notestres.
   */
  private def gen_test_testres(leftp: Boolean, pred: (Expr, Seq, Goalinfo, Devinfo) => Testresult): RuleTestFun =
    (seq, goalinfo, devinfo) => {
      val results = fmas_of(seq, leftp).iterator.map(phi => orl(pred(phi, seq, goalinfo, devinfo), Notestres))
      results.find(!_.notestresp).getOrElse(Notestres)
    }
  private def gen_test_arg_testres(leftp: Boolean, pred: (Expr, Seq, Goalinfo, Devinfo) => Testresult): RuleTestArgFun =
    (seq, goalinfo, devinfo, args) => {
      val fmas = fmas_of(seq, leftp)
      if (args.fmaposargp && args.thefmapos.theloc == loc_of(leftp))
        orl(pred(seq.select_fpos(args.thefmapos), seq, goalinfo, devinfo), Notestres)
      else if (args.emptyargp && fmas.nonEmpty) orl(pred(fmas.head, seq, goalinfo, devinfo), Notestres)
      else Notestres
    }
  def gen_test_right_testres(pred: (Expr, Seq, Goalinfo, Devinfo) => Testresult): RuleTestFun = gen_test_testres(false, pred)
  def gen_test_left_testres(pred: (Expr, Seq, Goalinfo, Devinfo) => Testresult): RuleTestFun = gen_test_testres(true, pred)
  def gen_test_arg_right_testres(pred: (Expr, Seq, Goalinfo, Devinfo) => Testresult): RuleTestArgFun = gen_test_arg_testres(false, pred)
  def gen_test_arg_left_testres(pred: (Expr, Seq, Goalinfo, Devinfo) => Testresult): RuleTestArgFun = gen_test_arg_testres(true, pred)

  /**
   * Whether the simplifier proves fma from the sequent; the result is the simplifier result (its
   * used rules go into the proof), Notestres fails.
   */
  def logic_test_uniform(fma: Expr, seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = {
    val sysinfo = devinfo.devinfosysinfo
    val simpstuff = sysinfo.sysdatas.datasimp
    val forwardinfo = new Forwardsimpinfo(simpstuff.forwardrules,
                                          orl(goalinfo.get_goal_heuristic_info("forward").cutfmalist, Nil))
    val res = plsimplifier.logic_test_new(seq, fma, simpstuff, sysinfo.sysoptions, forwardinfo)
    if (res.notestresp) fail else res
  }

  /* ---------- rules ---------- */

  /** the position of the formula: from the argument, else the first formula of the side */
  private def arg_fmapos(seq: Seq, args: Ruleargs, deflocp: Option[Fmaloc]): Fmapos =
    if (args.fmaposargp) args.thefmapos
    else deflocp match {
      case Some(loc) => Fmapos(loc, 1)
      case None => if (seq.suc.fmalist1.nonEmpty) Fmapos(Rightloc, 1) else Fmapos(Leftloc, 1)
    }

  /** the premise with the formulas newfmas in front of the side of fpos in the sequent rest */
  private def premise(rest: Seq, fpos: Fmapos, newfmas: List[Expr]): Seq =
    if (fpos.theloc.leftlocp) mkseq(mkfl1(newfmas ::: rest.ant.fmalist1), rest.suc)
    else mkseq(rest.ant, mkfl1(newfmas ::: rest.suc.fmalist1))

  private def gen_rule_arg_h(name: String, optloc: Option[Fmaloc], splitp: Boolean,
                             modify: (Expr, Seq, Devinfo) => List[Expr]): RuleArgFun =
    (seq, goalinfo, testres, devinfo, args) => {
      val fpos = arg_fmapos(seq, args, optloc)
      val phi = seq.select_fpos(fpos)
      val rest = seq.remove_fpos(fpos)
      val newfmas = modify(phi, rest, devinfo)
      val prems = if (splitp) newfmas.map(fma => premise(rest, fpos, List(fma))) else List(premise(rest, fpos, newfmas))
      Ruleresult(name, mkvtree(seq, prems, Text(name)), Refineredtype, args, Fmaposrestarg(fpos), testres, Nil)
    }

  /** one premise for each formula that replaces the formula at the position of the argument */
  def gen_rule_arg(name: String, modify: (Expr, Seq, Devinfo) => List[Expr]): RuleArgFun =
    gen_rule_arg_h(name, None, true, modify)
  /** the same, the formula on the side loc when the argument gives no position */
  def gen_rule_arg(loc: Fmaloc, name: String, modify: (Expr, Seq, Devinfo) => List[Expr]): RuleArgFun =
    gen_rule_arg_h(name, Some(loc), true, modify)
  /** one premise with all the formulas that replace the formula */
  def gen_r_rule_arg_nosplit(name: String, modify: (Expr, Seq, Devinfo) => List[Expr]): RuleArgFun =
    gen_rule_arg_h(name, Some(Rightloc), false, modify)
  def gen_l_rule_arg_nosplit(name: String, modify: (Expr, Seq, Devinfo) => List[Expr]): RuleArgFun =
    gen_rule_arg_h(name, Some(Leftloc), false, modify)

  /**
   * Like gen_rule_arg, but each new formula comes with a renaming of variables (old to new names)
   * that is applied to the rest of the sequent in its premise (Hoare style rules keep the names
   * of the program and rename the context).
   */
  def gen_rule_rename_arg(name: String, modify: (Expr, Seq, Devinfo) => List[(Expr, List[Xov], List[Xov])]): RuleArgFun =
    (seq, goalinfo, testres, devinfo, args) => {
      val fpos = arg_fmapos(seq, args, None)
      val phi = seq.select_fpos(fpos)
      val rest = seq.remove_fpos(fpos)
      val prems = modify(phi, rest, devinfo).map { case (fma, vs, nvs) =>
        val rest1 = if (vs.isEmpty) rest
                    else mkseq(mkfl1(rest.ant.fmalist1.map(_.replace(vs, nvs, false))),
                               mkfl1(rest.suc.fmalist1.map(_.replace(vs, nvs, false))))
        premise(rest1, fpos, List(fma))
      }
      Ruleresult(name, mkvtree(seq, prems, Text(name)), Refineredtype, args, Fmaposrestarg(fpos), testres, Nil)
    }

  /** the interactive rule: asks for the formula (if more than one qualifies) and applies the rule with it */
  private def gen_rule_side(leftp: Boolean, name: String, pred: (Expr, Devinfo) => Boolean, rulearg: RuleArgFun): RuleFun =
    (seq, goalinfo, testres, devinfo) => {
      val pos = ruleio.get_position(fmas_of(seq, leftp), name, (phi: Expr) => orl(pred(phi, devinfo), false))
      rulearg(seq, goalinfo, testres, devinfo, Fmaposarg(Fmapos(loc_of(leftp), pos)))
    }
  def gen_rule_right(name: String, pred: (Expr, Devinfo) => Boolean, rulearg: RuleArgFun): RuleFun =
    gen_rule_side(false, name, pred, rulearg)
  def gen_rule_left(name: String, pred: (Expr, Devinfo) => Boolean, rulearg: RuleArgFun): RuleFun =
    gen_rule_side(true, name, pred, rulearg)

  /** the goal infos of the premises */
  def generic_update_fun(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    goalinfo.update_generic(tree, rest)
}
