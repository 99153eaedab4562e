/*
 * Decides when the six conditional rules (if, if positive, if negative, each left and right)
 * apply, and refines the goal with them. The tests hand a predicate to RuleGenerator. Plain if
 * uses if_pred, which checks only the shape of the formula, while positive and negative use
 * DLRules.dlIfPredGen(true or false) through the testres generators. Every rule goes through
 * apply_schemas with its side, its name and three schemas. The variants without arguments pass
 * Emptyarg, so the formula position is then searched for rather than given.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.proofreuse.analogyfct
import kiv.util.{basicfuns, listfct}
import kiv.rule.conditionalrules._

/**
 * The rules for a conditional "if psi then alpha else beta" under a box, diamond or strong
 * diamond (total correctness): "if" splits into both branches with psi resp. not psi assumed; "if
 * positive" and "if negative" keep one branch when the sequent proves the test defined and true
 * resp. false (the test result carries that proof). The formula is rotated to the front of its
 * side and the schemas of conditionalrules refine it.
 */
object conditional {

  /**
   * True only when phi is a box, diamond or strong diamond formula whose program is a conditional;
   * a modal formula with any other program is rejected.
   */
  private def if_fma(phi: Expr): Boolean = (phi.boxp || phi.diap || phi.sdiap) && phi.prog.ifp
  /**
   * Ignores devinfo and only adapts if_fma to the predicate shape that the generic tests take.
   */
  private def if_pred(phi: Expr, devinfo: Devinfo): Boolean = if_fma(phi)

  /* ---------- tests ---------- */

  def conditional_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right(if_pred)(seq, goalinfo, devinfo)
  def conditional_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left(if_pred)(seq, goalinfo, devinfo)
  def conditional_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right(if_pred)(seq, goalinfo, devinfo, args)
  def conditional_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left(if_pred)(seq, goalinfo, devinfo, args)

  /**
   * The positive and negative tests use the testres generators; the rules receive that result as
   * testres and store it in their Ruleresult unchanged.
   */
  def conditional_pos_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right_testres(DLRules.dlIfPredGen(true))(seq, goalinfo, devinfo)
  def conditional_pos_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left_testres(DLRules.dlIfPredGen(true))(seq, goalinfo, devinfo)
  def conditional_pos_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right_testres(DLRules.dlIfPredGen(true))(seq, goalinfo, devinfo, args)
  def conditional_pos_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left_testres(DLRules.dlIfPredGen(true))(seq, goalinfo, devinfo, args)

  def conditional_neg_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right_testres(DLRules.dlIfPredGen(false))(seq, goalinfo, devinfo)
  def conditional_neg_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left_testres(DLRules.dlIfPredGen(false))(seq, goalinfo, devinfo)
  def conditional_neg_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right_testres(DLRules.dlIfPredGen(false))(seq, goalinfo, devinfo, args)
  def conditional_neg_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left_testres(DLRules.dlIfPredGen(false))(seq, goalinfo, devinfo, args)

  /* ---------- rules ---------- */

  /**
   * Rotates the formula at the position (the first conditional of the side without one) to the
   * front and refines it with the first of the schemas (strong diamond, diamond, box) that fits.
   */
  private def apply_schemas(name: String, loc: Fmaloc, schemas: List[Tree], seq: Seq, testres: Testresult, args: Ruleargs): Ruleresult = {
    // The formula list of the side the rule acts on; a searched position counts within this list.
    val fmas = if (loc == Leftloc) seq.ant.fmalist1 else seq.suc.fmalist1
    val the_pos =
      // A position given as argument is used as it is. Otherwise the side is searched with if_fma,
      // so the positive and negative rules also find their formula by shape alone, not by the test
      // outcome.
      if (args.fmaposargp) args.thefmapos
      else Fmapos(loc, ruleio.get_position(fmas, name, if_fma _))
    // Rotating first moves the chosen formula to the front, so the schemas can always refine
    // position 1 whatever the original position was.
    val new_seq = listfct.rotate_rule(List(the_pos), seq)
    // orl keeps the first refinement that succeeds, so the schemas are tried in list order. Every
    // caller passes strong diamond, diamond, box, and the list must hold at least three schemas.
    val tree = basicfuns.orl(new_seq.refine(1, schemas.head),
                             new_seq.refine(1, schemas(1)),
                             new_seq.refine(1, schemas(2)))
    // The position is recorded both as the rule argument and as the rest argument (with
    // analogy_dummy), so running the step again through an _arg entry uses it directly instead of
    // searching.
    Ruleresult(name, tree, Refineredtype, RuleargConstrs.mkfmaposarg(the_pos),
               RulerestargConstrs.mkfmaposanarestarg(the_pos, analogyfct.analogy_dummy), testres, Nil)
  }

  /**
   * Right-side variants pass the succedent schemas and Rightloc, left-side variants the antecedent
   * schemas and Leftloc; the name string becomes the name of the Ruleresult.
   */
  def conditional_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    apply_schemas("if right", Rightloc, List(conditional_sdrf, conditional_drf, conditional_brf), seq, testres, args)
  def conditional_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    apply_schemas("if left", Leftloc, List(conditional_sdlf, conditional_dlf, conditional_blf), seq, testres, args)
  def conditional_pos_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    apply_schemas("if positive right", Rightloc, List(conditional_pos_sdrf, conditional_pos_drf, conditional_pos_brf), seq, testres, args)
  def conditional_pos_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    apply_schemas("if positive left", Leftloc, List(conditional_pos_sdlf, conditional_pos_dlf, conditional_pos_blf), seq, testres, args)
  def conditional_neg_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    apply_schemas("if negative right", Rightloc, List(conditional_neg_sdrf, conditional_neg_drf, conditional_neg_brf), seq, testres, args)
  def conditional_neg_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    apply_schemas("if negative left", Leftloc, List(conditional_neg_sdlf, conditional_neg_dlf, conditional_neg_blf), seq, testres, args)

  /**
   * Entry points without arguments: Emptyarg makes apply_schemas search the side for a conditional
   * formula.
   */
  def conditional_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    conditional_r_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)
  def conditional_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    conditional_l_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)
  def conditional_pos_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    conditional_pos_r_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)
  def conditional_pos_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    conditional_pos_l_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)
  def conditional_neg_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    conditional_neg_r_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)
  def conditional_neg_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    conditional_neg_l_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)
}
