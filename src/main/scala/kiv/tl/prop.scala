/*
 * Defines the propositional rules of a temporal-logic prover as members of one Scala object. It
 * covers negation, conjunction, disjunction and implication rules over tl-dnf and tl-cnf normal
 * forms, plus splitting, if-then-else and generalisation rules, and lists that collect them for
 * strategies. Most rules follow one pattern: a lemma string is parsed once into a private Expr,
 * and a Primtlrule is built from a name, that lemma and a parameter spec. A Tlrule then wraps it
 * by running the test function and handing the resulting thunk to the apply function, and a twin
 * _fun method makes the same call on a bare Tlstate. Composite rules chain such a step with a
 * normaliser through r_post2, and each _fun twin repeats the chain with rfun_post2, so an edit to
 * one side must be copied to the other. Vals in a Scala object are initialised top to bottom, so a
 * val may only use vals declared above it.
 */
package kiv.tl

import kiv.expr._
import kiv.rule._
import kiv.parser._
import kiv.tl.genrule.{r_set_hash, r_set_name}
import kiv.tl.operatorfct.{primr_mlem, primr_pmlem, r_or2, r_post2, r_pre2, r_seq2, rfun_or2, rfun_or_testexpr, rfun_post2, rfun_pre2, rfun_seq2}
import kiv.tl.param.{sparam_and, sparam_lst, sparam_stp}
import kiv.tl.strategyfct.{prims_lem, prims_path_prefix, s_opt, s_or2, s_path_prefix, s_traverse, s_traverse_pre, sfun_opt, sfun_or2}
import kiv.kivstate.Sequent
import kiv.signature.globalsig.bool_true
import kiv.signature.globalsig.bool_false
import kiv.util.Hashval
import kiv.util.basicfuns._
import kiv.util._


/**
 * Every parsed lemma and rule is a member of this singleton, so the lemmas are parsed once, when
 * the object is first accessed, and all the lists at the end share the same rule instances.
 */
object prop {
  /* ********************* negation normal form and simplification ******************* */

  val prop_neg_norm_dnf : Tlrule[Tlseq, Tlseq] = strategyfct.s_apply_strict(normalisation.norm_dnf_lem_3,
    propsimp.simpn_not)

  /**
   * Function twin of prop_neg_norm_dnf. Instead of building a strategy with s_apply_strict, it
   * passes simpn_not_fun straight into norm_dnf_lem_3_fun. Both versions must name the same lemma
   * and simplifier, or the rule and function paths would normalise differently.
   */
  def prop_neg_norm_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    normalisation.norm_dnf_lem_3_fun(propsimp.simpn_not_fun)(state)

  /**
   * Same shape as the dnf normaliser but over norm_cnf_lem_3. The negation rules whose lemma turns
   * a negated tl-dnf into a tl-cnf use this one afterwards, because their result is a tl-cnf.
   */
  val prop_neg_norm_cnf : Tlrule[Tlseq, Tlseq] = strategyfct.s_apply_strict(normalisation.norm_cnf_lem_3,
    propsimp.simpn_not)

  /**
   * Function twin of prop_neg_norm_cnf, built from simpn_not_fun and norm_cnf_lem_3_fun in the
   * same order.
   */
  def prop_neg_norm_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    normalisation.norm_cnf_lem_3_fun(propsimp.simpn_not_fun)(state)

  /**
   * Pattern for the single tau parameter of the last-step negation rule. Because it goes through
   * sparam_lst, the rule's test produces a plain Boolean.
   */
  private val parsedvalue4728 : Expr = scalaparser.parse("$tau").asInstanceOf[Expr]
  /**
   * Lemma: the negation of a last-step tl-dnf (second argument true, third laststep) equals the
   * tl-cnf of not $tau with false and not laststep. Each string is parsed at object start-up and
   * cast to Expr, so a parse result of another type throws ClassCastException during
   * initialisation.
   */
  private val parsedvalue4727 : Expr = scalaparser.parse("    not tl-dnf($tau, true, laststep)\n             <-> tl-cnf(not $tau, false, not laststep)").asInstanceOf[Expr]

  /**
   * Combines the rule name, the lemma and an lst parameter through primr_pmlem. The test type ()
   * => Tlstate[Boolean] matches the single Boolean that sparam_lst contributes.
   */
  val prop_neg_last_dnf0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_pmlem (
      "negation last dnf", parsedvalue4727,
      sparam_lst(parsedvalue4728))

  /**
   * Runs primr_testfunc on each state and hands the returned thunk to primr_appfunc. It reuses the
   * primitive's hash and name, so the wrapper is indexed and shown exactly like the primitive.
   */
  val prop_neg_last_dnf : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_neg_last_dnf0.primr_hash,
    prop_neg_last_dnf0.primr_name, tlstate => prop_neg_last_dnf0.primr_appfunc(tlstate,
      prop_neg_last_dnf0.primr_testfunc(tlstate)))
  /**
   * Performs the same test-then-apply call without a Tlrule object, for callers that compose plain
   * Tlstate functions.
   */
  def prop_neg_last_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_neg_last_dnf0.primr_appfunc(state,
    prop_neg_last_dnf0.primr_testfunc(state))

  private val parsedvalue4731 : Expr = scalaparser.parse("$blck").asInstanceOf[Expr]
  private val parsedvalue4730 : Expr = scalaparser.parse("$tau").asInstanceOf[Expr]
  /**
   * Lemma: not tl-dnf($tau, $blck, \X $Phi) equals tl-cnf(not $tau, not $blck, \W not $Phi), so
   * strong next becomes weak next and every part is negated. For example, with tau = a, blck = b
   * and Phi = P, the negated tl-dnf(a, b, \X P) becomes tl-cnf(not a, not b, \W not P).
   */
  private val parsedvalue4729 : Expr = scalaparser.parse("    not tl-dnf($tau, $blck, \\X $Phi)\n             <-> tl-cnf(not $tau, not $blck, \\W not $Phi)").asInstanceOf[Expr]

  /**
   * sparam_stp takes a tau pattern and a block pattern. This is why the test type here is a pair
   * (Boolean, Boolean) rather than the single Boolean of the last-step rule.
   */
  val prop_neg_step_dnf_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "negation step dnf", parsedvalue4729,
      sparam_stp(parsedvalue4730, parsedvalue4731))

  /**
   * Tlrule wrapper for the bare negation step. The public prop_neg_step_dnf adds normalisation on
   * top of it.
   */
  val prop_neg_step_dnf_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_neg_step_dnf_h0.primr_hash,
    prop_neg_step_dnf_h0.primr_name, tlstate => prop_neg_step_dnf_h0.primr_appfunc(tlstate,
      prop_neg_step_dnf_h0.primr_testfunc(tlstate)))
  /**
   * Function form of the bare step, used as the first argument of rfun_post2 below.
   */
  def prop_neg_step_dnf_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_neg_step_dnf_h0.primr_appfunc(state,
    prop_neg_step_dnf_h0.primr_testfunc(state))

  /**
   * Pairs the step with prop_neg_norm_cnf rather than the dnf normaliser, because the lemma's
   * right side is a tl-cnf.
   */
  val prop_neg_step_dnf : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_neg_step_dnf_h, prop_neg_norm_cnf)

  /**
   * Mirror of prop_neg_step_dnf made from the _fun twins. rfun_post2 gets the step first and the
   * normaliser second, the same order as r_post2.
   */
  def prop_neg_step_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_neg_step_dnf_h_fun, prop_neg_norm_cnf_fun)(state)

  private val parsedvalue4734 : Expr = scalaparser.parse("$blck").asInstanceOf[Expr]
  private val parsedvalue4733 : Expr = scalaparser.parse("$tau").asInstanceOf[Expr]
  /**
   * Lemma for weak next: not tl-dnf($tau, $blck, \W $Phi) equals tl-cnf(not $tau, not $blck, \X
   * not $Phi). Negation turns \W into \X here, the reverse of the step rule above.
   */
  private val parsedvalue4732 : Expr = scalaparser.parse("    not tl-dnf($tau, $blck, \\W $Phi)\n             <-> tl-cnf(not $tau, not $blck, \\X not $Phi)").asInstanceOf[Expr]

  /**
   * Same parameter layout as the step rule: one tau pattern and one block pattern, giving a
   * (Boolean, Boolean) test.
   */
  val prop_neg_wstep_dnf_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "negation wstep dnf", parsedvalue4732,
      sparam_stp(parsedvalue4733, parsedvalue4734))

  /**
   * Bare Tlrule for the weak-step negation; the normalised form is prop_neg_wstep_dnf.
   */
  val prop_neg_wstep_dnf_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_neg_wstep_dnf_h0.primr_hash,
    prop_neg_wstep_dnf_h0.primr_name, tlstate => prop_neg_wstep_dnf_h0.primr_appfunc(tlstate,
      prop_neg_wstep_dnf_h0.primr_testfunc(tlstate)))
  def prop_neg_wstep_dnf_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_neg_wstep_dnf_h0.primr_appfunc(state,
    prop_neg_wstep_dnf_h0.primr_testfunc(state))

  /**
   * The result is again a tl-cnf, so the cnf normaliser follows the step, as for the strong-step
   * rule.
   */
  val prop_neg_wstep_dnf : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_neg_wstep_dnf_h, prop_neg_norm_cnf)

  /**
   * Function twin of prop_neg_wstep_dnf, keeping step and normaliser in the same order.
   */
  def prop_neg_wstep_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_neg_wstep_dnf_h_fun, prop_neg_norm_cnf_fun)(state)

  private val parsedvalue4736 : Expr = scalaparser.parse("$tau").asInstanceOf[Expr]
  /**
   * Lemma: the exact reverse of the last-step dnf lemma. A negated last-step tl-cnf (false, not
   * laststep) becomes tl-dnf(not $tau, true, laststep).
   */
  private val parsedvalue4735 : Expr = scalaparser.parse("    not tl-cnf($tau, false,  not laststep)\n             <-> tl-dnf(not $tau, true, laststep)").asInstanceOf[Expr]

  /**
   * Last-step cnf negation with a single lst parameter, so its test is Boolean.
   */
  val prop_neg_last_cnf0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_pmlem (
      "negation last cnf", parsedvalue4735,
      sparam_lst(parsedvalue4736))

  /**
   * Tlrule wrapper for the last-step cnf negation. No normaliser follows it, unlike the step
   * variants.
   */
  val prop_neg_last_cnf : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_neg_last_cnf0.primr_hash,
    prop_neg_last_cnf0.primr_name, tlstate => prop_neg_last_cnf0.primr_appfunc(tlstate,
      prop_neg_last_cnf0.primr_testfunc(tlstate)))
  def prop_neg_last_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_neg_last_cnf0.primr_appfunc(state,
    prop_neg_last_cnf0.primr_testfunc(state))

  private val parsedvalue4739 : Expr = scalaparser.parse("$blck").asInstanceOf[Expr]
  private val parsedvalue4738 : Expr = scalaparser.parse("$tau").asInstanceOf[Expr]
  /**
   * Lemma: not tl-cnf($tau, $blck, \W $Phi) equals tl-dnf(not $tau, not $blck, \X not $Phi). In
   * the cnf forms the plain step uses \W, while in the dnf forms it uses \X, so negation keeps the
   * two families aligned.
   */
  private val parsedvalue4737 : Expr = scalaparser.parse("    not tl-cnf($tau, $blck, \\W $Phi)\n             <-> tl-dnf(not $tau, not $blck, \\X not $Phi)").asInstanceOf[Expr]

  /**
   * Step parameter over $tau and $blck, giving a (Boolean, Boolean) test.
   */
  val prop_neg_step_cnf_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "negation step cnf", parsedvalue4737,
      sparam_stp(parsedvalue4738, parsedvalue4739))

  val prop_neg_step_cnf_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_neg_step_cnf_h0.primr_hash,
    prop_neg_step_cnf_h0.primr_name, tlstate => prop_neg_step_cnf_h0.primr_appfunc(tlstate,
      prop_neg_step_cnf_h0.primr_testfunc(tlstate)))
  def prop_neg_step_cnf_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_neg_step_cnf_h0.primr_appfunc(state,
    prop_neg_step_cnf_h0.primr_testfunc(state))

  /**
   * The result is a tl-dnf, so this rule post-normalises with prop_neg_norm_dnf, the opposite
   * choice to the dnf negation rules.
   */
  val prop_neg_step_cnf : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_neg_step_cnf_h, prop_neg_norm_dnf)

  /**
   * Function twin pairing the cnf step with prop_neg_norm_dnf_fun.
   */
  def prop_neg_step_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_neg_step_cnf_h_fun, prop_neg_norm_dnf_fun)(state)

  private val parsedvalue4742 : Expr = scalaparser.parse("$blck").asInstanceOf[Expr]
  private val parsedvalue4741 : Expr = scalaparser.parse("$tau").asInstanceOf[Expr]
  /**
   * Lemma: not tl-cnf($tau, $blck, \X $Phi) equals tl-dnf(not $tau, not $blck, \W not $Phi), the
   * cnf counterpart of the weak-step dnf rule.
   */
  private val parsedvalue4740 : Expr = scalaparser.parse("    not tl-cnf($tau, $blck, \\X $Phi)\n             <-> tl-dnf(not $tau, not $blck, \\W not $Phi)").asInstanceOf[Expr]

  /**
   * Same step parameter layout as the other block-carrying negation rules.
   */
  val prop_neg_wstep_cnf_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "negation wstep cnf", parsedvalue4740,
      sparam_stp(parsedvalue4741, parsedvalue4742))

  val prop_neg_wstep_cnf_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_neg_wstep_cnf_h0.primr_hash,
    prop_neg_wstep_cnf_h0.primr_name, tlstate => prop_neg_wstep_cnf_h0.primr_appfunc(tlstate,
      prop_neg_wstep_cnf_h0.primr_testfunc(tlstate)))
  def prop_neg_wstep_cnf_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_neg_wstep_cnf_h0.primr_appfunc(state,
    prop_neg_wstep_cnf_h0.primr_testfunc(state))

  /**
   * As with the cnf step rule, the tl-dnf result is followed by the dnf normaliser.
   */
  val prop_neg_wstep_cnf : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_neg_wstep_cnf_h, prop_neg_norm_dnf)

  /**
   * Function twin; its order matches prop_neg_wstep_cnf.
   */
  def prop_neg_wstep_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_neg_wstep_cnf_h_fun, prop_neg_norm_dnf_fun)(state)

  /* ********************* propositional dnf rules ******************* */
  /* --- negation dnf --- */
  private val parsedvalue4744 : Expr = scalaparser.parse("$Phi1 or $Phi2").asInstanceOf[Expr]
  /**
   * De Morgan over a disjunction: not ($Phi1 or $Phi2) equals not $Phi1 and not $Phi2. The
   * parameter pattern picks the disjunction, and its test predicate always returns true, so
   * matching the pattern alone decides.
   */
  private val parsedvalue4743 : Expr = scalaparser.parse("not ($Phi1 or $Phi2) <-> not $Phi1 and not $Phi2").asInstanceOf[Expr]

  /**
   * The primr_pmlem rule is passed through genrule.primr_cnfp. The conjunction counterpart below
   * uses primr_dnfp, so the two De Morgan rules carry different wrappers.
   */
  val prop_not_split_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_cnfp(primr_pmlem ("not split dis", parsedvalue4743,
      param.mksparam_tst(parsedvalue4744, (_ : Expr) => true)))

  /**
   * Tlrule wrapper; prop_splits registers it under the negation hash as "not split dis".
   */
  val prop_not_split_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_not_split_dis0.primr_hash,
    prop_not_split_dis0.primr_name, tlstate => prop_not_split_dis0.primr_appfunc(tlstate,
      prop_not_split_dis0.primr_testfunc(tlstate)))
  /**
   * Function twin; prop_split_funs lists it under the same negation hash.
   */
  def prop_not_split_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_not_split_dis0.primr_appfunc(state,
      prop_not_split_dis0.primr_testfunc(state))

  private val parsedvalue4746 : Expr = scalaparser.parse("$Phi1 and $Phi2").asInstanceOf[Expr]
  /**
   * De Morgan over a conjunction: not ($Phi1 and $Phi2) equals not $Phi1 or not $Phi2, with the
   * same always-true test on the conjunction pattern.
   */
  private val parsedvalue4745 : Expr = scalaparser.parse("not ($Phi1 and $Phi2) <-> not $Phi1 or not $Phi2").asInstanceOf[Expr]

  /**
   * Uses the primr_dnfp wrapper, in contrast to the primr_cnfp of the disjunction rule.
   */
  val prop_not_split_con0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_dnfp(primr_pmlem("not split con", parsedvalue4745,
      param.mksparam_tst(parsedvalue4746, (_ : Expr) => true)))

  /**
   * Tlrule wrapper, also registered in prop_splits under the negation hash.
   */
  val prop_not_split_con : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_not_split_con0.primr_hash,
    prop_not_split_con0.primr_name, tlstate => prop_not_split_con0.primr_appfunc(tlstate,
      prop_not_split_con0.primr_testfunc(tlstate)))
  def prop_not_split_con_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_not_split_con0.primr_appfunc(state,
    prop_not_split_con0.primr_testfunc(state))

  /**
   * Runs safe_f under prop_not_lem, then prop_not_live. Under a negation the roles swap: the live
   * extractor processes the argument with safe_f, while the safe extractor below uses live_f. A is
   * instantiated to Tlrule in the extractor lists at the end, so every entry has the type (Tlrule,
   * Tlrule) => Tlrule.
   */
  def prop_not_extract_live[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract live", r_seq2(strategyfct.s_apply(propbasic.prop_not_lem, safe_f),
      propbasic.prop_not_live))

  /**
   * Same as prop_not_extract_live, but it descends with prop_not_ctxtlem instead of prop_not_lem.
   */
  def prop_not_extract_live_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract live ctxt", r_seq2(strategyfct.s_apply(propbasic.prop_not_ctxtlem, safe_f),
      propbasic.prop_not_live))

  /**
   * Same as prop_not_extract_live, but it finishes with prop_not_slive.
   */
  def prop_not_extract_slive[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract slive", r_seq2(strategyfct.s_apply(propbasic.prop_not_lem, safe_f),
      propbasic.prop_not_slive))

  /**
   * Context form of the slive extractor: prop_not_ctxtlem to descend, then prop_not_slive.
   */
  def prop_not_extract_slive_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract slive ctxt", r_seq2(strategyfct.s_apply(propbasic.prop_not_ctxtlem, safe_f),
      propbasic.prop_not_slive))

  /**
   * Here live_f is applied under prop_not_lem and prop_not_safe finishes; this is the mirror of
   * prop_not_extract_live.
   */
  def prop_not_extract_safe[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract safe", r_seq2(strategyfct.s_apply(propbasic.prop_not_lem, live_f),
      propbasic.prop_not_safe))

  /**
   * Context form: prop_not_ctxtlem with live_f, then prop_not_safe.
   */
  def prop_not_extract_safe_ctxt[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract safe ctxt", r_seq2(strategyfct.s_apply(propbasic.prop_not_ctxtlem, live_f),
      propbasic.prop_not_safe))

  /**
   * Same as prop_not_extract_safe, but it ends with prop_not_ssafe.
   */
  def prop_not_extract_ssafe[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract ssafe", r_seq2(strategyfct.s_apply(propbasic.prop_not_lem, live_f),
      propbasic.prop_not_ssafe))

  /**
   * Context form of the ssafe extractor under negation.
   */
  def prop_not_extract_ssafe_ctxt[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("not extract ssafe ctxt", r_seq2(strategyfct.s_apply(propbasic.prop_not_ctxtlem, live_f),
      propbasic.prop_not_ssafe))

  /**
   * Alternatives used on the block of a conjunction. The Sequent test comes first, and the list is
   * propsimp's conjunction norms followed by atom's block simplifications. The concatenation order
   * is the order the alternatives are given to r_or_testexpr.
   */
  val prop_con_norm_blck = operatorfct.r_or_testexpr(_.isInstanceOf[Sequent],
    propsimp.prop_con_norms ::: atom.atom_blck_simps)

  /**
   * Function twin. Its list concatenates the _funs lists in the same order as the rule lists; both
   * must stay in step.
   */
  def prop_con_norm_blck_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    operatorfct.rfun_or_testexpr[Tlstate[Tlseq]](_.isInstanceOf[Sequent],
      propsimp.prop_con_norm_funs ::: atom.atom_blck_simp_funs)(state)

  /**
   * Under the Sequent test, r_try_testexpr is given three strict applications: norm_dnf_lem_1 with
   * prop_simplify, norm_dnf_lem_3 with prop_con_norm_blck, and norm_dnf_lem_4 with prop_simplify.
   * r_post2 then adds norm_dnf_normalize. Only lemma 3 uses the block normaliser.
   */
  val prop_con_norm_dnf : Tlrule[Tlseq, Tlseq] = r_post2(operatorfct.r_try_testexpr(
    _.isInstanceOf[Sequent], List(strategyfct.s_apply_strict(normalisation.norm_dnf_lem_1, propsimp.prop_simplify),
      strategyfct.s_apply_strict(normalisation.norm_dnf_lem_3, prop_con_norm_blck),
      strategyfct.s_apply_strict(normalisation.norm_dnf_lem_4, propsimp.prop_simplify))),
    normalisation.norm_dnf_normalize)

  /**
   * Function twin of prop_con_norm_dnf. The lemma functions take the simplifier functions
   * directly, and the three-element list keeps the rule version's order.
   */
  def prop_con_norm_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(operatorfct.rfun_try_testexpr(
    _.isInstanceOf[Sequent], List(normalisation.norm_dnf_lem_1_fun(propsimp.prop_simplify_fun),
      normalisation.norm_dnf_lem_3_fun(prop_con_norm_blck_fun),
      normalisation.norm_dnf_lem_4_fun(propsimp.prop_simplify_fun))),
    normalisation.norm_dnf_normalize_fun)(state)

  /* --- conjunction dnf --- */
  private val parsedvalue4749 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4748 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: two last-step tl-dnfs joined by and merge into one. For example, tl-dnf(a, true,
   * laststep) and tl-dnf(b, true, laststep) becomes tl-dnf(a and b, true, laststep).
   */
  private val parsedvalue4747 : Expr = scalaparser.parse("        tl-dnf($tau1, true, laststep)\n                 and tl-dnf($tau2, true, laststep)\n             <-> tl-dnf($tau1 and $tau2, true, laststep)").asInstanceOf[Expr]

  /**
   * sparam_and joins two lst parameters, so the test yields a pair of Booleans, one per conjunct.
   */
  val prop_conjunction_ll_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "conjunction ll", parsedvalue4747,
      sparam_and(sparam_lst(parsedvalue4748), sparam_lst(parsedvalue4749)))

  /**
   * Bare Tlrule for the last/last case, normalised in prop_conjunction_ll.
   */
  val prop_conjunction_ll_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ll_h0.primr_hash,
    prop_conjunction_ll_h0.primr_name, tlstate => prop_conjunction_ll_h0.primr_appfunc(tlstate,
      prop_conjunction_ll_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ll_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ll_h0.primr_appfunc(state,
    prop_conjunction_ll_h0.primr_testfunc(state))

  /**
   * Runs the merge and then prop_con_norm_dnf, which cleans up the new conjoined tau.
   */
  val prop_conjunction_ll : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ll_h, prop_con_norm_dnf)

  /**
   * Function twin pairing the bare step with prop_con_norm_dnf_fun.
   */
  def prop_conjunction_ll_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ll_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4753 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4752 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4751 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a last-step tl-dnf conjoined with a next-step tl-dnf (\X) is false. Because the result
   * is a constant, no normaliser follows, and prop_conjunction_ls is the plain Tlrule.
   */
  private val parsedvalue4750 : Expr = scalaparser.parse("        tl-dnf($tau1, true, laststep)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> false").asInstanceOf[Expr]

  /**
   * Left lst, right stp, so the test type nests as (Boolean, (Boolean, Boolean)).
   */
  val prop_conjunction_ls0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ls", parsedvalue4750,
      sparam_and(sparam_lst(parsedvalue4751), sparam_stp(parsedvalue4752, parsedvalue4753)))

  /**
   * Used directly in prop_conjunction_dnf and registered in prop_complex_simps, with no r_post2
   * step.
   */
  val prop_conjunction_ls : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ls0.primr_hash,
    prop_conjunction_ls0.primr_name, tlstate => prop_conjunction_ls0.primr_appfunc(tlstate,
      prop_conjunction_ls0.primr_testfunc(tlstate)))
  def prop_conjunction_ls_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ls0.primr_appfunc(state,
      prop_conjunction_ls0.primr_testfunc(state))

  private val parsedvalue4757 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4756 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4755 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Mirror of the ls case: a next-step tl-dnf on the left and a last-step one on the right also
   * yield false.
   */
  private val parsedvalue4754 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck1, \\X $Phi1)\n                 and tl-dnf($tau2, true, laststep)\n             <-> false").asInstanceOf[Expr]

  /**
   * Left stp, right lst, so the test type is ((Boolean, Boolean), Boolean), the reverse nesting of
   * the ls rule.
   */
  val prop_conjunction_sl0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),Boolean)]] =
    primr_pmlem (
      "conjunction sl", parsedvalue4754,
      sparam_and(sparam_stp(parsedvalue4755, parsedvalue4756), sparam_lst(parsedvalue4757)))

  /**
   * Bare Tlrule, used as is because the result is the constant false.
   */
  val prop_conjunction_sl : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_sl0.primr_hash,
    prop_conjunction_sl0.primr_name, tlstate => prop_conjunction_sl0.primr_appfunc(tlstate,
      prop_conjunction_sl0.primr_testfunc(tlstate)))
  def prop_conjunction_sl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_sl0.primr_appfunc(state,
    prop_conjunction_sl0.primr_testfunc(state))

  private val parsedvalue4761 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4760 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4759 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma for two \X tl-dnfs that share the block $blck2. The result keeps that block and conjoins
   * both taus and both next-formulas: tl-dnf($tau1 and $tau2, $blck2, \X ($Phi1 and $Phi2)).
   */
  private val parsedvalue4758 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck2, \\X $Phi1)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-dnf($tau1 and $tau2,\n                        $blck2, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * The first step parameter gets the constant bool_true instead of a block pattern, while the
   * second keeps $blck2. All the _equ and _rev variants use this split.
   */
  val prop_conjunction_ss_equ_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ss equ", parsedvalue4758,
      sparam_and(sparam_stp(parsedvalue4759, bool_true), sparam_stp(parsedvalue4760, parsedvalue4761)))

  /**
   * Bare Tlrule for the shared-block case.
   */
  val prop_conjunction_ss_equ_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ss_equ_h0.primr_hash,
    prop_conjunction_ss_equ_h0.primr_name, tlstate => prop_conjunction_ss_equ_h0.primr_appfunc(tlstate,
      prop_conjunction_ss_equ_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ss_equ_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ss_equ_h0.primr_appfunc(state,
    prop_conjunction_ss_equ_h0.primr_testfunc(state))

  /**
   * Normalised with prop_con_norm_dnf, like the other step-merging conjunction rules.
   */
  val prop_conjunction_ss_equ : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ss_equ_h, prop_con_norm_dnf)

  def prop_conjunction_ss_equ_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ss_equ_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4765 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4764 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4763 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma where the left conjunct has block true. For example, tl-dnf(a, true, \X P) and tl-dnf(b,
   * c, \X Q) becomes tl-dnf(a and b, c, \X (P and Q)).
   */
  private val parsedvalue4762 : Expr = scalaparser.parse("        tl-dnf($tau1, true, \\X $Phi1)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-dnf($tau1 and $tau2,\n                        $blck2, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Same parameter split as the equ variant: bool_true for the first block, $blck2 for the second.
   */
  val prop_conjunction_ss_rev_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ss rev", parsedvalue4762,
      sparam_and(sparam_stp(parsedvalue4763, bool_true), sparam_stp(parsedvalue4764, parsedvalue4765)))

  /**
   * Bare Tlrule for the left-true-block case.
   */
  val prop_conjunction_ss_rev_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ss_rev_h0.primr_hash,
    prop_conjunction_ss_rev_h0.primr_name, tlstate => prop_conjunction_ss_rev_h0.primr_appfunc(tlstate,
      prop_conjunction_ss_rev_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ss_rev_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ss_rev_h0.primr_appfunc(state,
    prop_conjunction_ss_rev_h0.primr_testfunc(state))

  /**
   * Normalised with prop_con_norm_dnf.
   */
  val prop_conjunction_ss_rev : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ss_rev_h, prop_con_norm_dnf)

  def prop_conjunction_ss_rev_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ss_rev_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4770 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4769 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4768 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4767 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * General \X case with different blocks. The second block joins the conjoined taus and the first
   * stays as block: with tau1 = a, blck1 = b, tau2 = p, blck2 = c, the result is tl-dnf(a and p
   * and c, b, \X ($Phi1 and $Phi2)).
   */
  private val parsedvalue4766 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck1, \\X $Phi1)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-dnf($tau1 and $tau2 and $blck2,\n                        $blck1, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Both step parameters here carry their own block pattern, unlike the equ and rev variants.
   */
  val prop_conjunction_ss_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ss", parsedvalue4766,
      sparam_and(sparam_stp(parsedvalue4767, parsedvalue4768), sparam_stp(parsedvalue4769, parsedvalue4770)))

  /**
   * Bare Tlrule for the general \X/\X case.
   */
  val prop_conjunction_ss_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ss_h0.primr_hash,
    prop_conjunction_ss_h0.primr_name, tlstate => prop_conjunction_ss_h0.primr_appfunc(tlstate,
      prop_conjunction_ss_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ss_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ss_h0.primr_appfunc(state,
    prop_conjunction_ss_h0.primr_testfunc(state))

  /**
   * This general form, not the equ or rev ones, is the one prop_complex_simps registers as
   * "conjunction ss".
   */
  val prop_conjunction_ss : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ss_h, prop_con_norm_dnf)

  def prop_conjunction_ss_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ss_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4774 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4773 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4772 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Weak-next counterpart of the shared-block rule: two \W tl-dnfs with block $blck2 merge into
   * one \W tl-dnf with conjoined taus and formulas.
   */
  private val parsedvalue4771 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck2, \\W $Phi1)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2, \n                     $blck2, \\W ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * The first block parameter is bool_true and the second is $blck2, as for the other shared-block
   * variants.
   */
  val prop_conjunction_tt_equ_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction tt equ", parsedvalue4771,
      sparam_and(sparam_stp(parsedvalue4772, bool_true), sparam_stp(parsedvalue4773, parsedvalue4774)))

  /**
   * Bare Tlrule for the \W shared-block case.
   */
  val prop_conjunction_tt_equ_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_tt_equ_h0.primr_hash,
    prop_conjunction_tt_equ_h0.primr_name, tlstate => prop_conjunction_tt_equ_h0.primr_appfunc(tlstate,
      prop_conjunction_tt_equ_h0.primr_testfunc(tlstate)))
  def prop_conjunction_tt_equ_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_tt_equ_h0.primr_appfunc(state,
    prop_conjunction_tt_equ_h0.primr_testfunc(state))

  /**
   * Normalised with prop_con_norm_dnf.
   */
  val prop_conjunction_tt_equ : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_tt_equ_h, prop_con_norm_dnf)

  def prop_conjunction_tt_equ_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_tt_equ_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4778 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4777 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4776 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma with a left \W tl-dnf whose block is true. The merged \W tl-dnf takes $blck2 from the
   * right conjunct.
   */
  private val parsedvalue4775 : Expr = scalaparser.parse("        tl-dnf($tau1, true, \\W $Phi1)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2, \n                     $blck2, \\W ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Same bool_true and $blck2 parameter split.
   */
  val prop_conjunction_tt_rev_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction tt rev", parsedvalue4775,
      sparam_and(sparam_stp(parsedvalue4776, bool_true), sparam_stp(parsedvalue4777, parsedvalue4778)))

  /**
   * Bare Tlrule for the \W left-true-block case.
   */
  val prop_conjunction_tt_rev_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_tt_rev_h0.primr_hash,
    prop_conjunction_tt_rev_h0.primr_name, tlstate => prop_conjunction_tt_rev_h0.primr_appfunc(tlstate,
      prop_conjunction_tt_rev_h0.primr_testfunc(tlstate)))
  def prop_conjunction_tt_rev_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_tt_rev_h0.primr_appfunc(state,
    prop_conjunction_tt_rev_h0.primr_testfunc(state))

  val prop_conjunction_tt_rev : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_tt_rev_h, prop_con_norm_dnf)

  def prop_conjunction_tt_rev_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_tt_rev_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4783 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4782 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4781 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4780 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * General \W case: as in the \X rule, $blck2 joins the conjoined taus and $blck1 remains the
   * block, with \W ($Phi1 and $Phi2) as tail.
   */
  private val parsedvalue4779 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck1, \\W $Phi1)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2 and $blck2, \n                     $blck1, \\W ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Four separate patterns: a tau and a block for each side.
   */
  val prop_conjunction_tt_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction tt", parsedvalue4779,
      sparam_and(sparam_stp(parsedvalue4780, parsedvalue4781), sparam_stp(parsedvalue4782, parsedvalue4783)))

  val prop_conjunction_tt_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_tt_h0.primr_hash,
    prop_conjunction_tt_h0.primr_name, tlstate => prop_conjunction_tt_h0.primr_appfunc(tlstate,
      prop_conjunction_tt_h0.primr_testfunc(tlstate)))
  def prop_conjunction_tt_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_tt_h0.primr_appfunc(state,
    prop_conjunction_tt_h0.primr_testfunc(state))

  /**
   * This general \W rule is what prop_complex_simps registers as "conjunction tt".
   */
  val prop_conjunction_tt : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_tt_h, prop_con_norm_dnf)

  def prop_conjunction_tt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_tt_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4786 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4785 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a \W tl-dnf conjoined with a last-step one gives a last-step tl-dnf that keeps $blck1.
   * For example, tl-dnf(a, b, \W P) and tl-dnf(c, true, laststep) becomes tl-dnf(a and c, b,
   * laststep).
   */
  private val parsedvalue4784 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck1, \\W $Phi1)\n                 and tl-dnf($tau2, true, laststep)\n             <-> tl-dnf($tau1 and $tau2, $blck1, laststep)").asInstanceOf[Expr]

  /**
   * The step side gets bool_true as its block parameter, and the last side a plain lst parameter.
   */
  val prop_conjunction_tl_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),Boolean)]] =
    primr_pmlem (
      "conjunction tl", parsedvalue4784,
      sparam_and(sparam_stp(parsedvalue4785, bool_true), sparam_lst(parsedvalue4786)))

  /**
   * Bare Tlrule for the \W/last case.
   */
  val prop_conjunction_tl_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_tl_h0.primr_hash,
    prop_conjunction_tl_h0.primr_name, tlstate => prop_conjunction_tl_h0.primr_appfunc(tlstate,
      prop_conjunction_tl_h0.primr_testfunc(tlstate)))
  def prop_conjunction_tl_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_tl_h0.primr_appfunc(state,
    prop_conjunction_tl_h0.primr_testfunc(state))

  /**
   * Followed only by norm_dnf_normalize, not the full prop_con_norm_dnf used by the step-merging
   * rules.
   */
  val prop_conjunction_tl : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_tl_h, normalisation.norm_dnf_normalize)

  /**
   * Function twin with norm_dnf_normalize_fun as the second stage.
   */
  def prop_conjunction_tl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_tl_h_fun, normalisation.norm_dnf_normalize_fun)(state)

  private val parsedvalue4789 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4788 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Mirror of the tl rule: last-step left and \W right give tl-dnf($tau1 and $tau2, $blck2,
   * laststep).
   */
  private val parsedvalue4787 : Expr = scalaparser.parse("        tl-dnf($tau1, true, laststep)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2, $blck2, laststep)").asInstanceOf[Expr]

  /**
   * The last side comes first, so the test nests as (Boolean, (Boolean, Boolean)), and the right
   * step parameter gets bool_true.
   */
  val prop_conjunction_lt_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction lt", parsedvalue4787,
      sparam_and(sparam_lst(parsedvalue4788), sparam_stp(parsedvalue4789, bool_true)))

  val prop_conjunction_lt_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_lt_h0.primr_hash,
    prop_conjunction_lt_h0.primr_name, tlstate => prop_conjunction_lt_h0.primr_appfunc(tlstate,
      prop_conjunction_lt_h0.primr_testfunc(tlstate)))
  def prop_conjunction_lt_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_lt_h0.primr_appfunc(state,
    prop_conjunction_lt_h0.primr_testfunc(state))

  /**
   * Like prop_conjunction_tl, it post-normalises with norm_dnf_normalize alone.
   */
  val prop_conjunction_lt : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_lt_h, normalisation.norm_dnf_normalize)

  def prop_conjunction_lt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_lt_h_fun, normalisation.norm_dnf_normalize_fun)(state)

  private val parsedvalue4793 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4792 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4791 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a \W conjunct and an \X conjunct sharing $blck2 merge under \X, so the strong operator
   * wins in a conjunction.
   */
  private val parsedvalue4790 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck2, \\W $Phi1)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-dnf($tau1 and $tau2,\n                     $blck2, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Block parameters are bool_true, then $blck2.
   */
  val prop_conjunction_ts_equ_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ts equ", parsedvalue4790,
      sparam_and(sparam_stp(parsedvalue4791, bool_true), sparam_stp(parsedvalue4792, parsedvalue4793)))

  /**
   * Bare Tlrule for the \W/\X shared-block case.
   */
  val prop_conjunction_ts_equ_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ts_equ_h0.primr_hash,
    prop_conjunction_ts_equ_h0.primr_name, tlstate => prop_conjunction_ts_equ_h0.primr_appfunc(tlstate,
      prop_conjunction_ts_equ_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ts_equ_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ts_equ_h0.primr_appfunc(state,
    prop_conjunction_ts_equ_h0.primr_testfunc(state))

  /**
   * Normalised with prop_con_norm_dnf.
   */
  val prop_conjunction_ts_equ : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ts_equ_h, prop_con_norm_dnf)

  def prop_conjunction_ts_equ_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ts_equ_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4797 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4796 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4795 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a \W tl-dnf with block true, conjoined with an \X tl-dnf, gives an \X tl-dnf with the
   * right side's block.
   */
  private val parsedvalue4794 : Expr = scalaparser.parse("        tl-dnf($tau1, true, \\W $Phi1)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-dnf($tau1 and $tau2,\n                     $blck2, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Same bool_true and $blck2 split.
   */
  val prop_conjunction_ts_rev_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ts rev", parsedvalue4794,
      sparam_and(sparam_stp(parsedvalue4795, bool_true), sparam_stp(parsedvalue4796, parsedvalue4797)))

  val prop_conjunction_ts_rev_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ts_rev_h0.primr_hash,
    prop_conjunction_ts_rev_h0.primr_name, tlstate => prop_conjunction_ts_rev_h0.primr_appfunc(tlstate,
      prop_conjunction_ts_rev_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ts_rev_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ts_rev_h0.primr_appfunc(state,
    prop_conjunction_ts_rev_h0.primr_testfunc(state))

  val prop_conjunction_ts_rev : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ts_rev_h, prop_con_norm_dnf)

  def prop_conjunction_ts_rev_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ts_rev_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4802 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4801 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4800 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4799 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * General \W/\X case. $blck2 joins the taus, $blck1 stays, and the tail is \X ($Phi1 and $Phi2).
   */
  private val parsedvalue4798 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck1, \\W $Phi1)\n                 and tl-dnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-dnf($tau1 and $tau2 and $blck2,\n                     $blck1, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns, as in the other general cases.
   */
  val prop_conjunction_ts_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction ts", parsedvalue4798,
      sparam_and(sparam_stp(parsedvalue4799, parsedvalue4800), sparam_stp(parsedvalue4801, parsedvalue4802)))

  val prop_conjunction_ts_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_ts_h0.primr_hash,
    prop_conjunction_ts_h0.primr_name, tlstate => prop_conjunction_ts_h0.primr_appfunc(tlstate,
      prop_conjunction_ts_h0.primr_testfunc(tlstate)))
  def prop_conjunction_ts_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_ts_h0.primr_appfunc(state,
    prop_conjunction_ts_h0.primr_testfunc(state))

  /**
   * This general form is what prop_complex_simps registers as "conjunction ts".
   */
  val prop_conjunction_ts : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_ts_h, prop_con_norm_dnf)

  def prop_conjunction_ts_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_ts_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4806 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4805 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4804 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: an \X conjunct and a \W conjunct sharing $blck2 merge under \X, the order-swapped twin
   * of the ts shared-block rule.
   */
  private val parsedvalue4803 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck2, \\X $Phi1)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2,\n                        $blck2, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Block parameters bool_true, then $blck2.
   */
  val prop_conjunction_st_equ_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction st equ", parsedvalue4803,
      sparam_and(sparam_stp(parsedvalue4804, bool_true), sparam_stp(parsedvalue4805, parsedvalue4806)))

  /**
   * Bare Tlrule for the \X/\W shared-block case.
   */
  val prop_conjunction_st_equ_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_st_equ_h0.primr_hash,
    prop_conjunction_st_equ_h0.primr_name, tlstate => prop_conjunction_st_equ_h0.primr_appfunc(tlstate,
      prop_conjunction_st_equ_h0.primr_testfunc(tlstate)))
  def prop_conjunction_st_equ_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_st_equ_h0.primr_appfunc(state,
    prop_conjunction_st_equ_h0.primr_testfunc(state))

  /**
   * Returns the test thunk alone. Passing it with the same state to
   * prop_conjunction_st_equ_h_appfun gives the same result as prop_conjunction_st_equ_h_fun, so a
   * caller can test first and apply later.
   */
  def prop_conjunction_st_equ_h_tst_equfun(state : Tlstate[Tlseq]) : () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))] =
    prop_conjunction_st_equ_h0.primr_testfunc(state)

  /**
   * Applies the primitive with a test thunk supplied by the caller, normally one from
   * prop_conjunction_st_equ_h_tst_equfun on the same state.
   */
  def prop_conjunction_st_equ_h_appfun(x0 : Tlstate[Tlseq], x1 : () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]) : Tlstate[Tlseq] =
    prop_conjunction_st_equ_h0.primr_appfunc(x0, x1)

  /**
   * Normalised with prop_con_norm_dnf.
   */
  val prop_conjunction_st_equ : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_st_equ_h, prop_con_norm_dnf)

  def prop_conjunction_st_equ_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_st_equ_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4810 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4809 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4808 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: an \X tl-dnf with block true, conjoined with a \W tl-dnf, merges under \X with block
   * $blck2.
   */
  private val parsedvalue4807 : Expr = scalaparser.parse("        tl-dnf($tau1, true, \\X $Phi1)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2,\n                        $blck2, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Same bool_true and $blck2 parameter split as the other rev variants.
   */
  val prop_conjunction_st_rev_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction st rev", parsedvalue4807,
      sparam_and(sparam_stp(parsedvalue4808, bool_true), sparam_stp(parsedvalue4809, parsedvalue4810)))

  val prop_conjunction_st_rev_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_st_rev_h0.primr_hash,
    prop_conjunction_st_rev_h0.primr_name, tlstate => prop_conjunction_st_rev_h0.primr_appfunc(tlstate,
      prop_conjunction_st_rev_h0.primr_testfunc(tlstate)))
  def prop_conjunction_st_rev_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_st_rev_h0.primr_appfunc(state,
    prop_conjunction_st_rev_h0.primr_testfunc(state))

  /**
   * Test thunk of the st rev primitive on its own, to be handed to
   * prop_conjunction_st_rev_h_appfun.
   */
  def prop_conjunction_st_rev_h_tst_revfun(state : Tlstate[Tlseq]) : () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))] =
    prop_conjunction_st_rev_h0.primr_testfunc(state)

  /**
   * Applies the st rev primitive with a supplied test thunk; with the thunk from the method above
   * it repeats prop_conjunction_st_rev_h_fun.
   */
  def prop_conjunction_st_rev_h_appfun(x0 : Tlstate[Tlseq], x1 : () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]) : Tlstate[Tlseq] =
    prop_conjunction_st_rev_h0.primr_appfunc(x0, x1)

  val prop_conjunction_st_rev : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_st_rev_h, prop_con_norm_dnf)

  def prop_conjunction_st_rev_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_st_rev_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4815 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4814 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4813 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4812 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * General \X/\W case: $blck2 joins the taus, $blck1 stays, and the tail is \X ($Phi1 and $Phi2).
   */
  private val parsedvalue4811 : Expr = scalaparser.parse("        tl-dnf($tau1, $blck1, \\X $Phi1)\n                 and tl-dnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-dnf($tau1 and $tau2 and $blck2,\n                        $blck1, \\X ($Phi1 and $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_conjunction_st_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "conjunction st", parsedvalue4811,
      sparam_and(sparam_stp(parsedvalue4812, parsedvalue4813), sparam_stp(parsedvalue4814, parsedvalue4815)))

  val prop_conjunction_st_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_conjunction_st_h0.primr_hash,
    prop_conjunction_st_h0.primr_name, tlstate => prop_conjunction_st_h0.primr_appfunc(tlstate,
      prop_conjunction_st_h0.primr_testfunc(tlstate)))
  def prop_conjunction_st_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_conjunction_st_h0.primr_appfunc(state,
    prop_conjunction_st_h0.primr_testfunc(state))

  /**
   * This general form is registered as "conjunction st" in prop_complex_simps.
   */
  val prop_conjunction_st : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_conjunction_st_h, prop_con_norm_dnf)

  def prop_conjunction_st_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_conjunction_st_h_fun, prop_con_norm_dnf_fun)(state)

  private val parsedvalue4817 : Expr = scalaparser.parse("$Phi1 or $Phi2").asInstanceOf[Expr]
  /**
   * Distributes a conjunction over a disjunction on its left. For example, (a or b) and c becomes
   * a and c or b and c.
   */
  private val parsedvalue4816 : Expr = scalaparser.parse("($Phi1 or $Phi2) and $Psi <-> $Phi1 and $Psi or $Phi2 and $Psi").asInstanceOf[Expr]

  /**
   * The disjunction pattern with an always-true test selects the subterm, and genrule.primr_dnfp
   * wraps the rule.
   */
  val prop_con_split_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_dnfp(primr_pmlem ("con split 1", parsedvalue4816,
      param.mksparam_tst(parsedvalue4817, (_ : Expr) => true)))

  /**
   * Tlrule wrapper; it appears in prop_splits under the conjunction hash.
   */
  val prop_con_split_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_con_split_10.primr_hash,
    prop_con_split_10.primr_name, tlstate => prop_con_split_10.primr_appfunc(tlstate,
      prop_con_split_10.primr_testfunc(tlstate)))
  def prop_con_split_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_con_split_10.primr_appfunc(state,
      prop_con_split_10.primr_testfunc(state))

  private val parsedvalue4819 : Expr = scalaparser.parse("$Phi1 or $Phi2").asInstanceOf[Expr]
  /**
   * Right-hand version of the distribution: $Psi and ($Phi1 or $Phi2) becomes $Psi and $Phi1 or
   * $Psi and $Phi2.
   */
  private val parsedvalue4818 : Expr = scalaparser.parse("$Psi and ($Phi1 or $Phi2) <-> $Psi and $Phi1 or $Psi and $Phi2").asInstanceOf[Expr]

  /**
   * Same pattern, always-true test and primr_dnfp wrapper as con split 1.
   */
  val prop_con_split_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_dnfp(primr_pmlem ("con split 2", parsedvalue4818,
      param.mksparam_tst(parsedvalue4819, (_ : Expr) => true)))

  val prop_con_split_2 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_con_split_20.primr_hash,
    prop_con_split_20.primr_name, tlstate => prop_con_split_20.primr_appfunc(tlstate,
      prop_con_split_20.primr_testfunc(tlstate)))
  def prop_con_split_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_con_split_20.primr_appfunc(state,
      prop_con_split_20.primr_testfunc(state))

  /**
   * Both sides of this equivalence are the same formula, so rewriting with it leaves the
   * conjunction as it is.
   */
  private val parsedvalue4820 : Expr = scalaparser.parse("$Phi1 and $Phi2 <-> $Phi1 and $Phi2").asInstanceOf[Expr]

  /**
   * Built with primr_mlem, which takes no parameter spec, and wrapped in primr_cnfp.
   */
  val prop_con_split0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_cnfp(primr_mlem("con split", parsedvalue4820))

  /**
   * Tlrule wrapper; it is renamed "con split cases" in prop_complex_case and appears in
   * prop_cases.
   */
  val prop_con_split : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_con_split0.primr_hash,
    prop_con_split0.primr_name, tlstate => prop_con_split0.primr_appfunc(tlstate,
      prop_con_split0.primr_testfunc(tlstate)))
  def prop_con_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_con_split0.primr_appfunc(state,
      prop_con_split0.primr_testfunc(state))

  /**
   * Offers all 17 conjunction step rules under the Sequent test, named "con dnf". Each _equ and
   * _rev variant comes just before its general rule, and the list order is the order the
   * alternatives reach r_or_testexpr.
   */
  val prop_conjunction_dnf : Tlrule[Tlseq, Tlseq] = r_set_name("con dnf", operatorfct.r_or_testexpr(_.isInstanceOf[Sequent],
    List(prop_conjunction_ll, prop_conjunction_ls, prop_conjunction_sl, prop_conjunction_ss_equ, prop_conjunction_ss_rev,
      prop_conjunction_ss, prop_conjunction_tt_equ, prop_conjunction_tt_rev, prop_conjunction_tt, prop_conjunction_tl,
      prop_conjunction_lt, prop_conjunction_ts_equ, prop_conjunction_ts_rev, prop_conjunction_ts, prop_conjunction_st_equ,
      prop_conjunction_st_rev, prop_conjunction_st)))

  /**
   * Function twin. It must list the same 17 _fun methods in the same order, or the rule and
   * function paths would pick different alternatives.
   */
  def prop_conjunction_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or_testexpr[Tlstate[Tlseq]](_.isInstanceOf[Sequent],
      List(prop_conjunction_ll_fun, prop_conjunction_ls_fun, prop_conjunction_sl_fun, prop_conjunction_ss_equ_fun,
        prop_conjunction_ss_rev_fun, prop_conjunction_ss_fun, prop_conjunction_tt_equ_fun, prop_conjunction_tt_rev_fun,
        prop_conjunction_tt_fun, prop_conjunction_tl_fun, prop_conjunction_lt_fun, prop_conjunction_ts_equ_fun,
        prop_conjunction_ts_rev_fun, prop_conjunction_ts_fun, prop_conjunction_st_equ_fun, prop_conjunction_st_rev_fun,
        prop_conjunction_st_fun))(state)

  /**
   * Tries two branches with r_or2. Each applies live_f through one of the conjunction lemmas
   * (prop_con_lem_1 or prop_con_lem_2) and then the matching prop_con_live rule.
   */
  def prop_con_extract_live[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] = {
    r_set_name("con extract live", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_con_lem_1, live_f),
      propbasic.prop_con_live_1), r_seq2(strategyfct.s_apply(propbasic.prop_con_lem_2, live_f),
      propbasic.prop_con_live_2)))
  }

  /**
   * Context form of the conjunction live extractor, using prop_con_ctxtlem_1 and
   * prop_con_ctxtlem_2 as the two branches.
   */
  def prop_con_extract_live_ctxt[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract live ctxt", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_con_ctxtlem_1, live_f),
      propbasic.prop_con_live_1), r_seq2(strategyfct.s_apply(propbasic.prop_con_ctxtlem_2, live_f), propbasic.prop_con_live_2)))

  /**
   * Same two-branch shape as prop_con_extract_live, but each branch ends in prop_con_slive_1 or
   * prop_con_slive_2.
   */
  def prop_con_extract_slive[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract slive", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_con_lem_1, live_f),
      propbasic.prop_con_slive_1), r_seq2(strategyfct.s_apply(propbasic.prop_con_lem_2, live_f), propbasic.prop_con_slive_2)))

  /**
   * Context form of the slive extractor over conjunctions.
   */
  def prop_con_extract_slive_ctxt[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract slive ctxt", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_con_ctxtlem_1, live_f),
      propbasic.prop_con_slive_1), r_seq2(strategyfct.s_apply(propbasic.prop_con_ctxtlem_2, live_f), propbasic.prop_con_slive_2)))

  /**
   * Unlike the live extractor's choice of one branch, this runs safe_f through both conjunction
   * lemmas in sequence and then prop_con_safe. The disjunction extractors below swap these two
   * shapes.
   */
  def prop_con_extract_safe[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract safe", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_con_lem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_con_lem_2, safe_f)), propbasic.prop_con_safe))

  /**
   * Context form: both context lemmas with safe_f in sequence, then prop_con_safe.
   */
  def prop_con_extract_safe_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract safe ctxt", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_con_ctxtlem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_con_ctxtlem_2, safe_f)), propbasic.prop_con_safe))

  /**
   * Same sequence as prop_con_extract_safe, but it ends with prop_con_ssafe.
   */
  def prop_con_extract_ssafe[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract ssafe", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_con_lem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_con_lem_2, safe_f)), propbasic.prop_con_ssafe))

  /**
   * Context form of the ssafe extractor over conjunctions.
   */
  def prop_con_extract_ssafe_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("con extract ssafe ctxt", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_con_ctxtlem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_con_ctxtlem_2, safe_f)), propbasic.prop_con_ssafe))

  /* --- disjunction cnf --- */
  val prop_dis_norm_cnf = r_post2(operatorfct.r_try_testexpr(_.isInstanceOf[Sequent],
    List(strategyfct.s_apply_strict(normalisation.norm_cnf_lem_1, propsimp.prop_simplify),
      strategyfct.s_apply_strict(normalisation.norm_cnf_lem_3, propsimp.prop_dis_norm),
      strategyfct.s_apply_strict(normalisation.norm_cnf_lem_4, propsimp.prop_simplify))),
      normalisation.norm_cnf_normalize)

  /**
   * Function twin of prop_dis_norm_cnf. It applies cnf lemmas 1, 3 and 4, and lemma 3 uses
   * prop_dis_norm_fun where the conjunction normaliser used the block alternatives.
   */
  def prop_dis_norm_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(operatorfct.rfun_try_testexpr(
    _.isInstanceOf[Sequent], List(normalisation.norm_cnf_lem_1_fun(propsimp.prop_simplify_fun),
      normalisation.norm_cnf_lem_3_fun(propsimp.prop_dis_norm_fun),
      normalisation.norm_cnf_lem_4_fun(propsimp.prop_simplify_fun))), normalisation.norm_cnf_normalize_fun)(state)

  private val parsedvalue4823 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4822 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: two last-step tl-cnfs (false, not laststep) joined by or merge into one. For example, a
   * and b give tl-cnf(a or b, false, not laststep).
   */
  private val parsedvalue4821 : Expr = scalaparser.parse("       tl-cnf($tau1, false, not laststep)\n                 or tl-cnf($tau2, false, not laststep)\n             <-> tl-cnf($tau1 or $tau2, false, not laststep)").asInstanceOf[Expr]

  /**
   * Two lst parameters through sparam_and, so the test is a pair of Booleans.
   */
  val prop_disjunction_ll_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "disjunction ll", parsedvalue4821,
      sparam_and(sparam_lst(parsedvalue4822), sparam_lst(parsedvalue4823)))

  /**
   * Bare Tlrule for the last/last disjunction case.
   */
  val prop_disjunction_ll_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_ll_h0.primr_hash,
    prop_disjunction_ll_h0.primr_name, tlstate => prop_disjunction_ll_h0.primr_appfunc(tlstate,
      prop_disjunction_ll_h0.primr_testfunc(tlstate)))
  def prop_disjunction_ll_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_ll_h0.primr_appfunc(state,
    prop_disjunction_ll_h0.primr_testfunc(state))

  /**
   * Followed by prop_dis_norm_cnf.
   */
  val prop_disjunction_ll : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_ll_h, prop_dis_norm_cnf)

  def prop_disjunction_ll_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_ll_h_fun, prop_dis_norm_cnf_fun)(state)

  private val parsedvalue4827 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4826 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4825 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a last-step tl-cnf or a \W tl-cnf is true, the cnf dual of the conjunction ls rule that
   * gives false. No normaliser follows the constant result.
   */
  private val parsedvalue4824 : Expr = scalaparser.parse("       tl-cnf($tau1, false, not laststep)\n                 or tl-cnf($tau2, $blck2, \\W $Phi2)\n             <-> true").asInstanceOf[Expr]

  /**
   * lst on the left and stp on the right.
   */
  val prop_disjunction_ls0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Boolean,Boolean))]] =
    primr_pmlem (
      "disjunction ls", parsedvalue4824,
      sparam_and(sparam_lst(parsedvalue4825), sparam_stp(parsedvalue4826, parsedvalue4827)))

  val prop_disjunction_ls : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_ls0.primr_hash,
    prop_disjunction_ls0.primr_name, tlstate => prop_disjunction_ls0.primr_appfunc(tlstate,
      prop_disjunction_ls0.primr_testfunc(tlstate)))
  def prop_disjunction_ls_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_ls0.primr_appfunc(state,
      prop_disjunction_ls0.primr_testfunc(state))

  private val parsedvalue4831 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4830 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4829 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Mirror of the ls rule: a \W tl-cnf or a last-step tl-cnf is also true.
   */
  private val parsedvalue4828 : Expr = scalaparser.parse("       tl-cnf($tau1, $blck1, \\W $Phi1)\n                 or tl-cnf($tau2, false, not laststep)\n             <-> true").asInstanceOf[Expr]

  /**
   * stp on the left and lst on the right.
   */
  val prop_disjunction_sl0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),Boolean)]] =
    primr_pmlem (
      "disjunction sl", parsedvalue4828,
      sparam_and(sparam_stp(parsedvalue4829, parsedvalue4830), sparam_lst(parsedvalue4831)))

  val prop_disjunction_sl : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_sl0.primr_hash,
    prop_disjunction_sl0.primr_name, tlstate => prop_disjunction_sl0.primr_appfunc(tlstate,
      prop_disjunction_sl0.primr_testfunc(tlstate)))
  def prop_disjunction_sl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_sl0.primr_appfunc(state,
      prop_disjunction_sl0.primr_testfunc(state))

  private val parsedvalue4836 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4835 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4834 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4833 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma for two \W tl-cnfs: $blck2 joins the disjoined taus, $blck1 stays, and the tail is \W
   * ($Phi1 or $Phi2). In cnf form the s cases pair \W, while in dnf form they pair \X.
   */
  private val parsedvalue4832 : Expr = scalaparser.parse("       tl-cnf($tau1, $blck1, \\W $Phi1)\n                 or tl-cnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-cnf($tau1 or $tau2 or $blck2,\n                        $blck1, \\W ($Phi1 or $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns; the disjunction rules have no equ or rev variants.
   */
  val prop_disjunction_ss_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "disjunction ss", parsedvalue4832,
      sparam_and(sparam_stp(parsedvalue4833, parsedvalue4834), sparam_stp(parsedvalue4835, parsedvalue4836)))

  val prop_disjunction_ss_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_ss_h0.primr_hash,
    prop_disjunction_ss_h0.primr_name, tlstate => prop_disjunction_ss_h0.primr_appfunc(tlstate,
      prop_disjunction_ss_h0.primr_testfunc(tlstate)))
  def prop_disjunction_ss_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_ss_h0.primr_appfunc(state,
    prop_disjunction_ss_h0.primr_testfunc(state))

  /**
   * Followed by prop_dis_norm_cnf.
   */
  val prop_disjunction_ss : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_ss_h, prop_dis_norm_cnf)

  def prop_disjunction_ss_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_ss_h_fun, prop_dis_norm_cnf_fun)(state)

  private val parsedvalue4841 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4840 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4839 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4838 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma for two \X tl-cnfs, built like the ss rule but with \X. For example, tau1 = a, blck1 =
   * b, tau2 = p, blck2 = c give tl-cnf(a or p or c, b, \X ($Phi1 or $Phi2)).
   */
  private val parsedvalue4837 : Expr = scalaparser.parse("       tl-cnf($tau1, $blck1, \\X $Phi1)\n                 or tl-cnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-cnf($tau1 or $tau2 or $blck2,\n                     $blck1, \\X ($Phi1 or $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_disjunction_tt_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "disjunction tt", parsedvalue4837,
      sparam_and(sparam_stp(parsedvalue4838, parsedvalue4839), sparam_stp(parsedvalue4840, parsedvalue4841)))

  val prop_disjunction_tt_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_tt_h0.primr_hash,
    prop_disjunction_tt_h0.primr_name, tlstate => prop_disjunction_tt_h0.primr_appfunc(tlstate,
      prop_disjunction_tt_h0.primr_testfunc(tlstate)))
  def prop_disjunction_tt_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_tt_h0.primr_appfunc(state,
    prop_disjunction_tt_h0.primr_testfunc(state))

  /**
   * Followed by prop_dis_norm_cnf.
   */
  val prop_disjunction_tt : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_tt_h, prop_dis_norm_cnf)

  def prop_disjunction_tt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_tt_h_fun, prop_dis_norm_cnf_fun)(state)

  private val parsedvalue4844 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4843 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: an \X tl-cnf or a last-step one becomes a last-step tl-cnf that keeps $blck1.
   */
  private val parsedvalue4842 : Expr = scalaparser.parse("       tl-cnf($tau1, $blck1, \\X $Phi1)\n                 or tl-cnf($tau2, false, not laststep)\n             <-> tl-cnf($tau1 or $tau2, $blck1, not laststep)").asInstanceOf[Expr]

  /**
   * The step side gets bool_false as its block parameter, where the conjunction tl rule used
   * bool_true.
   */
  val prop_disjunction_tl_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),Boolean)]] =
    primr_pmlem (
      "disjunction tl", parsedvalue4842,
      sparam_and(sparam_stp(parsedvalue4843, bool_false), sparam_lst(parsedvalue4844)))

  val prop_disjunction_tl_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_tl_h0.primr_hash,
    prop_disjunction_tl_h0.primr_name, tlstate => prop_disjunction_tl_h0.primr_appfunc(tlstate,
      prop_disjunction_tl_h0.primr_testfunc(tlstate)))
  def prop_disjunction_tl_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_tl_h0.primr_appfunc(state,
    prop_disjunction_tl_h0.primr_testfunc(state))

  /**
   * Followed by norm_cnf_normalize alone, as for the conjunction tl and lt rules in their dnf
   * form.
   */
  val prop_disjunction_tl : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_tl_h, normalisation.norm_cnf_normalize)

  def prop_disjunction_tl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_tl_h_fun, normalisation.norm_cnf_normalize_fun)(state)

  private val parsedvalue4847 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4846 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Mirror of the disjunction tl rule: last-step or \X gives tl-cnf($tau1 or $tau2, $blck2, not
   * laststep).
   */
  private val parsedvalue4845 : Expr = scalaparser.parse("       tl-cnf($tau1, false, not laststep)\n                 or tl-cnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-cnf($tau1 or $tau2, $blck2, not laststep)").asInstanceOf[Expr]

  /**
   * The right step parameter gets bool_false.
   */
  val prop_disjunction_lt_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Boolean,Boolean))]] =
    primr_pmlem (
      "disjunction lt", parsedvalue4845,
      sparam_and(sparam_lst(parsedvalue4846), sparam_stp(parsedvalue4847, bool_false)))

  val prop_disjunction_lt_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_lt_h0.primr_hash,
    prop_disjunction_lt_h0.primr_name, tlstate => prop_disjunction_lt_h0.primr_appfunc(tlstate,
      prop_disjunction_lt_h0.primr_testfunc(tlstate)))
  def prop_disjunction_lt_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_lt_h0.primr_appfunc(state,
    prop_disjunction_lt_h0.primr_testfunc(state))

  /**
   * Followed by norm_cnf_normalize alone.
   */
  val prop_disjunction_lt : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_lt_h, normalisation.norm_cnf_normalize)

  def prop_disjunction_lt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_lt_h_fun, normalisation.norm_cnf_normalize_fun)(state)

  private val parsedvalue4852 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4851 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4850 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4849 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: an \X tl-cnf or a \W tl-cnf merges under \W, so the weak operator wins in a
   * disjunction. $blck2 joins the taus.
   */
  private val parsedvalue4848 : Expr = scalaparser.parse("       tl-cnf($tau1, $blck1, \\X $Phi1)\n                 or tl-cnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-cnf($tau1 or $tau2 or $blck2, \n                     $blck1, \\W ($Phi1 or $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_disjunction_ts_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "disjunction ts", parsedvalue4848,
      sparam_and(sparam_stp(parsedvalue4849, parsedvalue4850), sparam_stp(parsedvalue4851, parsedvalue4852)))

  val prop_disjunction_ts_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_ts_h0.primr_hash,
    prop_disjunction_ts_h0.primr_name, tlstate => prop_disjunction_ts_h0.primr_appfunc(tlstate,
      prop_disjunction_ts_h0.primr_testfunc(tlstate)))
  def prop_disjunction_ts_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_ts_h0.primr_appfunc(state,
    prop_disjunction_ts_h0.primr_testfunc(state))

  /**
   * Followed by prop_dis_norm_cnf.
   */
  val prop_disjunction_ts : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_ts_h, prop_dis_norm_cnf)

  def prop_disjunction_ts_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_ts_h_fun, prop_dis_norm_cnf_fun)(state)

  private val parsedvalue4857 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4856 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4855 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4854 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: \W or \X also merges under \W, with $blck2 joining the taus and $blck1 kept.
   */
  private val parsedvalue4853 : Expr = scalaparser.parse("       tl-cnf($tau1, $blck1, \\W $Phi1)\n                 or tl-cnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-cnf($tau1 or $tau2 or $blck2,\n                     $blck1, \\W ($Phi1 or $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_disjunction_st_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "disjunction st", parsedvalue4853,
      sparam_and(sparam_stp(parsedvalue4854, parsedvalue4855), sparam_stp(parsedvalue4856, parsedvalue4857)))

  val prop_disjunction_st_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_disjunction_st_h0.primr_hash,
    prop_disjunction_st_h0.primr_name, tlstate => prop_disjunction_st_h0.primr_appfunc(tlstate,
      prop_disjunction_st_h0.primr_testfunc(tlstate)))
  def prop_disjunction_st_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_disjunction_st_h0.primr_appfunc(state,
    prop_disjunction_st_h0.primr_testfunc(state))

  /**
   * Followed by prop_dis_norm_cnf.
   */
  val prop_disjunction_st : Tlrule[Tlseq, Tlseq] = operatorfct.r_post2(prop_disjunction_st_h, prop_dis_norm_cnf)

  def prop_disjunction_st_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = operatorfct.rfun_post2(prop_disjunction_st_h_fun, prop_dis_norm_cnf_fun)(state)

  private val parsedvalue4859 : Expr = scalaparser.parse("$Phi1 and $Phi2").asInstanceOf[Expr]
  /**
   * Distributes a disjunction over a conjunction. For example, a and b or c becomes (a or c) and
   * (b or c).
   */
  private val parsedvalue4858 : Expr = scalaparser.parse("$Phi1 and $Phi2 or $Psi <-> ($Phi1 or $Psi) and ($Phi2 or $Psi)").asInstanceOf[Expr]

  /**
   * Selects the conjunction through an always-true test, wrapped in primr_cnfp.
   */
  val prop_dis_split_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_cnfp(primr_pmlem ("dis split 1", parsedvalue4858,
      param.mksparam_tst(parsedvalue4859, (_ : Expr) => true)))

  val prop_dis_split_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_dis_split_10.primr_hash,
    prop_dis_split_10.primr_name, tlstate => prop_dis_split_10.primr_appfunc(tlstate,
      prop_dis_split_10.primr_testfunc(tlstate)))
  def prop_dis_split_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_dis_split_10.primr_appfunc(state,
      prop_dis_split_10.primr_testfunc(state))

  private val parsedvalue4861 : Expr = scalaparser.parse("$Phi1 and $Phi2").asInstanceOf[Expr]
  /**
   * Left-hand version: $Psi or $Phi1 and $Phi2 becomes ($Psi or $Phi1) and ($Psi or $Phi2).
   */
  private val parsedvalue4860 : Expr = scalaparser.parse("$Psi or $Phi1 and $Phi2 <-> ($Psi or $Phi1) and ($Psi or $Phi2)").asInstanceOf[Expr]

  /**
   * Same selection and primr_cnfp wrapper as dis split 1.
   */
  val prop_dis_split_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_cnfp(primr_pmlem ("dis split 2", parsedvalue4860,
      param.mksparam_tst(parsedvalue4861, (_ : Expr) => true)))

  val prop_dis_split_2 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_dis_split_20.primr_hash,
    prop_dis_split_20.primr_name, tlstate => prop_dis_split_20.primr_appfunc(tlstate,
      prop_dis_split_20.primr_testfunc(tlstate)))
  def prop_dis_split_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_dis_split_20.primr_appfunc(state,
      prop_dis_split_20.primr_testfunc(state))

  /**
   * Both sides are the same disjunction, so the rewrite leaves the formula unchanged.
   */
  private val parsedvalue4862 : Expr = scalaparser.parse("$Phi1 or $Phi2 <-> $Phi1 or $Phi2").asInstanceOf[Expr]

  val prop_dis_split0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    // primr_mlem wrapped in primr_dnfp, the reverse pairing of con split.
    genrule.primr_dnfp(primr_mlem("dis split", parsedvalue4862))

  val prop_dis_split : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_dis_split0.primr_hash,
    prop_dis_split0.primr_name, tlstate => prop_dis_split0.primr_appfunc(tlstate,
      prop_dis_split0.primr_testfunc(tlstate)))
  def prop_dis_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_dis_split0.primr_appfunc(state,
      prop_dis_split0.primr_testfunc(state))

  /**
   * The nine disjunction rules in the same ll, ls, sl, ss, tt, tl, lt, ts, st order as in
   * prop_complex_simps. Unlike prop_conjunction_dnf it gets no r_set_name.
   */
  val prop_disjunction_cnf : Tlrule[Tlseq, Tlseq] = operatorfct.r_or_testexpr(_.isInstanceOf[Sequent],
    List(prop_disjunction_ll, prop_disjunction_ls, prop_disjunction_sl, prop_disjunction_ss, prop_disjunction_tt,
      prop_disjunction_tl, prop_disjunction_lt, prop_disjunction_ts, prop_disjunction_st))

  /**
   * Function twin; keeps the same nine entries in the same order.
   */
  def prop_disjunction_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or_testexpr[Tlstate[Tlseq]](_.isInstanceOf[Sequent],
      List(prop_disjunction_ll_fun, prop_disjunction_ls_fun, prop_disjunction_sl_fun, prop_disjunction_ss_fun,
        prop_disjunction_tt_fun, prop_disjunction_tl_fun, prop_disjunction_lt_fun, prop_disjunction_ts_fun,
        prop_disjunction_st_fun))(state)

  /**
   * Runs live_f through both disjunction lemmas in sequence and then prop_dis_live, the shape the
   * conjunction safe extractor uses.
   */
  def prop_dis_extract_live[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract live", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_lem_1, live_f),
      strategyfct.s_apply(propbasic.prop_dis_lem_2, live_f)), propbasic.prop_dis_live))

  /**
   * Context form: both context lemmas with live_f, then prop_dis_live.
   */
  def prop_dis_extract_live_ctxt[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract live ctxt", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_ctxtlem_1, live_f),
      strategyfct.s_apply(propbasic.prop_dis_ctxtlem_2, live_f)), propbasic.prop_dis_live))

  /**
   * Same sequence as prop_dis_extract_live, but it ends with prop_dis_slive.
   */
  def prop_dis_extract_slive[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract slive", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_lem_1, live_f),
      strategyfct.s_apply(propbasic.prop_dis_lem_2, live_f)), propbasic.prop_dis_slive))

  /**
   * Context form of the slive extractor over disjunctions.
   */
  def prop_dis_extract_slive_ctxt[A](live_f : Tlrule[Tlseq, Tlseq], safe_f : A) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract slive ctxt", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_ctxtlem_1, live_f),
      strategyfct.s_apply(propbasic.prop_dis_ctxtlem_2, live_f)), propbasic.prop_dis_slive))

  /**
   * Chooses one of two branches with r_or2. Each applies safe_f through one disjunction lemma and
   * finishes with the matching prop_dis_safe rule.
   */
  def prop_dis_extract_safe[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract safe", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_lem_1, safe_f),
      propbasic.prop_dis_safe_1), r_seq2(strategyfct.s_apply(propbasic.prop_dis_lem_2, safe_f), propbasic.prop_dis_safe_2)))

  /**
   * Context form of the two-branch extractor.
   */
  def prop_dis_extract_safe_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract safe ctxt", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_ctxtlem_1, safe_f),
      propbasic.prop_dis_safe_1), r_seq2(strategyfct.s_apply(propbasic.prop_dis_ctxtlem_2, safe_f), propbasic.prop_dis_safe_2)))

  /**
   * Same two branches, each ending in prop_dis_ssafe_1 or prop_dis_ssafe_2.
   */
  def prop_dis_extract_ssafe[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract ssafe", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_lem_1, safe_f),
      propbasic.prop_dis_ssafe_1), r_seq2(strategyfct.s_apply(propbasic.prop_dis_lem_2, safe_f), propbasic.prop_dis_ssafe_2)))

  /**
   * Context form of the ssafe extractor over disjunctions.
   */
  def prop_dis_extract_ssafe_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("dis extract ssafe ctxt", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_dis_ctxtlem_1, safe_f),
      propbasic.prop_dis_ssafe_1), r_seq2(strategyfct.s_apply(propbasic.prop_dis_ctxtlem_2, safe_f), propbasic.prop_dis_ssafe_2)))

  /* --- implication cnf --- */
  val prop_imp_norm_blck : Tlrule[Tlseq, Tlseq] = operatorfct.r_try2(strategyfct.s_apply_strict(propbasic.prop_dis_lem_1,
    propsimp.simpn_not), propsimp.prop_dis_norm)

  /**
   * Function twin of prop_imp_norm_blck. rfun_try2 gets prop_dis_lem_1_fun applied to
   * simpn_not_fun first and prop_dis_norm_fun second.
   */
  def prop_imp_norm_blck_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    operatorfct.rfun_try2(propbasic.prop_dis_lem_1_fun(propsimp.simpn_not_fun), propsimp.prop_dis_norm_fun)(state)

  /**
   * Same layout as prop_dis_norm_cnf, except that lemma 3 uses prop_imp_norm_blck. That step first
   * applies prop_dis_lem_1 with simpn_not before prop_dis_norm.
   */
  val prop_imp_norm_cnf : Tlrule[Tlseq, Tlseq] = r_post2(operatorfct.r_try_testexpr(
    _.isInstanceOf[Sequent], List(strategyfct.s_apply_strict(normalisation.norm_cnf_lem_1, propsimp.prop_simplify),
      strategyfct.s_apply_strict(normalisation.norm_cnf_lem_3, prop_imp_norm_blck),
      strategyfct.s_apply_strict(normalisation.norm_cnf_lem_4, propsimp.prop_simplify))),
    normalisation.norm_cnf_normalize)

  /**
   * Function twin, with the same three lemmas in the same order and norm_cnf_normalize_fun as the
   * final stage.
   */
  def prop_imp_norm_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(operatorfct.rfun_try_testexpr(
    _.isInstanceOf[Sequent], List(normalisation.norm_cnf_lem_1_fun(propsimp.prop_simplify_fun),
      normalisation.norm_cnf_lem_3_fun(prop_imp_norm_blck_fun), normalisation.norm_cnf_lem_4_fun(propsimp.prop_simplify_fun))),
    normalisation.norm_cnf_normalize_fun)(state)

  private val parsedvalue4865 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4864 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a last-step tl-dnf implying a last-step tl-cnf becomes one last-step tl-cnf of the
   * implication. For example, a and b give tl-cnf(a -> b, false, not laststep).
   */
  private val parsedvalue4863 : Expr = scalaparser.parse("       tl-dnf($tau1, true,  laststep)\n                 -> tl-cnf($tau2, false, not laststep)\n             <-> tl-cnf($tau1 -> $tau2, false, not laststep)").asInstanceOf[Expr]

  /**
   * Two lst parameters, one for each side of the implication.
   */
  val prop_implication_ll_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem (
      "implication ll", parsedvalue4863,
      sparam_and(sparam_lst(parsedvalue4864), sparam_lst(parsedvalue4865)))

  val prop_implication_ll_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_ll_h0.primr_hash,
    prop_implication_ll_h0.primr_name, tlstate => prop_implication_ll_h0.primr_appfunc(tlstate,
      prop_implication_ll_h0.primr_testfunc(tlstate)))
  def prop_implication_ll_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_ll_h0.primr_appfunc(state,
    prop_implication_ll_h0.primr_testfunc(state))

  /**
   * Followed by prop_imp_norm_cnf.
   */
  val prop_implication_ll : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_ll_h, prop_imp_norm_cnf)

  /**
   * Function twin using rfun_post2 with prop_imp_norm_cnf_fun.
   */
  def prop_implication_ll_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_ll_h_fun, prop_imp_norm_cnf_fun)(state)

  private val parsedvalue4869 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4868 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4867 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a last-step tl-dnf implying a \W tl-cnf is true, so no normaliser follows.
   */
  private val parsedvalue4866 : Expr = scalaparser.parse("       tl-dnf($tau1, true, laststep)\n                 -> tl-cnf($tau2, $blck2, \\W $Phi2)\n             <-> true").asInstanceOf[Expr]

  /**
   * lst on the left and stp on the right.
   */
  val prop_implication_ls0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Boolean,Boolean))]] =
    primr_pmlem (
      "implication ls", parsedvalue4866,
      sparam_and(sparam_lst(parsedvalue4867), sparam_stp(parsedvalue4868, parsedvalue4869)))

  val prop_implication_ls : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_ls0.primr_hash,
    prop_implication_ls0.primr_name, tlstate => prop_implication_ls0.primr_appfunc(tlstate,
      prop_implication_ls0.primr_testfunc(tlstate)))
  def prop_implication_ls_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_ls0.primr_appfunc(state,
      prop_implication_ls0.primr_testfunc(state))

  private val parsedvalue4873 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4872 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4871 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: an \X tl-dnf implying a last-step tl-cnf is true.
   */
  private val parsedvalue4870 : Expr = scalaparser.parse("       tl-dnf($tau1, $blck1, \\X $Phi1)\n                 -> tl-cnf($tau2, false, not laststep)\n             <-> true").asInstanceOf[Expr]

  /**
   * stp on the left and lst on the right.
   */
  val prop_implication_sl0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),Boolean)]] =
    primr_pmlem (
      "implication sl", parsedvalue4870,
      sparam_and(sparam_stp(parsedvalue4871, parsedvalue4872), sparam_lst(parsedvalue4873)))

  val prop_implication_sl : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_sl0.primr_hash,
    prop_implication_sl0.primr_name, tlstate => prop_implication_sl0.primr_appfunc(tlstate,
      prop_implication_sl0.primr_testfunc(tlstate)))
  def prop_implication_sl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_sl0.primr_appfunc(state,
    prop_implication_sl0.primr_testfunc(state))

  private val parsedvalue4878 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4877 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4876 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4875 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: an \X premise and a \W conclusion become tl-cnf(($tau1 -> $tau2) or not $blck1, $blck2,
   * \W ($Phi1 -> $Phi2)). The premise's block turns into a negated disjunct and the conclusion's
   * block stays.
   */
  private val parsedvalue4874 : Expr = scalaparser.parse("       tl-dnf($tau1, $blck1, \\X $Phi1)\n                 -> tl-cnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-cnf(($tau1 -> $tau2)  or not $blck1, $blck2, \\W ($Phi1 -> $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_implication_ss_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "implication ss", parsedvalue4874,
      sparam_and(sparam_stp(parsedvalue4875, parsedvalue4876), sparam_stp(parsedvalue4877, parsedvalue4878)))

  val prop_implication_ss_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_ss_h0.primr_hash,
    prop_implication_ss_h0.primr_name, tlstate => prop_implication_ss_h0.primr_appfunc(tlstate,
      prop_implication_ss_h0.primr_testfunc(tlstate)))
  def prop_implication_ss_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_ss_h0.primr_appfunc(state,
    prop_implication_ss_h0.primr_testfunc(state))

  /**
   * Followed by prop_imp_norm_cnf.
   */
  val prop_implication_ss : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_ss_h, prop_imp_norm_cnf)

  def prop_implication_ss_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_ss_h_fun, prop_imp_norm_cnf_fun)(state)

  private val parsedvalue4883 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4882 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4881 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4880 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a \W premise and an \X conclusion keep \X. It has the same block handling as the ss
   * rule: not $blck1 is added as a disjunct and $blck2 is kept.
   */
  private val parsedvalue4879 : Expr = scalaparser.parse("       tl-dnf($tau1, $blck1, \\W $Phi1)\n                 -> tl-cnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-cnf(($tau1 -> $tau2)  or not $blck1, $blck2, \\X ($Phi1 -> $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_implication_tt_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "implication tt", parsedvalue4879,
      sparam_and(sparam_stp(parsedvalue4880, parsedvalue4881), sparam_stp(parsedvalue4882, parsedvalue4883)))

  val prop_implication_tt_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_tt_h0.primr_hash,
    prop_implication_tt_h0.primr_name, tlstate => prop_implication_tt_h0.primr_appfunc(tlstate,
      prop_implication_tt_h0.primr_testfunc(tlstate)))
  def prop_implication_tt_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_tt_h0.primr_appfunc(state,
    prop_implication_tt_h0.primr_testfunc(state))

  /**
   * Followed by prop_imp_norm_cnf.
   */
  val prop_implication_tt : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_tt_h, prop_imp_norm_cnf)

  def prop_implication_tt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_tt_h_fun, prop_imp_norm_cnf_fun)(state)

  private val parsedvalue4886 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4885 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a \W tl-dnf premise with a last-step conclusion gives tl-cnf($tau1 -> $tau2, not
   * $blck1, not laststep), with the negated premise block as the new block.
   */
  private val parsedvalue4884 : Expr = scalaparser.parse("       tl-dnf($tau1, $blck1, \\W $Phi1)\n                 -> tl-cnf($tau2, false, not laststep)\n             <-> tl-cnf($tau1 -> $tau2, not $blck1, not laststep)").asInstanceOf[Expr]

  /**
   * The premise's block parameter is bool_true.
   */
  val prop_implication_tl_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),Boolean)]] =
    primr_pmlem (
      "implication tl", parsedvalue4884,
      sparam_and(sparam_stp(parsedvalue4885, bool_true), sparam_lst(parsedvalue4886)))

  val prop_implication_tl_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_tl_h0.primr_hash,
    prop_implication_tl_h0.primr_name, tlstate => prop_implication_tl_h0.primr_appfunc(tlstate,
      prop_implication_tl_h0.primr_testfunc(tlstate)))
  def prop_implication_tl_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_tl_h0.primr_appfunc(state,
    prop_implication_tl_h0.primr_testfunc(state))

  /**
   * Followed by prop_neg_norm_cnf, not prop_imp_norm_cnf.
   */
  val prop_implication_tl : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_tl_h, prop_neg_norm_cnf)

  /**
   * Function twin pairing with prop_neg_norm_cnf_fun.
   */
  def prop_implication_tl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_tl_h_fun, prop_neg_norm_cnf_fun)(state)

  private val parsedvalue4889 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4888 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: a last-step premise and an \X conclusion give tl-cnf($tau1 -> $tau2, $blck2, not
   * laststep).
   */
  private val parsedvalue4887 : Expr = scalaparser.parse("       tl-dnf($tau1, true, laststep)\n                 -> tl-cnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-cnf($tau1 -> $tau2, $blck2, not laststep)").asInstanceOf[Expr]

  /**
   * The conclusion's block parameter is bool_false.
   */
  val prop_implication_lt_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Boolean,Boolean))]] =
    primr_pmlem (
      "implication lt", parsedvalue4887,
      sparam_and(sparam_lst(parsedvalue4888), sparam_stp(parsedvalue4889, bool_false)))

  val prop_implication_lt_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_lt_h0.primr_hash,
    prop_implication_lt_h0.primr_name, tlstate => prop_implication_lt_h0.primr_appfunc(tlstate,
      prop_implication_lt_h0.primr_testfunc(tlstate)))
  def prop_implication_lt_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_lt_h0.primr_appfunc(state,
    prop_implication_lt_h0.primr_testfunc(state))

  /**
   * Followed by norm_cnf_normalize alone.
   */
  val prop_implication_lt : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_lt_h, normalisation.norm_cnf_normalize)

  def prop_implication_lt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_lt_h_fun, normalisation.norm_cnf_normalize_fun)(state)

  private val parsedvalue4894 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4893 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4892 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4891 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: \W premise and \W conclusion give a \W tl-cnf, with not $blck1 added as a disjunct.
   */
  private val parsedvalue4890 : Expr = scalaparser.parse("       tl-dnf($tau1, $blck1, \\W $Phi1)\n                 -> tl-cnf($tau2, $blck2, \\W $Phi2)\n             <-> tl-cnf(($tau1 -> $tau2) or not $blck1, $blck2, \\W ($Phi1 -> $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_implication_ts_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "implication ts", parsedvalue4890,
      sparam_and(sparam_stp(parsedvalue4891, parsedvalue4892), sparam_stp(parsedvalue4893, parsedvalue4894)))

  val prop_implication_ts_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_ts_h0.primr_hash,
    prop_implication_ts_h0.primr_name, tlstate => prop_implication_ts_h0.primr_appfunc(tlstate,
      prop_implication_ts_h0.primr_testfunc(tlstate)))
  def prop_implication_ts_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_ts_h0.primr_appfunc(state,
    prop_implication_ts_h0.primr_testfunc(state))

  /**
   * Followed by prop_imp_norm_cnf.
   */
  val prop_implication_ts : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_ts_h, prop_imp_norm_cnf)

  def prop_implication_ts_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_ts_h_fun, prop_imp_norm_cnf_fun)(state)

  private val parsedvalue4899 : Expr = scalaparser.parse("$blck2").asInstanceOf[Expr]
  private val parsedvalue4898 : Expr = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue4897 : Expr = scalaparser.parse("$blck1").asInstanceOf[Expr]
  private val parsedvalue4896 : Expr = scalaparser.parse("$tau1").asInstanceOf[Expr]
  /**
   * Lemma: \X premise and \X conclusion give a \W tl-cnf, not an \X one. This matches the dnf-\X
   * and cnf-\X pairing in the shape of the other implication step rules.
   */
  private val parsedvalue4895 : Expr = scalaparser.parse("       tl-dnf($tau1, $blck1, \\X $Phi1)\n                 -> tl-cnf($tau2, $blck2, \\X $Phi2)\n             <-> tl-cnf(($tau1 -> $tau2) or  not $blck1, $blck2, \\W ($Phi1 -> $Phi2))").asInstanceOf[Expr]

  /**
   * Four independent patterns.
   */
  val prop_implication_st_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Boolean,Boolean))]] =
    primr_pmlem (
      "implication st", parsedvalue4895,
      sparam_and(sparam_stp(parsedvalue4896, parsedvalue4897), sparam_stp(parsedvalue4898, parsedvalue4899)))

  val prop_implication_st_h : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_implication_st_h0.primr_hash,
    prop_implication_st_h0.primr_name, tlstate => prop_implication_st_h0.primr_appfunc(tlstate,
      prop_implication_st_h0.primr_testfunc(tlstate)))
  def prop_implication_st_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_implication_st_h0.primr_appfunc(state,
    prop_implication_st_h0.primr_testfunc(state))

  /**
   * Followed by prop_imp_norm_cnf.
   */
  val prop_implication_st : Tlrule[Tlseq, Tlseq] = r_post2(prop_implication_st_h, prop_imp_norm_cnf)

  def prop_implication_st_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prop_implication_st_h_fun, prop_imp_norm_cnf_fun)(state)

  private val parsedvalue4901 : Expr = scalaparser.parse("$Phi1 or $Phi2").asInstanceOf[Expr]
  /**
   * Splits an implication with a disjunctive premise. For example, a or b -> c becomes (a -> c)
   * and (b -> c).
   */
  private val parsedvalue4900 : Expr = scalaparser.parse("$Phi1 or $Phi2 -> $Psi <-> ($Phi1 -> $Psi) and ($Phi2 -> $Psi)").asInstanceOf[Expr]

  /**
   * Selects the disjunction with an always-true test, wrapped in primr_cnfp.
   */
  val prop_imp_split_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_cnfp(primr_pmlem ("imp split 1", parsedvalue4900,
      param.mksparam_tst(parsedvalue4901, (_ : Expr) => true)))

  val prop_imp_split_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_imp_split_10.primr_hash,
    prop_imp_split_10.primr_name, tlstate => prop_imp_split_10.primr_appfunc(tlstate,
      prop_imp_split_10.primr_testfunc(tlstate)))
  def prop_imp_split_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_imp_split_10.primr_appfunc(state,
      prop_imp_split_10.primr_testfunc(state))

  private val parsedvalue4903 : Expr = scalaparser.parse("$Psi1 and $Psi2").asInstanceOf[Expr]
  /**
   * Splits an implication with a conjunctive conclusion: $Phi -> $Psi1 and $Psi2 becomes ($Phi ->
   * $Psi1) and ($Phi -> $Psi2).
   */
  private val parsedvalue4902 : Expr = scalaparser.parse("$Phi -> $Psi1 and $Psi2 <-> ($Phi -> $Psi1) and ($Phi -> $Psi2)").asInstanceOf[Expr]

  /**
   * Selects the conclusion's conjunction, wrapped in primr_cnfp.
   */
  val prop_imp_split_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    genrule.primr_cnfp(primr_pmlem("imp split 2", parsedvalue4902,
      param.mksparam_tst(parsedvalue4903, (_ : Expr) => true)))

  val prop_imp_split_2 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_imp_split_20.primr_hash,
    prop_imp_split_20.primr_name, tlstate => prop_imp_split_20.primr_appfunc(tlstate,
      prop_imp_split_20.primr_testfunc(tlstate)))
  def prop_imp_split_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_imp_split_20.primr_appfunc(state,
      prop_imp_split_20.primr_testfunc(state))

  private val parsedvalue4905 : Expr = scalaparser.parse("$Phi -> $Psi").asInstanceOf[Expr]
  /**
   * Rewrites an implication into disjunctive form: $Phi -> $Psi becomes not $Phi or $Psi.
   */
  private val parsedvalue4904 : Expr = scalaparser.parse("$Phi -> $Psi <-> not $Phi or $Psi").asInstanceOf[Expr]

  /**
   * No cnfp or dnfp wrapper here; prop_imp_split adds genrule.r_dnfp around the pair of
   * implication rewrites.
   */
  val prop_imp_split_new0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_pmlem("imp dnf", parsedvalue4904,
      param.mksparam_tst(parsedvalue4905, (_ : Expr) => true))

  /**
   * Tlrule wrapper; it is renamed "imp split" in prop_complex_case.
   */
  val prop_imp_split_new : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_imp_split_new0.primr_hash,
    prop_imp_split_new0.primr_name, tlstate => prop_imp_split_new0.primr_appfunc(tlstate,
      prop_imp_split_new0.primr_testfunc(tlstate)))
  def prop_imp_split_new_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_imp_split_new0.primr_appfunc(state,
      prop_imp_split_new0.primr_testfunc(state))

  private val parsedvalue4908 : Expr = scalaparser.parse("$Psi").asInstanceOf[Expr]
  private val parsedvalue4907 : Expr = scalaparser.parse("$Phi").asInstanceOf[Expr]
  /**
   * Variant that keeps $Phi in the second disjunct: $Phi -> $Psi becomes not $Phi or $Phi and
   * $Psi.
   */
  private val parsedvalue4906 : Expr = scalaparser.parse("$Phi -> $Psi <-> not $Phi or $Phi and $Psi").asInstanceOf[Expr]

  /**
   * The premise goes through sparam_tau and the conclusion through an always-true test, so the
   * test is a pair. This rule and the plain one both carry the name "imp dnf".
   */
  val prop_imp_split_new_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,Boolean)]] =
    primr_pmlem("imp dnf", parsedvalue4906, sparam_and(param.sparam_tau(parsedvalue4907),
      param.mksparam_tst(parsedvalue4908, (_ : Expr) => true)))

  /**
   * Tlrule wrapper for the $Phi-keeping variant.
   */
  val prop_imp_split_new_2 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_imp_split_new_20.primr_hash,
    prop_imp_split_new_20.primr_name, tlstate => prop_imp_split_new_20.primr_appfunc(tlstate,
      prop_imp_split_new_20.primr_testfunc(tlstate)))
  def prop_imp_split_new_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_imp_split_new_20.primr_appfunc(state,
      prop_imp_split_new_20.primr_testfunc(state))

  /**
   * r_or2 gets the $Phi-keeping variant first and the plain rewrite second. The pair is wrapped in
   * genrule.r_dnfp.
   */
  val prop_imp_split = genrule.r_dnfp(r_or2(prop_imp_split_new_2, prop_imp_split_new))

  /**
   * Runs safe_f through the first implication lemma and live_f through the second, then
   * prop_imp_live. The premise is handled by the other function than the conclusion.
   */
  def prop_imp_extract_live(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract live", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_lem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_imp_lem_2, live_f)), propbasic.prop_imp_live))

  /**
   * Context form: the context lemmas with safe_f and live_f in the same order, then prop_imp_live.
   */
  def prop_imp_extract_live_ctxt(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract live ctxt", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_ctxtlem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_imp_ctxtlem_2, live_f)), propbasic.prop_imp_live))

  /**
   * Same sequence as prop_imp_extract_live, but it ends with prop_imp_slive.
   */
  def prop_imp_extract_slive(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract slive", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_lem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_imp_lem_2, live_f)), propbasic.prop_imp_slive))

  /**
   * Context form of the slive extractor over implications.
   */
  def prop_imp_extract_slive_ctxt(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract slive ctxt", r_seq2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_ctxtlem_1, safe_f),
      strategyfct.s_apply(propbasic.prop_imp_ctxtlem_2, live_f)), propbasic.prop_imp_slive))

  /**
   * Chooses one branch with r_or2: either live_f through the first lemma and prop_imp_safe_1, or
   * safe_f through the second lemma and prop_imp_safe_2.
   */
  def prop_imp_extract_safe(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract safe", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_lem_1, live_f),
      propbasic.prop_imp_safe_1), r_seq2(strategyfct.s_apply(propbasic.prop_imp_lem_2, safe_f), propbasic.prop_imp_safe_2)))

  /**
   * Context form of the two-branch extractor over implications.
   */
  def prop_imp_extract_safe_ctxt(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract safe ctxt", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_ctxtlem_1, live_f),
      propbasic.prop_imp_safe_1), r_seq2(strategyfct.s_apply(propbasic.prop_imp_ctxtlem_2, safe_f), propbasic.prop_imp_safe_2)))

  /**
   * Same two branches, ending in prop_imp_ssafe_1 or prop_imp_ssafe_2.
   */
  def prop_imp_extract_ssafe(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract ssafe", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_lem_1, live_f),
      propbasic.prop_imp_ssafe_1), r_seq2(strategyfct.s_apply(propbasic.prop_imp_lem_2, safe_f), propbasic.prop_imp_ssafe_2)))

  /**
   * Context form of the ssafe extractor over implications.
   */
  def prop_imp_extract_ssafe_ctxt(live_f : Tlrule[Tlseq, Tlseq], safe_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_name("imp extract ssafe ctxt", r_or2(r_seq2(strategyfct.s_apply(propbasic.prop_imp_ctxtlem_1, live_f),
      propbasic.prop_imp_ssafe_1), r_seq2(strategyfct.s_apply(propbasic.prop_imp_ctxtlem_2, safe_f), propbasic.prop_imp_ssafe_2)))

  /* ********************* lemmas for normalisation ******************* */
  /* --- (ctxt) lemmas for if --- */
  private val parsedvalue4909 : Expr = scalaparser.parse("($Phi1 <-> $Phi2) -> (($Phi1 : $Psi1 ; $Psi2) -> ($Phi2 : $Psi1 ; $Psi2))").asInstanceOf[Expr]

  /**
   * Lemma strategy: an equivalent formula may replace the condition of an if-then-else. For
   * example, if a equals b, then (a : x ; y) implies (b : x ; y).
   */
  val prop_ite_lem_10 : Primstrategy[Tlseq, Tlseq] = prims_lem("ite lem 1", parsedvalue4909)

  /**
   * Wraps the function form under the ite hash. The method reference to prop_ite_lem_1_fun is
   * resolved only when the strategy runs.
   */
  val prop_ite_lem_1 : Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_ite, prop_ite_lem_1_fun)

  /**
   * Context version: s_path_prefix prepends List(1,0) to the lemma strategy.
   */
  val prop_ite_ctxtlem_1 : Strategy[Tlseq, Tlseq] = s_path_prefix(List(1,0), prop_ite_lem_1)

  /**
   * Descends into the subgoal the lemma sets up, using the primitive's down function.
   */
  def prop_ite_lem_1_downfun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_lem_10.prims_downfun(state)

  /**
   * Combines the original state with the state the inner rule produced, using the primitive's up
   * function.
   */
  def prop_ite_lem_1_upfun(state : Tlstate[Tlseq], rulestate : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_lem_10.prims_upfun(state, rulestate)

  def prop_ite_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
    // The order is down, then ruf, then up. The original state has to reach the up step alongside
    // ruf's result.
    state => prop_ite_lem_1_upfun(state, ruf(prop_ite_lem_1_downfun(state)))

  // the lemma strategy restricted to the context path
  def prop_ite_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    // The prefixed primitive is built once per call of this method, and the returned closure
    // reuses it for every state.
    val pstrat = prims_path_prefix(List(1,0), prop_ite_lem_10)
    state => pstrat.prims_upfun(state, ruf(pstrat.prims_downfun(state)))
  }

  /**
   * Lemma strategy for the then-branch: if $Psi1 implies that $Phi1 implies $Phi2, the then-branch
   * $Phi1 may be replaced by $Phi2.
   */
  private val parsedvalue4910 : Expr = scalaparser.parse("($Psi1 -> ($Phi1 -> $Phi2)) -> (($Psi1 : $Phi1 ; $Psi) -> ($Psi1 : $Phi2 ; $Psi))").asInstanceOf[Expr]

  /**
   * Primitive strategy for ite lem 2, shared by the Strategy, the context function and the lift at
   * the end.
   */
  val prop_ite_lem_20 : Primstrategy[Tlseq, Tlseq] = prims_lem("ite lem 2", parsedvalue4910)

  /**
   * Same construction as prop_ite_lem_1, over prop_ite_lem_2_fun.
   */
  val prop_ite_lem_2 : Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_ite, prop_ite_lem_2_fun)

  /**
   * Context version with the path prefix List(2,0).
   */
  val prop_ite_ctxtlem_2 : Strategy[Tlseq, Tlseq] = s_path_prefix(List(2,0), prop_ite_lem_2)

  def prop_ite_lem_2_downfun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_lem_20.prims_downfun(state)

  def prop_ite_lem_2_upfun(state : Tlstate[Tlseq], rulestate : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_lem_20.prims_upfun(state, rulestate)

  def prop_ite_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
    // Down, ruf, then up with the original state, as for lemma 1.
    state => prop_ite_lem_2_upfun(state, ruf(prop_ite_lem_2_downfun(state)))

  def prop_ite_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    // Builds the List(2,0)-prefixed primitive once per call of this method.
    val pstrat = prims_path_prefix(List(2,0), prop_ite_lem_20)
    state => pstrat.prims_upfun(state, ruf(pstrat.prims_downfun(state)))
  }

  /**
   * Lemma strategy for the else-branch: under not $Psi1, the else-branch $Phi1 may be replaced by
   * $Phi2 when $Phi1 implies $Phi2.
   */
  private val parsedvalue4911 : Expr = scalaparser.parse("(not $Psi1 -> ($Phi1 -> $Phi2)) -> (($Psi1 : $Psi2 ; $Phi1) -> ($Psi1 : $Psi2 ; $Phi2))").asInstanceOf[Expr]

  /**
   * Primitive strategy for ite lem 3.
   */
  val prop_ite_lem_30 : Primstrategy[Tlseq, Tlseq] = prims_lem("ite lem 3", parsedvalue4911)

  /**
   * Same construction as the other ite lemma strategies, over prop_ite_lem_3_fun.
   */
  val prop_ite_lem_3 : Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_ite, prop_ite_lem_3_fun)

  /**
   * Context version with the path prefix List(3,0).
   */
  val prop_ite_ctxtlem_3 : Strategy[Tlseq, Tlseq] = s_path_prefix(List(3,0), prop_ite_lem_3)

  def prop_ite_lem_3_downfun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_lem_30.prims_downfun(state)

  def prop_ite_lem_3_upfun(state : Tlstate[Tlseq], rulestate : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_lem_30.prims_upfun(state, rulestate)

  def prop_ite_lem_3_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
    // Down, ruf, then up with the original state.
    state => prop_ite_lem_3_upfun(state, ruf(prop_ite_lem_3_downfun(state)))

  def prop_ite_ctxtlem_3_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    // Builds the List(3,0)-prefixed primitive once per call of this method.
    val pstrat = prims_path_prefix(List(3,0), prop_ite_lem_30)
    state => pstrat.prims_upfun(state, ruf(pstrat.prims_downfun(state)))
  }

  /* --- ite to tautologies --- */

  private val parsedvalue4912 : Expr = scalaparser.parse("(true : $Psi1; $Psi2) <-> $Psi1").asInstanceOf[Expr]

  /**
   * An if-then-else whose condition is literally true reduces to its then-branch: (true : a ; b)
   * becomes a.
   */
  val prop_ite_true_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_mlem("ite true 1", parsedvalue4912)

  /**
   * Tlrule wrapper; prop_ite_posneg tries it before the false rule.
   */
  val prop_ite_true_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_ite_true_10.primr_hash, prop_ite_true_10.primr_name, tlstate =>
      prop_ite_true_10.primr_appfunc(tlstate, prop_ite_true_10.primr_testfunc(tlstate)))

  def prop_ite_true_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_true_10.primr_appfunc(state,
    prop_ite_true_10.primr_testfunc(state))

  private val parsedvalue4913 : Expr = scalaparser.parse("(false : $Psi1; $Psi2) <-> $Psi2").asInstanceOf[Expr]

  /**
   * An if-then-else whose condition is literally false reduces to its else-branch: (false : a ; b)
   * becomes b.
   */
  val prop_ite_false_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_mlem("ite false 1", parsedvalue4913)

  val prop_ite_false_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_ite_false_10.primr_hash,
    prop_ite_false_10.primr_name, tlstate => prop_ite_false_10.primr_appfunc(tlstate,
      prop_ite_false_10.primr_testfunc(tlstate)))

  def prop_ite_false_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_false_10.primr_appfunc(state,
    prop_ite_false_10.primr_testfunc(state))

  /* --- ite to dis --- */

  private val parsedvalue4914 : Expr = scalaparser.parse("($Phi : $Psi1; $Psi2) <-> $Phi and $Psi1 or not $Phi and $Psi2").asInstanceOf[Expr]

  /**
   * Turns an if-then-else into a disjunction. For example, (c : a ; b) becomes c and a or not c
   * and b.
   */
  val prop_ite_to_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_mlem("ite to dis", parsedvalue4914)

  /**
   * Tlrule wrapper for the disjunctive translation.
   */
  val prop_ite_to_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_ite_to_dis0.primr_hash,
    prop_ite_to_dis0.primr_name, tlstate => prop_ite_to_dis0.primr_appfunc(tlstate,
      prop_ite_to_dis0.primr_testfunc(tlstate)))

  def prop_ite_to_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_to_dis0.primr_appfunc(state,
    prop_ite_to_dis0.primr_testfunc(state))

  /* --- ite to con --- */

  private val parsedvalue4915 : Expr = scalaparser.parse("($Phi : $Psi1; $Psi2) <-> ($Phi -> $Psi1) and (not $Phi -> $Psi2)").asInstanceOf[Expr]

  /**
   * Turns an if-then-else into a conjunction of implications. For example, (c : a ; b) becomes (c
   * -> a) and (not c -> b).
   */
  val prop_ite_to_con0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_mlem("ite to con", parsedvalue4915)

  /**
   * Tlrule wrapper for the conjunctive translation.
   */
  val prop_ite_to_con : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_ite_to_con0.primr_hash,
    prop_ite_to_con0.primr_name, tlstate => prop_ite_to_con0.primr_appfunc(tlstate,
      prop_ite_to_con0.primr_testfunc(tlstate)))

  def prop_ite_to_con_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_ite_to_con0.primr_appfunc(state,
    prop_ite_to_con0.primr_testfunc(state))

  /* --- Additional Deduction Rules --- */
  val prop_ite_posneg = r_set_hash(Hashval.hashval_ite, r_pre2(strategyfct.s_apply_strict(prop_ite_lem_1, r_seq2(
    atom.atom_tau_condp, propsimp.prop_simplifier_ext)), r_or2(prop_ite_true_1, prop_ite_false_1)))

  /**
   * Function twin of prop_ite_posneg. The condition goes through lemma 1 with atom_tau_condp_fun,
   * then the extended simplifier. After that, the true or the false rule is tried, so if the
   * condition has become the literal true or false, the ite collapses to a branch.
   */
  def prop_ite_posneg_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_pre2(prop_ite_lem_1_fun(rfun_seq2(atom.atom_tau_condp_fun,
    propsimp.prop_simplifier_ext_fun)), rfun_or2(prop_ite_true_1_fun, prop_ite_false_1_fun))(state)

  /**
   * Strict application, through either the negation lemma or the first implication lemma, of the
   * given rule.
   */
  def prop_ant_lem(rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    strategyfct.s_apply_strict(s_or2(propbasic.prop_not_lem, propbasic.prop_imp_lem_1), rule)

  /**
   * Offers the given rule under the second implication lemma through s_opt.
   */
  def prop_suc_lem(rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    s_opt(propbasic.prop_imp_lem_2, rule)

  /**
   * Function form of prop_ant_lem, built with sfun_or2 over the two lemma functions.
   */
  def prop_ant_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    sfun_or2(propbasic.prop_not_lem_fun, propbasic.prop_imp_lem_1_fun)(ruf)

  /**
   * Function form of prop_suc_lem, built with sfun_opt.
   */
  def prop_suc_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    sfun_opt(propbasic.prop_imp_lem_2_fun, ruf)

  /**
   * Traverses conjunctions with prop_con_traverse, applying prop_con_false where it matches.
   */
  val prop_cons_false = s_traverse(propbasic.prop_con_traverse, propbasic.prop_con_false)
  /**
   * Chooses between the negation form and the implication form of the false rule.
   */
  val prop_ant_false = r_or2(propbasic.prop_not_false, propbasic.prop_imp_false_1)
  /**
   * Runs the conjunction traversal under the antecedent lemmas, then the matching false rule.
   */
  val prop_false_l = r_seq2(prop_ant_lem(prop_cons_false), prop_ant_false)

  /**
   * Traverses disjunctions with prop_dis_traverse, applying prop_dis_true.
   */
  val prop_diss_true = s_traverse(propbasic.prop_dis_traverse, propbasic.prop_dis_true)

  /**
   * Both sides are the literal true, so the rewrite leaves the formula unchanged.
   */
  private val parsedvalue4916 : Expr = scalaparser.parse("true <-> true").asInstanceOf[Expr]

  /**
   * Primitive with no parameter spec, built by primr_mlem.
   */
  val prop_truep0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = primr_mlem("truep", parsedvalue4916)

  /**
   * Tlrule wrapper, tried first in prop_suc_true.
   */
  val prop_truep : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_truep0.primr_hash, prop_truep0.primr_name, tlstate =>
    prop_truep0.primr_appfunc(tlstate, prop_truep0.primr_testfunc(tlstate)))

  def prop_truep_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    prop_truep0.primr_appfunc(state, prop_truep0.primr_testfunc(state))

  /**
   * Either the plain truep rule or the second implication true rule.
   */
  val prop_suc_true = r_or2(prop_truep, propbasic.prop_imp_true_2)
  /**
   * Runs the disjunction traversal under the succedent lemma, then one of the two true rules.
   */
  val prop_true_r = r_seq2(prop_suc_lem(prop_diss_true), prop_suc_true)

  /**
   * Picks the formula for generalisation. Without a term argument, a dialog edits the current
   * formula; with one, that term is used as it is. Either way the choice is stored as both
   * argument and object.
   */
  def prop_generalise_app (state : Tlstate[Expr]) : Tlstate[Expr] = {
    val phi = state.st_obj
    // A var, because the argument is replaced by the term argument built from the chosen formula.
    var arg = state.st_thearg
    // True when no term argument was supplied, which is the case that opens the dialog.
    val intp = ! arg.termargp
    val psi : Expr = if (intp) {
      // The dialog starts from the current formula phi and is given the current unit's signature.
      val psi1 : Expr = kiv.gui.dialog_fct.edit_fma("Generalise formula", "Generalise the formula and click okay.", phi,
        state.st_devinfo.get_unitinfo.unitinfocursig)
      psi1
    }
    else {
      arg.theterm
    }
    // Storing the chosen formula as a term argument means a later call with this state takes the
    // term branch and does not reopen the dialog.
    arg = RuleargConstrs.mktermarg(psi)
    // Returns a state whose argument and object both hold the chosen formula.
    state.setSt_thearg(arg).setSt_obj(psi)
  }

  private val parsedvalue4919 : Expr = scalaparser.parse("$psi").asInstanceOf[Expr]
  private val parsedvalue4918 : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  /**
   * Weakening lemma: $phi implies (not $psi and $phi or $psi) for the chosen $psi. For example,
   * phi = a and b with psi = a gives a and b -> (not a and (a and b) or a).
   */
  private val parsedvalue4917 : Expr = scalaparser.parse("$phi -> (not $psi and $phi or $psi)").asInstanceOf[Expr]

  /**
   * mksparam_state_app matches $phi and takes $psi from prop_generalise_app, so the test's state
   * carries an Expr.
   */
  val prop_generalise_weaken0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Expr]] =
    primr_pmlem ("generalise weaken", parsedvalue4917,
      param.mksparam_state_app(parsedvalue4918, parsedvalue4919, prop_generalise_app))

  /**
   * Tlrule wrapper; prop_generalise passes it to genrule.r_weakenp.
   */
  val prop_generalise_weaken : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_generalise_weaken0.primr_hash,
    prop_generalise_weaken0.primr_name, tlstate => prop_generalise_weaken0.primr_appfunc(tlstate,
      prop_generalise_weaken0.primr_testfunc(tlstate)))

  def prop_generalise_weaken_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_generalise_weaken0.primr_appfunc(state,
    prop_generalise_weaken0.primr_testfunc(state))

  private val parsedvalue4922 : Expr = scalaparser.parse("$psi").asInstanceOf[Expr]
  private val parsedvalue4921 : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  /**
   * Strengthening lemma: $psi and (not $psi or $phi) implies $phi, the dual of the weakening
   * lemma.
   */
  private val parsedvalue4920 : Expr = scalaparser.parse("$psi and (not $psi or $phi) -> $phi").asInstanceOf[Expr]

  /**
   * Same state-application parameter and prop_generalise_app as the weakening rule.
   */
  val prop_generalise_strengthen0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Expr]] =
    primr_pmlem ("generalise strengthen", parsedvalue4920,
      param.mksparam_state_app(parsedvalue4921, parsedvalue4922, prop_generalise_app))

  /**
   * Tlrule wrapper; prop_generalise passes it to genrule.r_strengthenp.
   */
  val prop_generalise_strengthen : Tlrule[Tlseq, Tlseq] = new Tlrule(prop_generalise_strengthen0.primr_hash,
    prop_generalise_strengthen0.primr_name, tlstate => prop_generalise_strengthen0.primr_appfunc(tlstate,
      prop_generalise_strengthen0.primr_testfunc(tlstate)))

  def prop_generalise_strengthen_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_generalise_strengthen0.primr_appfunc(state,
    prop_generalise_strengthen0.primr_testfunc(state))

  /**
   * Named "generalise": the weakening rule under r_weakenp or the strengthening rule under
   * r_strengthenp.
   */
  val prop_generalise : Tlrule[Tlseq, Tlseq] = r_set_name("generalise", r_or2(genrule.r_weakenp(prop_generalise_weaken),
    genrule.r_strengthenp(prop_generalise_strengthen)))

  /* ********************* Strategies ******************* */

  //complex simplifications
  val prop_complex : List[Nothing] = Nil
  /**
   * Renames the three case rules and the plain implication rewrite for case-splitting menus.
   */
  val prop_complex_case = List(
    r_set_name("con split cases", prop_con_split),
    r_set_name("dis split cases", prop_dis_split),
    r_set_name("imp split cases", prop_imp_split),
    r_set_name("imp split", prop_imp_split_new))

  /**
   * Registers 33 rules (six negation, then nine each for conjunction, disjunction and implication)
   * under the hash of their top operator. Only the general conjunction rules are listed; the _equ
   * and _rev variants appear in prop_conjunction_dnf.
   */
  val prop_complex_simps = List(
    genrule.r_to_nhr(Hashval.hashval_not, "negation last dnf", prop_neg_last_dnf),
    genrule.r_to_nhr(Hashval.hashval_not, "negation step dnf", prop_neg_step_dnf),
    genrule.r_to_nhr(Hashval.hashval_not, "negation wstep dnf", prop_neg_wstep_dnf),
    genrule.r_to_nhr(Hashval.hashval_not, "negation last cnf", prop_neg_last_cnf),
    genrule.r_to_nhr(Hashval.hashval_not, "negation step cnf", prop_neg_step_cnf),
    genrule.r_to_nhr(Hashval.hashval_not, "negation wstep cnf", prop_neg_wstep_cnf),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction ll", prop_conjunction_ll),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction ls", prop_conjunction_ls),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction sl", prop_conjunction_sl),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction ss", prop_conjunction_ss),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction tt", prop_conjunction_tt),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction tl", prop_conjunction_tl),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction lt", prop_conjunction_lt),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction ts", prop_conjunction_ts),
    genrule.r_to_nhr(Hashval.hashval_con, "conjunction st", prop_conjunction_st),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction ll", prop_disjunction_ll),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction ls", prop_disjunction_ls),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction sl", prop_disjunction_sl),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction ss", prop_disjunction_ss),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction tt", prop_disjunction_tt),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction tl", prop_disjunction_tl),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction lt", prop_disjunction_lt),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction ts", prop_disjunction_ts),
    genrule.r_to_nhr(Hashval.hashval_dis, "disjunction st", prop_disjunction_st),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication ll", prop_implication_ll),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication ls", prop_implication_ls),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication sl", prop_implication_sl),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication ss", prop_implication_ss),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication tt", prop_implication_tt),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication tl", prop_implication_tl),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication lt", prop_implication_lt),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication ts", prop_implication_ts),
    genrule.r_to_nhr(Hashval.hashval_imp, "implication st", prop_implication_st))


  /**
   * Function counterpart with the same 33 entries and hashes in the same order; an addition to one
   * list needs the matching entry in the other.
   */
  val prop_complex_simp_funs : List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List(
    (Hashval.hashval_not, prop_neg_last_dnf_fun _),
    (Hashval.hashval_not, prop_neg_step_dnf_fun _),
    (Hashval.hashval_not, prop_neg_wstep_dnf_fun _),
    (Hashval.hashval_not, prop_neg_last_cnf_fun _),
    (Hashval.hashval_not, prop_neg_step_cnf_fun _),
    (Hashval.hashval_not, prop_neg_wstep_cnf_fun _),
    (Hashval.hashval_con, prop_conjunction_ll_fun _),
    (Hashval.hashval_con, prop_conjunction_ls_fun _),
    (Hashval.hashval_con, prop_conjunction_sl_fun _),
    (Hashval.hashval_con, prop_conjunction_ss_fun _),
    (Hashval.hashval_con, prop_conjunction_tt_fun _),
    (Hashval.hashval_con, prop_conjunction_tl_fun _),
    (Hashval.hashval_con, prop_conjunction_lt_fun _),
    (Hashval.hashval_con, prop_conjunction_ts_fun _),
    (Hashval.hashval_con, prop_conjunction_st_fun _),
    (Hashval.hashval_dis, prop_disjunction_ll_fun _),
    (Hashval.hashval_dis, prop_disjunction_ls_fun _),
    (Hashval.hashval_dis, prop_disjunction_sl_fun _),
    (Hashval.hashval_dis, prop_disjunction_ss_fun _),
    (Hashval.hashval_dis, prop_disjunction_tt_fun _),
    (Hashval.hashval_dis, prop_disjunction_tl_fun _),
    (Hashval.hashval_dis, prop_disjunction_lt_fun _),
    (Hashval.hashval_dis, prop_disjunction_ts_fun _),
    (Hashval.hashval_dis, prop_disjunction_st_fun _),
    (Hashval.hashval_imp, prop_implication_ll_fun _),
    (Hashval.hashval_imp, prop_implication_ls_fun _),
    (Hashval.hashval_imp, prop_implication_sl_fun _),
    (Hashval.hashval_imp, prop_implication_ss_fun _),
    (Hashval.hashval_imp, prop_implication_tt_fun _),
    (Hashval.hashval_imp, prop_implication_tl_fun _),
    (Hashval.hashval_imp, prop_implication_lt_fun _),
    (Hashval.hashval_imp, prop_implication_ts_fun _),
    (Hashval.hashval_imp, prop_implication_st_fun _))

  /**
   * Registers the eight splitting rules under the hash of their top operator.
   */
  val prop_splits = List(
    genrule.r_to_nhr(Hashval.hashval_not, "not split con", prop_not_split_con),
    genrule.r_to_nhr(Hashval.hashval_not, "not split dis", prop_not_split_dis),
    genrule.r_to_nhr(Hashval.hashval_con, "con split 1", prop_con_split_1),
    genrule.r_to_nhr(Hashval.hashval_con, "con split 2", prop_con_split_2),
    genrule.r_to_nhr(Hashval.hashval_dis, "dis split 1", prop_dis_split_1),
    genrule.r_to_nhr(Hashval.hashval_dis, "dis split 2", prop_dis_split_2),
    genrule.r_to_nhr(Hashval.hashval_imp, "imp split 1", prop_imp_split_1),
    genrule.r_to_nhr(Hashval.hashval_imp, "imp split 2", prop_imp_split_2))

  /**
   * Function counterpart with the same eight entries in the same order.
   */
  val prop_split_funs = List(
    (Hashval.hashval_not, prop_not_split_con_fun _),
    (Hashval.hashval_not, prop_not_split_dis_fun _),
    (Hashval.hashval_con, prop_con_split_1_fun _),
    (Hashval.hashval_con, prop_con_split_2_fun _),
    (Hashval.hashval_dis, prop_dis_split_1_fun _),
    (Hashval.hashval_dis, prop_dis_split_2_fun _),
    (Hashval.hashval_imp, prop_imp_split_1_fun _),
    (Hashval.hashval_imp, prop_imp_split_2_fun _))

  /**
   * Any one of the eight splitting rules, through operatorfct.r_or.
   */
  val prop_split : Tlrule[Tlseq, Tlseq] = operatorfct.r_or(prop_splits)
  /**
   * propsimp's simplification rules first, then the splitting rules.
   */
  val prop_split_plus : Tlrule[Tlseq, Tlseq] = operatorfct.r_or(propsimp.prop_simps ::: prop_splits)
  /**
   * The three case-producing split rules as one list.
   */
  val prop_cases = List(prop_con_split, prop_dis_split, prop_imp_split)

  //strategy
  val prop_extract_lives : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_live[Tlrule[Tlseq, Tlseq]], prop_dis_extract_live[Tlrule[Tlseq, Tlseq]],
    prop_not_extract_live[Tlrule[Tlseq, Tlseq]], strategyfct.s_liter[Tlseq, Tlseq])

  /**
   * Context extractors for conjunction, disjunction and negation, followed by s_liter_ctxt as the
   * fourth entry.
   */
  val prop_extract_lives_ctxt : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_live_ctxt[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_live_ctxt[Tlrule[Tlseq, Tlseq]], prop_not_extract_live_ctxt[Tlrule[Tlseq, Tlseq]], strategyfct.s_liter_ctxt[Tlseq, Tlseq])

  /**
   * Slive extractors, with s_sliter as the last entry.
   */
  val prop_extract_slives : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_slive[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_slive[Tlrule[Tlseq, Tlseq]], prop_not_extract_slive[Tlrule[Tlseq, Tlseq]], strategyfct.s_sliter[Tlseq, Tlseq])

  /**
   * Context slive extractors, with s_sliter_ctxt last.
   */
  val prop_extract_slives_ctxt : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_slive_ctxt[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_slive_ctxt[Tlrule[Tlseq, Tlseq]], prop_not_extract_slive_ctxt[Tlrule[Tlseq, Tlseq]], strategyfct.s_sliter_ctxt[Tlseq, Tlseq])

  /**
   * Safe extractors; the last entry is s_liter, the same function that closes prop_extract_lives.
   */
  val prop_extract_safes : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_safe[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_safe[Tlrule[Tlseq, Tlseq]], prop_not_extract_safe[Tlrule[Tlseq, Tlseq]], strategyfct.s_liter[Tlseq, Tlseq])

  /**
   * Context safe extractors, with s_liter_ctxt last.
   */
  val prop_extract_safes_ctxt : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_safe_ctxt[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_safe_ctxt[Tlrule[Tlseq, Tlseq]], prop_not_extract_safe_ctxt[Tlrule[Tlseq, Tlseq]], strategyfct.s_liter_ctxt[Tlseq, Tlseq])

  /**
   * Ssafe extractors, with s_sliter last.
   */
  val prop_extract_ssafes : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_ssafe[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_ssafe[Tlrule[Tlseq, Tlseq]], prop_not_extract_ssafe[Tlrule[Tlseq, Tlseq]], strategyfct.s_sliter[Tlseq, Tlseq])

  /**
   * Context ssafe extractors, with s_sliter_ctxt last.
   */
  val prop_extract_ssafes_ctxt : List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(prop_con_extract_ssafe_ctxt[Tlrule[Tlseq, Tlseq]],
    prop_dis_extract_ssafe_ctxt[Tlrule[Tlseq, Tlseq]], prop_not_extract_ssafe_ctxt[Tlrule[Tlseq, Tlseq]], strategyfct.s_sliter_ctxt[Tlseq, Tlseq])

  /**
   * Either weakening rule from propbasic, true first.
   */
  val prop_weaken : Tlrule[Tlseq, Tlseq] = r_or2(propbasic.prop_weaken_true, propbasic.prop_weaken_false)

  /**
   * Walks disjunctions, and inside them conjunctions with s_traverse_pre, applying one of the two
   * dis-con rules.
   */
  val prop_dis_con_mult : Tlrule[Tlseq, Tlseq] = s_traverse(propbasic.prop_dis_traverse, s_traverse_pre(propbasic.prop_con_traverse,
    r_or2(propbasic.prop_dis_con_1, propbasic.prop_dis_con_2)))

  /**
   * Dual walk: conjunctions outside, disjunctions inside, with the con-dis rules.
   */
  val prop_con_dis_mult : Tlrule[Tlseq, Tlseq] = s_traverse(propbasic.prop_con_traverse, s_traverse_pre(propbasic.prop_dis_traverse,
    r_or2(propbasic.prop_con_dis_1, propbasic.prop_con_dis_2)))

  /**
   * Applies prop_weaken strictly under the first disjunction lemma, then prop_dis_false_1, all
   * wrapped by r_strengthenp.
   */
  val prop_weaken_dis_false_1 = genrule.r_strengthenp(r_seq2(strategyfct.s_apply_strict(propbasic.prop_dis_lem_1, prop_weaken),
    propbasic.prop_dis_false_1))
  /**
   * Same as the first form, through the second disjunction lemma and prop_dis_false_2.
   */
  val prop_weaken_dis_false_2 = genrule.r_strengthenp(r_seq2(strategyfct.s_apply_strict(propbasic.prop_dis_lem_2, prop_weaken),
    propbasic.prop_dis_false_2))

  // offers a primitive rule as its single named option, testing and applying it on the given state
  private def ruleOpts[T](rule: => Primtlrule[Tlseq, Tlseq, T]): Tlstate[Tlseq] => List[(String, () => Tlstate[Tlseq])] =
    (state: Tlstate[Tlseq]) => {
      // The test runs when the option list is built, so the state is tested once per listing. The
      // rule argument is evaluated by name, so each reference inside this function reads the rule
      // again.
      val rulearg = rule.primr_testfunc(state)
      // Application waits in the thunk until the option is chosen, and then uses the test result
      // computed above.
      List((rule.primr_name, () => rule.primr_appfunc(state, rulearg)))
    }

  /**
   * True exactly when tl_taup is false for the formula.
   */
  def notTaup(phi:Expr) = !phi.tl_taup

  /**
   * Options for the six negation primitives and the two De Morgan primitives follow; each wraps
   * the primitive itself, without the normaliser of its composite.
   */
  val prop_neg_last_dnfOpts = ruleOpts(prop_neg_last_dnf0)
  val prop_neg_step_dnf_h0Opts = ruleOpts(prop_neg_step_dnf_h0)
  val prop_neg_wstep_dnf_h0Opts = ruleOpts(prop_neg_wstep_dnf_h0)
  val prop_neg_last_cnfOpts = ruleOpts(prop_neg_last_cnf0)
  val prop_neg_step_cnf_h0Opts = ruleOpts(prop_neg_step_cnf_h0)
  val prop_neg_wstep_cnf_h0Opts = ruleOpts(prop_neg_wstep_cnf_h0)
  val prop_not_split_dis0Opts = ruleOpts(prop_not_split_dis0)
  val prop_not_split_con0Opts = ruleOpts(prop_not_split_con0)

  /**
   * One option list per conjunction primitive, including the _equ and _rev ones.
   */
  val prop_conjunction_ll_h0Opts = ruleOpts(prop_conjunction_ll_h0)
  val prop_conjunction_ls0Opts = ruleOpts(prop_conjunction_ls0)
  val prop_conjunction_sl0Opts = ruleOpts(prop_conjunction_sl0)
  val prop_conjunction_ss_equ_h0Opts = ruleOpts(prop_conjunction_ss_equ_h0)
  val prop_conjunction_ss_rev_h0Opts = ruleOpts(prop_conjunction_ss_rev_h0)
  val prop_conjunction_ss_h0Opts = ruleOpts(prop_conjunction_ss_h0)
  val prop_conjunction_tt_equ_h0Opts = ruleOpts(prop_conjunction_tt_equ_h0)
  val prop_conjunction_tt_rev_h0Opts = ruleOpts(prop_conjunction_tt_rev_h0)
  val prop_conjunction_tt_h0Opts = ruleOpts(prop_conjunction_tt_h0)
  val prop_conjunction_tl_h0Opts = ruleOpts(prop_conjunction_tl_h0)
  val prop_conjunction_lt_h0Opts = ruleOpts(prop_conjunction_lt_h0)
  val prop_conjunction_ts_equ_h0Opts = ruleOpts(prop_conjunction_ts_equ_h0)
  val prop_conjunction_ts_rev_h0Opts = ruleOpts(prop_conjunction_ts_rev_h0)
  val prop_conjunction_ts_h0Opts = ruleOpts(prop_conjunction_ts_h0)
  val prop_conjunction_st_equ_h0Opts = ruleOpts(prop_conjunction_st_equ_h0)
  val prop_conjunction_st_rev_h0Opts = ruleOpts(prop_conjunction_st_rev_h0)
  val prop_conjunction_st_h0Opts = ruleOpts(prop_conjunction_st_h0)

  /**
   * Options for the three conjunction split primitives.
   */
  val prop_con_split_10Opts = ruleOpts(prop_con_split_10)
  val prop_con_split_20Opts = ruleOpts(prop_con_split_20)
  val prop_con_split0Opts = ruleOpts(prop_con_split0)

  /**
   * Options for the nine disjunction primitives and their three split primitives.
   */
  val prop_disjunction_ll_h0Opts = ruleOpts(prop_disjunction_ll_h0)
  val prop_disjunction_ls0Opts = ruleOpts(prop_disjunction_ls0)
  val prop_disjunction_sl0Opts = ruleOpts(prop_disjunction_sl0)
  val prop_disjunction_ss_h0Opts = ruleOpts(prop_disjunction_ss_h0)
  val prop_disjunction_tt_h0Opts = ruleOpts(prop_disjunction_tt_h0)
  val prop_disjunction_tl_h0Opts = ruleOpts(prop_disjunction_tl_h0)
  val prop_disjunction_lt_h0Opts = ruleOpts(prop_disjunction_lt_h0)
  val prop_disjunction_ts_h0Opts = ruleOpts(prop_disjunction_ts_h0)
  val prop_disjunction_st_h0Opts = ruleOpts(prop_disjunction_st_h0)
  val prop_dis_split_10Opts = ruleOpts(prop_dis_split_10)
  val prop_dis_split_20Opts = ruleOpts(prop_dis_split_20)
  val prop_dis_split0Opts = ruleOpts(prop_dis_split0)

  /**
   * Options for the nine implication primitives and the four implication split primitives.
   */
  val prop_implication_ll_h0Opts = ruleOpts(prop_implication_ll_h0)
  val prop_implication_ls0Opts = ruleOpts(prop_implication_ls0)
  val prop_implication_sl0Opts = ruleOpts(prop_implication_sl0)
  val prop_implication_ss_h0Opts = ruleOpts(prop_implication_ss_h0)
  val prop_implication_tt_h0Opts = ruleOpts(prop_implication_tt_h0)
  val prop_implication_tl_h0Opts = ruleOpts(prop_implication_tl_h0)
  val prop_implication_lt_h0Opts = ruleOpts(prop_implication_lt_h0)
  val prop_implication_ts_h0Opts = ruleOpts(prop_implication_ts_h0)
  val prop_implication_st_h0Opts = ruleOpts(prop_implication_st_h0)
  val prop_imp_split_10Opts = ruleOpts(prop_imp_split_10)
  val prop_imp_split_20Opts = ruleOpts(prop_imp_split_20)
  val prop_imp_split_new0Opts = ruleOpts(prop_imp_split_new0)
  val prop_imp_split_new_20Opts = ruleOpts(prop_imp_split_new_20)

  /**
   * Options for the ite and truep primitives.
   */
  val prop_ite_true_10Opts = ruleOpts(prop_ite_true_10)
  val prop_ite_false_10Opts = ruleOpts(prop_ite_false_10)
  val prop_ite_to_dis0Opts = ruleOpts(prop_ite_to_dis0)
  val prop_ite_to_con0Opts = ruleOpts(prop_ite_to_con0)
  val prop_truep0Opts = ruleOpts(prop_truep0)

  /**
   * Options for the two generalisation primitives; choosing either can open the formula dialog in
   * prop_generalise_app.
   */
  val prop_generalise_weaken0Opts = ruleOpts(prop_generalise_weaken0)
  val prop_generalise_strengthen0Opts = ruleOpts(prop_generalise_strengthen0)

  // lifts a rule through the down and up functions of the ite lemma strategies;
  // the lifted rule fails when the inner rule offers no options
  val prop_ite_lem_10Lift: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq] = (rule: Tlrule[Tlseq, Tlseq]) =>
    // The lifted rule carries the ite hash and an empty name.
    genrule.r_make[Tlseq, Tlseq]("", (state: Tlstate[Tlseq]) => {
      // The inner rule lists its options on the state after the down step, not on the original
      // state.
      val opts = rule.r_func(prop_ite_lem_10.prims_downfun(state))
      if (opts.isEmpty) fail
      // Each option keeps its name; only its thunk changes.
      opts.map(opt => (opt._1, () => {
        // The inner option runs only when the lifted option is chosen.
        val rulestate = opt._2()
        // The up step combines the original state with the inner result, as in the ite lemma
        // function twins.
        prop_ite_lem_10.prims_upfun(state, rulestate)
      }))
    }, Hashval.hashval_ite)

  /**
   * Same lift as for lemma 1, over the then-branch primitive prop_ite_lem_20.
   */
  val prop_ite_lem_20Lift: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq] = (rule: Tlrule[Tlseq, Tlseq]) =>
    genrule.r_make[Tlseq, Tlseq]("", (state: Tlstate[Tlseq]) => {
      // Options come from the state after the then-branch down step.
      val opts = rule.r_func(prop_ite_lem_20.prims_downfun(state))
      if (opts.isEmpty) fail
      opts.map(opt => (opt._1, () => {
        val rulestate = opt._2()
        prop_ite_lem_20.prims_upfun(state, rulestate)
      }))
    }, Hashval.hashval_ite)

  /**
   * Same lift again, over the else-branch primitive prop_ite_lem_30.
   */
  val prop_ite_lem_30Lift: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq] = (rule: Tlrule[Tlseq, Tlseq]) =>
    genrule.r_make[Tlseq, Tlseq]("", (state: Tlstate[Tlseq]) => {
      // Options come from the state after the else-branch down step.
      val opts = rule.r_func(prop_ite_lem_30.prims_downfun(state))
      if (opts.isEmpty) fail
      opts.map(opt => (opt._1, () => {
        val rulestate = opt._2()
        // Merges each inner result back with the original state.
        prop_ite_lem_30.prims_upfun(state, rulestate)
      }))
    }, Hashval.hashval_ite)

}
