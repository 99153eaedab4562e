/*
 * Offers each linear temporal operator (always, eventually, until, unless, sustains) as a right
 * and a left interactive rule, each with the five methods the rule machinery calls: test, rule,
 * test_arg, rule_arg and update. Every method forwards to a private lazy Inttlrule built by
 * TLRuleGenerator.right or left. That Inttlrule's TL rule is any_of two kiv.tl ltl variants. A
 * caller runs test or test_arg first, then rule or rule_arg on the same sequent and goal info, and
 * finally update on the resulting tree to get the premises' goal infos.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.ltl

/**
 * The linear temporal operators (always, eventually, until, unless, sustains) of the chosen
 * formula are unwound once (kiv.tl ltl), on the side of the formula in normal form.
 */
object LTL {

  /** always: unwound into the present state and the rest of the run */
  private lazy val always_r = right("always right", any_of(ltl.ltl_alw_dnf, ltl.ltl_alw_cnf))
  /**
   * Gives Oktestres only for a main goal of a dynamic sequent (tl_dynp_seq) where at least one
   * succedent main formula, at positions 1 to sucmainfmano, makes the combined rule test return
   * exactly one result. The check at each position is wrapped in basicfuns.orl with false as the
   * fallback. Everything else gives Notestres, including side goals.
   */
  def always_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = always_r.test(seq, goalinfo, devinfo)
  /**
   * Collects the same qualifying positions as the test. With none it calls basicfuns.fail, and
   * with one it uses that position directly. With several, the user picks from a button list, so
   * choosing the second button takes fps(1). The chosen position is then handled as a position
   * argument of rule_arg.
   */
  def always_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = always_r.rule(seq, goalinfo, testres, devinfo)
  /**
   * A position argument is tested alone, so a left position, position 0 or one above sucmainfmano
   * gives Notestres because admissible rejects it. An empty argument behaves as the plain test,
   * and any other argument kind gives Notestres.
   */
  def always_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = always_r.test_arg(seq, goalinfo, devinfo, args)
  /**
   * An empty argument falls back to rule and its possible prompt. A position must pass admissible
   * or basicfuns.fail is raised. Otherwise the rule is applied there with genrule.r_apply, and the
   * resulting state becomes the rule result named "always right".
   */
  def always_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    always_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Returns rest.newrainfos as given, one goal info per premise in the order the rule produced
   * them; unlike generic_update_fun_with_step, no step bookkeeping is added.
   */
  def update_always_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = always_r.update(tree, goalinfo, rest)

  /**
   * Uses the same two variants as always_r, but searches only antecedent positions 1 to
   * antmainfmano. Being lazy, the Inttlrule is made on the first call of any of the five methods
   * below. Its tlrule is built only when a position is first tested or applied, since mkrule is
   * passed by name.
   */
  private lazy val always_l = left("always left", any_of(ltl.ltl_alw_dnf, ltl.ltl_alw_cnf))
  def always_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = always_l.test(seq, goalinfo, devinfo)
  def always_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = always_l.rule(seq, goalinfo, testres, devinfo)
  def always_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = always_l.test_arg(seq, goalinfo, devinfo, args)
  def always_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    always_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_always_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = always_l.update(tree, goalinfo, rest)

  /** eventually: unwound into the present state and the rest of the run */
  private lazy val eventually_r = right("eventually right", any_of(ltl.ltl_ev_dnf, ltl.ltl_ev_cnf))
  /**
   * As in every pair here, ltl_ev_dnf is listed before ltl_ev_cnf, and any_of hands them to
   * operatorfct.r_or in that order, so swapping them changes which variant r_or sees first.
   */
  def eventually_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = eventually_r.test(seq, goalinfo, devinfo)
  def eventually_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = eventually_r.rule(seq, goalinfo, testres, devinfo)
  def eventually_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = eventually_r.test_arg(seq, goalinfo, devinfo, args)
  def eventually_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    eventually_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_eventually_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = eventually_r.update(tree, goalinfo, rest)

  private lazy val eventually_l = left("eventually left", any_of(ltl.ltl_ev_dnf, ltl.ltl_ev_cnf))
  def eventually_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = eventually_l.test(seq, goalinfo, devinfo)
  def eventually_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = eventually_l.rule(seq, goalinfo, testres, devinfo)
  def eventually_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = eventually_l.test_arg(seq, goalinfo, devinfo, args)
  def eventually_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    eventually_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_eventually_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = eventually_l.update(tree, goalinfo, rest)

  /** until: unwound into the present state and the rest of the run */
  private lazy val until_r = right("until right", any_of(ltl.ltl_untl_dnf, ltl.ltl_untl_cnf))
  /**
   * Example: take a goal with two succedent main formulas where only the second yields one test
   * result. The positions (Rightloc,1) and (Rightloc,2) are built, only the second is kept, and
   * rule applies it without asking.
   */
  def until_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = until_r.test(seq, goalinfo, devinfo)
  def until_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = until_r.rule(seq, goalinfo, testres, devinfo)
  def until_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = until_r.test_arg(seq, goalinfo, devinfo, args)
  def until_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    until_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_until_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = until_r.update(tree, goalinfo, rest)

  private lazy val until_l = left("until left", any_of(ltl.ltl_untl_dnf, ltl.ltl_untl_cnf))
  def until_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = until_l.test(seq, goalinfo, devinfo)
  def until_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = until_l.rule(seq, goalinfo, testres, devinfo)
  def until_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = until_l.test_arg(seq, goalinfo, devinfo, args)
  def until_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    until_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_until_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = until_l.update(tree, goalinfo, rest)

  /** unless: unwound into the present state and the rest of the run */
  private lazy val unless_r = right("unless right", any_of(ltl.ltl_unls_dnf, ltl.ltl_unls_cnf))
  def unless_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = unless_r.test(seq, goalinfo, devinfo)
  def unless_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = unless_r.rule(seq, goalinfo, testres, devinfo)
  def unless_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = unless_r.test_arg(seq, goalinfo, devinfo, args)
  def unless_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    unless_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_unless_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = unless_r.update(tree, goalinfo, rest)

  private lazy val unless_l = left("unless left", any_of(ltl.ltl_unls_dnf, ltl.ltl_unls_cnf))
  def unless_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = unless_l.test(seq, goalinfo, devinfo)
  def unless_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = unless_l.rule(seq, goalinfo, testres, devinfo)
  def unless_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = unless_l.test_arg(seq, goalinfo, devinfo, args)
  def unless_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    unless_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_unless_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = unless_l.update(tree, goalinfo, rest)

  /** sustains: unwound into the present state and the rest of the run */
  private lazy val sustains_r = right("sustains right", any_of(ltl.ltl_sus_dnf, ltl.ltl_sus_cnf))
  def sustains_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = sustains_r.test(seq, goalinfo, devinfo)
  def sustains_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = sustains_r.rule(seq, goalinfo, testres, devinfo)
  def sustains_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = sustains_r.test_arg(seq, goalinfo, devinfo, args)
  def sustains_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    sustains_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_sustains_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = sustains_r.update(tree, goalinfo, rest)

  private lazy val sustains_l = left("sustains left", any_of(ltl.ltl_sus_dnf, ltl.ltl_sus_cnf))
  def sustains_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = sustains_l.test(seq, goalinfo, devinfo)
  def sustains_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = sustains_l.rule(seq, goalinfo, testres, devinfo)
  def sustains_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = sustains_l.test_arg(seq, goalinfo, devinfo, args)
  def sustains_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    sustains_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_sustains_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = sustains_l.update(tree, goalinfo, rest)
}
