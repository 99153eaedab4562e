/*
 * Defines the right and left annotation rules for sequents. annotation_pred picks the formulas
 * these rules apply to, and the RuleGenerator helpers turn it into test and rule functions for
 * each side. Each non-argument rule passes the predicate and its side's argument rule to
 * gen_rule_right or gen_rule_left. Both argument rules apply modify_annotation_fun, which replaces
 * the chosen formula by its fma. all_annotation_rules registers the two sides as RuleWrapper
 * entries for main goals only.
 */
package kiv.rule

import kiv.proof.Seq
import kiv.proof.{Maingoaltype, Goaltype, Goalinfo}
import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.Tree
import RuleGenerator._

// Annotations

object annotationRule {

  /**
   * Holds when phi satisfies boxp, diap or sdiap and its prog satisfies annotationp; devinfo is
   * not consulted.
   */
  def annotation_pred(phi: Expr, devinfo: Devinfo): Boolean =
    (phi != null && phi.boxp || phi.diap || phi.sdiap) && phi.prog.annotationp

// Right

  def annotation_r_test_arg(seq: Seq, goalinfo: Goalinfo,
							devinfo: Devinfo, ruleargs: Ruleargs) : Testresult  = {
    // The predicate is turned into a test over the succedent, which also takes explicit rule
    // arguments.
    val test_result_func = gen_test_arg_right(annotation_pred _)
    test_result_func(seq, goalinfo, devinfo, ruleargs)
  }

// Left

  def annotation_l_test_arg(seq: Seq, goalinfo: Goalinfo,
							devinfo: Devinfo, ruleargs: Ruleargs) : Testresult = {
    // Same test as the right side, but run over the antecedent formulas.
    val test_result_func = gen_test_arg_left(annotation_pred _)
    test_result_func(seq, goalinfo, devinfo, ruleargs)
  }

// Right

  def annotation_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Testresult = {
    val test_result_func = gen_test_right(annotation_pred _)
    test_result_func(seq, goalinfo, devinfo)
  }

// Left

  def annotation_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Testresult = {
    val test_result_func = gen_test_left(annotation_pred _)
    test_result_func(seq, goalinfo, devinfo)
  }

// Right

  def annotation_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testresult: Testresult,
			    	devinfo: Devinfo, ruleargs: Ruleargs) : Ruleresult = {
    // The name given here is the one registered in all_annotation_rules, so the wrapper and the
    // rule report the same rule.
    val rule_result_func = gen_rule_arg("annotation right", modify_annotation_fun _)
    rule_result_func(seq, goalinfo, testresult, devinfo, ruleargs)
  }

// Left

  def annotation_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testresult: Testresult,
			    	devinfo: Devinfo, ruleargs: Ruleargs) : Ruleresult = {
    val rule_result_func = gen_rule_arg("annotation left", modify_annotation_fun _)
    rule_result_func(seq, goalinfo, testresult, devinfo, ruleargs)
  }

// Right

  def annotation_r_rule(seq: Seq, goalinfo: Goalinfo, testresult: Testresult,
						devinfo: Devinfo) : Ruleresult = {
    // The predicate and the right argument rule are passed together, so the rule applies
    // annotation_r_rule_arg to a formula the predicate accepts.
    val rule_result_func = gen_rule_right("annotation right", annotation_pred _, annotation_r_rule_arg _)
    rule_result_func(seq, goalinfo, testresult, devinfo)
  }

// Left

  def annotation_l_rule(seq: Seq, goalinfo: Goalinfo, testresult: Testresult,
						devinfo: Devinfo) : Ruleresult = {
    val rule_result_func = gen_rule_left("annotation left", annotation_pred _, annotation_l_rule_arg _)
    rule_result_func(seq, goalinfo, testresult, devinfo)
  }

// Right

  def update_annotation_r_rule(tree: Tree, goalinfo: Goalinfo, rulerestargs: Rulerestargs) = {
	// Both sides share generic_update_fun, since the annotation rule needs no side-specific
	// update.
	generic_update_fun(tree, goalinfo, rulerestargs)
  }

// Left

  def update_annotation_l_rule(tree: Tree, goalinfo: Goalinfo, rulerestargs: Rulerestargs) = {
	generic_update_fun(tree, goalinfo, rulerestargs)
  }

// Shared by both sides: replaces the annotated formula by its body

  def modify_annotation_fun(phi: Expr, restseq: Seq, devinfo: Devinfo) = List(phi.fma)

// All rules

  val all_annotation_rules = List(
    new RuleWrapper("annotation right", Set[Goaltype](Maingoaltype), annotation_r_test _, annotation_r_rule _, annotation_r_test_arg _,
		    annotation_r_rule_arg _, update_annotation_r_rule _),
    new RuleWrapper("annotation left", Set[Goaltype](Maingoaltype), annotation_l_test _, annotation_l_rule _, annotation_l_test_arg _,
		    annotation_l_rule_arg _, update_annotation_l_rule _)
  )
}
