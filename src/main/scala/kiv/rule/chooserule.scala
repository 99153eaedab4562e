/*
 * Implements proof rules for porp programs and choose programs inside box, diamond and sdiap
 * formulas, on both sides of a sequent. Each rule comes in four forms: a test without an argument,
 * a test with a Ruleargs position, a rule taking that argument, and a rule without an argument
 * that finds a suitable formula and delegates to the argument form. The argument forms rotate the
 * selected formula to the front, refine with a fixed rule from chooserules, and return a
 * Ruleresult that records the position. The choose rules also rename choose variables that clash
 * with the sequent's free variables. They then fill in the metavariables $beta, $beta1, $chi and
 * $vl0 in the refined tree.
 */
package kiv.rule

import kiv.proof._
import kiv.expr.Expr
import kiv.prog.{Prog, progconstrs}
import kiv.proof.Seq
import kiv.expr.Vl
import kiv.proofreuse.analogyfct
import kiv.parser.scalaparser.parse
import kiv.util.primitive.detintersection
import kiv.expr.variables.get_new_vars_if_needed
import kiv.mvmatch._
import kiv.util.{listfct, basicfuns}
import kiv.expr.variables
import kiv.expr.vlconstrs
import kiv.kivstate.Devinfo
import kiv.rule.chooserules.{or_brf, or_sdrf, or_drf, or_blf, or_sdlf, or_dlf}

object chooserule
{

  /**
   * True for both kinds of choose program, so the choose tests accept either one and elseprog
   * tells them apart.
   */
  def anychoosep(prg : Prog) : Boolean =
    prg.choosep || prg.fullchoosep

  /**
   * Gives the branch used when no choose value exists. A plain choose (choosep) gets abort, and
   * otherwise, the fullchoosep case, the second sub-program prog2 is used.
   */
  def elseprog(prg : Prog) : Prog =
    if (prg.choosep) progconstrs.mkabort
    else prg.prog2

  /**
   * Accepts box or sdiap formulas over a porp program. The split right rule and the plain left
   * rule use this test.
   */
  def or_test_phi(phi : Expr) : Boolean=
    (phi.boxp || phi.sdiap) && phi.prog.porp

   // Accepts diamond formulas over a porp program. The plain right rule and the split left rule
   // use it, the reverse pairing of or_test_phi.
   def or_split_test_phi(phi : Expr) : Boolean =
     phi.diap && phi.prog.porp

  /**
   * Applicable when any succedent formula passes or_split_test_phi; goalinfo and devinfo are
   * ignored.
   */
  def or_r_test[A,B](seq : Seq, goalinfo : A, devinfo : B) : Testresult =
    if(seq.suc.fmalist1.exists(or_split_test_phi _)) Oktestres else Notestres

  def or_split_r_test[A,B](seq : Seq, goalinfo : A, devinfo : B) : Testresult =
    if(seq.suc.fmalist1.exists(or_test_phi _)) Oktestres else Notestres

  /**
   * With no argument, the goal's main succedent formula number must be nonzero and the first
   * succedent formula must pass. With a position argument, the position must be on the right and
   * the formula there must pass. orl turns a failing select_fpos into false rather than an error.
   */
  def or_r_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult =
    if (arg.emptyargp && goalinfo.sucmainfmano != 0 && or_split_test_phi(seq.suc.fmalist1.head)
    || arg.fmaposargp && arg.thefmapos.theloc.rightlocp &&
        basicfuns.orl(() => or_split_test_phi(seq.select_fpos(arg.thefmapos)), () => false)) Oktestres
    else Notestres

  def or_split_r_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult =
    if (arg.emptyargp && goalinfo.sucmainfmano != 0 && or_test_phi(seq.suc.fmalist1.head) ||
        arg.fmaposargp && arg.thefmapos.theloc.rightlocp &&
        basicfuns.orl(() => or_test_phi(seq.select_fpos(arg.thefmapos)), () => false)) Oktestres
    else Notestres

  /**
   * An empty argument defaults to succedent position 1. rotate_rule brings the selected formula to
   * the front, where the chooserules rule is applied to it.
   */
  def or_r_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val the_pos = if (arg.emptyargp) Fmapos(Rightloc, 1) else arg.thefmapos
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    val tree = new_seq.refine(1, or_drf())
    Ruleresult("or right", tree, Refineredtype, arg, RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  /**
   * Tries or_sdrf and falls back to or_brf, because or_test_phi admits both sdiap and box
   * formulas.
   */
  def or_split_r_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val the_pos = if (arg.emptyargp) Fmapos(Rightloc, 1) else arg.thefmapos
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    val tree = basicfuns.orl(() => new_seq.refine(1, or_sdrf()),
      () => new_seq.refine(1, or_brf()))
    Ruleresult("or split right", tree, Refineredtype, arg, RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  /**
   * ruleio.get_position picks a succedent position whose formula passes the same test. The rule
   * then runs as if that position had been given as the argument.
   */
  def or_r_rule[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) : Ruleresult = {
    val pos = ruleio.get_position(seq.suc.fmalist1, "or right", or_split_test_phi _)
    val the_pos = Fmapos(Rightloc, pos)
    or_r_rule_arg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(the_pos))
  }

  def or_split_r_rule[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) : Ruleresult = {
    val pos = ruleio.get_position(seq.suc.fmalist1, "or split right", or_test_phi _)
    val the_pos = Fmapos(Rightloc, pos)
    or_split_r_rule_arg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(the_pos))
  }

  def or_l_test[A,B](seq : Seq, goalinfo : A, devinfo : B) : Testresult =
    if(seq.ant.fmalist1.exists(or_test_phi _)) Oktestres else Notestres

  def or_split_l_test[A,B](seq : Seq, goalinfo : A, devinfo : B) : Testresult =
    if(seq.ant.fmalist1.exists(or_split_test_phi _)) Oktestres else Notestres

  def or_l_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult =
    if (arg.emptyargp && goalinfo.antmainfmano != 0 && or_test_phi(seq.ant.fmalist1.head)
    || arg.fmaposargp && arg.thefmapos.theloc.leftlocp &&
       basicfuns.orl(() => or_test_phi(seq.select_fpos(arg.thefmapos)), () => false)) Oktestres
    else Notestres

  def or_split_l_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult =
    if (arg.emptyargp && goalinfo.antmainfmano != 0 && or_split_test_phi(seq.ant.fmalist1.head) ||
        arg.fmaposargp && arg.thefmapos.theloc.leftlocp &&
    basicfuns.orl(() => or_split_test_phi(seq.select_fpos(arg.thefmapos)), () => false)) Oktestres
    else Notestres

  /**
   * Antecedent counterpart: defaults to left position 1 and tries or_sdlf, then or_blf, matching
   * the box and sdiap cases of or_test_phi.
   */
  def or_l_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val the_pos = if (arg.emptyargp) Fmapos(Leftloc, 1) else arg.thefmapos
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    val tree = basicfuns.orl(() => new_seq.refine(1, or_sdlf()),
      () => new_seq.refine(1, or_blf()))
    Ruleresult("or left", tree, Refineredtype, arg, RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  /**
   * A diamond formula on the left needs only or_dlf.
   */
  def or_split_l_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val the_pos = if (arg.emptyargp) Fmapos(Leftloc, 1) else arg.thefmapos
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    val tree = new_seq.refine(1, or_dlf())
    Ruleresult("or split left", tree, Refineredtype, arg, RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  def or_l_rule[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) : Ruleresult = {
    val pos = ruleio.get_position(seq.ant.fmalist1, "or left", or_test_phi _)
    val the_pos = Fmapos(Leftloc, pos)
    or_l_rule_arg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(the_pos))
  }

  def or_split_l_rule[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) : Ruleresult = {
    val pos = ruleio.get_position(seq.ant.fmalist1, "or split left", or_split_test_phi _)
    val the_pos = Fmapos(Leftloc, pos)
    or_split_l_rule_arg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(the_pos))
  }

  /**
   * Accepts any box, diamond or sdiap formula whose program is a choose or a full choose.
   */
  def choose_test_phi(phi : Expr) : Boolean =
    (phi.boxp || phi.diap || phi.sdiap) && anychoosep(phi.prog)

  def choose_r_test[A,B](seq : Seq, goalinfo : A, devinfo : B) : Testresult =
    if(seq.suc.fmalist1.exists(choose_test_phi _)) Oktestres else Notestres

  def choose_r_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult =
    if (arg.emptyargp && goalinfo.sucmainfmano != 0 && choose_test_phi(seq.suc.fmalist1.head) ||
        arg.fmaposargp && arg.thefmapos.theloc.rightlocp &&
        basicfuns.orl(() => choose_test_phi(seq.select_fpos(arg.thefmapos)), () => false)) Oktestres
    else Notestres

  /**
   * orl receives six refinements, plain choose before full choose, each in diamond, sdiap and box
   * form. The one that fits the formula's shape yields the tree.
   */
  def choose_r_rule_arg[A](seq : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val the_pos = if (arg.emptyargp) Fmapos(Rightloc, 1) else arg.thefmapos
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    val tree = basicfuns.orl(new_seq.refine(1, chooserules.choose_drf),
      new_seq.refine(1, chooserules.choose_sdrf),
      new_seq.refine(1, chooserules.choose_brf),
      new_seq.refine(1, chooserules.fullchoose_drf),
      new_seq.refine(1, chooserules.fullchoose_sdrf),
      new_seq.refine(1, chooserules.fullchoose_brf))
    // The first succedent formula of new_seq.prem(1) is taken as the choose formula. Its program
    // supplies the condition psi (bxp), the choose variables, the body alpha and the else branch
    // alpha1.
    val choose = new_seq.prem(1).suc.fmalist1.head
    val prog = choose.prog
    val (fma, psi, vl, alpha, alpha1) = (choose.fma, prog.bxp, prog.choosevl, prog.prog, elseprog(prog))
    val vlvars = vl
    // variables of the choose list that occur free in the sequent must be renamed
    val critvars = detintersection(vlvars, seq.free)
    // Example: if the choose binds x and x is free in the sequent, critvars is x. A fresh variable
    // avoiding every variable of alpha, alpha1, psi and the sequent replaces x in both programs,
    // in the condition and in each entry of the list. With no clash, the parts are used unchanged.
    val (alpha_, alpha1_, psi_, vl_) = if (critvars.isEmpty == true) (alpha, alpha1, psi, vlconstrs.mkvl1(vl))
    else {
      // Unlike the left rule, the fresh variables come from get_new_static_vars_if_needed, which
      // also receives devinfo.
      val newvars: List[kiv.expr.Xov] = variables.get_new_static_vars_if_needed(critvars,
        alpha.variables_prog ::: alpha1.variables_prog ::: psi.variables_expr ::: seq.free, devinfo)
      (alpha.replace_prog(critvars, newvars, true), alpha1.replace_prog(critvars, newvars, true), psi.replace(critvars, newvars, true),
        vlconstrs.mkvl1(vlvars.map(_.replace(critvars, newvars, false))))
    }
    // mvmatch matches the nested tuple of patterns $beta, $beta1, $chi and $vl0 against the
    // possibly renamed body, else branch, condition and variable list. It applies the result to
    // tree, filling in the metavariables left by the chooserules rule.
    val tree_ = genericmatch.mvmatch((((alpha_, alpha1_), psi_), vl_), (((chooserule.rightBeta, chooserule.rightBeta1), chooserule.rightChi), chooserule.rightVl), tree)
    Ruleresult("choose right", tree_, Refineredtype, arg, RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  /**
   * Finds a succedent formula passing choose_test_phi via ruleio.get_position, then delegates with
   * that position as the argument.
   */
  def choose_r_rule[A](seq : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    val pos = ruleio.get_position(seq.suc.fmalist1, "or right", choose_test_phi _)
    val the_pos = Fmapos(Rightloc, pos)
    choose_r_rule_arg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(the_pos))
  }

  /**
   * Applicable when any antecedent formula is a box, diamond or sdiap over a choose program.
   */
  def choose_l_test[A,B](seq : Seq, goalinfo : A, devinfo : B) : Testresult =
    if(seq.ant.fmalist1.exists(choose_test_phi _)) Oktestres else Notestres

  /**
   * Same argument logic as choose_r_test_arg, but it uses the antecedent main formula number and
   * requires a left position.
   */
  def choose_l_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult =
    if (arg.emptyargp && goalinfo.antmainfmano != 0 && choose_test_phi(seq.ant.fmalist1.head) ||
        arg.fmaposargp && arg.thefmapos.theloc.leftlocp &&
    basicfuns.orl(() => choose_test_phi(seq.select_fpos(arg.thefmapos)), () => false)) Oktestres
    else Notestres

  /**
   * Antecedent mirror of choose_r_rule_arg: it uses the dlf, sdlf and blf variants and reads the
   * choose formula from the first premise's antecedent.
   */
  def choose_l_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val the_pos = if (arg.emptyargp) Fmapos(Leftloc, 1) else arg.thefmapos
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    val tree = basicfuns.orl(new_seq.refine(1, chooserules.choose_dlf),
      new_seq.refine(1, chooserules.choose_sdlf),
      new_seq.refine(1, chooserules.choose_blf),
      new_seq.refine(1, chooserules.fullchoose_dlf),
      new_seq.refine(1, chooserules.fullchoose_sdlf),
      new_seq.refine(1, chooserules.fullchoose_blf))
    val choose = new_seq.prem(1).ant.fmalist1.head
    val prog = choose.prog
    val (fma, psi, vl, alpha, alpha1) = (choose.fma, prog.bxp, prog.choosevl, prog.prog, elseprog(prog))
    val vlvars = vl
    // variables of the choose list that occur free in the sequent must be renamed
    val critvars = detintersection(vlvars, seq.free)
    val (alpha_, alpha1_, psi_, vl_) = if (critvars.isEmpty == true) (alpha, alpha1, psi, vlconstrs.mkvl1(vl))
    else {
      // Here the fresh variables come from get_new_vars_if_needed, without devinfo.
      val newvars: List[kiv.expr.Xov] = get_new_vars_if_needed(critvars, alpha.variables_prog ::: alpha1.variables_prog ::: psi.variables_expr ::: seq.free)
      (alpha.replace_prog(critvars, newvars, true), alpha1.replace_prog(critvars, newvars, true), psi.replace(critvars, newvars, true),
        vlconstrs.mkvl1(vlvars.map(_.replace(critvars, newvars, false))))
    }
    val tree_ = genericmatch.mvmatch((((alpha_, alpha1_), psi_), vl_), (((chooserule.leftBeta, chooserule.leftBeta1), chooserule.leftChi), chooserule.leftVl), tree)
    Ruleresult("choose left", tree_, Refineredtype, arg, RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  /**
   * Finds an antecedent formula passing choose_test_phi and delegates with that position.
   */
  def choose_l_rule[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) : Ruleresult = {
    val pos = ruleio.get_position(seq.ant.fmalist1, "or left", choose_test_phi _)
    val the_pos = Fmapos(Leftloc, pos)
    choose_l_rule_arg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(the_pos))
  }

  /**
   * Metavariable patterns for mvmatch, parsed once when the object is initialised. Each cast
   * assumes parse yields the stated kind of term.
   */
  private val rightVl = parse("$vl0").asInstanceOf[Vl]
  private val rightChi = parse("$chi").asInstanceOf[Expr]
  private val rightBeta1 = parse("$beta1").asInstanceOf[Prog]
  private val rightBeta = parse("$beta").asInstanceOf[Prog]

  /**
   * The left patterns are parsed from the same strings as the right ones, so both choose rules
   * bind identical metavariable names.
   */
  private val leftVl = parse("$vl0").asInstanceOf[Vl]
  private val leftChi = parse("$chi").asInstanceOf[Expr]
  private val leftBeta1 = parse("$beta1").asInstanceOf[Prog]
  private val leftBeta = parse("$beta").asInstanceOf[Prog]
}
