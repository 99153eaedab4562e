/*
 * Provides the prover's sequent rules for dynamic-logic formulas whose program is an if, a while
 * loop, a let block, a choose or a parallel assignment, for box, diamond and strong-diamond
 * modalities, on the right (succedent) and left (antecedent) side. Most rules follow one pattern:
 * a predicate recognises the formula, a modify function returns the replacement formulas, and
 * RuleGenerator wraps both into test, rule and update entry points. The invariant rule instead
 * rotates the loop formula to the front and refines it against rule-schema sequents parsed once
 * into the private vals. The assignment rules build their premise sequents directly, using
 * substitution, fresh variables and optional congruence facts. Entry points ending in _arg take an
 * explicit position argument; the others compute a position and then delegate to them.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.{Box, Dia, Ex, Expr, Flmv, Sdia, Type, Xov}
import kiv.expr.exprconstrs.{mkall, mkalw, mkap, mkbox, mkdia, mkex, mkprime, mkpred, mksdia, mkwnx}
import kiv.expr.exprfuns.{count_leading_asgs, mk_con_equation, mkcon, mkdis, mkeq, mkimp, mkneg}
import kiv.expr.formulafct.{mk_conjunction, mk_equation, mk_t_f_conjunction}
import kiv.expr.variables.{get_new_static_vars_if_needed, get_new_vars_if_needed}
import kiv.expr.vars.vars_termlist
import kiv.expr.vlconstrs.mkvl1
import kiv.expr.substrepl.repl_exprs
import kiv.expr.heapfct
import kiv.instantiation.substitutionfct
import kiv.kivstate.Devinfo
import kiv.lemmabase.SpeclemmabasesList
import kiv.parser.scalaparser.parse
import kiv.printer.prettyprint.lformat
import kiv.prog.{Assign, If, InvariantAssertion, ProofScope, Prog, Vdecl, While}
import kiv.prog.progconstrs.mkcomp
import kiv.prog.progfct.mkprogfma
import kiv.proof.{Extrafmas, Goalinfo, Seq, Text, Tree}
import kiv.proof.treeconstrs.{mkfl1, mkfl3, mkseq, mkvtree}
import kiv.proofreuse.Analogy
import kiv.proofreuse.analogyfct.{analogy_dummy, angy_default}
import kiv.signature.globalsig
import kiv.expr.formulafct.{mk_conjunction => mk_t_f_rawconjunction}
import kiv.util.basicfuns.{breakany, fail, orl}
import kiv.util.listfct.{mapcons, remove_element, rotate_rule}
import kiv.util.primitive.{detdifference, detintersection, detunion, divide, find, mapcan2, mapcar2}

import RuleargConstrs.{mkfmafmaposarg, mkfmaposarg, mkinvariantarg}
import RulerestargConstrs.{mkasganarenrestarg, mkfmaposrestarg}

object DLRules {
  /**
   * Schema metavariables for the box invariant rule, parsed once when the object is initialised;
   * they must use exactly the names in rfCon so the premises built in dl_invariant_rf share its
   * Gamma, Delta, psi, alpha and phi.
   */
  private val gammaRf = parse("$Gamma").asInstanceOf[Flmv]
  private val deltaRf = parse("$Delta").asInstanceOf[Flmv]
  private val psiRf = parse("$psi").asInstanceOf[Expr]
  private val alphaRf = parse("$alpha").asInstanceOf[Prog]
  private val notPsiRf = parse("not $psi").asInstanceOf[Expr]
  private val phiRf = parse("$phi").asInstanceOf[Expr]
  /**
   * Conclusion of the box invariant schema; the loop must be the first succedent formula, which
   * dl_inv_r_rule_arg ensures by rotating the sequent first.
   */
  private val rfCon = parse(" $Gamma |- [while $psi do $alpha] $phi, $Delta ").asInstanceOf[Seq]

  /**
   * Variant conclusion with the loop body split as {$alpha; $beta}, so that a leading annotation
   * matches $alpha and the preservation premise only needs to reason about $beta.
   */
  private val invRfAssertCon = parse(" $Gamma |- [while $psi do {$alpha; $beta}] $phi, $Delta ").asInstanceOf[Seq]
  private val beta = parse("$beta").asInstanceOf[Prog]

  /**
   * Separate copies of the same metavariables for the diamond schemas; drfCon and invDrfAssertCon
   * below are parsed with these names.
   */
  private val gammaDrf = parse("$Gamma").asInstanceOf[Flmv]
  private val deltaDrf = parse("$Delta").asInstanceOf[Flmv]
  private val psiDrf = parse("$psi").asInstanceOf[Expr]
  private val alphaDrf = parse("$alpha").asInstanceOf[Prog]
  private val notPsiDrf = parse("not $psi").asInstanceOf[Expr]
  private val phiDrf = parse("$phi").asInstanceOf[Expr]
  private val drfCon = parse("$Gamma |- \\< while $psi do $alpha \\> $phi, $Delta ").asInstanceOf[Seq]
  private val invDrfAssertCon = parse(" $Gamma |- \\< while $psi do {$alpha; $beta} \\> $phi, $Delta ").asInstanceOf[Seq]

  /**
   * Same metavariable set for the strong-diamond schemas, used by dl_invariant_sdrf and
   * dl_invariant_sdrf_assert.
   */
  private val gammaSdrf = parse("$Gamma").asInstanceOf[Flmv]
  private val deltaSdrf = parse("$Delta").asInstanceOf[Flmv]
  private val psiSdrf = parse("$psi").asInstanceOf[Expr]
  private val alphaSdrf = parse("$alpha").asInstanceOf[Prog]
  private val notPsiSdrf = parse("not $psi").asInstanceOf[Expr]
  private val phiSdrf = parse("$phi").asInstanceOf[Expr]
  private val sdrfCon = parse("$Gamma |- \\<| while $psi do $alpha \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val invSdrfAssertCon = parse(" $Gamma |- \\<| while $psi do {$alpha; $beta} \\|> $phi, $Delta ").asInstanceOf[Seq]

  /**
   * Applicability check shared by the plain, positive and negative if rules; it depends only on
   * the formula, never on devinfo.
   */
  def if_pred(phi: Expr, devinfo: Devinfo) = phi.is_if

  /**
   * Builds the test used by the positive (pos = true) and negative if rules. The conjunction of
   * the test's delta formula with the test itself, or with its negation, is handed to
   * logic_test_uniform, which decides against the sequent whether a one-branch rule may fire. For
   * example, with test x > 0 and pos = false, the formula to establish is delta(x > 0) ∧ ¬(x > 0).
   * Formulas that are not ifs fail at once.
   */
  def dlIfPredGen(pos: Boolean) = (phi: Expr, seq : Seq, goalinfo :Goalinfo, devinfo : Devinfo) =>
    if (phi.is_if) {
      val testExpr = phi.prog.bxp.toExpr
      val toProveExpr = mk_t_f_conjunction(List(testExpr.delta(Nil), if(pos) testExpr else mkneg(testExpr)))
      RuleGenerator.logic_test_uniform(toProveExpr,seq, goalinfo, devinfo)
    } else fail

    // Splits a modal formula into the two successor formulas that keep its modality and
    // postcondition. For If, the pair is (then-branch, else-branch), e.g. ⟨if b then α else β⟩φ
    // gives (⟨α⟩φ, ⟨β⟩φ). For While, the pair is (unwind, exit), e.g. [while b do α]φ gives ([α;
    // while b do α]φ, φ). A modality other than Sdia, Dia or Box raises a Typeerror. Any statement
    // other than If or While falls through both cases and raises a Scala MatchError.
    def boxDiasforSubprogs(stm: Prog, expr: Expr) : (Expr, Expr) =
      stm match {
        case _: If => {
          expr match {
            case Sdia(_, remfma) => (Sdia(stm.prog1, remfma), Sdia(stm.prog2, remfma))
            case Dia(_, remfma) => (Dia(stm.prog1, remfma), Dia(stm.prog2, remfma))
            case Box(_, remfma) => (Box(stm.prog1, remfma), Box(stm.prog2, remfma))
            case _ => throw new Typeerror(List("Unexpected expression in boxDiasforSubprogs."))
          }
        }
       case _: While => {
          expr match {
          case Sdia(_, remfma) => (Sdia(mkcomp(stm.prog, stm), remfma), remfma)
          case Dia(_, remfma) => (Dia(mkcomp(stm.prog, stm), remfma), remfma)
          case Box(_, remfma) => (Box(mkcomp(stm.prog, stm), remfma), remfma)
          case _ => throw new Typeerror(List("Unexpected expression in boxDiasforSubprogs."))
        }
      }
    }

  /**
   * Case split for the full if rule, returning one formula per case. On the left, each case is a
   * conjunction of the test (or its negation), the test's delta and the branch formula. On the
   * right, each case becomes an implication from that guard to the branch formula. For non-box
   * modalities on the right, the bare delta formula is appended as a third formula. For [if x>0
   * then α else β]φ on the right, the result is (x>0 ∧ δ → [α]φ, ¬x>0 ∧ δ → [β]φ).
   */
  def modify_if_fun[A,B](leftp : Boolean) =
    (phi : Expr, restseq : A, devinfo : B) => {

      val ifstm = phi.prog.asInstanceOf[If]
      val test = ifstm.bxp.toExpr
      val newProgFmas = boxDiasforSubprogs(ifstm,phi)

      if (leftp) {
        List(mkcon(mk_t_f_rawconjunction(List(test, test.delta(Nil))), newProgFmas._1)) :::
          List(mkcon(mk_t_f_rawconjunction(List(mkneg(test), test.delta(Nil))), newProgFmas._2))
        } else {
        if(phi.boxp)
          List(mkimp(mk_t_f_rawconjunction(List(test, test.delta(Nil))), newProgFmas._1),
          mkimp(mk_t_f_rawconjunction(List(mkneg(test), test.delta(Nil))), newProgFmas._2)
        ) else {
          List(mkimp(mk_t_f_rawconjunction(List(test, test.delta(Nil))), newProgFmas._1),
          mkimp(mk_t_f_rawconjunction(List(mkneg(test), test.delta(Nil))), newProgFmas._2)) ::: List(test.delta(Nil))
        }
      }
    }

  /**
   * Keeps only the then-branch formula, with no guard attached. The positive test
   * (dlIfPredGen(true)) is what justifies dropping the condition, by showing that the test and its
   * delta hold in the sequent.
   */
  def modify_if_pos_fun(leftp : Boolean) =
    (phi : Expr, restseq : Seq, devinfo : Devinfo) => {
       val ifstm = phi.prog.asInstanceOf[If]
       val test = ifstm.bxp
       val newProgFmas = boxDiasforSubprogs(ifstm,phi)
       List(newProgFmas._1)

   }

  /**
   * Right-side positive if rule with an explicit position; the rule name given here labels the
   * generated rule result.
   */
  def if_r_pos_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
        RuleGenerator.gen_rule_arg("dl if positive right", modify_if_pos_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)
  /**
   * Finds a succedent formula accepted by if_pred and delegates to if_r_pos_rule_arg; the
   * provability of the test is checked by the test entry points, not by this predicate.
   */
  def if_r_pos_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_right("dl if positive right", if_pred, if_r_pos_rule_arg _)(seq, goalinfo, testresult , devinfo)
  def if_r_pos_test_arg(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs: Ruleargs) =
    // Test entry points use the sequent-aware dlIfPredGen(true) check, so the rule is offered only
    // when the then-branch is known to be taken.
    RuleGenerator.gen_test_arg_right_testres(dlIfPredGen(true))(seq, goalinfo, devinfo, ruleargs)

  def if_r_pos_test(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_right_testres(dlIfPredGen(true))(seq, goalinfo, devinfo)

  /**
   * The if and while rules need no special replay data, so every update function in this object
   * delegates to the generic one.
   */
  def update_if_r_pos_rule(tree : Tree, goalinfo : Goalinfo, rulerestargs: Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, rulerestargs)

  /**
   * Left-side counterpart of the positive if rule; it drops the antecedent if formula in favour of
   * its then-branch formula.
   */
  def if_l_pos_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl if positive left", modify_if_pos_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)

  def if_l_pos_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_left("dl if positive left", if_pred, if_l_pos_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def if_l_pos_test_arg(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_test_arg_left_testres(dlIfPredGen(true))(seq, goalinfo, devinfo, ruleargs)

  def if_l_pos_test(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_left_testres(dlIfPredGen(true))(seq, goalinfo, devinfo)

  def update_if_l_pos_rule(tree : Tree, goalinfo : Goalinfo, rulerestargs: Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, rulerestargs)

  /**
   * Mirror image of modify_if_pos_fun: it keeps only the else-branch formula, justified by the
   * negative test dlIfPredGen(false).
   */
  def modify_if_neg_fun(leftp : Boolean) =
    (phi : Expr, restseq : Seq, devinfo : Devinfo) => {
      val ifstm = phi.prog.asInstanceOf[If]
      val test = ifstm.bxp
      val newProgFmas = boxDiasforSubprogs(ifstm,phi)
      List(newProgFmas._2)
     }

  /**
   * Right-side negative if rule with an explicit position; its tests below pass false, so they
   * require the negated test and its delta to be established.
   */
  def if_r_neg_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl if negative right", modify_if_neg_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)

  def if_r_neg_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_right("dl if negative right", if_pred, if_r_neg_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def if_r_neg_test_arg(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_test_arg_right_testres(dlIfPredGen(false))(seq, goalinfo, devinfo, ruleargs)

  def if_r_neg_test(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_right_testres(dlIfPredGen(false))(seq, goalinfo, devinfo)

  def update_if_r_neg_rule(tree : Tree, goalinfo : Goalinfo, rulerestargs: Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, rulerestargs)

  /**
   * Left-side negative if rule: the antecedent if formula is replaced by its else-branch formula
   * alone.
   */
  def if_l_neg_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl if negative left", modify_if_neg_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)

  def if_l_neg_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_left("dl if negative left", if_pred, if_l_neg_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def if_l_neg_test_arg(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_test_arg_left_testres(dlIfPredGen(false))(seq, goalinfo, devinfo, ruleargs)

  def if_l_neg_test(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_left_testres(dlIfPredGen(false))(seq, goalinfo, devinfo)

  def update_if_l_neg_rule(tree : Tree, goalinfo : Goalinfo, rulerestargs: Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, rulerestargs)

  //----------dl if rule----------------

  def if_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, ruleargs: Ruleargs) =
      // The full if rule keeps both branches, so its tests only check the formula's shape through
      // if_pred and need no proof about the test.
      RuleGenerator.gen_test_arg_right(if_pred)(seq, goalinfo, devinfo, ruleargs)

  def if_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_test_arg_left(if_pred)(seq, goalinfo, devinfo, ruleargs)

  def if_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) =
      RuleGenerator.gen_test_right(if_pred)(seq, goalinfo, devinfo)

  def if_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) =
      RuleGenerator.gen_test_left(if_pred)(seq, goalinfo, devinfo)

  /**
   * Explicit-position versions of the full if rule; modify_if_fun(false) builds implications and
   * modify_if_fun(true) builds conjunctions.
   */
  def if_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testresult: Testresult, devinfo: Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_arg("dl if right", modify_if_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)

  def if_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testresult: Testresult, devinfo: Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_arg("dl if left", modify_if_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)

  /**
   * Position-finding versions of the full if rule; they select a formula via if_pred and delegate
   * to the _arg functions above.
   */
  def if_r_rule(seq: Seq, goalinfo: Goalinfo, testresult: Testresult, devinfo: Devinfo) =
      RuleGenerator.gen_rule_right("dl if right", if_pred, if_r_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def if_l_rule(seq: Seq, goalinfo: Goalinfo, testresult: Testresult, devinfo: Devinfo) =
      RuleGenerator.gen_rule_left("dl if left", if_pred, if_l_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def update_if_r_rule(tree: Tree, goalinfo: Goalinfo, rulerestargs: Rulerestargs) =
      RuleGenerator.generic_update_fun(tree, goalinfo, rulerestargs)

  def update_if_l_rule(tree: Tree, goalinfo: Goalinfo, rulerestargs: Rulerestargs) =
      RuleGenerator.generic_update_fun(tree, goalinfo, rulerestargs)

  // while rule and unwind rule

    def dl_while_pred(phi : Expr, devinfo : Devinfo) = phi.is_while

    // Decides whether the loop test and its delta can be established in the sequent, which permits
    // an unconditional unwind. The cast to While throws a ClassCastException for other programs,
    // so callers must only pass while formulas. A While that is not whilep fails.
    def dl_while_unw_pred(phi : Expr, seq : Seq, goalinfo :Goalinfo, devinfo : Devinfo) : Testresult = {
      val stm = phi.prog.asInstanceOf[While]
      if(stm.whilep){
        val toProveExpr = mk_t_f_conjunction(List(stm.bxp.toExpr.delta(Nil), stm.bxp.toExpr))
        RuleGenerator.logic_test_uniform(toProveExpr,seq, goalinfo, devinfo)
      }
      else fail
    }

    // Same check as dl_while_unw_pred but with the negated test, which permits the loop to be
    // skipped entirely through the exit rule.
    def dl_while_exit_pred(phi : Expr, seq : Seq, goalinfo :Goalinfo, devinfo : Devinfo) : Testresult = {
      val stm = phi.prog.asInstanceOf[While]
      if(stm.whilep) {
        val toProveExpr = mk_t_f_conjunction(List(stm.bxp.toExpr.delta(Nil), mkneg(stm.bxp.toExpr)))
        RuleGenerator.logic_test_uniform(toProveExpr,seq, goalinfo, devinfo)
      }
      else fail
    }

    // Unwind step: returns only the formula with the body followed by the loop again, e.g. [while
    // b do α]φ becomes [α; while b do α]φ.
    def modify_dl_while_unwind_fun(leftp: Boolean) =
      (phi: Expr, restseq: Seq, devinfo: Devinfo) => {
        val whilestm = phi.prog.asInstanceOf[While]
        val test = whilestm.bxp
        val newProgFmas = boxDiasforSubprogs(whilestm,phi)
        List(newProgFmas._1)
      }

    // Exit step: returns just the postcondition, e.g. ⟨while b do α⟩φ becomes φ.
    def modify_dl_while_exit_fun(leftp: Boolean) =
      (phi: Expr, restseq: Seq, devinfo: Devinfo) => {
        val whilestm = phi.prog.asInstanceOf[While]
        val test = whilestm.bxp
        val newProgFmas = boxDiasforSubprogs(whilestm,phi)
        List(newProgFmas._2)
      }

    // Case split on the loop test, with the same shape as modify_if_fun but using unwind and exit
    // as the two branches. For example, [while x>0 do x:=x-1]φ on the right yields (x>0 ∧ δ →
    // [x:=x-1; while x>0 do x:=x-1]φ) and (¬x>0 ∧ δ → φ), plus δ alone when the modality is not
    // box.
    def modify_dl_while_fun(leftp: Boolean) =
      (phi: Expr, restseq: Seq, devinfo: Devinfo) => {
        val whilestm = phi.prog.asInstanceOf[While]
        val test = whilestm.bxp.toExpr
        mkcomp(whilestm.prog, whilestm)
        val newProgFmas = boxDiasforSubprogs(whilestm,phi)

        if (leftp) {
          List(mkcon(mk_t_f_rawconjunction(List(test, test.delta(Nil))), newProgFmas._1)) :::
            List(mkcon(mk_t_f_rawconjunction(List(mkneg(test), test.delta(Nil))), newProgFmas._2))
      } else {
        if(phi.boxp)
          List(mkimp(mk_t_f_rawconjunction(List(test, test.delta(Nil))), newProgFmas._1),
            mkimp(mk_t_f_rawconjunction(List(mkneg(test), test.delta(Nil))), newProgFmas._2))
        else {
          List(mkimp(mk_t_f_rawconjunction(List(test, test.delta(Nil))), newProgFmas._1),
            mkimp(mk_t_f_rawconjunction(List(mkneg(test), test.delta(Nil))), newProgFmas._2)) ::: List(
            test.delta(Nil))
        }
      }
}

  /**
   * The case-split while rule only checks that the formula is a while, because both outcomes of
   * the test are kept.
   */
  def dl_while_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
    RuleGenerator.gen_test_arg_right(dl_while_pred)(seq, goalinfo, devinfo, ruleargs)
  def dl_while_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
    RuleGenerator.gen_test_arg_left(dl_while_pred)(seq, goalinfo, devinfo, ruleargs)
  def dl_while_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_right(dl_while_pred)(seq, goalinfo, devinfo)
  def dl_while_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_left(dl_while_pred)(seq, goalinfo, devinfo)

  def dl_while_r_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl while right", modify_dl_while_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)
  def dl_while_l_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl while left", modify_dl_while_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)
  def dl_while_r_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_right("dl while right", dl_while_pred, dl_while_r_rule_arg _)(seq, goalinfo, testresult , devinfo)
  def dl_while_l_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_left("dl while left", dl_while_pred, dl_while_l_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def update_dl_while_r_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, restargs)
  def update_dl_while_l_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, restargs)

  /**
   * Unwind rules check applicability with dl_while_pred but are tested with dl_while_unw_pred,
   * which requires the test to be established.
   */
  def dl_while_unw_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
    RuleGenerator.gen_test_arg_right_testres(dl_while_unw_pred)(seq, goalinfo, devinfo, ruleargs)
  def dl_while_unw_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs)=
    RuleGenerator.gen_test_arg_left_testres(dl_while_unw_pred)(seq, goalinfo, devinfo, ruleargs)
  def dl_while_unw_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_right_testres(dl_while_unw_pred)(seq, goalinfo, devinfo)
  def dl_while_unw_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_left_testres(dl_while_unw_pred)(seq, goalinfo, devinfo)

  def dl_while_unw_r_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl while unwind right", modify_dl_while_unwind_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)
  def dl_while_unw_l_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl while unwind left", modify_dl_while_unwind_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)
  def dl_while_unw_r_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_right("dl while unwind right", dl_while_pred, dl_while_unw_r_rule_arg _)(seq, goalinfo, testresult , devinfo)
  def dl_while_unw_l_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_left("dl while unwind left", dl_while_pred, dl_while_unw_l_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def update_dl_while_unw_r_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, restargs)
  def update_dl_while_unw_l_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, restargs)

  /**
   * Exit rules are tested with dl_while_exit_pred, which requires the negated test to be
   * established before the loop is removed.
   */
  def dl_while_exit_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
    RuleGenerator.gen_test_arg_right_testres(dl_while_exit_pred)(seq, goalinfo, devinfo, ruleargs)
  def dl_while_exit_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs)=
    RuleGenerator.gen_test_arg_left_testres(dl_while_exit_pred)(seq, goalinfo, devinfo, ruleargs)
  def dl_while_exit_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_right_testres(dl_while_exit_pred)(seq, goalinfo, devinfo)
  def dl_while_exit_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
    RuleGenerator.gen_test_left_testres(dl_while_exit_pred)(seq, goalinfo, devinfo)

  def dl_while_exit_r_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl while exit right", modify_dl_while_exit_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)
  def dl_while_exit_l_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
    RuleGenerator.gen_rule_arg("dl while exit left", modify_dl_while_exit_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)
  def dl_while_exit_r_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_right("dl while exit right", dl_while_pred, dl_while_exit_r_rule_arg _)(seq, goalinfo, testresult , devinfo)
  def dl_while_exit_l_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
    RuleGenerator.gen_rule_left("dl while exit left", dl_while_pred, dl_while_exit_l_rule_arg _)(seq, goalinfo, testresult , devinfo)

  def update_dl_while_exit_r_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, restargs)
  def update_dl_while_exit_l_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
    RuleGenerator.generic_update_fun(tree, goalinfo, restargs)


  // Invariant rule right
  def dl_inv_r_rule_arg[A,B](seq: Seq, goalinfo : A, testres : B, devinfo : Devinfo, ruleargs: Ruleargs): Ruleresult = {
    // The position is Fmapos(Rightloc, 1) only when ruleargs carries no position, formula-position
    // or invariant argument; otherwise the position stored in ruleargs is used.
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val the_pos = if (!ruleargs.fmaposargp && !ruleargs.fmafmaposargp && !ruleargs.invariantargp) Fmapos(Rightloc, 1) else ruleargs.thefmapos
    // rotate_rule moves the chosen loop formula to the first succedent place of premise 1. This is
    // required because every invariant schema has the loop as the first succedent formula, and
    // refine(1, ...) below matches against that premise.
    val new_seq = rotate_rule(List(the_pos), seq)
    val new_seq0 = new_seq.prem(1)
    // The free variables of the rotated sequent are used for reading an invariant and as the base
    // set when choosing bounds.
    val seqvars = new_seq0.free
    val phi = new_seq.prem(1).suc.fmalist1.head
    val whilestm = phi.prog.asInstanceOf[While]
    val test = whilestm.bxp.toExpr

    // Diamond and strong-diamond loops need a decreasing bound for the termination premise; box
    // loops need only the invariant.
    val bound_neededp = !(phi.boxp)
    val body = phi.prog.prog
    // assertions annotated at the start of the loop body
    val assertions =
      if (body.compp && body.prog1.annotationp) body.prog1.assertionlist
      else Nil

    val lemmaName = sysinfo.proofname
    // Only assertions whose ProofScope names the current proof are kept; assertions with any other
    // scope kind are ignored here.
    val assertionsForThisLemma = assertions.filter(p => p.scope match { case ProofScope(names) => names.contains(lemmaName); case _ => false })

    // The first assertion scoped to this proof overrides the given arguments. A box loop takes its
    // invariant from it. A diamond loop takes both the invariant and the well-founded bound, but
    // only when the assertion carries a bound (Some(wfbound)). In every other case the caller's
    // ruleargs are kept.
    val lemmaargs:Ruleargs =
      if (assertionsForThisLemma.isEmpty) ruleargs
      else {
        val assertionForLemma = assertionsForThisLemma(0)
        if (phi.boxp && assertionForLemma.invassertp) mkfmafmaposarg(assertionForLemma.invariant, the_pos)
        else if (!phi.boxp) assertionForLemma match {
          case InvariantAssertion(_, inv, _, Some(wfbound)) => mkinvariantarg(wfbound, inv, the_pos)
          case _ => ruleargs }
        else ruleargs
      }
    val arg = lemmaargs
    val inv =
      // An explicit formula, formula-position or invariant argument supplies the invariant;
      // otherwise it comes from whileloop.read_invariant.
      if (arg.fmaargp || arg.fmafmaposargp || arg.invariantargp) arg.thefmaarg else whileloop.read_invariant(seqvars, sysinfo, base, devinfo.devinfodvg)
    if (bound_neededp) {
      val data = sysinfo.sysdatas
      val spbases = data.speclemmabases
      // Less-predicates are collected from the current base and from the specification lemma
      // bases; the first sort of each predicate determines which bound types are admissible.
      val less_preds = base.get_lprds_from_base ::: SpeclemmabasesList.toSpeclemmabasesList(spbases).lprds_of_specbases
      val prd_sorts = less_preds.map(_.sortlist.head)
      val size_fcts = base.get_sizefcts ::: SpeclemmabasesList.toSpeclemmabasesList(data.speclemmabases).sizefcts_of_specs
      // If the invariant is existentially quantified, its bound variables are also considered when
      // choosing a bound, but are excluded from renaming below.
      val exinvvars = if (inv.exp) inv.vl.varlist1 else List()
      val seqexinvvars = detunion(seqvars, exinvvars)
      // A bound supplied through an invariant argument is used only if some less-predicate exists
      // for its type; otherwise a bound is chosen from candidates built from the sequent's
      // variables, those predicate sorts and the size functions.
      val indterm = if (arg.invariantargp && (prd_sorts.contains(arg.indvar.typ))) arg.indvar
      else whileloop.get_invariant_bound(seqexinvvars, whileloop.get_good_bounds(seqexinvvars, prd_sorts, size_fcts), prd_sorts, sysinfo)
      val alpha = new_seq0.suc.fmalist1.head.prog
      val asgv = alpha.asgvars
      val indtermvars = indterm.variables_expr
      // modvars are the bound's variables that the loop assigns, minus the invariant's existential
      // variables. Each gets a fresh copy so the bound's value before one iteration can be named.
      // For example, with bound n assigned in the loop and fresh n0: repl is n0, indeq is n = n0,
      // and indls is less(n, n0), i.e. the bound after the body is below its old value.
      val modvars = detdifference(detintersection(asgv, indtermvars), exinvvars)
      val newvars = get_new_vars_if_needed(modvars, detunion(detunion(seqvars, indtermvars), detunion(asgv, inv.variables_expr)))
      val repl = indterm.replace(modvars, newvars, true)
      val indeq = mk_con_equation(modvars, newvars)
      // The less-predicate is the one whose first sort equals the bound's type.
      val less_pred = find((a_prd: Expr) => a_prd.sortlist.head == indterm.typ, less_preds)
      val indls = mkpred(less_pred, List(indterm, repl))
      // orl tries the diamond schema first and falls back to the strong-diamond schema. An
      // annotation at the body's start selects the _assert schemas, whether or not it is scoped to
      // this proof.
      val tree =
        if (assertions.isEmpty)
          orl(new_seq.refine (1,dl_invariant_drf(inv, indeq, indls, test)), new_seq.refine (1,dl_invariant_sdrf(inv, indeq, indls, test)))
        else
          orl(new_seq.refine (1,dl_invariant_drf_assert(inv, indeq, indls, test)), new_seq.refine (1,dl_invariant_sdrf_assert(inv, indeq, indls, test)))

      new_seq.prem(1).suc.fmalist1.head.prog.bxp
      // The rule argument records the chosen bound and invariant so the step can be replayed with
      // the same choice; the extra formulas list the invariant and a reflexive equation on the
      // bound.
      Ruleresult("invariant right", tree, Refineredtype, mkinvariantarg(indterm, inv, the_pos), mkfmaposrestarg(the_pos), Proofextras(List(Extrafmas(List(inv, mkeq(indterm, indterm))))), List(analogy_dummy))
    } else {
      // The box case uses only the invariant, so no bound or renaming is computed.
      val tree =
        if (assertions.isEmpty) new_seq.refine (1, dl_invariant_rf(inv, test))
        else new_seq.refine (1, dl_invariant_rf_assert(inv, test))
      new_seq.prem(1).suc.fmalist1.head.prog.bxp
      // A box step is recorded as a formula-plus-position argument, holding only the invariant.
      Ruleresult("invariant right", tree, Refineredtype, mkfmafmaposarg(inv, the_pos), mkfmaposrestarg(the_pos), Proofextras(List(Extrafmas(List(inv)))), List(analogy_dummy))
    }
  }
  /**
   * Asks ruleio.get_position for a succedent formula satisfying while_r_test_phi, then runs the
   * argument version with that position.
   */
  def dl_inv_r_rule[A,B](seq: Seq, goalinfo : A, testres : B, devinfo : Devinfo) = {
    val pos = ruleio.get_position(seq.suc.fmalist1, "invariant right", ((_: Expr).while_r_test_phi))
    val the_pos = Fmapos(Rightloc, pos)
    dl_inv_r_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposarg(the_pos))
  }

  /**
   * Builds the box invariant schema with three premises. The first shows that the invariant holds
   * initially (Gamma ⊢ inv, Delta). The second shows that one body run preserves it under the
   * test. The third shows that it yields phi once the test is false. The second and third premises
   * drop Gamma and Delta, so only the invariant carries facts through the loop. Psi is the
   * schema's test, while the concrete test is used only to form its delta.
   */
  def dl_invariant_rf(inv: Expr, test: Expr) = {
    val pr1 = mkseq(gammaRf, mkfl3(List(inv), deltaRf, Nil))
    val pr2 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(psiRf, test.delta(Nil))))),
      mkfl1(List(mkbox(alphaRf, inv))))
    val pr3 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(notPsiRf, test.delta(Nil))))),
      mkfl1(List(phiRf)))
    val con = rfCon
    mkvtree(con, List(pr1, pr2, pr3), new Text("while-rf"))
  }

  /**
   * Same three premises as dl_invariant_rf, but preservation is proved for $beta, the body after
   * its leading annotation, against the split-body conclusion.
   */
  def dl_invariant_rf_assert(inv: Expr, test: Expr) = {
    val pr1 = mkseq(gammaRf, mkfl3(List(inv), deltaRf, Nil))
    val pr2 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(psiRf, test.delta(Nil))))),mkfl1(List(mkbox(beta, inv))))
    val pr3 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(notPsiRf, test.delta(Nil))))),mkfl1(List(phiRf)))
    val con = invRfAssertCon
    mkvtree(con, List(pr1, pr2, pr3), new Text("while-rf"))
  }

  /**
   * Diamond invariant schema with four premises. After the initial-invariant premise, pr2 (inv, ¬δ
   * ⊢ empty) requires the invariant to imply the test's delta. pr3 adds the bound equation before
   * the body and requires the invariant plus the decreased bound afterwards. When the invariant is
   * existential, both extra conjuncts go inside the existential so its quantified variables also
   * scope over them.
   */
  def dl_invariant_drf(inv: Expr, bdeq: Expr, bdls: Expr, test: Expr) = {
      val pr1 = mkseq(gammaDrf, mkfl3(List(inv), deltaDrf, Nil))
      val pr2 = mkseq(mkfl1(List(inv, mkneg(test.delta(Nil)))), mkfl1(List()))
      val pr3 =
        mkseq(mkfl1(List(if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdeq)) else mkcon(inv, bdeq),
          mk_t_f_conjunction(List(psiDrf, test.delta(Nil))))),
          mkfl1(List(mkdia(alphaDrf, if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdls)) else mkcon(inv, bdls)))))
      val pr4 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(notPsiDrf, test.delta(Nil))))),
        mkfl1(List(phiDrf)))
      val con = drfCon
      mkvtree(con, List(pr1, pr2, pr3, pr4), new Text("while-rf"))
    }

  /**
   * Split-body variant of the diamond schema; the decrease premise runs over $beta instead of the
   * whole body.
   */
  def dl_invariant_drf_assert(inv: Expr, bdeq: Expr, bdls: Expr, test: Expr) = {
    val pr1 = mkseq(gammaDrf, mkfl3(List(inv), deltaDrf, Nil))
    val pr2 = mkseq(mkfl1(List(inv, mkneg(test.delta(Nil)))), mkfl1(List()))
    val pr3 =
      mkseq(mkfl1(List(if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdeq)) else mkcon(inv, bdeq),
        mk_t_f_conjunction(List(psiDrf, test.delta(Nil))))),
        mkfl1(List(mkdia(beta, if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdls)) else mkcon(inv, bdls)))))
    val pr4 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(notPsiDrf, test.delta(Nil))))),
      mkfl1(List(phiDrf)))
    val con = invDrfAssertCon
    mkvtree(con, List(pr1, pr2, pr3, pr4), new Text("while-drf"))
  }

  /**
   * Strong-diamond copy of dl_invariant_drf, differing only in the modality built by mksdia and in
   * the schema variables used.
   */
  def dl_invariant_sdrf(inv: Expr, bdeq: Expr, bdls: Expr, test: Expr) = {
      val pr1 = mkseq(gammaSdrf, mkfl3(List(inv), deltaSdrf, Nil))
      val pr2 = mkseq(mkfl1(List(inv, mkneg(test.delta(Nil)))), mkfl1(List()))
      val pr3 =
        mkseq(mkfl1(List(if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdeq)) else mkcon(inv, bdeq),
          mk_t_f_conjunction(List(psiSdrf, test.delta(Nil))))),
          mkfl1(List(mksdia(alphaSdrf, if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdls)) else mkcon(inv, bdls)))))
      val pr4 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(notPsiSdrf, test.delta(Nil))))),
        mkfl1(List(phiSdrf)))
      val con = sdrfCon
      mkvtree(con, List(pr1, pr2, pr3, pr4), new Text("while-rf"))
    }

  /**
   * Split-body strong-diamond schema; it is the fallback tried by orl after
   * dl_invariant_drf_assert.
   */
  def dl_invariant_sdrf_assert(inv: Expr, bdeq: Expr, bdls: Expr, test: Expr) = {
      val pr1 = mkseq(gammaSdrf, mkfl3(List(inv), deltaSdrf, Nil))
      val pr2 = mkseq(mkfl1(List(inv, mkneg(test.delta(Nil)))), mkfl1(List()))
      val pr3 =
        mkseq(mkfl1(List(if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdeq)) else mkcon(inv, bdeq),
          mk_t_f_conjunction(List(psiSdrf, test.delta(Nil))))),
          mkfl1(List(mksdia(beta, if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdls)) else mkcon(inv, bdls)))))
      val pr4 = mkseq(mkfl1(List(inv, mk_t_f_conjunction(List(notPsiSdrf, test.delta(Nil))))),
        mkfl1(List(phiSdrf)))
      val con = invSdrfAssertCon
      mkvtree(con, List(pr1, pr2, pr3, pr4), new Text("while-drf"))
    }

  //  ----------let left and let right----------

    def dl_let_pred(phi : Expr, devinfo : Devinfo) = phi.progfmap && phi.prog.vblockp

    // Eliminates a let block by giving all declared variables fresh static names that avoid the
    // program's variables, the postcondition and the rest of the sequent. Declarations with a term
    // (vardeclp) come first and the others are the random ones, so take and drop by vs.length
    // separate the two groups in newdeclvs. The equations bind the fresh names to the unrenamed
    // terms, because those terms are evaluated outside the block.
    def modify_dl_let_nonhoare_fun(leftp : Boolean) = (phi : Expr, restseq : Seq, devinfo : Devinfo) =>
      {
        val phi1 = phi.fma
        val alpha = phi.prog
        val stm = alpha.prog
        val allvars = detunion(detunion(alpha.vars_prog, phi1.free), restseq.variables)
        val the_decls = alpha.vdl
        val div_decls = divide ((x: Vdecl) => x.vardeclp, the_decls)
        val vs = div_decls._1.map(_.vari)
        val ts = div_decls._1.map(_.term.toExpr)
        val rvs = div_decls._2.map(_.vari)
        val declvs = vs ::: rvs
        val newdeclvs = get_new_static_vars_if_needed(declvs, allvars, devinfo)
        val newrvs = newdeclvs.drop(vs.length)
          val newvs = newdeclvs.take(vs.length)
          val eq_list = mk_equation(newvs, ts)
          // Only the inner statement is renamed; the postcondition keeps the original names,
          // because the fresh names cannot occur in it.
          val new_alpha = stm.replace_prog(declvs, newdeclvs, false)
          val rest_phi = mkprogfma(phi, new_alpha, phi1)
          val random_vars = detintersection(rest_phi.free, newrvs)
          // Random variables still free after renaming are quantified existentially for a
          // right-side diamond and universally for a left-side box. In the other cases, where diap
          // equals leftp, they are left free.
          val new_phi = if(!random_vars.isEmpty && phi.diap != leftp){
            if (phi.diap) {
              mkex(mkvl1(random_vars), rest_phi)
            } else {
              mkall(mkvl1(random_vars), rest_phi)
            }
          } else rest_phi

          // The left side yields one conjunction of equations, term deltas and the new formula.
          // The right side yields an implication, and for non-box modalities also a separate
          // conjunction of the term deltas.
          if(leftp) List(mkcon(mk_t_f_conjunction(List(mk_t_f_conjunction(eq_list),
            mk_t_f_conjunction(ts.map(_.delta(Nil))))), new_phi))
            else {
            if(phi.boxp)
            List(mkimp(mk_t_f_conjunction(List(mk_t_f_conjunction(eq_list), mk_t_f_conjunction(ts.map(_.delta(Nil))))), new_phi))
          else List(mkimp(mk_t_f_conjunction(List(mk_t_f_conjunction(eq_list), mk_t_f_conjunction(ts.map(_.delta(Nil))))), new_phi), mk_t_f_conjunction(ts.map(_.delta(Nil))))
        }
    }

  /**
   * Alternative let elimination that keeps the declared names inside the program and renames
   * clashing outer occurrences instead. The declared variables are replaced by fresh ones in the
   * terms and in the postcondition, and the equations state vs = ts with the renamed terms. Each
   * result is a triple with the renaming, which gen_rule_rename_arg applies. The extra delta
   * formula for non-box right sides carries an empty renaming.
   */
  def modify_dl_let_hoare_fun(leftp : Boolean) = (phi : Expr, restseq : Seq, devinfo : Devinfo) =>
    {
      val alpha = phi.prog
      val stm = alpha.prog
      val the_decls = alpha.vdl
      val div_decls = divide ((x: Vdecl) => x.vardeclp, the_decls)
      val vs = div_decls._1.map(_.vari)
      val ts = div_decls._1.map(_.term.toExpr)
      val rvs = div_decls._2.map(_.vari)

      val declvs = (vs ::: rvs)
        val newdeclvs = get_new_static_vars_if_needed(declvs, detunion(phi.free, restseq.variables), devinfo)
        val newrvs = newdeclvs.drop(vs.length)
        val newvs = newdeclvs.take(vs.length)
          val eq_list = mk_equation(vs,repl_exprs(ts, declvs, newdeclvs,false))
          val phi1 = phi.fma.replace(declvs,newdeclvs,false)
          val rest_phi = mkprogfma(phi, stm, phi1)
          // Because the body keeps the original names, the random variables are searched for under
          // their original names rvs, not under newrvs.
          val random_vars = detintersection(rest_phi.free, rvs)
          val new_phi = if (!random_vars.isEmpty && phi.diap != leftp){
          if(phi.diap) mkex(mkvl1(random_vars), rest_phi) else mkall(mkvl1(random_vars), rest_phi)
          } else rest_phi

          if(leftp) List((mkcon(mk_t_f_conjunction(List(mk_t_f_conjunction(eq_list),
            mk_t_f_conjunction(ts.map(_.delta(Nil))))), new_phi), declvs,newdeclvs))
          else {
            if (phi.boxp)
              List((mkimp(mk_t_f_conjunction(List(mk_t_f_conjunction(eq_list),
                mk_t_f_conjunction(ts.map(_.delta(Nil))))), new_phi), declvs,newdeclvs))
            else {
              List((mkimp(mk_t_f_conjunction(List(mk_t_f_conjunction(eq_list),
                mk_t_f_conjunction(ts.map(_.delta(Nil))))), new_phi), declvs,newdeclvs), (mk_t_f_conjunction(ts.map(_.delta(Nil))),Nil,Nil))
            }
          }
    }

    def dl_let_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
      RuleGenerator.gen_test_arg_right(dl_let_pred)(seq, goalinfo, devinfo, ruleargs)
    def dl_let_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
      RuleGenerator.gen_test_arg_left(dl_let_pred)(seq, goalinfo, devinfo, ruleargs)
    def dl_let_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
      RuleGenerator.gen_test_right(dl_let_pred)(seq, goalinfo, devinfo)
    def dl_let_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
      RuleGenerator.gen_test_left(dl_let_pred)(seq, goalinfo, devinfo)

    def dl_let_r_rule_arg_nonhoare(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_arg("dl let right", modify_dl_let_nonhoare_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)

    def dl_let_r_rule_arg_hoare(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_rename_arg("dl let right", modify_dl_let_hoare_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)

    def dl_let_r_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) = {
      // The option usehoareassignrulep selects between the renaming-outer (hoare) and
      // renaming-inner (nonhoare) versions; the left side below makes the same choice.
      if(devinfo.devinfosysinfo.sysoptions.usehoareassignrulep)
      dl_let_r_rule_arg_hoare(seq, goalinfo, testresult, devinfo, ruleargs)
      else dl_let_r_rule_arg_nonhoare(seq, goalinfo, testresult, devinfo, ruleargs)
    }

    def dl_let_l_rule_arg_hoare(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_rename_arg("dl let left", modify_dl_let_hoare_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)
    def dl_let_l_rule_arg_nonhoare(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_arg("dl let left", modify_dl_let_nonhoare_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)

    def dl_let_l_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      if(devinfo.devinfosysinfo.sysoptions.usehoareassignrulep)
        dl_let_l_rule_arg_hoare(seq, goalinfo, testresult, devinfo, ruleargs)
      else dl_let_l_rule_arg_nonhoare(seq, goalinfo, testresult, devinfo, ruleargs)
    def dl_let_r_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
      RuleGenerator.gen_rule_right("dl let right", dl_let_pred, dl_let_r_rule_arg _)(seq, goalinfo, testresult , devinfo)
    def dl_let_l_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
      RuleGenerator.gen_rule_left("dl let left", dl_let_pred, dl_let_l_rule_arg _)(seq, goalinfo, testresult , devinfo)

    def update_dl_let_r_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
      RuleGenerator.generic_update_fun(tree, goalinfo, restargs)
    def update_dl_let_l_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
      RuleGenerator.generic_update_fun(tree, goalinfo, restargs)

  // ----------dl choose----------------

    def dl_choose_pred(phi : Expr, devinfo : Devinfo) = {
      // Accepts box, diamond or strong-diamond formulas whose program is a choose or full choose;
      // orl falls back to false if evaluating the condition fails.
      orl((phi.boxp || phi.diap || phi.sdiap) && (phi.prog.choosep || phi.prog.fullchoosep), false)
    }

    // Eliminates choose xs with psi in alpha ifnone beta. The chosen variables get fresh names
    // newxs, which are substituted in psi and alpha; beta runs without a choice, so its formula
    // keeps the original names and the "no witness" condition quantifies over xs. On the left, the
    // two formulas describe a successful and a failing choice; on the right, they are combined or
    // kept as separate obligations depending on the modality.
    def modify_dl_choose_fun(leftp : Boolean) = (phi : Expr, restseq : Seq, devinfo : Devinfo) =>
      {
        val phi1 = phi.fma
        val choose = phi.prog
        val xs = choose.choosevl.varlist1
        val psi = choose.bxp.toExpr
        val alpha = choose.prog
        val beta = choose.prog2
        val forbs0 = restseq.variables
        val forbs = detunion(phi.free, forbs0)
        val newxs = get_new_static_vars_if_needed(xs, forbs, devinfo)
        val psi0 = psi.replace(xs, newxs, true)
        val new_alpha = alpha.replace_prog(xs, newxs, false)
        val new_phi = mkprogfma(phi, new_alpha, phi1)
        val new_beta = mkprogfma(phi, beta, phi1)
        // On the left, diamond uses an existential witness with psi0 ∧ δ. Box uses a universal
        // over newxs with δ and psi0 implying the formula. Strong diamond separates the universal
        // δ from the universal implication. The second formula always pairs "no x satisfies psi,
        // with δ" with the ifnone branch.
        if(leftp){
          if (phi.diap) List(mkex(mkvl1(newxs), mkcon(mk_t_f_conjunction(List(psi0, psi0.delta(Nil))),new_phi )),
            mkcon(mkall(mkvl1(xs), mkcon(mkneg((psi)), psi.delta(Nil))), new_beta))
            else if(phi.boxp) {List(mkall(mkvl1(newxs), mk_t_f_conjunction(List(psi0.delta(Nil), mkimp(psi0, new_phi)))), mkcon(mkall(mkvl1(xs), mk_t_f_conjunction(List(mkneg(psi),psi.delta(Nil)))), new_beta))}
          else List(mkcon(mkall(mkvl1(newxs), psi0.delta(Nil)), mkall(mkvl1(newxs), mkimp(psi0, new_phi))), mkcon(mkall(mkvl1(xs), mk_t_f_conjunction(List(mkneg(psi),psi.delta(Nil)))), new_beta))
        } else {
          // On the right, diamond forms one disjunction of the witness case and the ifnone case.
          // Box and strong diamond give implications in which newxs stay free, so they stand for
          // arbitrary values. Strong diamond additionally requires the test's delta for all xs.
          if(phi.diap)
            List(mkdis(mkex(mkvl1(newxs), mkcon(mk_t_f_conjunction(List(psi0, psi0.delta(Nil))),new_phi)),
              mkcon(mkall(mkvl1(newxs), mk_t_f_conjunction(List(mkneg(psi0),psi0.delta(Nil)))), new_beta)))
          else if(phi.boxp) List(mkimp(mkcon(psi0, psi0.delta(Nil)), new_phi),
            mkimp(mkall(mkvl1(xs), mk_t_f_conjunction(List(mkneg(psi),psi.delta(Nil)))), new_beta))
          else List(mkimp(mkcon(psi0, psi0.delta(Nil)), new_phi),
            mkimp(mkall(mkvl1(xs), mk_t_f_conjunction(List(mkneg(psi),psi.delta(Nil)))), new_beta),
            mkall(mkvl1(xs), psi.delta(Nil)))
        }
    }

    def dl_choose_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
      RuleGenerator.gen_test_arg_right(dl_choose_pred)(seq, goalinfo, devinfo, ruleargs)
    def dl_choose_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, ruleargs : Ruleargs) =
      RuleGenerator.gen_test_arg_left(dl_choose_pred)(seq, goalinfo, devinfo, ruleargs)
    def dl_choose_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
      RuleGenerator.gen_test_right(dl_choose_pred)(seq, goalinfo, devinfo)
    def dl_choose_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
      RuleGenerator.gen_test_left(dl_choose_pred)(seq, goalinfo, devinfo)

    def dl_choose_r_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_arg("tl choose right", modify_dl_choose_fun(false))(seq, goalinfo, testresult , devinfo, ruleargs)
    def dl_choose_l_rule_arg(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo, ruleargs: Ruleargs) =
      RuleGenerator.gen_rule_arg("dl choose left", modify_dl_choose_fun(true))(seq, goalinfo, testresult , devinfo, ruleargs)
    def dl_choose_r_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
      RuleGenerator.gen_rule_right("dl choose right", dl_choose_pred, dl_choose_r_rule_arg _)(seq, goalinfo, testresult , devinfo)
    def dl_choose_l_rule(seq: Seq, goalinfo : Goalinfo, testresult : Testresult, devinfo : Devinfo) =
      RuleGenerator.gen_rule_left("dl choose left", dl_choose_pred, dl_choose_l_rule_arg _)(seq, goalinfo, testresult , devinfo)

    def update_dl_choose_r_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
      RuleGenerator.generic_update_fun(tree, goalinfo, restargs)
    def update_dl_choose_l_rule(tree : Tree, goalinfo : Goalinfo, restargs : Rulerestargs) =
      RuleGenerator.generic_update_fun(tree, goalinfo, restargs)

  //--------parallel assignment rule right/left--------------------
    def split_assignlist_h(asgli: List[Assign], cnt: Int): ((List[Xov], List[Expr], List[Int]), (List[Xov], List[Int])) =
      // Walks the assignment list recursively with a 1-based position counter and separates
      // ordinary assignments (variables, terms, positions) from random ones (variables,
      // positions), keeping list order in both. For example, with [x:=1, y random, z:=x], the
      // result is ((x,z), (1,x), (1,3)) and ((y), (2)). Any other kind of assignment stops the
      // walk through breakany.
      if (asgli.isEmpty) ((Nil, Nil, Nil), (Nil, Nil))
      else {
        val res = split_assignlist_h(asgli.tail, cnt + 1)
        val x = asgli.head
        if (x.asgp)
          ((x.vari :: res._1._1, x.term :: res._1._2, cnt :: res._1._3), res._2)
        else if (x.rasgp)
          (res._1, (x.vari :: res._2._1, cnt :: res._2._2))
        else
          breakany(lformat("Unknown type of assignment in split-assignlist: ~%~A", x))
      }

    // Positions are counted from 1, matching the 1-based formula positions used elsewhere.
    def split_assignlist(asgli: List[Assign]) = split_assignlist_h(asgli, 1)

    // Builds a right-nested conjunction and the path to each conjunct. An empty list gives true
    // with no paths, and a single formula gives itself with the path Nil. For [a,b,c], the result
    // is a ∧ (b ∧ c) with paths [1], [2,1], [2,2].
    def mk_conjunctionandpaths(phis: List[Expr]): (Expr, List[List[Int]]) =
      if (phis.isEmpty) (globalsig.bool_true, Nil)
      else if (phis.tail.isEmpty) (phis.head, List(Nil))
      else {
        val (res_fma, res_paths) = mk_conjunctionandpaths(phis.tail)
        (mkcon(phis.head, res_fma), List(1) :: mapcons(2, res_paths))
      }

  /**
   * A formula qualifies when its modality is box, diamond or strong diamond and its program
   * satisfies parasg1p.
   */
  def dl_assign_test_phi(phi: Expr) =
    (phi.boxp || phi.diap || phi.sdiap) && phi.prog.parasg1p

  def dl_assign_r_test[A,B](seq: Seq, goalinfo : A, devinfo : B): Testresult =
    if (seq.suc.fmalist1.exists(dl_assign_test_phi _)) Oktestres else Notestres

  /**
   * Passes with an explicit right-side position whose formula qualifies (orl turns a failing
   * selection into false), or with empty arguments when the first succedent formula qualifies.
   */
  def dl_assign_r_arg_test[A,B](seq: Seq, goalinfo : A, devinfo : B, args: Ruleargs): Testresult =
    if ((args.fmaposargp && args.thefmapos.theloc.rightlocp && orl(dl_assign_test_phi(seq.select_fpos(args.thefmapos)), false)) ||
    (args.emptyargp && !seq.suc.fmalist1.isEmpty && dl_assign_test_phi(seq.suc.fmalist1.head)))
    Oktestres else Notestres

  def dl_assign_l_test[A,B](seq: Seq, goalinfo : A, devinfo : B): Testresult =
    if (seq.ant.fmalist1.exists(dl_assign_test_phi _)) Oktestres else Notestres

  /**
   * Left-side counterpart: an explicit left position, or the first antecedent formula when no
   * argument is given.
   */
  def dl_assign_l_arg_test[A,B](seq: Seq, goalinfo : A, devinfo : B, args: Ruleargs): Testresult =
    if ((args.fmaposargp && args.thefmapos.theloc.leftlocp && orl(dl_assign_test_phi(seq.select_fpos(args.thefmapos)), false)) ||
    (args.emptyargp && !seq.ant.fmalist1.isEmpty && dl_assign_test_phi(seq.ant.fmalist1.head)))
    Oktestres else Notestres

  /**
   * Placeholder rule function whose result type is Nothing; every call fails.
   */
  def val_assign_rf[A,B](con: A, hyps: B): Nothing =
    fail

  /**
   * Applies a parallel assignment to the succedent formula at fpos and returns the refinement
   * tree, the renaming (xs, new_xs) and the analogy. With congsort set, assignments of that type
   * whose term is not a plain variable are split off into congruence facts built with congop. The
   * remaining assignments are split into ordinary and random ones.
   */
  def dl_assign_r_arg[A](seq: Seq, fpos: Fmapos, angyp: A, hoarep: Boolean,
                  congop : Option[Expr], congsort : Option[Type]): (Tree, (List[Expr], List[Expr]), Analogy) = {
    val pos = fpos.thepos
    val suc_fmas = seq.suc.fmalist1
    val rest_suc = remove_element(pos, suc_fmas)
    val lv = seq.variables
    val thefma = suc_fmas(pos - 1)
    val phi = thefma.fma
    val stm = thefma.prog
    val asgli = stm.assignlist1

      val (casgli, asgli1) = if(congsort.isEmpty) (Nil, asgli) else divide((c:Assign) => c.asgp && c.vari.typ == congsort.get && !c.term.xovp , asgli)

      val (asgl, rasgl) = split_assignlist(asgli1)
    val (xs, taus, regposs) = asgl
     val (cxs, ctaus, _) = split_assignlist(casgli)._1
    val (rxs, rndposs) = rasgl
    // First attempt: substitute the terms for the assigned variables in the postcondition; okp
    // checks that this did not increase the number of leading assignments.
    val phi_subst = phi.subst(xs, taus, false, false)

   // When okp holds, the substituted formula is used directly with no fresh names. For example, ⟨x
   // := x+1⟩x > 0 becomes x+1 > 0 with the antecedent unchanged apart from the deltas.
   val  okp = count_leading_asgs(phi_subst) <= count_leading_asgs(phi)
    val forbs =
        detunion(phi.variables_expr, detunion(vars_termlist(taus),
                       detunion(seq.ant.free, mkfl1(rest_suc).free)))
    // Future variables matter only on the renaming path; they are the assigned variables that phi
    // reports among its future variables.
    val allfutv = if (okp) Nil else phi.futurevars
    val futv = xs.filter(x => allfutv.contains(x))
      // newfutv finds each future variable's fresh name by its index in xs, so new_xs must stay
      // aligned with xs.
      val new_xs = if (okp) xs else get_new_vars_if_needed(xs, forbs)
    val new_cxs = get_new_vars_if_needed(cxs, forbs)
      val newfutv = futv.map(fv => new_xs(xs.indexOf(fv)))
    val new_phi1 = {
        // Without substitution, the hoare mode leaves phi unchanged and renames the old values in
        // the antecedent instead; the other mode renames the assigned variables in phi to fresh
        // names.
        val new_phi2 = if (okp) phi_subst else if(hoarep) phi else phi.replace(xs,
                                                                         new_xs,
                                                                         true)
      // Congruence-assigned variables are always renamed to fresh names, whichever path is taken.
      val new_phi1 = new_phi2.replace(cxs,
                                  new_cxs,
                                  true)
        // Random assignments are existentially bound for a diamond. Otherwise they are renamed to
        // fresh variables that avoid every name introduced so far, so they stand for arbitrary
        // values.
        if (rxs.isEmpty) new_phi1
        else if (thefma.diap) mkex(mkvl1(rxs), new_phi1)
        else {
              val new_rxs =
                get_new_vars_if_needed(rxs, detunion(forbs, detunion(new_cxs, new_xs)))
          new_phi1.replace(rxs, new_rxs, true)
        }
      }
    // For future variables, the formula is guarded by an implication whose premise is
    // mkwnx(mkalw(...)) over equalities between each original and fresh variable and their primed
    // forms.
    val new_phi = if (futv.isEmpty) new_phi1
                  else mkimp(mkwnx(mkalw(mk_conjunction(mapcan2((v: Xov, v0: Xov) => List(mkeq(v, v0),
                                                    mkeq(mkprime(v),
                                                        mkprime(v0))), futv, newfutv)))),
                             new_phi1)
      // Equations linking fresh variables to assigned terms, preceded by primed equalities for
      // future variables; the antecedent receives them only when substitution was rejected.
      val new_eqs = mk_conjunction(
      (if (futv.isEmpty) Nil else mapcar2((v: Xov, v0: Xov) => mkeq(mkprime(v), mkprime(v0)),
                                        futv, newfutv)) :::
                  mapcar2(mkeq, new_xs, taus))
      // One congruence fact per split-off assignment, built by applying congop to the fresh
      // variable and its term.
      val new_congs = mapcar2((x : Expr, e : Expr) => mkap(congop.get, List(x, e)), new_cxs,  ctaus)
        // In the hoare mode, the old values take the fresh names throughout the antecedent and
        // each assigned variable is equated with its term evaluated over those old values.
        val new_ant = if (okp) seq.ant
                    else if(hoarep) {
                    mkfl1(substitutionfct.subst_exprs(seq.ant.fmalist1, xs, new_xs,false,false) ::: mapcar2(mkeq, xs, substitutionfct.subst_exprs(taus, xs, new_xs,false,false)))
                  } else mkfl1(seq.ant.fmalist1:::List(new_eqs))
    // The deltas of all assigned terms are added to the antecedent of the main premise after the
    // congruence facts.
    val deltas = mk_t_f_conjunction(taus.map(_.delta(Nil)))
      val new_ant0 = new_ant.fmalist1 ::: new_congs ::: List(deltas)
    // The hoare mode also renames the assigned variables in the rest of the succedent, keeping it
    // consistent with the renamed antecedent.
    val new_suc = if(hoarep) mkfl1(new_phi :: substitutionfct.subst_exprs(rest_suc, xs, new_xs, true,false)) else mkfl1(new_phi :: rest_suc)
      val pr =
        mkseq(mkfl1(new_ant0), new_suc)
      // Diamond and strong-diamond formulas get a second premise requiring the term deltas from
      // the original antecedent; box formulas get only the main premise.
      val pr2 = mkseq(seq.ant, mkfl1(rest_suc ::: List(deltas)))
      val res_tree = if(!thefma.diap && !thefma.sdiap) mkvtree(seq, List(pr), new Text("dl assign right rule")) else
        mkvtree(seq, List(pr, pr2), new Text("dl assign right rule"))
      (res_tree, (xs, new_xs), analogy_dummy)
    }

/**
 * Applies the right assignment step at the first succedent formula in hoare mode without
 * congruence; the Boolean is true when there were no ordinary assignments.
 */
def dl_assign_r(seq: Seq): (Tree, Boolean) = {
  val tri = dl_assign_r_arg(seq, Fmapos(Rightloc, 1), false, true, None, None)
  (tri._1, tri._2._1.isEmpty)
    }

  // The position defaults to the first succedent formula. Heap assignment mode takes congop from
  // the data specification, and congsort is the first type in congop's type list.
  def dl_assign_r_rule_arg[A](seq: Seq, goalinfo : A, testres: Testresult, devinfo: Devinfo, args: Ruleargs)= {
    val fpos = if (args.fmaposargp)
                 args.thefmapos
               else Fmapos(Rightloc, 1)
    val opts = devinfo.devinfosysinfo.sysoptions
    val angyp = false
    val hoarep = opts.usehoareassignrulep
    val heapp = opts.useheapasgp
    val congop = if(heapp){
      val datasspec = devinfo.devinfosysinfo.sysdatas.dataspec
      heapfct.congop_of_spec(datasspec)
    }
    else None
    val congsort = if(congop.isEmpty) None else Some(congop.get.typ.typelist.head)
    val (res_tree, ren, analogy) = dl_assign_r_arg(seq, fpos, angyp, hoarep,congop,congsort)
    // The rest argument stores the position and the renaming, so a replay can reuse the same fresh
    // names.
    Ruleresult("dl assign right",
               res_tree,
               Refineredtype,
               args,
               mkasganarenrestarg(fpos, ren, analogy),
               testres,
               Nil)
  }

  // Asks ruleio.get_position for a succedent formula accepted by dl_assign_test_phi.
  def dl_assign_r_rule_enter_position(seq: Seq) = {
    val pos =
      ruleio.get_position(seq.suc.fmalist1, "dl assign right", dl_assign_test_phi)
    Fmapos(Rightloc, pos)
  }

  def dl_assign_r_rule[A](seq: Seq, goalinfo : A, testres: Testresult, devinfo: Devinfo) = {
    val fpos = dl_assign_r_rule_enter_position(seq)
    dl_assign_r_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposarg(fpos))
  }

  def val_assign_lf[A,B](con: A, hyps: B): Nothing =
    fail

  // Left-side assignment step, producing a single premise and no hoare mode. Random assignments
  // are handled the other way round from the right side: a diamond renames them to fresh variables
  // and a box binds them universally. The future-variable guard is conjoined, not implied.
  def dl_assign_l_rule_arg[A](seq: Seq, goalinfo : A, testres: Testresult, devinfo: Devinfo, args: Ruleargs) = {
    val fpos = if (args.fmaposargp)
                 args.thefmapos
               else Fmapos(Leftloc, 1)
    val opts = devinfo.devinfosysinfo.sysoptions
    val heapp = opts.useheapasgp
    val congop = if(heapp){
      val datasspec = devinfo.devinfosysinfo.sysdatas.dataspec
      heapfct.congop_of_spec(datasspec)
    }
    else None
    val congsort = if(congop.isEmpty) None else Some(congop.get.typ.typelist.head)
    val pos = fpos.thepos
    val ant_fmas = seq.ant.fmalist1
    val rest_ant = remove_element(pos, ant_fmas)
    val lv = seq.variables
    val thefma = ant_fmas(pos - 1)
    val phi = thefma.fma
    val stm = thefma.prog
    val asgli = stm.assignlist1
      val (casgli, asgli1) = if(congsort.isEmpty) (Nil, asgli) else divide((c:Assign) => c.asgp && c.vari.typ == congsort.get && !c.term.xovp , asgli)
      val (asgl, rasgl) = split_assignlist(asgli1)
    val (xs, taus, regposs) = asgl
    val (cxs, ctaus, cregposs) = split_assignlist(casgli)._1
    val (rxs, rndposs) = rasgl
    val phi1 = phi.subst(xs, taus, false, false)
    // The same leading-assignment comparison as on the right decides between direct substitution
    // and renaming with fresh variables.
    val ok = (count_leading_asgs(phi1) <= count_leading_asgs(phi))
    val allfutv = if (ok) Nil else phi.futurevars
    val futv = xs.filter(x => allfutv.contains(x))
    val forbs =
        detunion(phi.variables_expr, detunion(vars_termlist(taus), detunion(mkfl1(rest_ant).free, seq.suc.free)))
      val new_xs = if (ok) xs else get_new_vars_if_needed(xs, forbs)
    val new_cxs = get_new_vars_if_needed(cxs, forbs)
      val newfutv = futv.map(fv => new_xs(xs.indexOf(fv) + 1 - 1))
    val new_phi1 = {
        val new_phi2 = if (ok) phi1 else phi.replace(xs, new_xs, true)
      val new_phi1 = new_phi2.replace(cxs, new_cxs, true)

        if (rxs.isEmpty) new_phi1
        else if (thefma.diap) {
          val new_rxs =
            get_new_vars_if_needed(rxs, detunion(forbs, detunion(new_cxs, new_xs)))
          new_phi1.replace(rxs, new_rxs, true)
        } else mkall(mkvl1(rxs), new_phi1)
      }
    val new_phi = if (futv.isEmpty) new_phi1
                  else mkcon(mkwnx(mkalw(mk_conjunction(mapcan2((v: Xov, v0: Xov) =>
                                                      List(mkeq(v, v0),
                                                           mkeq(mkprime(v),
                                                               mkprime(v0))), futv, newfutv)))),
                             new_phi1)
    // The equations are joined by mk_conjunctionandpaths; only the conjunction is placed into the
    // antecedent.
    val new_eqsandpaths =
        mk_conjunctionandpaths((if (futv.isEmpty) Nil
                      else mapcar2((v: Xov, v0: Xov) => mkeq(mkprime(v), mkprime(v0)), futv,
                                   newfutv)) ::: mapcar2(mkeq, new_xs, taus))
      val new_eqs = new_eqsandpaths._1
    //treat deltas and congruence part of congsort assignments
      val deltas = mk_t_f_conjunction(taus.map(_.delta(Nil)))
      val new_congs = mapcar2((x : Expr, e : Expr) => mkap(congop.get, List(x, e)), new_cxs,  ctaus)
    // The rewritten formula replaces the original at the front of the antecedent; the equations
    // are appended only on the renaming path, followed by the congruence facts and the deltas.
    val new_ant = if (ok) mkfl1(new_phi :: rest_ant)
                  else mkfl1(new_phi :: rest_ant ::: List(new_eqs))
      val new_ant0 = mkfl1(new_ant.fmalist1 ::: new_congs ::: List(deltas))
    val new_suc = seq.suc
      val pr = mkseq(new_ant0, new_suc)
      val res_tree = mkvtree(seq, List(pr), new Text("dl assign left rule"))
      // The left rule records angy_default as its analogy, while the right rule records
      // analogy_dummy.
      val analogy = angy_default
      Ruleresult("dl assign left",
                 res_tree,
                 Refineredtype,
                 args,
                 mkasganarenrestarg(fpos, (xs, new_xs), analogy),
                 testres,
                 Nil)
    }

    // Asks ruleio.get_position for an antecedent formula accepted by dl_assign_test_phi.
    def dl_assign_l_rule_enter_position(seq: Seq) = {
      val pos =
        ruleio.get_position(seq.ant.fmalist1, "dl assign left", dl_assign_test_phi)
      Fmapos(Leftloc, pos)
    }
    // Computes the antecedent position and runs the argument version with it.
    def dl_assign_l_rule[A](seq: Seq, goalinfo : A, testres: Testresult, devinfo: Devinfo) = {
      val fpos = dl_assign_l_rule_enter_position(seq)
      dl_assign_l_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposarg(fpos))
    }
}
