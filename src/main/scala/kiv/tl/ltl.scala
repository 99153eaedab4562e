/*
 * Builds a catalogue of linear temporal logic rewrite rules and lemma strategies over Tlseq proof
 * states, most of them starting from a schematic formula that scalaparser parses when the object
 * is first used. Each formula becomes a primitive. Most primitives are then exposed three ways: a
 * Tlrule or Strategy value, a function that runs the primitive's test and apply together, and a
 * _step method that tests at once but defers the apply in a named thunk. Combinators from genrule
 * and strategyfct join these into unwinding, case-split, safety and liveness rules. The lists near
 * the end group the results by role, many paired with a Hashval key.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.formulafct.mk_conjunction
import kiv.expr.variables.get_new_static_vars_if_needed
import kiv.expr.vlconstrs.mkvl1
import kiv.parser.scalaparser
import kiv.util.Hashval
import kiv.util.basicfuns.fail
import kiv.util.listfct.zip
import kiv.util.primitive.{detdifference, detunion, mapcar2, subsetp}
import kiv.util._
import kiv.tl.genrule.r_make
import kiv.util.basicfuns._

import genrule._
import operatorfct._
import param._
import prop._
import propsimp._
import strategyfct._

/**
 * The vals of this object are initialized in the order written, on first access, and many of them
 * read vals above them. Each new Tlrule reads the primitive declared just before it, and the lists
 * near the end read rules from the whole object. Moving a val below one of its users would hand
 * that user a null during initialization. Each asInstanceOf also runs at that time, so a pattern
 * whose parse result is not of the cast type throws while the object is being set up.
 */
object ltl {

  /**
   * Weak-next lemma: an implication between $Phi1 and $Phi2 under \W carries over to \W $Phi1 and
   * \W $Phi2. The expression is private; callers reach it only through the primitive built next.
   */
  private val ltl_wnx_lem_expr = scalaparser.parse("""\W ($Phi1 -> $Phi2) -> (\W $Phi1 -> \W $Phi2)""").asInstanceOf[Expr]
  /**
   * prims_lem turns the implication into a lemma primitive. Its s_lemmafunc feeds ltl_wnx_lem_fun,
   * and its prims_downfun and prims_upfun feed ltl_wnx_lem_wrap, so those views of the lemma all
   * share this one object.
   */
  val ltl_wnx_lem0 = prims_lem("wnx lem", ltl_wnx_lem_expr)
  /**
   * Keyed by Hashval.hashval_wnx. The function given to the Strategy receives the inner function
   * ruf and returns a state transformer, which is the shape ltl_wnx_lem_fun has.
   */
  val ltl_wnx_lem = new Strategy(Hashval.hashval_wnx, ltl_wnx_lem_fun)
  /**
   * Returns a closure over ruf without touching any state; s_lemmafunc runs with ruf only when a
   * state is passed in. ltl_lem_funs holds this method, paired with hashval_wnx, as its first
   * entry.
   */
  def ltl_wnx_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_wnx_lem0.s_lemmafunc(ruf)(state)
  /**
   * Context variant: s_path_prefix with the path List(0) wraps the Strategy, and the next val
   * applies the same prefix to the bare primitive through prims_path_prefix. The other lemmas
   * below repeat this pair, with List(0) or List(1).
   */
  val ltl_wnx_ctxtlem = s_path_prefix(List(0), ltl_wnx_lem)
  val ltl_wnx_ctxtprimlem = prims_path_prefix(List(0), ltl_wnx_lem0)
  /**
   * Rebuilds on each call the same prefixed primitive that ltl_wnx_ctxtprimlem holds, then behaves
   * like ltl_wnx_lem_fun on it. The prefixed primitive is created before the closure, so it is
   * built once per ruf.
   */
  def ltl_wnx_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_wnx_lem0)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * The right side keeps \W $Phi as the last of four disjuncts, with the first three false. The
   * equivalence holds because false disjuncts contribute nothing. The strong-next rule below
   * mirrors this with three true conjuncts.
   */
  private val ltl_wnx_expr = scalaparser.parse("""\W $Phi <-> false or false or false or \W $Phi""").asInstanceOf[Expr]
  /**
   * primr_mlem makes a rewrite primitive from an equivalence that needs no extra parameter. The
   * Tlrule on the next line copies its hash and name and runs ltl_wnx_fun.
   */
  val ltl_wnx0 = primr_mlem("wnx", ltl_wnx_expr)
  val ltl_wnx = new Tlrule(ltl_wnx0.primr_hash, ltl_wnx0.primr_name, ltl_wnx_fun)
  /**
   * Runs the test and hands its result straight to the apply function in the same call, so no
   * apply happens without a test. Most *_fun methods below repeat these two lines with a different
   * primitive.
   */
  def ltl_wnx_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_wnx0.primr_testfunc(state)
    ltl_wnx0.primr_appfunc(state, rulearg)
  }

  /**
   * $tau and $vl are parsed apart from the lemma so they can be passed to sparam_markerp. The
   * lemma itself uses the same two metavariable names.
   */
  private val ltl_wnx_safe_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_wnx_safe_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  /**
   * The lemma is an implication. A universally quantified formula over $vl, in which \F $tau leads
   * to $tau or \W $phi, implies \W of the same quantified formula with $phi in place of that
   * disjunction.
   */
  private val ltl_wnx_safe_expr = scalaparser.parse("""(all $vl. \F $tau -> $tau or \W $phi) -> \W all $vl. \F $tau -> $phi""").asInstanceOf[Expr]
  /**
   * primr_pmlem takes a third argument that describes the parameters. Here sparam_markerp receives
   * a variable list and a formula, whereas the alw, unless, sustains and liveness rules below use
   * sparam_marker with an extra pattern in front.
   */
  val ltl_wnx_safe0 = primr_pmlem("wnx safe", ltl_wnx_safe_expr, sparam_markerp(ltl_wnx_safe_vl, ltl_wnx_safe_tau))
  val ltl_wnx_safe = new Tlrule(ltl_wnx_safe0.primr_hash, ltl_wnx_safe0.primr_name, ltl_wnx_safe_fun)
  def ltl_wnx_safe_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_wnx_safe0.primr_testfunc(state)
    ltl_wnx_safe0.primr_appfunc(state, rulearg)
  }

  /**
   * Constant case for \W: \W true stays true. These constant rules and their functions are
   * collected in ltl_simps and ltl_simp_funs under hashval_wnx.
   */
  private val ltl_wnx_true_expr = scalaparser.parse("""\W true  <-> true""").asInstanceOf[Expr]
  val ltl_wnx_true0 = primr_mlem("wnx true", ltl_wnx_true_expr)
  val ltl_wnx_true = new Tlrule(ltl_wnx_true0.primr_hash, ltl_wnx_true0.primr_name, ltl_wnx_true_fun)
  def ltl_wnx_true_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_wnx_true0.primr_testfunc(state)
    ltl_wnx_true0.primr_appfunc(state, rulearg)
  }

  /**
   * \W false is not false. It holds exactly at the last step, so it rewrites to laststep, whereas
   * the strong-next rule rewrites \X false to false.
   */
  private val ltl_wnx_false_expr = scalaparser.parse("""\W false <-> laststep""").asInstanceOf[Expr]
  val ltl_wnx_false0 = primr_mlem("wnx false", ltl_wnx_false_expr)
  val ltl_wnx_false = new Tlrule(ltl_wnx_false0.primr_hash, ltl_wnx_false0.primr_name, ltl_wnx_false_fun)
  def ltl_wnx_false_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_wnx_false0.primr_testfunc(state)
    ltl_wnx_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Built with prop_primmlem_pre. The lemma is an implication whose left part, here laststep, is a
   * side condition and whose right part is the equivalence used for rewriting. Each rule made with
   * prop_primmlem_pre in this object has that shape.
   */
  private val ltl_lst_wnx_expr = scalaparser.parse("""laststep -> (\W $phi <-> true)""").asInstanceOf[Expr]
  val ltl_lst_wnx0 = prop_primmlem_pre("last wnx", ltl_lst_wnx_expr)
  val ltl_lst_wnx = new Tlrule(ltl_lst_wnx0.primr_hash, ltl_lst_wnx0.primr_name, ltl_lst_wnx_fun)
  def ltl_lst_wnx_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_wnx0.primr_testfunc(state)
    ltl_lst_wnx0.primr_appfunc(state, rulearg)
  }

  /**
   * The lemma's right side is the term tl-dnf(true, true, \W $Phi). The rule rewrites \W $Phi to
   * it, and ltl_wnx_dnf then wraps the rule with r_dnfp.
   */
  private val ltl_wnx_dnf_new_expr = scalaparser.parse("""\W $Phi <-> tl-dnf(true, true, \W $Phi)""").asInstanceOf[Expr]
  val ltl_wnx_dnf_new0 = primr_mlem("weak next dnf", ltl_wnx_dnf_new_expr)
  val ltl_wnx_dnf_new = new Tlrule(ltl_wnx_dnf_new0.primr_hash, ltl_wnx_dnf_new0.primr_name, ltl_wnx_dnf_new_fun)
  def ltl_wnx_dnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_wnx_dnf_new0.primr_testfunc(state)
    ltl_wnx_dnf_new0.primr_appfunc(state, rulearg)
  }
  /**
   * This is the same composition in two forms. ltl_wnx_dnf is a Tlrule, listed in ltl_complex and
   * in ltl_pres, and ltl_wnx_dnf_fun is the plain function listed in ltl_pre_funs. A change to one
   * form has to be made in the other as well, or the two lists stop matching.
   */
  val ltl_wnx_dnf = r_dnfp(ltl_wnx_dnf_new)
  def ltl_wnx_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp(ltl_wnx_dnf_new_fun)(state)

  /**
   * The CNF counterpart passes false, false to tl-cnf, where the DNF rule passes true, true to
   * tl-dnf.
   */
  private val ltl_wnx_cnf_new_expr = scalaparser.parse("""\W $Phi <-> tl-cnf(false, false, \W $Phi)""").asInstanceOf[Expr]
  val ltl_wnx_cnf_new0 = primr_mlem("weak next cnf", ltl_wnx_cnf_new_expr)
  val ltl_wnx_cnf_new = new Tlrule(ltl_wnx_cnf_new0.primr_hash, ltl_wnx_cnf_new0.primr_name, ltl_wnx_cnf_new_fun)
  def ltl_wnx_cnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_wnx_cnf_new0.primr_testfunc(state)
    ltl_wnx_cnf_new0.primr_appfunc(state, rulearg)
  }
  val ltl_wnx_cnf = r_cnfp(ltl_wnx_cnf_new)
  /**
   * Pairs with ltl_wnx_cnf exactly as ltl_wnx_dnf_fun pairs with ltl_wnx_dnf, using rfun_cnfp
   * around the unwrapped function.
   */
  def ltl_wnx_cnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp(ltl_wnx_cnf_new_fun)(state)

  /**
   * r_seq2 runs two rules in order: first ltl_wnx_lem, applied to safe_f through s_apply, then
   * ltl_wnx_safe on the outcome. The type parameter A puts no constraint on live_f;
   * ltl_extract_safes instantiates it to Tlrule so the method fits the shared list type.
   */
  def ltl_wnx_extract_safe[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    r_set_name("wnx extract safe", r_seq2(s_apply(ltl_wnx_lem, safe_f), ltl_wnx_safe))
  /**
   * Differs from ltl_wnx_extract_safe only in the first step, which uses the path-prefixed
   * ltl_wnx_ctxtlem. The second step is the same ltl_wnx_safe.
   */
  def ltl_wnx_extract_safe_ctxt[A](live_f : A, safe_f : Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    r_set_name("wnx extract safe ctxt", r_seq2(s_apply(ltl_wnx_ctxtlem, safe_f), ltl_wnx_safe))

  /**
   * Strong-next lemma: the premise is still a weak-next implication, \W ($Phi1 -> $Phi2), while
   * the conclusion relates \X $Phi1 to \X $Phi2.
   */
  private val ltl_snx_lem_expr = scalaparser.parse("""\W ($Phi1 -> $Phi2) -> (\X $Phi1 -> \X $Phi2)""").asInstanceOf[Expr]
  val ltl_snx_lem0 = prims_lem("snx lem", ltl_snx_lem_expr)
  val ltl_snx_lem = new Strategy(Hashval.hashval_snx, ltl_snx_lem_fun)
  def ltl_snx_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_snx_lem0.s_lemmafunc(ruf)(state)
  /**
   * Uses List(0) like the other single-argument lemmas. The Strategy and primitive prefixed here
   * are the second entries of ltl_ctxtlems and ltl_ctxtprimlems.
   */
  val ltl_snx_ctxtlem = s_path_prefix(List(0), ltl_snx_lem)
  val ltl_snx_ctxtprimlem = prims_path_prefix(List(0), ltl_snx_lem0)
  def ltl_snx_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_snx_lem0)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * Mirror of the weak-next form: \X $Phi is kept as the last of four conjuncts, with the first
   * three true, which leaves the formula's meaning unchanged.
   */
  private val ltl_snx_expr = scalaparser.parse("""\X $Phi <-> true and true and true and \X $Phi""").asInstanceOf[Expr]
  val ltl_snx0 = primr_mlem("snx", ltl_snx_expr)
  val ltl_snx = new Tlrule(ltl_snx0.primr_hash, ltl_snx0.primr_name, ltl_snx_fun)
  def ltl_snx_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_snx0.primr_testfunc(state)
    ltl_snx0.primr_appfunc(state, rulearg)
  }

  /**
   * \X true holds exactly when a next step exists, so it rewrites to not laststep. Compare \W
   * false, which rewrites to laststep.
   */
  private val ltl_snx_true_expr = scalaparser.parse("""\X true  <-> not laststep""").asInstanceOf[Expr]
  val ltl_snx_true0 = primr_mlem("snx true", ltl_snx_true_expr)
  val ltl_snx_true = new Tlrule(ltl_snx_true0.primr_hash, ltl_snx_true0.primr_name, ltl_snx_true_fun)
  def ltl_snx_true_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_snx_true0.primr_testfunc(state)
    ltl_snx_true0.primr_appfunc(state, rulearg)
  }

  /**
   * \X false has no step on which it could hold, so it rewrites to false outright.
   */
  private val ltl_snx_false_expr = scalaparser.parse("""\X false <-> false""").asInstanceOf[Expr]
  val ltl_snx_false0 = primr_mlem("snx false", ltl_snx_false_expr)
  val ltl_snx_false = new Tlrule(ltl_snx_false0.primr_hash, ltl_snx_false0.primr_name, ltl_snx_false_fun)
  def ltl_snx_false_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_snx_false0.primr_testfunc(state)
    ltl_snx_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Under laststep, \X $phi rewrites to false, while the matching weak-next rule turns \W $phi
   * into true.
   */
  private val ltl_lst_snx_expr = scalaparser.parse("""laststep -> (\X $phi <-> false)""").asInstanceOf[Expr]
  val ltl_lst_snx0 = prop_primmlem_pre("last snx", ltl_lst_snx_expr)
  val ltl_lst_snx = new Tlrule(ltl_lst_snx0.primr_hash, ltl_lst_snx0.primr_name, ltl_lst_snx_fun)
  def ltl_lst_snx_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_snx0.primr_testfunc(state)
    ltl_lst_snx0.primr_appfunc(state, rulearg)
  }

  /**
   * Same construction as the weak-next DNF rule, with \X in place of \W. ltl_snx_dnf and
   * ltl_snx_dnf_fun wrap it below.
   */
  private val ltl_snx_dnf_new_expr = scalaparser.parse("""\X $Phi <-> tl-dnf(true, true, \X $Phi)""").asInstanceOf[Expr]
  val ltl_snx_dnf_new0 = primr_mlem("strong next dnf", ltl_snx_dnf_new_expr)
  val ltl_snx_dnf_new = new Tlrule(ltl_snx_dnf_new0.primr_hash, ltl_snx_dnf_new0.primr_name, ltl_snx_dnf_new_fun)
  def ltl_snx_dnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_snx_dnf_new0.primr_testfunc(state)
    ltl_snx_dnf_new0.primr_appfunc(state, rulearg)
  }
  val ltl_snx_dnf = r_dnfp(ltl_snx_dnf_new)
  def ltl_snx_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp(ltl_snx_dnf_new_fun)(state)

  private val ltl_snx_cnf_new_expr = scalaparser.parse("""\X $Phi <-> tl-cnf(false, false, \X $Phi)""").asInstanceOf[Expr]
  val ltl_snx_cnf_new0 = primr_mlem("strong next cnf", ltl_snx_cnf_new_expr)
  val ltl_snx_cnf_new = new Tlrule(ltl_snx_cnf_new0.primr_hash, ltl_snx_cnf_new0.primr_name, ltl_snx_cnf_new_fun)
  def ltl_snx_cnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_snx_cnf_new0.primr_testfunc(state)
    ltl_snx_cnf_new0.primr_appfunc(state, rulearg)
  }
  val ltl_snx_cnf = r_cnfp(ltl_snx_cnf_new)
  def ltl_snx_cnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp(ltl_snx_cnf_new_fun)(state)

  /**
   * $phi is parsed on its own so that sparam_cnd can be given the condition of the case split.
   */
  private val ltl_lt_ite_cnd = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * The right side is a case split on $phi, written (c : a; b). When $phi holds, it requires $psi
   * and \W of the whole formula; otherwise it requires only \W of the whole formula. The
   * equivalence holds because an implication with a false premise holds now.
   */
  private val ltl_lt_ite_expr = scalaparser.parse("""    \G ($phi -> $psi)
             <-> ($phi : $psi and \W \G ($phi -> $psi); \W \G ($phi -> $psi))""").asInstanceOf[Expr]
  /**
   * sparam_cnd gets the pattern $phi, and primr_pmlem pairs it with the lemma. The until cnd rule
   * below passes $psi the same way.
   */
  val ltl_lt_ite_10 = primr_pmlem("lt ite 1", ltl_lt_ite_expr, sparam_cnd(ltl_lt_ite_cnd))
  val ltl_lt_ite_1 = new Tlrule(ltl_lt_ite_10.primr_hash, ltl_lt_ite_10.primr_name, ltl_lt_ite_1_fun)
  def ltl_lt_ite_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lt_ite_10.primr_testfunc(state)
    ltl_lt_ite_10.primr_appfunc(state, rulearg)
  }

  /**
   * r_seq2 runs ltl_lt_ite_1 and then prop_ite_posneg on its result. The function on the next line
   * does the same through rfun_seq2 with the two matching functions. The name "lt posneg" is set
   * only on the Tlrule form.
   */
  val ltl_lt_posneg = r_set_name("lt posneg", r_seq2(ltl_lt_ite_1, prop_ite_posneg))
  /**
   * Builds the rfun_seq2 composition on each invocation and applies it to state at once.
   */
  def ltl_lt_posneg_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(ltl_lt_ite_1_fun, prop_ite_posneg_fun)(state)

  /**
   * \G \F $phi unwinds to $phi at the last step, or to a strong next step on which \G \F $phi
   * holds again.
   */
  private val ltl_alwev_expr = scalaparser.parse("""\G \F $phi <-> $phi and laststep or \X \G \F $phi""").asInstanceOf[Expr]
  val ltl_alwev0 = primr_mlem("alw ev", ltl_alwev_expr)
  val ltl_alwev = new Tlrule(ltl_alwev0.primr_hash, ltl_alwev0.primr_name, ltl_alwev_fun)
  def ltl_alwev_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alwev0.primr_testfunc(state)
    ltl_alwev0.primr_appfunc(state, rulearg)
  }

  /**
   * Case split on $phi. When it holds, only a weak next step of the formula is required; otherwise
   * a strong next step is required, so the run has to continue.
   */
  private val ltl_alwev_ite_expr = scalaparser.parse("""\G \F $phi <-> ($phi : \W \G \F $phi; \X \G \F $phi)""").asInstanceOf[Expr]
  val ltl_alwev_ite0 = primr_mlem("alw ev ite", ltl_alwev_ite_expr)
  val ltl_alwev_ite = new Tlrule(ltl_alwev_ite0.primr_hash, ltl_alwev_ite0.primr_name, ltl_alwev_ite_fun)
  def ltl_alwev_ite_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alwev_ite0.primr_testfunc(state)
    ltl_alwev_ite0.primr_appfunc(state, rulearg)
  }

  /**
   * Same r_seq2 pattern as ltl_lt_posneg, with the alw ev case split as the first step.
   */
  val ltl_alwev_posneg = r_set_name("alw ev posneg", r_seq2(ltl_alwev_ite, prop_ite_posneg))
  def ltl_alwev_posneg_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(ltl_alwev_ite_fun, prop_ite_posneg_fun)(state)

  /**
   * When the run does not end here, the disjunct "$phi and laststep" of the plain alw ev unwinding
   * is false, which leaves only the \X part.
   */
  private val ltl_alwev_not_last_expr = scalaparser.parse("""not laststep -> (\G \F $phi <-> \X \G \F $phi)""").asInstanceOf[Expr]
  val ltl_alwev_not_last0 = prop_primmlem_pre("alw ev not last", ltl_alwev_not_last_expr)
  val ltl_alwev_not_last = new Tlrule(ltl_alwev_not_last0.primr_hash, ltl_alwev_not_last0.primr_name, ltl_alwev_not_last_fun)
  def ltl_alwev_not_last_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alwev_not_last0.primr_testfunc(state)
    ltl_alwev_not_last0.primr_appfunc(state, rulearg)
  }

  /**
   * Always lemma: an implication under \G between $Phi1 and $Phi2 carries over to \G $Phi1 and \G
   * $Phi2. The lemmas for \F, until, unless and sustains below also start from a \G premise.
   */
  private val ltl_alw_lem_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> (\G $Phi1 -> \G $Phi2)""").asInstanceOf[Expr]
  val ltl_alw_lem0 = prims_lem("alw lem", ltl_alw_lem_expr)
  /**
   * Keyed by hashval_alw, the same key the \G simplifiers carry in ltl_simps.
   */
  val ltl_alw_lem = new Strategy(Hashval.hashval_alw, ltl_alw_lem_fun)
  def ltl_alw_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_alw_lem0.s_lemmafunc(ruf)(state)
  /**
   * Context variant of the \G lemma, with prefix List(0).
   */
  val ltl_alw_ctxtlem = s_path_prefix(List(0), ltl_alw_lem)
  val ltl_alw_ctxtprimlem = prims_path_prefix(List(0), ltl_alw_lem0)
  def ltl_alw_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_alw_lem0)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * One unwinding of \G: $Phi holds now and, through weak next, \G $Phi holds from the next step
   * on. ltl_alw_dnf and ltl_alw_cnf wrap this rule.
   */
  private val ltl_alw_expr = scalaparser.parse("""\G $Phi <-> $Phi and \W \G $Phi""").asInstanceOf[Expr]
  val ltl_alw0 = primr_mlem("alw", ltl_alw_expr)
  val ltl_alw = new Tlrule(ltl_alw0.primr_hash, ltl_alw0.primr_name, ltl_alw_fun)
  def ltl_alw_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw0.primr_testfunc(state)
    ltl_alw0.primr_appfunc(state, rulearg)
  }

  /**
   * The three patterns $tau, $vl and $phi are parsed separately for sparam_marker, which receives
   * $phi first, then $vl, then $tau.
   */
  private val ltl_alw_safe_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_alw_safe_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  private val ltl_alw_safe_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * The right side quantifies $vl universally. Under the premise \F $tau, it replaces \G $phi by
   * an unless whose second argument is "$phi and $tau".
   */
  private val ltl_alw_safe_expr = scalaparser.parse("""\G $phi <-> all $vl. \F $tau -> $phi unless ($phi and $tau)""").asInstanceOf[Expr]
  /**
   * The marker pattern $phi here is the argument of \G.
   */
  val ltl_alw_safe0 = primr_pmlem("alw safe", ltl_alw_safe_expr, sparam_marker(ltl_alw_safe_phi, ltl_alw_safe_vl, ltl_alw_safe_tau))
  val ltl_alw_safe = new Tlrule(ltl_alw_safe0.primr_hash, ltl_alw_safe0.primr_name, ltl_alw_safe_fun)
  def ltl_alw_safe_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_safe0.primr_testfunc(state)
    ltl_alw_safe0.primr_appfunc(state, rulearg)
  }

  /**
   * Constant cases for \G: true, false and laststep each stay unchanged under \G. All three rules
   * are listed in ltl_simps under hashval_alw.
   */
  private val ltl_alw_true_expr = scalaparser.parse("""\G true     <-> true""").asInstanceOf[Expr]
  val ltl_alw_true0 = primr_mlem("alw true", ltl_alw_true_expr)
  val ltl_alw_true = new Tlrule(ltl_alw_true0.primr_hash, ltl_alw_true0.primr_name, ltl_alw_true_fun)
  def ltl_alw_true_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_true0.primr_testfunc(state)
    ltl_alw_true0.primr_appfunc(state, rulearg)
  }

  private val ltl_alw_false_expr = scalaparser.parse("""\G false    <-> false""").asInstanceOf[Expr]
  val ltl_alw_false0 = primr_mlem("alw false", ltl_alw_false_expr)
  val ltl_alw_false = new Tlrule(ltl_alw_false0.primr_hash, ltl_alw_false0.primr_name, ltl_alw_false_fun)
  def ltl_alw_false_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_false0.primr_testfunc(state)
    ltl_alw_false0.primr_appfunc(state, rulearg)
  }

  private val ltl_alw_last_expr = scalaparser.parse("""\G laststep <-> laststep""").asInstanceOf[Expr]
  val ltl_alw_last0 = primr_mlem("alw last", ltl_alw_last_expr)
  val ltl_alw_last = new Tlrule(ltl_alw_last0.primr_hash, ltl_alw_last0.primr_name, ltl_alw_last_fun)
  def ltl_alw_last_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_last0.primr_testfunc(state)
    ltl_alw_last0.primr_appfunc(state, rulearg)
  }

  /**
   * Repeated \G collapses to a single \G.
   */
  private val ltl_alw_alw_expr = scalaparser.parse("""\G \G $phi            <-> \G $phi""").asInstanceOf[Expr]
  val ltl_alw_alw0 = primr_mlem("alw alw", ltl_alw_alw_expr)
  val ltl_alw_alw = new Tlrule(ltl_alw_alw0.primr_hash, ltl_alw_alw0.primr_name, ltl_alw_alw_fun)
  def ltl_alw_alw_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_alw0.primr_testfunc(state)
    ltl_alw_alw0.primr_appfunc(state, rulearg)
  }

  /**
   * \G \F \G collapses to \F \G by dropping the outer \G.
   */
  private val ltl_alw_ev_alw_expr = scalaparser.parse("""\G \F \G $phi         <-> \F \G $phi""").asInstanceOf[Expr]
  val ltl_alw_ev_alw0 = primr_mlem("alw ev alw", ltl_alw_ev_alw_expr)
  val ltl_alw_ev_alw = new Tlrule(ltl_alw_ev_alw0.primr_hash, ltl_alw_ev_alw0.primr_name, ltl_alw_ev_alw_fun)
  def ltl_alw_ev_alw_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_ev_alw0.primr_testfunc(state)
    ltl_alw_ev_alw0.primr_appfunc(state, rulearg)
  }

  /**
   * Under \G the unless collapses to a plain disjunction, because every suffix is checked by \G
   * anyway.
   */
  private val ltl_alw_unls_expr = scalaparser.parse("""\G ($phi unless $psi) <-> \G ($phi or $psi)""").asInstanceOf[Expr]
  val ltl_alw_unls0 = primr_mlem("alw unless", ltl_alw_unls_expr)
  val ltl_alw_unls = new Tlrule(ltl_alw_unls0.primr_hash, ltl_alw_unls0.primr_name, ltl_alw_unls_fun)
  def ltl_alw_unls_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_unls0.primr_testfunc(state)
    ltl_alw_unls0.primr_appfunc(state, rulearg)
  }

  /**
   * \G of a sustains formula keeps only its second argument under \G.
   */
  private val ltl_alw_sus_expr = scalaparser.parse("""\G ($phi -+-> $psi) <-> \G $psi""").asInstanceOf[Expr]
  val ltl_alw_sus0 = primr_mlem("alw sustains", ltl_alw_sus_expr)
  val ltl_alw_sus = new Tlrule(ltl_alw_sus0.primr_hash, ltl_alw_sus0.primr_name, ltl_alw_sus_fun)
  def ltl_alw_sus_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_sus0.primr_testfunc(state)
    ltl_alw_sus0.primr_appfunc(state, rulearg)
  }

  /**
   * Moves \G inside the weak-next operator.
   */
  private val ltl_alw_wnx_expr = scalaparser.parse("""\G \W $phi            <-> \W \G $phi""").asInstanceOf[Expr]
  val ltl_alw_wnx0 = primr_mlem("alw wnx", ltl_alw_wnx_expr)
  val ltl_alw_wnx = new Tlrule(ltl_alw_wnx0.primr_hash, ltl_alw_wnx0.primr_name, ltl_alw_wnx_fun)
  def ltl_alw_wnx_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_wnx0.primr_testfunc(state)
    ltl_alw_wnx0.primr_appfunc(state, rulearg)
  }

  /**
   * If $phi is false now, \G $phi is false. The side condition not $phi comes first, as in every
   * prop_primmlem_pre rule.
   */
  private val ltl_alw_neg_expr = scalaparser.parse("""not $phi -> (\G $phi <-> false)""").asInstanceOf[Expr]
  val ltl_alw_neg0 = prop_primmlem_pre("alw neg", ltl_alw_neg_expr)
  val ltl_alw_neg = new Tlrule(ltl_alw_neg0.primr_hash, ltl_alw_neg0.primr_name, ltl_alw_neg_fun)
  def ltl_alw_neg_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_neg0.primr_testfunc(state)
    ltl_alw_neg0.primr_appfunc(state, rulearg)
  }

  /**
   * At the last step there are no later states, so \G $phi reduces to $phi.
   */
  private val ltl_lst_alw_expr = scalaparser.parse("""laststep -> (\G $phi <-> $phi)""").asInstanceOf[Expr]
  val ltl_lst_alw0 = prop_primmlem_pre("last alw", ltl_lst_alw_expr)
  val ltl_lst_alw = new Tlrule(ltl_lst_alw0.primr_hash, ltl_lst_alw0.primr_name, ltl_lst_alw_fun)
  def ltl_lst_alw_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_alw0.primr_testfunc(state)
    ltl_lst_alw0.primr_appfunc(state, rulearg)
  }

  /**
   * $phi is parsed again to give sparam_tau its pattern. The not alw ev rule below repeats this
   * with its own copy.
   */
  private val ltl_not_alw_tau = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * Pushes not through \G, which yields \F not $phi. ltl_simps files this rule under hashval_not,
   * matching the outer operator of the left side, rather than under hashval_alw.
   */
  private val ltl_not_alw_expr = scalaparser.parse("""not \G $phi <-> \F not $phi""").asInstanceOf[Expr]
  val ltl_not_alw0 = primr_pmlem("not alw", ltl_not_alw_expr, sparam_tau(ltl_not_alw_tau))
  val ltl_not_alw = new Tlrule(ltl_not_alw0.primr_hash, ltl_not_alw0.primr_name, ltl_not_alw_fun)
  def ltl_not_alw_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_not_alw0.primr_testfunc(state)
    ltl_not_alw0.primr_appfunc(state, rulearg)
  }

  private val ltl_not_alw_ev_tau = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * Swaps two operators at once: not \G \F becomes \F \G not.
   */
  private val ltl_not_alw_ev_expr = scalaparser.parse("""not \G \F $phi <-> \F \G not $phi""").asInstanceOf[Expr]
  val ltl_not_alw_ev0 = primr_pmlem("not alw ev", ltl_not_alw_ev_expr, sparam_tau(ltl_not_alw_ev_tau))
  val ltl_not_alw_ev = new Tlrule(ltl_not_alw_ev0.primr_hash, ltl_not_alw_ev0.primr_name, ltl_not_alw_ev_fun)
  def ltl_not_alw_ev_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_not_alw_ev0.primr_testfunc(state)
    ltl_not_alw_ev0.primr_appfunc(state, rulearg)
  }

  /**
   * Both the DNF and the CNF wrapper of ltl_alw are named "unwind always", so the displayed name
   * alone does not tell which one ran. ltl_alw_dnf is in ltl_complex and ltl_pres; ltl_alw_cnf is
   * in ltl_complex_case and ltl_unws.
   */
  val ltl_alw_dnf = r_set_name("unwind always", r_dnfp(ltl_alw))
  def ltl_alw_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp(ltl_alw_fun)(state)
  val ltl_alw_cnf = r_set_name("unwind always", r_cnfp(ltl_alw))
  def ltl_alw_cnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp(ltl_alw_fun)(state)

  /**
   * When $phi holds now, the first conjunct of the \G unwinding is discharged and only \W \G $phi
   * remains. ltl_complex uses this rule as it is, and ltl_execs wraps it with r_cnfp.
   */
  private val ltl_alw_pos_expr = scalaparser.parse("""$phi -> (\G $phi <-> \W \G $phi)""").asInstanceOf[Expr]
  val ltl_alw_pos0 = prop_primmlem_pre("always pos", ltl_alw_pos_expr)
  val ltl_alw_pos = new Tlrule(ltl_alw_pos0.primr_hash, ltl_alw_pos0.primr_name, ltl_alw_pos_fun)
  def ltl_alw_pos_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_alw_pos0.primr_testfunc(state)
    ltl_alw_pos0.primr_appfunc(state, rulearg)
  }

  /**
   * The result is ltl_alw_safe under the name "alw extract safe", whatever the arguments. The two
   * type parameters let ltl_extract_safes instantiate the method to its shared function type.
   */
  def ltl_alw_extract_safe[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("alw extract safe", ltl_alw_safe)
  /**
   * The context form wraps ltl_alw_safe with r_path_empty, whereas the weak-next context variant
   * uses a path-prefixed lemma.
   */
  def ltl_alw_extract_safe_ctxt[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("alw extract safe ctxt", r_path_empty(ltl_alw_safe))

  /**
   * Eventually lemma: given \G ($Phi1 -> $Phi2), \F $Phi1 implies \F $Phi2.
   */
  private val ltl_ev_lem_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> (\F $Phi1 -> \F $Phi2)""").asInstanceOf[Expr]
  val ltl_ev_lem0 = prims_lem("ev lem", ltl_ev_lem_expr)
  val ltl_ev_lem = new Strategy(Hashval.hashval_ev, ltl_ev_lem_fun)
  def ltl_ev_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_ev_lem0.s_lemmafunc(ruf)(state)
  val ltl_ev_ctxtlem = s_path_prefix(List(0), ltl_ev_lem)
  val ltl_ev_ctxtprimlem = prims_path_prefix(List(0), ltl_ev_lem0)
  def ltl_ev_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_ev_lem0)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * \F $Phi holds now, or at some later step reached through strong next.
   */
  private val ltl_ev_expr = scalaparser.parse("""\F $Phi <-> $Phi or \X \F $Phi""").asInstanceOf[Expr]
  val ltl_ev0 = primr_mlem("ev", ltl_ev_expr)
  val ltl_ev = new Tlrule(ltl_ev0.primr_hash, ltl_ev0.primr_name, ltl_ev_fun)
  def ltl_ev_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev0.primr_testfunc(state)
    ltl_ev0.primr_appfunc(state, rulearg)
  }

  private val ltl_ev_live_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_ev_live_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  private val ltl_ev_live_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * Liveness form: \F $phi becomes an existential over $vl, combining \F $tau with a strong until
   * in which $tau stays false until $phi holds.
   */
  private val ltl_ev_live_expr = scalaparser.parse("""\F $phi <-> ex $vl. \F $tau and (not $tau) until $phi""").asInstanceOf[Expr]
  /**
   * The marker pattern here is $phi, the argument of \F. The until live rule below passes the
   * entire until formula instead.
   */
  val ltl_ev_live0 = primr_pmlem("ev live", ltl_ev_live_expr, sparam_marker(ltl_ev_live_phi, ltl_ev_live_vl, ltl_ev_live_tau))
  val ltl_ev_live = new Tlrule(ltl_ev_live0.primr_hash, ltl_ev_live0.primr_name, ltl_ev_live_fun)
  def ltl_ev_live_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_live0.primr_testfunc(state)
    ltl_ev_live0.primr_appfunc(state, rulearg)
  }

  private val ltl_ev_true_expr = scalaparser.parse("""\F true  <-> true""").asInstanceOf[Expr]
  val ltl_ev_true0 = primr_mlem("ev true", ltl_ev_true_expr)
  val ltl_ev_true = new Tlrule(ltl_ev_true0.primr_hash, ltl_ev_true0.primr_name, ltl_ev_true_fun)
  def ltl_ev_true_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_true0.primr_testfunc(state)
    ltl_ev_true0.primr_appfunc(state, rulearg)
  }

  /**
   * \F false can never hold, so it rewrites to false; the rule above rewrites \F true to true.
   */
  private val ltl_ev_false_expr = scalaparser.parse("""\F false <-> false""").asInstanceOf[Expr]
  val ltl_ev_false0 = primr_mlem("ev false", ltl_ev_false_expr)
  val ltl_ev_false = new Tlrule(ltl_ev_false0.primr_hash, ltl_ev_false0.primr_name, ltl_ev_false_fun)
  def ltl_ev_false_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_false0.primr_testfunc(state)
    ltl_ev_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Nested \F collapses to a single \F.
   */
  private val ltl_ev_ev_expr = scalaparser.parse("""\F \F $phi <-> \F $phi""").asInstanceOf[Expr]
  val ltl_ev_ev0 = primr_mlem("ev ev", ltl_ev_ev_expr)
  val ltl_ev_ev = new Tlrule(ltl_ev_ev0.primr_hash, ltl_ev_ev0.primr_name, ltl_ev_ev_fun)
  def ltl_ev_ev_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_ev0.primr_testfunc(state)
    ltl_ev_ev0.primr_appfunc(state, rulearg)
  }

  /**
   * \F and \X commute, so the strong next moves outward.
   */
  private val ltl_ev_snx_expr = scalaparser.parse("""\F \X $phi <-> \X \F $phi""").asInstanceOf[Expr]
  val ltl_ev_snx0 = primr_mlem("ev snx", ltl_ev_snx_expr)
  val ltl_ev_snx = new Tlrule(ltl_ev_snx0.primr_hash, ltl_ev_snx0.primr_name, ltl_ev_snx_fun)
  def ltl_ev_snx_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_snx0.primr_testfunc(state)
    ltl_ev_snx0.primr_appfunc(state, rulearg)
  }

  /**
   * When $phi holds now, \F $phi holds at once.
   */
  private val ltl_ev_pos_expr = scalaparser.parse("""    $phi -> (\F $phi <-> true)""").asInstanceOf[Expr]
  val ltl_ev_pos0 = prop_primmlem_pre("ev pos", ltl_ev_pos_expr)
  val ltl_ev_pos = new Tlrule(ltl_ev_pos0.primr_hash, ltl_ev_pos0.primr_name, ltl_ev_pos_fun)
  def ltl_ev_pos_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_pos0.primr_testfunc(state)
    ltl_ev_pos0.primr_appfunc(state, rulearg)
  }

  /**
   * At the last step, \F $phi reduces to $phi.
   */
  private val ltl_lst_ev_expr = scalaparser.parse("""laststep -> (\F $phi <-> $phi)""").asInstanceOf[Expr]
  val ltl_lst_ev0 = prop_primmlem_pre("last ev", ltl_lst_ev_expr)
  val ltl_lst_ev = new Tlrule(ltl_lst_ev0.primr_hash, ltl_lst_ev0.primr_name, ltl_lst_ev_fun)
  def ltl_lst_ev_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_ev0.primr_testfunc(state)
    ltl_lst_ev0.primr_appfunc(state, rulearg)
  }

  /**
   * Both wrappers are named "unwind eventually". ltl_ev_cnf is in ltl_complex and ltl_pres, while
   * ltl_ev_dnf is in ltl_complex_case and ltl_unws.
   */
  val ltl_ev_dnf = r_set_name("unwind eventually", r_dnfp(ltl_ev))
  def ltl_ev_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp(ltl_ev_fun)(state)
  val ltl_ev_cnf = r_set_name("unwind eventually", r_cnfp(ltl_ev))
  def ltl_ev_cnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp(ltl_ev_fun)(state)

  /**
   * If $phi is false now, \F $phi has to be met later through a strong next step. ltl_complex uses
   * this rule directly, and ltl_execs wraps it with r_dnfp.
   */
  private val ltl_ev_neg_expr = scalaparser.parse("""not $phi -> (\F $phi <-> \X \F $phi)""").asInstanceOf[Expr]
  val ltl_ev_neg0 = prop_primmlem_pre("eventually neg", ltl_ev_neg_expr)
  val ltl_ev_neg = new Tlrule(ltl_ev_neg0.primr_hash, ltl_ev_neg0.primr_name, ltl_ev_neg_fun)
  def ltl_ev_neg_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_ev_neg0.primr_testfunc(state)
    ltl_ev_neg0.primr_appfunc(state, rulearg)
  }

  /**
   * Unwinds \F with ltl_ev, then runs prop_weaken_dis_false_2 as a post step through r_post2, all
   * under r_strengthenp. The step variant on the next line differs only in using
   * prop_weaken_dis_false_1. These two are the entries of ltl_weak_execution.
   */
  val ltl_ev_weak_term = r_set_name("weak ev term", r_strengthenp(r_post2(ltl_ev, prop_weaken_dis_false_2)))
  val ltl_ev_weak_step = r_set_name("weak ev step", r_strengthenp(r_post2(ltl_ev, prop_weaken_dis_false_1)))

  /**
   * Returns ltl_ev_live renamed, whatever the arguments. The uniform signature lets it sit in
   * ltl_extract_lives next to the until version.
   */
  def ltl_ev_extract_live[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("ev extract live", ltl_ev_live)
  /**
   * The context form wraps ltl_ev_live with r_path_empty.
   */
  def ltl_ev_extract_live_ctxt[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("ev extract live ctxt", r_path_empty(ltl_ev_live))

  /**
   * Until lemma 1: given \G ($Phi1 -> $Phi2), $Phi1 until $Psi implies $Phi2 until $Psi. Lemma 2
   * below changes the second argument instead.
   */
  private val ltl_untl_lem_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> $Phi1 until $Psi -> $Phi2 until $Psi""").asInstanceOf[Expr]
  val ltl_untl_lem_10 = prims_lem("until lem 1", ltl_untl_lem_expr)
  val ltl_untl_lem_1 = new Strategy(Hashval.hashval_until, ltl_untl_lem_1_fun)
  def ltl_untl_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_untl_lem_10.s_lemmafunc(ruf)(state)
  val ltl_untl_ctxtlem_1 = s_path_prefix(List(0), ltl_untl_lem_1)
  val ltl_untl_ctxtprimlem_1 = prims_path_prefix(List(0), ltl_untl_lem_10)
  def ltl_untl_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_untl_lem_10)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * Until lemma 2 keeps $Psi in the first position and replaces $Phi1 by $Phi2 in the second.
   */
  private val ltl_untl_lem_2_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> $Psi until $Phi1 -> $Psi until $Phi2""").asInstanceOf[Expr]
  val ltl_untl_lem_20 = prims_lem("until lem 2", ltl_untl_lem_2_expr)
  val ltl_untl_lem_2 = new Strategy(Hashval.hashval_until, ltl_untl_lem_2_fun)
  def ltl_untl_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_untl_lem_20.s_lemmafunc(ruf)(state)
  /**
   * The prefix here is List(1), where lemma 1 uses List(0); that is the only difference between
   * the two context builders. The unless and sustains lemmas follow the same pairing.
   */
  val ltl_untl_ctxtlem_2 = s_path_prefix(List(1), ltl_untl_lem_2)
  val ltl_untl_ctxtprimlem_2 = prims_path_prefix(List(1), ltl_untl_lem_20)
  def ltl_untl_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), ltl_untl_lem_20)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * until unwinds to $psi now, or to $phi now together with the same until one strong-next step
   * later.
   */
  private val ltl_untl_expr = scalaparser.parse("""$phi until $psi <->    $psi
                                       or $phi and \X ($phi until $psi)""").asInstanceOf[Expr]
  val ltl_untl0 = primr_mlem("until", ltl_untl_expr)
  val ltl_untl = new Tlrule(ltl_untl0.primr_hash, ltl_untl0.primr_name, ltl_untl_fun)
  def ltl_untl_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl0.primr_testfunc(state)
    ltl_untl0.primr_appfunc(state, rulearg)
  }

  private val ltl_untl_live_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_untl_live_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  /**
   * The marker pattern is the whole until formula, unlike ev live, whose marker is the argument of
   * \F.
   */
  private val ltl_untl_live_until = scalaparser.parse("""$phi until $psi""").asInstanceOf[Expr]
  /**
   * The right side quantifies $vl existentially. It adds not $tau to the first argument of the
   * until and conjoins \F $tau.
   */
  private val ltl_untl_live_expr = scalaparser.parse("""$phi until $psi <-> ex $vl. \F $tau and (not $tau and $phi) until $psi""").asInstanceOf[Expr]
  val ltl_untl_live0 = primr_pmlem("until live", ltl_untl_live_expr, sparam_marker(ltl_untl_live_until, ltl_untl_live_vl, ltl_untl_live_tau))
  val ltl_untl_live = new Tlrule(ltl_untl_live0.primr_hash, ltl_untl_live0.primr_name, ltl_untl_live_fun)
  def ltl_untl_live_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_live0.primr_testfunc(state)
    ltl_untl_live0.primr_appfunc(state, rulearg)
  }

  /**
   * true until $phi asks only that $phi holds at some step, which is \F $phi.
   */
  private val ltl_untl_true_1_expr = scalaparser.parse("""true until $phi  <-> \F $phi""").asInstanceOf[Expr]
  val ltl_untl_true_10 = primr_mlem("until true 1", ltl_untl_true_1_expr)
  val ltl_untl_true_1 = new Tlrule(ltl_untl_true_10.primr_hash, ltl_untl_true_10.primr_name, ltl_untl_true_1_fun)
  def ltl_untl_true_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_true_10.primr_testfunc(state)
    ltl_untl_true_10.primr_appfunc(state, rulearg)
  }

  /**
   * The first argument never holds, so false until $phi needs $phi now.
   */
  private val ltl_untl_false_1_expr = scalaparser.parse("""false until $phi <-> $phi""").asInstanceOf[Expr]
  val ltl_untl_false_10 = primr_mlem("until false 1", ltl_untl_false_1_expr)
  val ltl_untl_false_1 = new Tlrule(ltl_untl_false_10.primr_hash, ltl_untl_false_10.primr_name, ltl_untl_false_1_fun)
  def ltl_untl_false_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_false_10.primr_testfunc(state)
    ltl_untl_false_10.primr_appfunc(state, rulearg)
  }

  /**
   * A true second argument holds now, so the until holds immediately.
   */
  private val ltl_untl_true_2_expr = scalaparser.parse("""$phi until true  <-> true""").asInstanceOf[Expr]
  val ltl_untl_true_20 = primr_mlem("until true 2", ltl_untl_true_2_expr)
  val ltl_untl_true_2 = new Tlrule(ltl_untl_true_20.primr_hash, ltl_untl_true_20.primr_name, ltl_untl_true_2_fun)
  def ltl_untl_true_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_true_20.primr_testfunc(state)
    ltl_untl_true_20.primr_appfunc(state, rulearg)
  }

  /**
   * A false second argument can never be reached, so a strong until with it is false. Compare
   * unless, where the same case gives \G $phi.
   */
  private val ltl_untl_false_2_expr = scalaparser.parse("""$phi until false <-> false""").asInstanceOf[Expr]
  val ltl_untl_false_20 = primr_mlem("until false 2", ltl_untl_false_2_expr)
  val ltl_untl_false_2 = new Tlrule(ltl_untl_false_20.primr_hash, ltl_untl_false_20.primr_name, ltl_untl_false_2_fun)
  def ltl_untl_false_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_false_20.primr_testfunc(state)
    ltl_untl_false_20.primr_appfunc(state, rulearg)
  }

  /**
   * At the last step the until can be satisfied only now, so it reduces to $psi.
   */
  private val ltl_lst_untl_expr = scalaparser.parse("""laststep -> ($phi until $psi <-> $psi)""").asInstanceOf[Expr]
  val ltl_lst_untl0 = prop_primmlem_pre("last until", ltl_lst_untl_expr)
  val ltl_lst_untl = new Tlrule(ltl_lst_untl0.primr_hash, ltl_lst_untl0.primr_name, ltl_lst_untl_fun)
  def ltl_lst_untl_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_untl0.primr_testfunc(state)
    ltl_lst_untl0.primr_appfunc(state, rulearg)
  }

  /**
   * A false $phi now leaves no way to continue, so the until reduces to $psi.
   */
  private val ltl_untl_neg_1_expr = scalaparser.parse("""not $phi -> ($phi until $psi <-> $psi)""").asInstanceOf[Expr]
  val ltl_untl_neg_10 = prop_primmlem_pre("until neg 1", ltl_untl_neg_1_expr)
  val ltl_untl_neg_1 = new Tlrule(ltl_untl_neg_10.primr_hash, ltl_untl_neg_10.primr_name, ltl_untl_neg_1_fun)
  def ltl_untl_neg_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_neg_10.primr_testfunc(state)
    ltl_untl_neg_10.primr_appfunc(state, rulearg)
  }

  /**
   * A true $psi now satisfies the until at once.
   */
  private val ltl_untl_pos_2_expr = scalaparser.parse("""$psi -> ($phi until $psi <-> true)""").asInstanceOf[Expr]
  val ltl_untl_pos_20 = prop_primmlem_pre("until pos 2", ltl_untl_pos_2_expr)
  val ltl_untl_pos_2 = new Tlrule(ltl_untl_pos_20.primr_hash, ltl_untl_pos_20.primr_name, ltl_untl_pos_2_fun)
  def ltl_untl_pos_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_pos_20.primr_testfunc(state)
    ltl_untl_pos_20.primr_appfunc(state, rulearg)
  }

  private val ltl_untl_cnd_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  /**
   * Same unwinding as ltl_untl, except that the second disjunct also assumes not $psi, which makes
   * the two disjuncts exclusive.
   */
  private val ltl_untl_cnd_expr = scalaparser.parse("""$phi until $psi <->    $psi
                                 or not $psi and $phi and \X ($phi until $psi)""").asInstanceOf[Expr]
  /**
   * sparam_cnd names $psi as the condition, where the lt ite rule names $phi.
   */
  val ltl_untl_cnd0 = primr_pmlem("until cnd", ltl_untl_cnd_expr, sparam_cnd(ltl_untl_cnd_psi))
  val ltl_untl_cnd = new Tlrule(ltl_untl_cnd0.primr_hash, ltl_untl_cnd0.primr_name, ltl_untl_cnd_fun)
  def ltl_untl_cnd_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_cnd0.primr_testfunc(state)
    ltl_untl_cnd0.primr_appfunc(state, rulearg)
  }

  /**
   * Combines the conditional and the plain unwinding with r_or2 under the name "unwind until".
   * ltl_untl_cnf_new0 carries the same name.
   */
  val ltl_untl_dnf_new = r_set_name("unwind until", r_or2(ltl_untl_cnd, ltl_untl))
  /**
   * ltl_untl_dnf appears in ltl_complex_case and ltl_unws, next to ltl_untl_cnf.
   */
  val ltl_untl_dnf = r_dnfp(ltl_untl_dnf_new)

  /**
   * CNF of the until unwinding: "$psi or ($phi and \X ...)" distributed into ($psi or $phi) and
   * ($psi or \X ...).
   */
  private val ltl_untl_cnf_new_expr = scalaparser.parse("""$phi until $psi <->     ($psi or $phi)
                                               and ($psi or \X ($phi until $psi))""").asInstanceOf[Expr]
  val ltl_untl_cnf_new0 = primr_mlem("unwind until", ltl_untl_cnf_new_expr)
  val ltl_untl_cnf_new = new Tlrule(ltl_untl_cnf_new0.primr_hash, ltl_untl_cnf_new0.primr_name, ltl_untl_cnf_new_fun)
  def ltl_untl_cnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_cnf_new0.primr_testfunc(state)
    ltl_untl_cnf_new0.primr_appfunc(state, rulearg)
  }
  /**
   * r_cnfp wraps the CNF unwinding, the second until entry in ltl_unws.
   */
  val ltl_untl_cnf = r_cnfp(ltl_untl_cnf_new)

  /**
   * Case split on $psi: true when it holds; otherwise $phi and a strong next step of the same
   * until.
   */
  private val ltl_untl_ite_2_expr = scalaparser.parse("""    $phi until $psi
            <-> ($psi :  true; $phi and \X ($phi until $psi))""").asInstanceOf[Expr]
  val ltl_untl_ite_20 = primr_mlem("until ite 2", ltl_untl_ite_2_expr)
  val ltl_untl_ite_2 = new Tlrule(ltl_untl_ite_20.primr_hash, ltl_untl_ite_20.primr_name, ltl_untl_ite_2_fun)
  def ltl_untl_ite_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_untl_ite_20.primr_testfunc(state)
    ltl_untl_ite_20.primr_appfunc(state, rulearg)
  }

  /**
   * Same r_seq2 pattern as the other posneg rules, with until ite 2 as the first step.
   */
  val ltl_until_posneg = r_set_name("until posneg", r_seq2(ltl_untl_ite_2, prop_ite_posneg))
  def ltl_until_posneg_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(ltl_untl_ite_2_fun, prop_ite_posneg_fun)(state)

  /**
   * Returns ltl_untl_live renamed, whatever the arguments. ltl_extract_lives holds it first, ahead
   * of the eventually version.
   */
  def ltl_untl_extract_live[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("until extract live", ltl_untl_live)
  def ltl_untl_extract_live_ctxt[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("until extract live ctxt", r_path_empty(ltl_untl_live))

  /** the primed (next-state) occurrence x' of a variable */
  private def PrimedT(x : Xov): Expr = exprconstrs.mkprime(x)
  /** the double-primed occurrence x'' of a variable */
  private def DPrimedT(x : Xov): Expr = exprconstrs.mkdprime(x)
  /** the conjunction of the equations x = t, one for each pair (x, t) */
  private def AllTermT(pairs : List[(Xov, Expr)]): Expr = mk_conjunction(pairs.map(p => exprfuns.mkeq(p._1, p._2)))

  // Replaces the variables of the remaining conjuncts of psi by fresh static variables
  // and builds the binding formula for them.
  def ltl_lgth_dnf_app[A](state : Tlstate[A], phi : Expr, phis : List[Expr], psis : List[Expr]): Tlstate[((Vl, Expr), Expr)] = {
    // devinfo feeds the fresh-variable generator and ctxtfree feeds the substitution. Both come
    // from the incoming state, whose object is replaced at the end.
    val devinfo = state.st_devinfo
    val ctxtfree = state.st_ctxtfree
    // Keeps the conjuncts of psi that are not conjuncts of phi. Example: phi = A and psi = A and
    // B(x, y') leave B(x, y'). If psi has no other conjuncts, mk_conjunction receives an empty
    // list.
    val psi = mk_conjunction(detdifference(psis, phis))
    // ys are the unprimed variables of that remainder: [x] in the example.
    val ys = psi.unprimedvars
    // Variables of phi and of the remainder are forbidden as names for the new variables.
    val forbs1 = detunion(phi.variables_expr, psi.variables_expr)
    // xs holds the static variables that get_new_static_vars_if_needed returns for ys, say x0. zip
    // pairs them with ys by position into theta1 = [(x, x0)].
    val xs = get_new_static_vars_if_needed(ys, forbs1, devinfo)
    val theta1 = zip(ys, xs)
    // Primed variables come next: ys1 = [y] in the example.
    val ys1 = psi.primedvars
    // xs joins the forbidden set, so the variables chosen for primed occurrences cannot reuse
    // those just chosen for unprimed ones.
    val forbs2 = detunion(xs, forbs1)
    val xs1 = get_new_static_vars_if_needed(ys1, forbs2, devinfo)
    // The key of each new pair is the primed occurrence, so y' maps to y0 and theta2 = [(x, x0),
    // (y', y0)].
    val theta2 = theta1 ::: zip(ys1.map(PrimedT), xs1)
    val ys2 = psi.dprimedvars
    // Double-primed variables get no new variable: each occurrence x'' maps to the plain variable
    // x.
    val theta3 = theta2 ::: zip(ys2.map(DPrimedT), ys2)
    // The variable list holds the unprimed replacements followed by the primed ones, [x0, y0] in
    // the example. It fills $vl0 in the lemma.
    val vl = mkvl1(xs ::: xs1)
    // The conjunction of equations that bind each new variable to what it replaces: x0 = x and y0
    // = y' in the example. AllTermT is called with one pair at a time, mk_conjunction joins the
    // results, and the equations follow the order of xs, then xs1.
    val psi1 = mk_conjunction(mapcar2((x: Xov, y: Xov) => AllTermT(List((x, y))), xs, ys) ::: mapcar2((x: Xov, y: Expr) => AllTermT(List((x, y))), xs1, ys1.map(PrimedT)))
    // The remainder with theta3 applied, B(x0, y0) in the example. It fills $psi0, which the lemma
    // negates inside \W.
    val psi0 = psi.mapping_apply_expr(theta3, ctxtfree)
    // The triple has the shape ((vl0, psi1), psi0), the output pattern given to mksparam_state in
    // ltl_lgth_dnf0 and ltl_lgth_last_dnf0.
    state.setSt_obj(((vl, psi1), psi0))
  }
  /**
   * Receives (psi, phi) in that order, as in the pattern pair ($psi, $phi) given to
   * mksparam_state. The subset check runs immediately; only the variable generation of
   * ltl_lgth_dnf_app is deferred into the returned thunk.
   */
  def ltl_lgth_dnf_tst(state : Tlstate[(Expr, Expr)]): Function0[Tlstate[((Vl, Expr), Expr)]] = {
    val (psi, phi) = state.st_obj
    val phis = phi.split_conjunction
    val psis = psi.split_conjunction
    // Example: phi = A with psi = A and B passes. phi = A and C with the same psi ends in fail,
    // since C is not a conjunct of psi.
    if (subsetp(phis, psis))
      () => ltl_lgth_dnf_app(state, phi, phis, psis)
    else throw fail
  }

  /**
   * Patterns for mksparam_state. The pair ($psi, $phi) corresponds position by position to the
   * input of ltl_lgth_dnf_tst, and (($vl0, $psi1), $psi0) to its output.
   */
  private val ltl_lgth_dnf_psi0 = scalaparser.parse("""$psi0""").asInstanceOf[Expr]
  private val ltl_lgth_dnf_psi1 = scalaparser.parse("""$psi1""").asInstanceOf[Expr]
  private val ltl_lgth_dnf_vl0 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  private val ltl_lgth_dnf_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  private val ltl_lgth_dnf_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  /**
   * $psi and $phi are parsed again for the two sparam_tau entries. These are separate objects from
   * the mksparam_state patterns, though they name the same metavariables.
   */
  private val ltl_lgth_dnf_tau_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  private val ltl_lgth_dnf_tau_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * One unfolding of unless: $phi holds now, and, for the new variables with $psi1 recording
   * current values, a weak next step follows in which not $psi0 leads to the same unless.
   */
  private val ltl_lgth_dnf_expr = scalaparser.parse("""    $phi unless $psi
              <-> $phi and ex $vl0. $psi1 and \W (not $psi0 -> $phi unless $psi)""").asInstanceOf[Expr]
  /**
   * sparam_and joins three parameter parts: two sparam_tau entries and the mksparam_state that
   * calls ltl_lgth_dnf_tst. genrule.primr_dnfp wraps the resulting primitive.
   */
  val ltl_lgth_dnf0 = genrule.primr_dnfp(primr_pmlem("lgth dnf", ltl_lgth_dnf_expr, sparam_and(sparam_and(sparam_tau(ltl_lgth_dnf_tau_phi), sparam_tau(ltl_lgth_dnf_tau_psi)), mksparam_state((ltl_lgth_dnf_psi, ltl_lgth_dnf_phi), ((ltl_lgth_dnf_vl0, ltl_lgth_dnf_psi1), ltl_lgth_dnf_psi0), ltl_lgth_dnf_tst _))))
  val ltl_lgth_dnf = new Tlrule(ltl_lgth_dnf0.primr_hash, ltl_lgth_dnf0.primr_name, ltl_lgth_dnf_fun)
  def ltl_lgth_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lgth_dnf0.primr_testfunc(state)
    ltl_lgth_dnf0.primr_appfunc(state, rulearg)
  }

  private val ltl_lgth_last_dnf_psi0 = scalaparser.parse("""$psi0""").asInstanceOf[Expr]
  private val ltl_lgth_last_dnf_psi1 = scalaparser.parse("""$psi1""").asInstanceOf[Expr]
  private val ltl_lgth_last_dnf_vl0 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  private val ltl_lgth_last_dnf_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  private val ltl_lgth_last_dnf_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  private val ltl_lgth_last_dnf_tau_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  private val ltl_lgth_last_dnf_tau_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * Same as lgth dnf, with laststep added to the unless's second argument and as an extra disjunct
   * on the right side.
   */
  private val ltl_lgth_last_dnf_expr = scalaparser.parse("""    $phi unless (laststep or $psi)
              <-> laststep or     $phi
                              and ex $vl0. $psi1 and \W (not $psi0 -> $phi unless (laststep or $psi))""").asInstanceOf[Expr]
  /**
   * Reuses ltl_lgth_dnf_tst unchanged, so the remainder and its new variables are computed exactly
   * as for lgth dnf.
   */
  val ltl_lgth_last_dnf0 = genrule.primr_dnfp(primr_pmlem("lgth last dnf", ltl_lgth_last_dnf_expr, sparam_and(sparam_and(sparam_tau(ltl_lgth_last_dnf_tau_phi), sparam_tau(ltl_lgth_last_dnf_tau_psi)), mksparam_state((ltl_lgth_last_dnf_psi, ltl_lgth_last_dnf_phi), ((ltl_lgth_last_dnf_vl0, ltl_lgth_last_dnf_psi1), ltl_lgth_last_dnf_psi0), ltl_lgth_dnf_tst _))))
  val ltl_lgth_last_dnf = new Tlrule(ltl_lgth_last_dnf0.primr_hash, ltl_lgth_last_dnf0.primr_name, ltl_lgth_last_dnf_fun)
  def ltl_lgth_last_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lgth_last_dnf0.primr_testfunc(state)
    ltl_lgth_last_dnf0.primr_appfunc(state, rulearg)
  }

  /**
   * Negates, with mk_t_f_negation, the conjunction of the conjuncts of psi that are not in phi.
   * Example: phi = A and psi = A and B give the negation of B, which fills $psi1 in the lgth last
   * cnf lemma.
   */
  def ltl_lgth_cnf_app(phis : List[Expr], psis : List[Expr]): Expr = {
    mk_conjunction(detdifference(psis, phis)).mk_t_f_negation
  }
  /**
   * Works on the bare (psi, phi) pair, needs no state and creates no variables. The same subset
   * check as in ltl_lgth_dnf_tst runs at once, and only the negation is deferred.
   */
  def ltl_lgth_cnf_tst(obj : (Expr, Expr)): Function0[Expr] = {
    val (psi, phi) = obj
    val phis = phi.split_conjunction
    val psis = psi.split_conjunction
    // Example: phi = A with psi = A and B passes, and the thunk later yields the negation of B.
    // phi = B and C with the same psi ends in fail.
    if (subsetp(phis, psis))
      () => ltl_lgth_cnf_app(phis, psis)
    else throw fail
  }

  /**
   * Only $psi1 is filled from the computed result here, matching ltl_lgth_cnf_tst, which returns a
   * single formula rather than a variable list and two formulas.
   */
  private val ltl_lgth_last_cnf_psi1 = scalaparser.parse("""$psi1""").asInstanceOf[Expr]
  private val ltl_lgth_last_cnf_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  private val ltl_lgth_last_cnf_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  private val ltl_lgth_last_cnf_tau_psi = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  private val ltl_lgth_last_cnf_tau_phi = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * CNF form: (laststep or $phi) and, under the premise $psi1, a weak next step of the same
   * unless. Unlike the DNF form, it has no existential.
   */
  private val ltl_lgth_last_cnf_expr = scalaparser.parse("""    $phi unless (laststep or $psi)
              <->     (laststep or $phi)
                  and ($psi1 -> \W ($phi unless (laststep or $psi))) """).asInstanceOf[Expr]
  /**
   * Built like ltl_lgth_last_dnf0, but with mksparam and ltl_lgth_cnf_tst, and wrapped by
   * genrule.primr_cnfp.
   */
  val ltl_lgth_last_cnf0 = genrule.primr_cnfp(primr_pmlem("lgth last cnf", ltl_lgth_last_cnf_expr, sparam_and(sparam_and(sparam_tau(ltl_lgth_last_cnf_tau_phi), sparam_tau(ltl_lgth_last_cnf_tau_psi)), mksparam((ltl_lgth_last_cnf_psi, ltl_lgth_last_cnf_phi), ltl_lgth_last_cnf_psi1, ltl_lgth_cnf_tst _))))
  val ltl_lgth_last_cnf = new Tlrule(ltl_lgth_last_cnf0.primr_hash, ltl_lgth_last_cnf0.primr_name, ltl_lgth_last_cnf_fun)
  def ltl_lgth_last_cnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lgth_last_cnf0.primr_testfunc(state)
    ltl_lgth_last_cnf0.primr_appfunc(state, rulearg)
  }

  /**
   * Unless lemma 1 mirrors until lemma 1, with unless in place of until.
   */
  private val ltl_unls_lem_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> ($Phi1 unless $Psi -> $Phi2 unless $Psi)""").asInstanceOf[Expr]
  val ltl_unls_lem_10 = prims_lem("unless lem 1", ltl_unls_lem_expr)
  val ltl_unls_lem_1 = new Strategy(Hashval.hashval_unless, ltl_unls_lem_1_fun)
  def ltl_unls_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_unls_lem_10.s_lemmafunc(ruf)(state)
  val ltl_unls_ctxtlem_1 = s_path_prefix(List(0), ltl_unls_lem_1)
  val ltl_unls_ctxtprimlem_1 = prims_path_prefix(List(0), ltl_unls_lem_10)
  def ltl_unls_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_unls_lem_10)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * Unless lemma 2 changes the second argument, like until lemma 2.
   */
  private val ltl_unls_lem_2_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> ($Psi unless $Phi1 -> $Psi unless $Phi2)""").asInstanceOf[Expr]
  val ltl_unls_lem_20 = prims_lem("unless lem 2", ltl_unls_lem_2_expr)
  val ltl_unls_lem_2 = new Strategy(Hashval.hashval_unless, ltl_unls_lem_2_fun)
  def ltl_unls_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_unls_lem_20.s_lemmafunc(ruf)(state)
  /**
   * Uses prefix List(1), as for until lemma 2.
   */
  val ltl_unls_ctxtlem_2 = s_path_prefix(List(1), ltl_unls_lem_2)
  val ltl_unls_ctxtprimlem_2 = prims_path_prefix(List(1), ltl_unls_lem_20)
  def ltl_unls_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), ltl_unls_lem_20)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * unless unwinds like until but continues through \W rather than \X, so at the last step it
   * holds whenever $phi holds.
   */
  private val ltl_unls_expr = scalaparser.parse("""$phi unless $psi <->    $psi
                                        or $phi and \W ($phi unless $psi)""").asInstanceOf[Expr]
  val ltl_unls0 = primr_mlem("unless", ltl_unls_expr)
  val ltl_unls = new Tlrule(ltl_unls0.primr_hash, ltl_unls0.primr_name, ltl_unls_fun)
  def ltl_unls_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls0.primr_testfunc(state)
    ltl_unls0.primr_appfunc(state, rulearg)
  }

  /**
   * Special case where the second argument is "$phi and $psi". $phi is factored out, leaving $phi
   * now and then either $psi or a weak next step.
   */
  private val ltl_relyguar_expr = scalaparser.parse("""      $phi unless ($phi and $psi)
             <->  $phi and ($psi or \W ($phi unless ($phi and $psi)))""").asInstanceOf[Expr]
  val ltl_relyguar0 = primr_mlem("relyguar", ltl_relyguar_expr)
  val ltl_relyguar = new Tlrule(ltl_relyguar0.primr_hash, ltl_relyguar0.primr_name, ltl_relyguar_fun)
  def ltl_relyguar_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_relyguar0.primr_testfunc(state)
    ltl_relyguar0.primr_appfunc(state, rulearg)
  }

  /**
   * The same as relyguar with $phi1 and $phi2 in place of $phi, so a conjunction in that position
   * matches without first being grouped.
   */
  private val ltl_relyguar2_expr = scalaparser.parse("""      ($phi1 and $phi2) unless ($phi1 and $phi2 and $psi)
             <->  ($phi1 and $phi2) and ($psi or \W (($phi1 and $phi2) unless ($phi1 and $phi2 and $psi)))""").asInstanceOf[Expr]
  val ltl_relyguar20 = primr_mlem("relyguar2", ltl_relyguar2_expr)
  val ltl_relyguar2 = new Tlrule(ltl_relyguar20.primr_hash, ltl_relyguar20.primr_name, ltl_relyguar2_fun)
  def ltl_relyguar2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_relyguar20.primr_testfunc(state)
    ltl_relyguar20.primr_appfunc(state, rulearg)
  }

  private val ltl_unls_safe_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_unls_safe_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  /**
   * The marker pattern is the generic "$phi unless $psi", as in unless safe, not the relyguar
   * shape of the lemma's left side.
   */
  private val ltl_unls_safe_unless = scalaparser.parse("""$phi unless $psi""").asInstanceOf[Expr]
  /**
   * Universal $vl with premise \F $tau; the second argument of the unless is widened by "$phi and
   * $tau".
   */
  private val ltl_unls_safe_expr = scalaparser.parse("""$phi unless $psi <-> all $vl. \F $tau -> $phi unless ($psi or $phi and $tau)""").asInstanceOf[Expr]
  val ltl_unls_safe0 = primr_pmlem("unless safe", ltl_unls_safe_expr, sparam_marker(ltl_unls_safe_unless, ltl_unls_safe_vl, ltl_unls_safe_tau))
  val ltl_unls_safe = new Tlrule(ltl_unls_safe0.primr_hash, ltl_unls_safe0.primr_name, ltl_unls_safe_fun)
  def ltl_unls_safe_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_safe0.primr_testfunc(state)
    ltl_unls_safe0.primr_appfunc(state, rulearg)
  }

  private val ltl_relyguar_safe_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_relyguar_safe_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  private val ltl_relyguar_safe_unless = scalaparser.parse("""$phi unless $psi""").asInstanceOf[Expr]
  /**
   * Like unless safe, but $tau is added inside the conjunction with $phi, so the right side keeps
   * the relyguar shape.
   */
  private val ltl_relyguar_safe_expr = scalaparser.parse("""$phi unless ($phi and $psi) <-> all $vl. \F $tau -> $phi unless ($phi and ($psi or $tau))""").asInstanceOf[Expr]
  val ltl_relyguar_safe0 = primr_pmlem("relyguar safe", ltl_relyguar_safe_expr, sparam_marker(ltl_relyguar_safe_unless, ltl_relyguar_safe_vl, ltl_relyguar_safe_tau))
  val ltl_relyguar_safe = new Tlrule(ltl_relyguar_safe0.primr_hash, ltl_relyguar_safe0.primr_name, ltl_relyguar_safe_fun)
  def ltl_relyguar_safe_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_relyguar_safe0.primr_testfunc(state)
    ltl_relyguar_safe0.primr_appfunc(state, rulearg)
  }

  private val ltl_relyguar2_safe_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_relyguar2_safe_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  /**
   * The marker pattern here is "$phi1 unless $phi2".
   */
  private val ltl_relyguar2_safe_unless = scalaparser.parse("""$phi1 unless $phi2""").asInstanceOf[Expr]
  /**
   * Same as relyguar safe, with $phi1 and $phi2 in place of $phi.
   */
  private val ltl_relyguar2_safe_expr = scalaparser.parse("""($phi1 and $phi2) unless ($phi1 and $phi2 and $psi) <-> all $vl. \F $tau -> ($phi1 and $phi2) unless ($phi1 and $phi2 and ($psi or $tau))""").asInstanceOf[Expr]
  val ltl_relyguar2_safe0 = primr_pmlem("relyguar2 safe", ltl_relyguar2_safe_expr, sparam_marker(ltl_relyguar2_safe_unless, ltl_relyguar2_safe_vl, ltl_relyguar2_safe_tau))
  val ltl_relyguar2_safe = new Tlrule(ltl_relyguar2_safe0.primr_hash, ltl_relyguar2_safe0.primr_name, ltl_relyguar2_safe_fun)
  def ltl_relyguar2_safe_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_relyguar2_safe0.primr_testfunc(state)
    ltl_relyguar2_safe0.primr_appfunc(state, rulearg)
  }

  /**
   * true unless $phi always holds, because unless does not require its second argument to occur.
   */
  private val ltl_unls_true_1_expr = scalaparser.parse("""true unless $phi  <-> true""").asInstanceOf[Expr]
  val ltl_unls_true_10 = primr_mlem("unless true 1", ltl_unls_true_1_expr)
  val ltl_unls_true_1 = new Tlrule(ltl_unls_true_10.primr_hash, ltl_unls_true_10.primr_name, ltl_unls_true_1_fun)
  def ltl_unls_true_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_true_10.primr_testfunc(state)
    ltl_unls_true_10.primr_appfunc(state, rulearg)
  }

  /**
   * The first argument never holds, so false unless $phi needs $phi now.
   */
  private val ltl_unls_false_1_expr = scalaparser.parse("""false unless $phi <-> $phi""").asInstanceOf[Expr]
  val ltl_unls_false_10 = primr_mlem("unless false 1", ltl_unls_false_1_expr)
  val ltl_unls_false_1 = new Tlrule(ltl_unls_false_10.primr_hash, ltl_unls_false_10.primr_name, ltl_unls_false_1_fun)
  def ltl_unls_false_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_false_10.primr_testfunc(state)
    ltl_unls_false_10.primr_appfunc(state, rulearg)
  }

  private val ltl_unls_true_2_expr = scalaparser.parse("""$phi unless true  <-> true""").asInstanceOf[Expr]
  val ltl_unls_true_20 = primr_mlem("unless true 2", ltl_unls_true_2_expr)
  val ltl_unls_true_2 = new Tlrule(ltl_unls_true_20.primr_hash, ltl_unls_true_20.primr_name, ltl_unls_true_2_fun)
  def ltl_unls_true_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_true_20.primr_testfunc(state)
    ltl_unls_true_20.primr_appfunc(state, rulearg)
  }

  /**
   * A second argument that never holds leaves only the first, which must then hold forever, giving
   * \G $phi. Compare until false 2, which gives false.
   */
  private val ltl_unls_false_2_expr = scalaparser.parse("""$phi unless false <-> \G $phi""").asInstanceOf[Expr]
  val ltl_unls_false_20 = primr_mlem("unless false 2", ltl_unls_false_2_expr)
  val ltl_unls_false_2 = new Tlrule(ltl_unls_false_20.primr_hash, ltl_unls_false_20.primr_name, ltl_unls_false_2_fun)
  def ltl_unls_false_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_false_20.primr_testfunc(state)
    ltl_unls_false_20.primr_appfunc(state, rulearg)
  }

  /**
   * A false $phi now leaves only $psi, as for until.
   */
  private val ltl_unls_neg_1_expr = scalaparser.parse("""not $phi -> ($phi unless $psi <-> $psi)""").asInstanceOf[Expr]
  val ltl_unls_neg_10 = prop_primmlem_pre("unless neg 1", ltl_unls_neg_1_expr)
  val ltl_unls_neg_1 = new Tlrule(ltl_unls_neg_10.primr_hash, ltl_unls_neg_10.primr_name, ltl_unls_neg_1_fun)
  def ltl_unls_neg_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_neg_10.primr_testfunc(state)
    ltl_unls_neg_10.primr_appfunc(state, rulearg)
  }

  /**
   * A true $psi now satisfies the unless at once.
   */
  private val ltl_unls_pos_2_expr = scalaparser.parse("""$psi -> ($phi unless $psi <-> true)""").asInstanceOf[Expr]
  val ltl_unls_pos_20 = prop_primmlem_pre("unless pos 2", ltl_unls_pos_2_expr)
  val ltl_unls_pos_2 = new Tlrule(ltl_unls_pos_20.primr_hash, ltl_unls_pos_20.primr_name, ltl_unls_pos_2_fun)
  def ltl_unls_pos_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_pos_20.primr_testfunc(state)
    ltl_unls_pos_20.primr_appfunc(state, rulearg)
  }

  /**
   * At the last step unless reduces to $phi or $psi, whereas until reduces to $psi alone.
   */
  private val ltl_lst_unls_expr = scalaparser.parse("""laststep -> ($phi unless $psi <-> $phi or $psi)""").asInstanceOf[Expr]
  val ltl_lst_unls0 = prop_primmlem_pre("last unless", ltl_lst_unls_expr)
  val ltl_lst_unls = new Tlrule(ltl_lst_unls0.primr_hash, ltl_lst_unls0.primr_name, ltl_lst_unls_fun)
  def ltl_lst_unls_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_unls0.primr_testfunc(state)
    ltl_lst_unls0.primr_appfunc(state, rulearg)
  }

  /**
   * r_or1 over seven alternatives. Only unless neg 1 and last unless are followed by simp_f
   * through propsimp.simp_post; unless pos 2 is used bare.
   */
  def simpn_unls(simp_f : Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    // The alternatives are the seven unless simplifiers, in the same order as in ltl_simps.
    r_or1(List(ltl_unls_true_1, ltl_unls_false_1, ltl_unls_true_2, ltl_unls_false_2, ltl_unls_pos_2, propsimp.simp_post(ltl_unls_neg_1, simp_f), propsimp.simp_post(ltl_lst_unls, simp_f)))

  /**
   * Here r_dnfp wraps ltl_unls alone, whereas the until DNF rule wraps an r_or2 of two unwindings.
   */
  val ltl_unls_dnf = r_set_name("unless dnf", r_dnfp(ltl_unls))

  /**
   * CNF of the unless unwinding, distributed as for until but with \W.
   */
  private val ltl_unls_cnf_new_expr = scalaparser.parse("""$phi unless $psi <->     ($psi or $phi)
                                              and ($psi or \W ($phi unless $psi))""").asInstanceOf[Expr]
  val ltl_unls_cnf_new0 = primr_mlem("unless cnf", ltl_unls_cnf_new_expr)
  val ltl_unls_cnf_new = new Tlrule(ltl_unls_cnf_new0.primr_hash, ltl_unls_cnf_new0.primr_name, ltl_unls_cnf_new_fun)
  def ltl_unls_cnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_cnf_new0.primr_testfunc(state)
    ltl_unls_cnf_new0.primr_appfunc(state, rulearg)
  }
  val ltl_unls_cnf = r_cnfp(ltl_unls_cnf_new)

  /**
   * Case split on $phi. When it holds, the result is $psi or a weak next step; otherwise $psi must
   * hold now.
   */
  private val ltl_unls_ite_1_expr = scalaparser.parse("""    $phi unless $psi
            <-> ($phi : $psi or \W ($phi unless $psi); $psi)""").asInstanceOf[Expr]
  val ltl_unls_ite_10 = primr_mlem("unless ite 1", ltl_unls_ite_1_expr)
  val ltl_unls_ite_1 = new Tlrule(ltl_unls_ite_10.primr_hash, ltl_unls_ite_10.primr_name, ltl_unls_ite_1_fun)
  def ltl_unls_ite_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_ite_10.primr_testfunc(state)
    ltl_unls_ite_10.primr_appfunc(state, rulearg)
  }

  /**
   * Case split on $psi instead: true when it holds; otherwise $phi and a weak next step.
   */
  private val ltl_unls_ite_2_expr = scalaparser.parse("""    ($phi unless $psi)
            <-> ($psi : true; $phi and \W ($phi unless $psi))""").asInstanceOf[Expr]
  val ltl_unls_ite_20 = primr_mlem("unless ite 2", ltl_unls_ite_2_expr)
  val ltl_unls_ite_2 = new Tlrule(ltl_unls_ite_20.primr_hash, ltl_unls_ite_20.primr_name, ltl_unls_ite_2_fun)
  def ltl_unls_ite_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_unls_ite_20.primr_testfunc(state)
    ltl_unls_ite_20.primr_appfunc(state, rulearg)
  }

  /**
   * Two posneg rules, one for each case split. Each runs its ite rule and then prop_ite_posneg.
   */
  val ltl_unless_posneg_1 = r_set_name("unless posneg 1", r_seq2(ltl_unls_ite_1, prop_ite_posneg))
  def ltl_unless_posneg_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(ltl_unls_ite_1_fun, prop_ite_posneg_fun)(state)
  val ltl_unless_posneg_2 = r_set_name("unless posneg 2", r_seq2(ltl_unls_ite_2, prop_ite_posneg))
  def ltl_unless_posneg_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(ltl_unls_ite_2_fun, prop_ite_posneg_fun)(state)

  /**
   * r_or receives relyguar2 safe, relyguar safe and unless safe in that order, which runs from the
   * most specific left side to the most general.
   */
  def ltl_unls_extract_safe[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("unless extract safe", r_or(List(ltl_relyguar2_safe, ltl_relyguar_safe, ltl_unls_safe)))
  /**
   * The same r_or as the plain form, wrapped with r_path_empty.
   */
  def ltl_unls_extract_safe_ctxt[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("unless extract safe ctxt", r_path_empty(r_or(List(ltl_relyguar2_safe, ltl_relyguar_safe, ltl_unls_safe))))

  /**
   * The premise is \G ($Phi2 -> $Phi1), reversed relative to the other lemmas. The first argument
   * of sustains is used contravariantly.
   */
  private val ltl_sus_lem_expr = scalaparser.parse("""\G ($Phi2 -> $Phi1) -> ($Phi1 -+-> $Psi -> $Phi2 -+-> $Psi)""").asInstanceOf[Expr]
  val ltl_sus_lem_10 = prims_lem("sustains lem 1", ltl_sus_lem_expr)
  val ltl_sus_lem_1 = new Strategy(Hashval.hashval_sustains, ltl_sus_lem_1_fun)
  def ltl_sus_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_sus_lem_10.s_lemmafunc(ruf)(state)
  val ltl_sus_ctxtlem_1 = s_path_prefix(List(0), ltl_sus_lem_1)
  val ltl_sus_ctxtprimlem_1 = prims_path_prefix(List(0), ltl_sus_lem_10)
  def ltl_sus_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), ltl_sus_lem_10)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * Lemma 2 uses the usual direction for the second argument.
   */
  private val ltl_sus_lem_2_expr = scalaparser.parse("""\G ($Phi1 -> $Phi2) -> ($Psi -+-> $Phi1 -> $Psi -+-> $Phi2)""").asInstanceOf[Expr]
  val ltl_sus_lem_20 = prims_lem("sustains lem 2", ltl_sus_lem_2_expr)
  val ltl_sus_lem_2 = new Strategy(Hashval.hashval_sustains, ltl_sus_lem_2_fun)
  def ltl_sus_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => ltl_sus_lem_20.s_lemmafunc(ruf)(state)
  val ltl_sus_ctxtlem_2 = s_path_prefix(List(1), ltl_sus_lem_2)
  val ltl_sus_ctxtprimlem_2 = prims_path_prefix(List(1), ltl_sus_lem_20)
  def ltl_sus_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), ltl_sus_lem_20)
    (state : Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }

  /**
   * Sustains unwinds to $psi now and, if $phi holds now, a weak next step of the same formula.
   */
  private val ltl_sus_expr = scalaparser.parse("""$phi -+-> $psi <-> $psi and ($phi -> \W ($phi -+-> $psi))""").asInstanceOf[Expr]
  val ltl_sus0 = primr_mlem("sustains", ltl_sus_expr)
  val ltl_sus = new Tlrule(ltl_sus0.primr_hash, ltl_sus0.primr_name, ltl_sus_fun)
  def ltl_sus_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus0.primr_testfunc(state)
    ltl_sus0.primr_appfunc(state, rulearg)
  }

  /**
   * At the last step only $psi is left.
   */
  private val ltl_lst_sus_expr = scalaparser.parse("""laststep -> ($phi -+-> $psi <-> $psi)""").asInstanceOf[Expr]
  val ltl_lst_sus0 = prop_primmlem_pre("last sustains", ltl_lst_sus_expr)
  val ltl_lst_sus = new Tlrule(ltl_lst_sus0.primr_hash, ltl_lst_sus0.primr_name, ltl_lst_sus_fun)
  def ltl_lst_sus_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_lst_sus0.primr_testfunc(state)
    ltl_lst_sus0.primr_appfunc(state, rulearg)
  }

  /**
   * true -+-> $phi requires $phi at every step, which is \G $phi.
   */
  private val ltl_sus_true_1_expr = scalaparser.parse("""true -+-> $phi  <-> \G $phi""").asInstanceOf[Expr]
  val ltl_sus_true_10 = primr_mlem("sustains true 1", ltl_sus_true_1_expr)
  val ltl_sus_true_1 = new Tlrule(ltl_sus_true_10.primr_hash, ltl_sus_true_10.primr_name, ltl_sus_true_1_fun)
  def ltl_sus_true_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_true_10.primr_testfunc(state)
    ltl_sus_true_10.primr_appfunc(state, rulearg)
  }

  /**
   * A false first argument leaves only $psi now.
   */
  private val ltl_sus_false_1_expr = scalaparser.parse("""false -+-> $phi <-> $phi""").asInstanceOf[Expr]
  val ltl_sus_false_10 = primr_mlem("sustains false 1", ltl_sus_false_1_expr)
  val ltl_sus_false_1 = new Tlrule(ltl_sus_false_10.primr_hash, ltl_sus_false_10.primr_name, ltl_sus_false_1_fun)
  def ltl_sus_false_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_false_10.primr_testfunc(state)
    ltl_sus_false_10.primr_appfunc(state, rulearg)
  }

  private val ltl_sus_true_2_expr = scalaparser.parse("""$phi -+-> true  <-> true""").asInstanceOf[Expr]
  val ltl_sus_true_20 = primr_mlem("sustains true 2", ltl_sus_true_2_expr)
  val ltl_sus_true_2 = new Tlrule(ltl_sus_true_20.primr_hash, ltl_sus_true_20.primr_name, ltl_sus_true_2_fun)
  def ltl_sus_true_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_true_20.primr_testfunc(state)
    ltl_sus_true_20.primr_appfunc(state, rulearg)
  }

  /**
   * A false second argument makes the sustains formula false.
   */
  private val ltl_sus_false_2_expr = scalaparser.parse("""$phi -+-> false <-> false""").asInstanceOf[Expr]
  val ltl_sus_false_20 = primr_mlem("sustains false 2", ltl_sus_false_2_expr)
  val ltl_sus_false_2 = new Tlrule(ltl_sus_false_20.primr_hash, ltl_sus_false_20.primr_name, ltl_sus_false_2_fun)
  def ltl_sus_false_2_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_false_20.primr_testfunc(state)
    ltl_sus_false_20.primr_appfunc(state, rulearg)
  }

  /**
   * If $phi is false now, no continuation is required and only $psi remains.
   */
  private val ltl_sus_neg_1_expr = scalaparser.parse("""not $phi -> ($phi -+-> $psi <-> $psi)""").asInstanceOf[Expr]
  val ltl_sus_neg_10 = prop_primmlem_pre("sustains neg 1", ltl_sus_neg_1_expr)
  val ltl_sus_neg_1 = new Tlrule(ltl_sus_neg_10.primr_hash, ltl_sus_neg_10.primr_name, ltl_sus_neg_1_fun)
  def ltl_sus_neg_1_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_neg_10.primr_testfunc(state)
    ltl_sus_neg_10.primr_appfunc(state, rulearg)
  }

  /**
   * ltl_sus_dnf and its function form pair like the other DNF wrappers. Both sustains wrappers are
   * in ltl_complex_case and ltl_unws.
   */
  val ltl_sus_dnf = r_set_name("sustains dnf", r_dnfp(ltl_sus))
  def ltl_sus_dnf_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp(ltl_sus_fun)(state)

  /**
   * The CNF form writes the implication as "not $phi or \W (...)".
   */
  private val ltl_sus_cnf_new_expr = scalaparser.parse("""$phi -+-> $psi <-> $psi and (not $phi or \W ($phi -+-> $psi))""").asInstanceOf[Expr]
  val ltl_sus_cnf_new0 = primr_mlem("sustains cnf", ltl_sus_cnf_new_expr)
  val ltl_sus_cnf_new = new Tlrule(ltl_sus_cnf_new0.primr_hash, ltl_sus_cnf_new0.primr_name, ltl_sus_cnf_new_fun)
  def ltl_sus_cnf_new_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_cnf_new0.primr_testfunc(state)
    ltl_sus_cnf_new0.primr_appfunc(state, rulearg)
  }
  val ltl_sus_cnf = r_cnfp(ltl_sus_cnf_new)

  private val ltl_sus_safe_tau = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val ltl_sus_safe_vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  private val ltl_sus_safe_sus = scalaparser.parse("""$phi -+-> $psi""").asInstanceOf[Expr]
  /**
   * Universal $vl with premise \F $tau; the first argument gains not $tau.
   */
  private val ltl_sus_safe_expr = scalaparser.parse("""$phi -+-> $psi <-> all $vl. \F $tau -> ($phi and not $tau) -+-> $psi""").asInstanceOf[Expr]
  /**
   * The marker pattern is the whole sustains formula.
   */
  val ltl_sus_safe0 = primr_pmlem("sustains safe", ltl_sus_safe_expr, sparam_marker(ltl_sus_safe_sus, ltl_sus_safe_vl, ltl_sus_safe_tau))
  val ltl_sus_safe = new Tlrule(ltl_sus_safe0.primr_hash, ltl_sus_safe0.primr_name, ltl_sus_safe_fun)
  def ltl_sus_safe_fun(state : Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = ltl_sus_safe0.primr_testfunc(state)
    ltl_sus_safe0.primr_appfunc(state, rulearg)
  }

  /**
   * Returns ltl_sus_safe renamed, whatever the arguments.
   */
  def ltl_sus_extract_safe[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("sustains extract safe", ltl_sus_safe)
  def ltl_sus_extract_safe_ctxt[A, B](live_f : A, safe_f : B): Tlrule[Tlseq, Tlseq] =
    r_set_name("sustains extract safe ctxt", r_path_empty(ltl_sus_safe))

  /**
   * The ten lemma strategies, in the order wnx, snx, alw, ev, then two each for until, unless and
   * sustains. ltl_primlems, ltl_lem_funs, ltl_ctxtlems, ltl_ctxtprimlems and ltl_ctxtlem_funs
   * repeat that order.
   */
  val ltl_lems: List[Strategy[Tlseq, Tlseq]] = List(ltl_wnx_lem, ltl_snx_lem, ltl_alw_lem, ltl_ev_lem, ltl_untl_lem_1, ltl_untl_lem_2, ltl_unls_lem_1, ltl_unls_lem_2, ltl_sus_lem_1, ltl_sus_lem_2)
  /**
   * The empty lists here and below give no element type, so Scala infers List[Nothing] for them.
   */
  val ltl_first_lems = List()
  val ltl_primlems: List[Primstrategy[Tlseq, Tlseq]] = List(ltl_wnx_lem0, ltl_snx_lem0, ltl_alw_lem0, ltl_ev_lem0, ltl_untl_lem_10, ltl_untl_lem_20, ltl_unls_lem_10, ltl_unls_lem_20, ltl_sus_lem_10, ltl_sus_lem_20)
  /**
   * Each entry pairs a Hashval with a lemma function. until, unless and sustains each occur twice
   * with the same key, so the key alone does not single out one of their two lemmas.
   */
  val ltl_lem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] = List((Hashval.hashval_wnx, ltl_wnx_lem_fun _), (Hashval.hashval_snx, ltl_snx_lem_fun _), (Hashval.hashval_alw, ltl_alw_lem_fun _), (Hashval.hashval_ev, ltl_ev_lem_fun _), (Hashval.hashval_until, ltl_untl_lem_1_fun _), (Hashval.hashval_until, ltl_untl_lem_2_fun _), (Hashval.hashval_unless, ltl_unls_lem_1_fun _), (Hashval.hashval_unless, ltl_unls_lem_2_fun _), (Hashval.hashval_sustains, ltl_sus_lem_1_fun _), (Hashval.hashval_sustains, ltl_sus_lem_2_fun _))
  val ltl_first_lem_funs = List()
  /**
   * Context versions, in the same order as ltl_lems.
   */
  val ltl_ctxtlems: List[Strategy[Tlseq, Tlseq]] = List(ltl_wnx_ctxtlem, ltl_snx_ctxtlem, ltl_alw_ctxtlem, ltl_ev_ctxtlem, ltl_untl_ctxtlem_1, ltl_untl_ctxtlem_2, ltl_unls_ctxtlem_1, ltl_unls_ctxtlem_2, ltl_sus_ctxtlem_1, ltl_sus_ctxtlem_2)
  val ltl_ctxtprimlems: List[Primstrategy[Tlseq, Tlseq]] = List(ltl_wnx_ctxtprimlem, ltl_snx_ctxtprimlem, ltl_alw_ctxtprimlem, ltl_ev_ctxtprimlem, ltl_untl_ctxtprimlem_1, ltl_untl_ctxtprimlem_2, ltl_unls_ctxtprimlem_1, ltl_unls_ctxtprimlem_2, ltl_sus_ctxtprimlem_1, ltl_sus_ctxtprimlem_2)
  val ltl_ctxtlem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] = List((Hashval.hashval_wnx, ltl_wnx_ctxtlem_fun _), (Hashval.hashval_snx, ltl_snx_ctxtlem_fun _), (Hashval.hashval_alw, ltl_alw_ctxtlem_fun _), (Hashval.hashval_ev, ltl_ev_ctxtlem_fun _), (Hashval.hashval_until, ltl_untl_ctxtlem_1_fun _), (Hashval.hashval_until, ltl_untl_ctxtlem_2_fun _), (Hashval.hashval_unless, ltl_unls_ctxtlem_1_fun _), (Hashval.hashval_unless, ltl_unls_ctxtlem_2_fun _), (Hashval.hashval_sustains, ltl_sus_ctxtlem_1_fun _), (Hashval.hashval_sustains, ltl_sus_ctxtlem_2_fun _))
  /**
   * The unwinding rules, one for each operator: wnx, snx, alw, ev, until, unless and sustains.
   */
  val ltl_basic: List[Tlrule[Tlseq, Tlseq]] = List(ltl_wnx, ltl_snx, ltl_alw, ltl_ev, ltl_untl, ltl_unls, ltl_sus)
  /**
   * Fourteen rules built from the basic ones: DNF and CNF wrappers, the posneg case splits, the
   * bare alw pos and ev neg rules, and lgth dnf.
   */
  val ltl_complex: List[Tlrule[Tlseq, Tlseq]] = List(ltl_wnx_dnf, ltl_wnx_cnf, ltl_snx_dnf, ltl_snx_cnf, ltl_lt_posneg, ltl_alwev_posneg, ltl_alw_dnf, ltl_alw_pos, ltl_ev_cnf, ltl_ev_neg, ltl_until_posneg, ltl_lgth_dnf, ltl_unless_posneg_1, ltl_unless_posneg_2)
  /**
   * DNF and CNF wrappers of the unwindings, together with the two lgth last rules.
   */
  val ltl_complex_case: List[Tlrule[Tlseq, Tlseq]] = List(ltl_alw_cnf, ltl_ev_dnf, ltl_untl_dnf, ltl_untl_cnf, ltl_lgth_last_dnf, ltl_lgth_last_cnf, ltl_unls_dnf, ltl_unls_cnf, ltl_sus_dnf, ltl_sus_cnf)
  val ltl_weak_execution: List[Tlrule[Tlseq, Tlseq]] = List(ltl_ev_weak_term, ltl_ev_weak_step)
  /**
   * 43 simplifiers, each renamed by r_to_nhr with a Hashval and a display name. Each display name
   * matches the name passed when its primitive was built.
   */
  val ltl_simps: List[Tlrule[Tlseq, Tlseq]] = List(r_to_nhr(Hashval.hashval_wnx, "wnx true", ltl_wnx_true), r_to_nhr(Hashval.hashval_wnx, "wnx false", ltl_wnx_false), r_to_nhr(Hashval.hashval_wnx, "last wnx", ltl_lst_wnx), r_to_nhr(Hashval.hashval_snx, "snx true", ltl_snx_true), r_to_nhr(Hashval.hashval_snx, "snx false", ltl_snx_false), r_to_nhr(Hashval.hashval_snx, "last snx", ltl_lst_snx), r_to_nhr(Hashval.hashval_alw, "alw true", ltl_alw_true), r_to_nhr(Hashval.hashval_alw, "alw false", ltl_alw_false), r_to_nhr(Hashval.hashval_alw, "alw last", ltl_alw_last), r_to_nhr(Hashval.hashval_alw, "alw alw", ltl_alw_alw), r_to_nhr(Hashval.hashval_alw, "alw ev alw", ltl_alw_ev_alw), r_to_nhr(Hashval.hashval_alw, "alw unless", ltl_alw_unls), r_to_nhr(Hashval.hashval_alw, "alw sustains", ltl_alw_sus), r_to_nhr(Hashval.hashval_alw, "alw neg", ltl_alw_neg), r_to_nhr(Hashval.hashval_alw, "last alw", ltl_lst_alw), r_to_nhr(Hashval.hashval_not, "not alw", ltl_not_alw), r_to_nhr(Hashval.hashval_not, "not alw ev", ltl_not_alw_ev), r_to_nhr(Hashval.hashval_ev, "ev true", ltl_ev_true), r_to_nhr(Hashval.hashval_ev, "ev false", ltl_ev_false), r_to_nhr(Hashval.hashval_ev, "ev ev", ltl_ev_ev), r_to_nhr(Hashval.hashval_ev, "ev snx", ltl_ev_snx), r_to_nhr(Hashval.hashval_ev, "ev pos", ltl_ev_pos), r_to_nhr(Hashval.hashval_ev, "last ev", ltl_lst_ev), r_to_nhr(Hashval.hashval_until, "until true 1", ltl_untl_true_1), r_to_nhr(Hashval.hashval_until, "until false 1", ltl_untl_false_1), r_to_nhr(Hashval.hashval_until, "until true 2", ltl_untl_true_2), r_to_nhr(Hashval.hashval_until, "until false 2", ltl_untl_false_2), r_to_nhr(Hashval.hashval_until, "until neg 1", ltl_untl_neg_1), r_to_nhr(Hashval.hashval_until, "until pos 2", ltl_untl_pos_2), r_to_nhr(Hashval.hashval_until, "last until", ltl_lst_untl), r_to_nhr(Hashval.hashval_unless, "unless true 1", ltl_unls_true_1), r_to_nhr(Hashval.hashval_unless, "unless false 1", ltl_unls_false_1), r_to_nhr(Hashval.hashval_unless, "unless true 2", ltl_unls_true_2), r_to_nhr(Hashval.hashval_unless, "unless false 2", ltl_unls_false_2), r_to_nhr(Hashval.hashval_unless, "unless neg 1", ltl_unls_neg_1), r_to_nhr(Hashval.hashval_unless, "unless pos 2", ltl_unls_pos_2), r_to_nhr(Hashval.hashval_unless, "last unless", ltl_lst_unls), r_to_nhr(Hashval.hashval_sustains, "sustains true 1", ltl_sus_true_1), r_to_nhr(Hashval.hashval_sustains, "sustains false 1", ltl_sus_false_1), r_to_nhr(Hashval.hashval_sustains, "sustains true 2", ltl_sus_true_2), r_to_nhr(Hashval.hashval_sustains, "sustains false 2", ltl_sus_false_2), r_to_nhr(Hashval.hashval_sustains, "sustains neg 1", ltl_sus_neg_1), r_to_nhr(Hashval.hashval_sustains, "last sustains", ltl_lst_sus))
  /**
   * Entry n here is the function of entry n in ltl_simps. Adding a simplifier to one list without
   * the other breaks that correspondence.
   */
  val ltl_simp_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List((Hashval.hashval_wnx, ltl_wnx_true_fun _), (Hashval.hashval_wnx, ltl_wnx_false_fun _), (Hashval.hashval_wnx, ltl_lst_wnx_fun _), (Hashval.hashval_snx, ltl_snx_true_fun _), (Hashval.hashval_snx, ltl_snx_false_fun _), (Hashval.hashval_snx, ltl_lst_snx_fun _), (Hashval.hashval_alw, ltl_alw_true_fun _), (Hashval.hashval_alw, ltl_alw_false_fun _), (Hashval.hashval_alw, ltl_alw_last_fun _), (Hashval.hashval_alw, ltl_alw_alw_fun _), (Hashval.hashval_alw, ltl_alw_ev_alw_fun _), (Hashval.hashval_alw, ltl_alw_unls_fun _), (Hashval.hashval_alw, ltl_alw_sus_fun _), (Hashval.hashval_alw, ltl_alw_neg_fun _), (Hashval.hashval_alw, ltl_lst_alw_fun _), (Hashval.hashval_not, ltl_not_alw_fun _), (Hashval.hashval_not, ltl_not_alw_ev_fun _), (Hashval.hashval_ev, ltl_ev_true_fun _), (Hashval.hashval_ev, ltl_ev_false_fun _), (Hashval.hashval_ev, ltl_ev_ev_fun _), (Hashval.hashval_ev, ltl_ev_snx_fun _), (Hashval.hashval_ev, ltl_ev_pos_fun _), (Hashval.hashval_ev, ltl_lst_ev_fun _), (Hashval.hashval_until, ltl_untl_true_1_fun _), (Hashval.hashval_until, ltl_untl_false_1_fun _), (Hashval.hashval_until, ltl_untl_true_2_fun _), (Hashval.hashval_until, ltl_untl_false_2_fun _), (Hashval.hashval_until, ltl_untl_neg_1_fun _), (Hashval.hashval_until, ltl_untl_pos_2_fun _), (Hashval.hashval_until, ltl_lst_untl_fun _), (Hashval.hashval_unless, ltl_unls_true_1_fun _), (Hashval.hashval_unless, ltl_unls_false_1_fun _), (Hashval.hashval_unless, ltl_unls_true_2_fun _), (Hashval.hashval_unless, ltl_unls_false_2_fun _), (Hashval.hashval_unless, ltl_unls_neg_1_fun _), (Hashval.hashval_unless, ltl_unls_pos_2_fun _), (Hashval.hashval_unless, ltl_lst_unls_fun _), (Hashval.hashval_sustains, ltl_sus_true_1_fun _), (Hashval.hashval_sustains, ltl_sus_false_1_fun _), (Hashval.hashval_sustains, ltl_sus_true_2_fun _), (Hashval.hashval_sustains, ltl_sus_false_2_fun _), (Hashval.hashval_sustains, ltl_sus_neg_1_fun _), (Hashval.hashval_sustains, ltl_lst_sus_fun _))
  /**
   * All simplifiers as one rule, combined by r_or in list order.
   */
  val ltl_simp: Tlrule[Tlseq, Tlseq] = r_or(ltl_simps)
  /**
   * Six pre-step rules, which correspond by position to the functions in ltl_pre_funs.
   */
  val ltl_pres: List[Tlrule[Tlseq, Tlseq]] = List(r_to_nhr(Hashval.hashval_wnx, "weak next dnf", ltl_wnx_dnf), r_to_nhr(Hashval.hashval_wnx, "weak next cnf", ltl_wnx_cnf), r_to_nhr(Hashval.hashval_snx, "strong next dnf", ltl_snx_dnf), r_to_nhr(Hashval.hashval_snx, "strong next cnf", ltl_snx_cnf), r_to_nhr(Hashval.hashval_alw, "unwind always", ltl_alw_dnf), r_to_nhr(Hashval.hashval_ev, "unwind eventually", ltl_ev_cnf))
  val ltl_pre_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List((Hashval.hashval_wnx, ltl_wnx_dnf_fun _), (Hashval.hashval_wnx, ltl_wnx_cnf_fun _), (Hashval.hashval_snx, ltl_snx_dnf_fun _), (Hashval.hashval_snx, ltl_snx_cnf_fun _), (Hashval.hashval_alw, ltl_alw_dnf_fun _), (Hashval.hashval_ev, ltl_ev_cnf_fun _))
  val ltl_posts = List()
  val ltl_post_funs = List()
  /**
   * Execution rules: ltl_alw_pos wrapped with r_cnfp, ltl_ev_neg wrapped with r_dnfp, and the
   * three posneg rules for until and unless.
   */
  val ltl_execs: List[Tlrule[Tlseq, Tlseq]] = List(r_cnfp(ltl_alw_pos), r_dnfp(ltl_ev_neg), ltl_until_posneg, ltl_unless_posneg_1, ltl_unless_posneg_2)
  val ltl_cases = List()
  /**
   * Eight unwinding wrappers: one DNF and one CNF each for until, unless and sustains, plus CNF
   * for \G and DNF for \F.
   */
  val ltl_unws: List[Tlrule[Tlseq, Tlseq]] = List(ltl_alw_cnf, ltl_ev_dnf, ltl_untl_dnf, ltl_untl_cnf, ltl_unls_dnf, ltl_unls_cnf, ltl_sus_dnf, ltl_sus_cnf)
  /**
   * Each method is eta-expanded with its type parameters set to Tlrule, so the generic signatures
   * fit the two-argument function type of these lists.
   */
  val ltl_extract_lives: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(ltl_untl_extract_live[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _, ltl_ev_extract_live[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _)
  val ltl_extract_lives_ctxt: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(ltl_untl_extract_live_ctxt[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _, ltl_ev_extract_live_ctxt[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _)
  /**
   * ltl_wnx_extract_safe has only one type parameter, so it gets one type argument here, while the
   * other three get two.
   */
  val ltl_extract_safes: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(ltl_wnx_extract_safe[Tlrule[Tlseq, Tlseq]] _, ltl_alw_extract_safe[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _, ltl_unls_extract_safe[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _, ltl_sus_extract_safe[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _)
  val ltl_extract_safes_ctxt: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = List(ltl_wnx_extract_safe_ctxt[Tlrule[Tlseq, Tlseq]] _, ltl_alw_extract_safe_ctxt[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _, ltl_unls_extract_safe_ctxt[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _, ltl_sus_extract_safe_ctxt[Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]] _)
  val ltl_splits = List()

  // Applies a rule below ltl_wnx_lem0 and lifts each resulting state back up.
  private def ltl_wnx_lem_wrap(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
    // Gives the rule the state produced by prims_downfun and ends in fail if the rule offers no
    // option. Each option keeps its label; its thunk first forces the rule's own thunk and then
    // lifts the result with prims_upfun against the original state.
    def downfun (state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val opts = rule.r_func(ltl_wnx_lem0.prims_downfun(state))
      // An empty option list ends in a thrown fail rather than being returned, so a caller never
      // receives an empty list from this rule.
      if(opts.isEmpty) throw fail
      opts.map(opt => (opt._1, () => {val rulestate = opt._2(); ltl_wnx_lem0.prims_upfun(state, rulestate)}))
    }
    // The wrapper gets an empty name and hashval_wnx, whatever rule is passed in.
    genrule.r_make("", downfun, Hashval.hashval_wnx)
  }

  /**
   * The test runs when the method is called. Only the apply waits in the thunk, which captures
   * both the state and the test's result.
   */
  private def ltl_wnx_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx0.primr_testfunc(state)
    // The list always holds exactly one option, labeled with the primitive's name.
    List((ltl_wnx0.primr_name, () => ltl_wnx0.primr_appfunc(state, rulearg)))
  }

  private def ltl_wnx_safe_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_safe0.primr_testfunc(state)
    List((ltl_wnx_safe0.primr_name, () => ltl_wnx_safe0.primr_appfunc(state, rulearg)))
  }

  private def ltl_wnx_true_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_true0.primr_testfunc(state)
    List((ltl_wnx_true0.primr_name, () => ltl_wnx_true0.primr_appfunc(state, rulearg)))
  }

  private def ltl_wnx_false_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_false0.primr_testfunc(state)
    List((ltl_wnx_false0.primr_name, () => ltl_wnx_false0.primr_appfunc(state, rulearg)))
  }

  private def ltl_lst_wnx_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lst_wnx0.primr_testfunc(state)
    List((ltl_lst_wnx0.primr_name, () => ltl_lst_wnx0.primr_appfunc(state, rulearg)))
  }

  private def ltl_wnx_dnf_new_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_dnf_new0.primr_testfunc(state)
    List((ltl_wnx_dnf_new0.primr_name, () => ltl_wnx_dnf_new0.primr_appfunc(state, rulearg)))
  }

  private def ltl_wnx_cnf_new_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_cnf_new0.primr_testfunc(state)
    List((ltl_wnx_cnf_new0.primr_name, () => ltl_wnx_cnf_new0.primr_appfunc(state, rulearg)))
  }

  // Applies a rule below ltl_snx_lem0 and lifts each resulting state back up.
  private def ltl_snx_lem_wrap(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
    // Same pattern as the wnx wrapper, through ltl_snx_lem0 and keyed by hashval_snx.
    def downfun (state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val opts = rule.r_func(ltl_snx_lem0.prims_downfun(state))
      if(opts.isEmpty) throw fail
      opts.map(opt => (opt._1, () => {val rulestate = opt._2(); ltl_snx_lem0.prims_upfun(state, rulestate)}))
    }
    genrule.r_make("", downfun, Hashval.hashval_snx)
  }

  private def ltl_snx_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx0.primr_testfunc(state)
    List((ltl_snx0.primr_name, () => ltl_snx0.primr_appfunc(state, rulearg)))
  }

  private def ltl_snx_true_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_true0.primr_testfunc(state)
    List((ltl_snx_true0.primr_name, () => ltl_snx_true0.primr_appfunc(state, rulearg)))
  }

  private def ltl_snx_false_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_false0.primr_testfunc(state)
    List((ltl_snx_false0.primr_name, () => ltl_snx_false0.primr_appfunc(state, rulearg)))
  }

  private def ltl_lst_snx_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lst_snx0.primr_testfunc(state)
    List((ltl_lst_snx0.primr_name, () => ltl_lst_snx0.primr_appfunc(state, rulearg)))
  }

  private def ltl_snx_dnf_new_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_dnf_new0.primr_testfunc(state)
    List((ltl_snx_dnf_new0.primr_name, () => ltl_snx_dnf_new0.primr_appfunc(state, rulearg)))
  }

  private def ltl_snx_cnf_new_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_cnf_new0.primr_testfunc(state)
    List((ltl_snx_cnf_new0.primr_name, () => ltl_snx_cnf_new0.primr_appfunc(state, rulearg)))
  }

  /**
   * The private steps below follow the same shape as the public *_fun methods but return a
   * labeled, deferred option instead of a state.
   */
  private def ltl_lt_ite_1_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lt_ite_10.primr_testfunc(state)
    List((ltl_lt_ite_10.primr_name, () => ltl_lt_ite_10.primr_appfunc(state, rulearg)))
  }

  private def ltl_alwev_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alwev0.primr_testfunc(state)
    List((ltl_alwev0.primr_name, () => ltl_alwev0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alwev_ite_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alwev_ite0.primr_testfunc(state)
    List((ltl_alwev_ite0.primr_name, () => ltl_alwev_ite0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alwev_not_last_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alwev_not_last0.primr_testfunc(state)
    List((ltl_alwev_not_last0.primr_name, () => ltl_alwev_not_last0.primr_appfunc(state, rulearg)))
  }

  // Applies a rule below ltl_alw_lem0 and lifts each resulting state back up.
  private def ltl_alw_lem_wrap(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
    // The \G wrapper follows the same shape, with ltl_alw_lem0.
    def downfun (state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val opts = rule.r_func(ltl_alw_lem0.prims_downfun(state))
      if(opts.isEmpty) throw fail
      opts.map(opt => (opt._1, () => {val rulestate = opt._2(); ltl_alw_lem0.prims_upfun(state, rulestate)}))
    }
    // Keyed by hashval_alw.
    genrule.r_make("", downfun, Hashval.hashval_alw)
  }

  private def ltl_alw_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw0.primr_testfunc(state)
    List((ltl_alw0.primr_name, () => ltl_alw0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_safe_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_safe0.primr_testfunc(state)
    List((ltl_alw_safe0.primr_name, () => ltl_alw_safe0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_true_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_true0.primr_testfunc(state)
    List((ltl_alw_true0.primr_name, () => ltl_alw_true0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_false_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_false0.primr_testfunc(state)
    List((ltl_alw_false0.primr_name, () => ltl_alw_false0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_last_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_last0.primr_testfunc(state)
    List((ltl_alw_last0.primr_name, () => ltl_alw_last0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_alw_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_alw0.primr_testfunc(state)
    List((ltl_alw_alw0.primr_name, () => ltl_alw_alw0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_ev_alw_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_ev_alw0.primr_testfunc(state)
    List((ltl_alw_ev_alw0.primr_name, () => ltl_alw_ev_alw0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_unls_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_unls0.primr_testfunc(state)
    List((ltl_alw_unls0.primr_name, () => ltl_alw_unls0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_sus_step(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_sus0.primr_testfunc(state)
    List((ltl_alw_sus0.primr_name, () => ltl_alw_sus0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_wnx_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_wnx0.primr_testfunc(state)
    List((ltl_alw_wnx0.primr_name, () => ltl_alw_wnx0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_neg_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val rulearg = ltl_alw_neg0.primr_testfunc(state)
      List((ltl_alw_neg0.primr_name, () => ltl_alw_neg0.primr_appfunc(state, rulearg)))
  }

  private def ltl_lst_alw_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lst_alw0.primr_testfunc(state)
    List((ltl_lst_alw0.primr_name, () => ltl_lst_alw0.primr_appfunc(state, rulearg)))
  }

  private def ltl_not_alw_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_not_alw0.primr_testfunc(state)
    List((ltl_not_alw0.primr_name, () => ltl_not_alw0.primr_appfunc(state, rulearg)))
  }

  private def ltl_not_alw_ev_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_not_alw_ev0.primr_testfunc(state)
    List((ltl_not_alw_ev0.primr_name, () => ltl_not_alw_ev0.primr_appfunc(state, rulearg)))
  }

  private def ltl_alw_pos_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_pos0.primr_testfunc(state)
    List((ltl_alw_pos0.primr_name, () => ltl_alw_pos0.primr_appfunc(state, rulearg)))
  }

// Tools for temporal logic, especially rewrite rules.

// Runs the rule on the lemma's down-state and lifts every resulting option back with the lemma's up-function.
def ltl_ev_lem_wrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_ev_lem0.prims_downfun(state))
		// Same shape as the private wrappers above, with basicfuns.fail written out in full.
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			// The up step needs the state from before the down step, so the inner closure captures
			// state.
			val upstate = ltl_ev_lem0.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_ev)
	
/**
 * Public step for ev: the test runs now, and the apply runs when the thunk is forced.
 */
def ltl_ev_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev0.primr_testfunc(state)
		List( (ltl_ev0.primr_name, (() => ltl_ev0.primr_appfunc(state,rulearg))))
	}

def ltl_ev_live_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_live0.primr_testfunc(state)
		List( (ltl_ev_live0.primr_name, (() => ltl_ev_live0.primr_appfunc(state,rulearg))))
	}

def ltl_ev_true_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_true0.primr_testfunc(state)
		List( (ltl_ev_true0.primr_name, (() => ltl_ev_true0.primr_appfunc(state,rulearg))))
	}

def ltl_ev_false_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_false0.primr_testfunc(state)
		List( (ltl_ev_false0.primr_name, (() => ltl_ev_false0.primr_appfunc(state,rulearg))))
	}
	
def ltl_ev_ev_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_ev0.primr_testfunc(state)
		List( (ltl_ev_ev0.primr_name, (() => ltl_ev_ev0.primr_appfunc(state,rulearg))))
	}

def ltl_ev_snx_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_snx0.primr_testfunc(state)
		List( (ltl_ev_snx0.primr_name, (() => ltl_ev_snx0.primr_appfunc(state,rulearg))))
	}
	
def ltl_ev_pos_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_pos0.primr_testfunc(state)
		List( (ltl_ev_pos0.primr_name, (() => ltl_ev_pos0.primr_appfunc(state,rulearg))))
	}
	
def ltl_lst_ev_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lst_ev0.primr_testfunc(state)
		List( (ltl_lst_ev0.primr_name, (() => ltl_lst_ev0.primr_appfunc(state,rulearg))))
	}

def ltl_ev_neg_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_neg0.primr_testfunc(state)
		List( (ltl_ev_neg0.primr_name, (() => ltl_ev_neg0.primr_appfunc(state,rulearg))))
	}



/**
 * This wraps through the first until lemma and shares hashval_until with ltl_untl_lem_2_wrap, so the hash
 * value alone does not tell the two apart.
 */
def ltl_untl_lem_1_wrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_untl_lem_10.prims_downfun(state))
		// Both the down and the up call go through ltl_untl_lem_10; the lemma 2 wrapper uses
		// ltl_untl_lem_20 for both.
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_untl_lem_10.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_until)

def ltl_untl_lem_2_wrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_untl_lem_20.prims_downfun(state))
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_untl_lem_20.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_until)

/**
 * The until step labels its option with ltl_untl0.primr_name, the name "until".
 */
def ltl_untl_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl0.primr_testfunc(state)
		List( (ltl_untl0.primr_name, (() => ltl_untl0.primr_appfunc(state,rulearg))))
	}

def ltl_untl_live_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_live0.primr_testfunc(state)
		List( (ltl_untl_live0.primr_name, (() => ltl_untl_live0.primr_appfunc(state,rulearg))))
	}

def ltl_untl_true_1_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_true_10.primr_testfunc(state)
		List( (ltl_untl_true_10.primr_name, (() => ltl_untl_true_10.primr_appfunc(state,rulearg))))
	}
	
def ltl_untl_false_1_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_false_10.primr_testfunc(state)
		List( (ltl_untl_false_10.primr_name, (() => ltl_untl_false_10.primr_appfunc(state,rulearg))))
	}

def ltl_untl_true_2_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_true_20.primr_testfunc(state)
		List( (ltl_untl_true_20.primr_name, (() => ltl_untl_true_20.primr_appfunc(state,rulearg))))
	}

def ltl_untl_false_2_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_false_20.primr_testfunc(state)
		List( (ltl_untl_false_20.primr_name, (() => ltl_untl_false_20.primr_appfunc(state,rulearg))))
	}

def ltl_lst_untl_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lst_untl0.primr_testfunc(state)
		List( (ltl_lst_untl0.primr_name, (() => ltl_lst_untl0.primr_appfunc(state,rulearg))))
	}

def ltl_untl_neg_1_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_neg_10.primr_testfunc(state)
		List( (ltl_untl_neg_10.primr_name, (() => ltl_untl_neg_10.primr_appfunc(state,rulearg))))
	}

def ltl_untl_pos_2_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_pos_20.primr_testfunc(state)
		List( (ltl_untl_pos_20.primr_name, (() => ltl_untl_pos_20.primr_appfunc(state,rulearg))))
	}

/**
 * Step for the conditional until unwinding, the first alternative of ltl_untl_dnf_new.
 */
def ltl_untl_cnd_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_cnd0.primr_testfunc(state)
		List( (ltl_untl_cnd0.primr_name, (() => ltl_untl_cnd0.primr_appfunc(state,rulearg))))
	}

def ltl_untl_cnf_new_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_cnf_new0.primr_testfunc(state)
		List( (ltl_untl_cnf_new0.primr_name, (() => ltl_untl_cnf_new0.primr_appfunc(state,rulearg))))
	}

def ltl_untl_ite_2_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_ite_20.primr_testfunc(state)
		List( (ltl_untl_ite_20.primr_name, (() => ltl_untl_ite_20.primr_appfunc(state,rulearg))))
	}

/**
 * This and ltl_lgth_last_dnf_tst_forward have the same body apart from spacing; both hand the state straight to
 * ltl_lgth_dnf_tst and return its thunk without forcing it.
 */
def ltl_lgth_dnf_tst_forward(state : Tlstate[(Expr, Expr)]) : (() => Tlstate[((Vl, Expr), Expr)]) = ltl_lgth_dnf_tst(state)

/**
 * The option is labeled with ltl_lgth_dnf0.primr_name. The test and apply come from the primitive
 * that genrule.primr_dnfp returned.
 */
def ltl_lgth_dnf_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lgth_dnf0.primr_testfunc(state)
		List( (ltl_lgth_dnf0.primr_name, (() => ltl_lgth_dnf0.primr_appfunc(state,rulearg))))
	}

def ltl_lgth_last_dnf_tst_forward(state : Tlstate[(Expr,Expr)]) : (() => Tlstate[((Vl, Expr), Expr)]) = ltl_lgth_dnf_tst(state)

def ltl_lgth_last_dnf_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lgth_last_dnf0.primr_testfunc(state)
		List( (ltl_lgth_last_dnf0.primr_name, (() => ltl_lgth_last_dnf0.primr_appfunc(state,rulearg))))
	}

/**
 * Forwards the pair to ltl_lgth_cnf_tst, so the subset check runs at once and only the negation
 * waits in the thunk.
 */
def ltl_lgth_cnf_tst_forward(obj : (Expr, Expr)) : (() => Expr) = ltl_lgth_cnf_tst(obj)

/**
 * Step for the CNF lgth rule, whose parameter is filled by ltl_lgth_cnf_tst rather than by the
 * state-based test.
 */
def ltl_lgth_last_cnf_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lgth_last_cnf0.primr_testfunc(state)
		List( (ltl_lgth_last_cnf0.primr_name, (() => ltl_lgth_last_cnf0.primr_appfunc(state,rulearg))))
	}

/**
 * This follows the same pattern for the first unless lemma; it shares hashval_unless with
 * ltl_unls_lem_2_wrap.
 */
def ltl_unls_lem_1_wrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_unls_lem_10.prims_downfun(state))
		// Both calls use ltl_unls_lem_10.
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_unls_lem_10.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_unless)

/**
 * The only difference from ltl_unls_lem_1_wrap is the second unless lemma used for the down and up steps.
 */
def ltl_unls_lem_2_wrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_unls_lem_20.prims_downfun(state))
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_unls_lem_20.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_unless)

/**
 * From here on the unless and rely-guarantee primitives use the same eager-test,
 * deferred-application shape as ltl_ev_step.
 */
def ltl_unls_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		// Labeled "unless", the name passed to primr_mlem.
		val rulearg = ltl_unls0.primr_testfunc(state)
		List( (ltl_unls0.primr_name, (() => ltl_unls0.primr_appfunc(state,rulearg))))
	}

/**
 * Relyguar step, for unless formulas whose second argument is "$phi and $psi".
 */
def ltl_relyguar_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar0.primr_testfunc(state)
		List( (ltl_relyguar0.primr_name, (() => ltl_relyguar0.primr_appfunc(state,rulearg))))
	}

def ltl_relyguar2_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar20.primr_testfunc(state)
		List( (ltl_relyguar20.primr_name, (() => ltl_relyguar20.primr_appfunc(state,rulearg))))
	}

/**
 * Safety step for unless. ltl_unls_extract_safe reaches the same primitive through ltl_unls_safe.
 */
def ltl_unls_safe_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls_safe0.primr_testfunc(state)
		List( (ltl_unls_safe0.primr_name, (() => ltl_unls_safe0.primr_appfunc(state,rulearg))))
	}

def ltl_relyguar_safe_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar_safe0.primr_testfunc(state)
		List( (ltl_relyguar_safe0.primr_name, (() => ltl_relyguar_safe0.primr_appfunc(state,rulearg))))
	}

def ltl_relyguar2_safe_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar2_safe0.primr_testfunc(state)
		List( (ltl_relyguar2_safe0.primr_name, (() => ltl_relyguar2_safe0.primr_appfunc(state,rulearg))))
	}

def ltl_unls_true_1_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls_true_10.primr_testfunc(state)
		List( (ltl_unls_true_10.primr_name, (() => ltl_unls_true_10.primr_appfunc(state,rulearg))))
	}

def ltl_unls_false_1_step(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls_false_10.primr_testfunc(state)
		List( (ltl_unls_false_10.primr_name, (() => ltl_unls_false_10.primr_appfunc(state,rulearg))))
	}


/**
 * The apply is deferred behind the thunk, which captures state and rulearg.
 */
def ltl_unls_true_2_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_true_20.primr_testfunc(state)
  List((ltl_unls_true_20.primr_name, () => ltl_unls_true_20.primr_appfunc(state, rulearg)))
}

/**
 * Same shape as ltl_unls_true_2_step: the test runs eagerly and the apply is deferred behind the thunk.
 */
def ltl_unls_false_2_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_false_20.primr_testfunc(state)
  List((ltl_unls_false_20.primr_name, () => ltl_unls_false_20.primr_appfunc(state, rulearg)))
}

def ltl_unls_neg_1_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_neg_10.primr_testfunc(state)
  List((ltl_unls_neg_10.primr_name, () => ltl_unls_neg_10.primr_appfunc(state, rulearg)))
}

def ltl_unls_pos_2_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_pos_20.primr_testfunc(state)
  List((ltl_unls_pos_20.primr_name, () => ltl_unls_pos_20.primr_appfunc(state, rulearg)))
}

def ltl_lst_unls_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_lst_unls0.primr_testfunc(state)
  List((ltl_lst_unls0.primr_name, () => ltl_lst_unls0.primr_appfunc(state, rulearg)))
}

def ltl_unls_cnf_new_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_cnf_new0.primr_testfunc(state)
  List((ltl_unls_cnf_new0.primr_name, () => ltl_unls_cnf_new0.primr_appfunc(state, rulearg)))
}

def ltl_unls_ite_1_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_ite_10.primr_testfunc(state)
  List((ltl_unls_ite_10.primr_name, () => ltl_unls_ite_10.primr_appfunc(state, rulearg)))
}

def ltl_unls_ite_2_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_ite_20.primr_testfunc(state)
  List((ltl_unls_ite_20.primr_name, () => ltl_unls_ite_20.primr_appfunc(state, rulearg)))
}

// wraps a rule so that it runs below the SUS-LEM1 step and lifts each result back up
def ltl_sus_lem_1_wrap(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
  // myconc must return a List. In the else branch, fail takes the place of the explicit throw that
  // the other wrappers use.
  def myconc(state: Tlstate[Tlseq]): List[(String, () => (Tlstate[Tlseq]))] = {
    // The down step of lemma 1 produces the state on which the wrapped rule runs.
    val opts = rule.r_func(ltl_sus_lem_10.prims_downfun(state))
    // Same emptiness check as the other wrappers, with the branches in the opposite order.
    if (opts nonEmpty) {
      // opt._2() is forced inside the new thunk, so neither the wrapped rule's work nor
      // prims_upfun runs until the caller forces the option.
      def myap(opt: (String, () => Tlstate[Tlseq])): (String, () => (Tlstate[Tlseq])) = ((opt._1, () => ltl_sus_lem_10.prims_upfun(state, opt._2())))
      opts map myap
    }
    else fail
  }
  // myconc _ turns the local method into the function value that r_make expects.
  kiv.tl.genrule.r_make("", myconc _, Hashval.hashval_sustains)
}

// wraps a rule so that it runs below the SUS-LEM2 step and lifts each result back up
def ltl_sus_lem_2_wrap(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
  def myconc(state: Tlstate[Tlseq]): List[(String, () => (Tlstate[Tlseq]))] = {
    // Same as ltl_sus_lem_1_wrap but through ltl_sus_lem_20. Changes to one wrapper should be mirrored in
    // the other.
    val opts = rule.r_func(ltl_sus_lem_20.prims_downfun(state))
    // An empty option list goes to fail, as in ltl_sus_lem_1_wrap.
    if (opts nonEmpty) {
      def myap(opt: (String, () => Tlstate[Tlseq])): (String, () => (Tlstate[Tlseq])) = ((opt._1, () => ltl_sus_lem_20.prims_upfun(state, opt._2())))
      opts map myap
    }
    else fail
  }
  // Like ltl_sus_lem_1_wrap, this gets an empty name and hashval_sustains regardless of the wrapped rule.
  kiv.tl.genrule.r_make("", myconc _, Hashval.hashval_sustains)
}

/**
 * Same eager-test, deferred-apply shape as ltl_unls_true_2_step, for the sustains primitives.
 */
def ltl_sus_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  // The sustains step is labeled "sustains".
  val rulearg = ltl_sus0.primr_testfunc(state)
  List((ltl_sus0.primr_name, () => ltl_sus0.primr_appfunc(state, rulearg)))
}

def ltl_lst_sus_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_lst_sus0.primr_testfunc(state)
  List((ltl_lst_sus0.primr_name, () => ltl_lst_sus0.primr_appfunc(state, rulearg)))
}

def ltl_sus_true_1_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_true_10.primr_testfunc(state)
  List((ltl_sus_true_10.primr_name, () => ltl_sus_true_10.primr_appfunc(state, rulearg)))
}

def ltl_sus_false_1_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_false_10.primr_testfunc(state)
  List((ltl_sus_false_10.primr_name, () => ltl_sus_false_10.primr_appfunc(state, rulearg)))
}

def ltl_sus_true_2_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_true_20.primr_testfunc(state)
  List((ltl_sus_true_20.primr_name, () => ltl_sus_true_20.primr_appfunc(state, rulearg)))
}

def ltl_sus_false_2_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_false_20.primr_testfunc(state)
  List((ltl_sus_false_20.primr_name, () => ltl_sus_false_20.primr_appfunc(state, rulearg)))
}

def ltl_sus_neg_1_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_neg_10.primr_testfunc(state)
  List((ltl_sus_neg_10.primr_name, () => ltl_sus_neg_10.primr_appfunc(state, rulearg)))
}

/**
 * CNF step for sustains, whose lemma writes the implication as a disjunction.
 */
def ltl_sus_cnf_new_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_cnf_new0.primr_testfunc(state)
  List((ltl_sus_cnf_new0.primr_name, () => ltl_sus_cnf_new0.primr_appfunc(state, rulearg)))
}

/**
 * Safety step for sustains. ltl_sus_extract_safe returns the matching Tlrule.
 */
def ltl_sus_safe_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_safe0.primr_testfunc(state)
  List((ltl_sus_safe0.primr_name, () => ltl_sus_safe0.primr_appfunc(state, rulearg)))
}

/**
 * The *_forward methods from here on each call the named method with the same arguments and return
 * its result unchanged. For the lemma functions, that result is the closure built over ruf, not a
 * state.
 */
def ltl_wnx_lem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_wnx_lem_fun(ruf)

def ltl_snx_lem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_snx_lem_fun(ruf)

def ltl_alw_lem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_alw_lem_fun(ruf)

def ltl_ev_lem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_ev_lem_fun(ruf)

def ltl_untl_lem_1_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_lem_1_fun(ruf)

def ltl_untl_lem_2_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_lem_2_fun(ruf)

def ltl_unls_lem_1_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_lem_1_fun(ruf)

def ltl_unls_lem_2_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_lem_2_fun(ruf)

def ltl_sus_lem_1_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_lem_1_fun(ruf)

def ltl_sus_lem_2_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_lem_2_fun(ruf)

/**
 * The context forwards return the closures of the *_ctxtlem_fun methods, each of which rebuilds
 * its prefixed primitive when called with ruf.
 */
def ltl_wnx_ctxtlem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_wnx_ctxtlem_fun(ruf)

def ltl_snx_ctxtlem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_snx_ctxtlem_fun(ruf)

def ltl_alw_ctxtlem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_alw_ctxtlem_fun(ruf)

def ltl_ev_ctxtlem_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_ev_ctxtlem_fun(ruf)

def ltl_untl_ctxtlem_1_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_ctxtlem_1_fun(ruf)

def ltl_untl_ctxtlem_2_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_ctxtlem_2_fun(ruf)

def ltl_unls_ctxtlem_1_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_ctxtlem_1_fun(ruf)

def ltl_unls_ctxtlem_2_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_ctxtlem_2_fun(ruf)

def ltl_sus_ctxtlem_1_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_ctxtlem_1_fun(ruf)

def ltl_sus_ctxtlem_2_fun_forward(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_ctxtlem_2_fun(ruf)

/**
 * Simplifier forwards: each passes the state to the function that runs the test and the apply at
 * once.
 */
def ltl_wnx_true_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_true_fun(state)

def ltl_wnx_false_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_false_fun(state)

def ltl_lst_wnx_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_wnx_fun(state)

def ltl_snx_true_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_true_fun(state)

def ltl_snx_false_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_false_fun(state)

def ltl_lst_snx_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_snx_fun(state)

def ltl_alw_true_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_true_fun(state)

def ltl_alw_false_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_false_fun(state)

def ltl_alw_last_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_last_fun(state)

def ltl_alw_alw_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_alw_fun(state)

def ltl_alw_ev_alw_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_ev_alw_fun(state)

def ltl_alw_unls_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_unls_fun(state)

def ltl_alw_sus_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_sus_fun(state)

def ltl_alw_neg_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_neg_fun(state)

def ltl_lst_alw_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_alw_fun(state)

def ltl_not_alw_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_not_alw_fun(state)

def ltl_not_alw_ev_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_not_alw_ev_fun(state)

def ltl_ev_true_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_true_fun(state)

def ltl_ev_false_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_false_fun(state)

def ltl_ev_ev_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_ev_fun(state)

def ltl_ev_snx_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_snx_fun(state)

def ltl_ev_pos_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_pos_fun(state)

def ltl_lst_ev_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_ev_fun(state)

def ltl_untl_true_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_true_1_fun(state)

def ltl_untl_false_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_false_1_fun(state)

def ltl_untl_true_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_true_2_fun(state)

def ltl_untl_false_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_false_2_fun(state)

def ltl_untl_neg_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_neg_1_fun(state)

def ltl_untl_pos_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_pos_2_fun(state)

def ltl_lst_untl_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_untl_fun(state)

def ltl_unls_true_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_true_1_fun(state)

def ltl_unls_false_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_false_1_fun(state)

def ltl_unls_true_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_true_2_fun(state)

def ltl_unls_false_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_false_2_fun(state)

def ltl_unls_neg_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_neg_1_fun(state)

def ltl_unls_pos_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_pos_2_fun(state)

def ltl_lst_unls_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_unls_fun(state)

def ltl_sus_true_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_true_1_fun(state)

def ltl_sus_false_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_false_1_fun(state)

def ltl_sus_true_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_true_2_fun(state)

def ltl_sus_false_2_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_false_2_fun(state)

def ltl_sus_neg_1_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_neg_1_fun(state)

def ltl_lst_sus_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_sus_fun(state)

/**
 * Pre-step forwards, matching the six functions in ltl_pre_funs.
 */
def ltl_wnx_dnf_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_dnf_fun(state)

def ltl_wnx_cnf_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_cnf_fun(state)

def ltl_snx_dnf_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_dnf_fun(state)

def ltl_snx_cnf_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_cnf_fun(state)

def ltl_alw_dnf_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_dnf_fun(state)

def ltl_ev_cnf_fun_forward(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_cnf_fun(state)

/**
 * The extraction forwards fix both arguments to Tlrule and return the rule of the generic method
 * they call.
 */
def ltl_ev_extract_live_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_ev_extract_live(live_f, safe_f)

def ltl_untl_extract_live_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_untl_extract_live(live_f, safe_f)

def ltl_ev_extract_live_ctxt_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_ev_extract_live_ctxt(live_f, safe_f)

def ltl_untl_extract_live_ctxt_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_untl_extract_live_ctxt(live_f, safe_f)

/**
 * Safety extraction forward for wnx. The rule it returns runs safe_f through s_apply before
 * ltl_wnx_safe.
 */
def ltl_wnx_extract_safe_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_wnx_extract_safe(live_f, safe_f)

def ltl_alw_extract_safe_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_alw_extract_safe(live_f, safe_f)

def ltl_unls_extract_safe_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_unls_extract_safe(live_f, safe_f)

def ltl_sus_extract_safe_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_sus_extract_safe(live_f, safe_f)

def ltl_wnx_extract_safe_ctxt_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_wnx_extract_safe_ctxt(live_f, safe_f)

def ltl_alw_extract_safe_ctxt_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_alw_extract_safe_ctxt(live_f, safe_f)

def ltl_unls_extract_safe_ctxt_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_unls_extract_safe_ctxt(live_f, safe_f)

/**
 * The last forward; it returns the sustains safety rule wrapped with r_path_empty.
 */
def ltl_sus_extract_safe_ctxt_forward(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_sus_extract_safe_ctxt(live_f, safe_f)
}
