/*
 * Builds the rewrite rules and lemma strategies that unfold and normalise the tl-dnf and tl-cnf
 * operators. Each rule starts as one parsed formula. Implication lemmas, read with parse_patexpr,
 * become strategies: prims_downfun pushes a state down, an inner rule runs on it, and prims_upfun
 * lifts each result back against the original state. Equivalences become Tlrule values that run
 * primr_testfunc when tried and primr_appfunc only when the chosen option is forced. Most rules
 * also exist as a plain state-to-state function with the _fun suffix, and the lists at the end
 * pair rules and functions under Hashval.hashval_tldnf or Hashval.hashval_tlcnf.
 */
package kiv.tl

import kiv.expr._
import kiv.util.Hashval
import kiv.util.basicfuns.fail
import kiv.tl.strategyfct._
import kiv.tl.propbasic._
import kiv.tl.genrule._
import kiv.tl.operatorfct._
import kiv.tl.propsimp._
import kiv.parser.Parse.parse_patexpr

/**
 * Every member is a val or def of this object, so each parse below runs once, when the object is
 * first used. The parsed formulas and the rules built from them are then shared by every caller.
 */
object normalisation {

  /**
   * If Phi1 implies Phi2, then a tl-dnf with Phi1 as its first argument implies the same tl-dnf
   * with Phi2 there. The $-names are pattern variables, which is why this lemma and the other
   * lemmas use parse_patexpr while the equivalences below use scalaparser.parse_expr.
   */
  private val parsedvalue4262 = parse_patexpr("""   ($Phi1 -> $Phi2)
           -> (   tl-dnf($Phi1, $blck, $Psi)
               -> tl-dnf($Phi2, $blck, $Psi) )""")

  /**
   * This primitive lemma supplies the prims_downfun/prims_upfun pair that norm_dnf_lem_1,
   * norm_dnf_lem_1_fun and the path-prefixed variants all call, so a change to the formula above
   * reaches all of them.
   */
  val norm_dnf_lem_10 = prims_lem("dnf lem 1", parsedvalue4262)

  // applies the rule below the lemma and lifts every result back up
  val norm_dnf_lem_1 =
    // Given an inner rule, the strategy returns a new rule with the empty name "". It is keyed
    // with hashval_tldnf both at the Strategy and at r_make, as is every dnf lemma strategy here.
    Strategy[Tlseq,Tlseq](Hashval.hashval_tldnf, rule =>
      r_make("", state =>   {
               // The down step runs as soon as the rule is tried, before any option is picked. mt
               // stays in the closure because the up step needs it together with the state this
               // down step started from.
               val (downstate, mt) = norm_dnf_lem_10.prims_downfun(state)
               // The inner rule only ever sees the pushed-down state. Its list of (name, thunk)
               // options is what gets wrapped below, one wrapped option per inner option, with the
               // inner names kept as labels.
               val opts = rule.r_func(downstate)
               // When the inner rule offers nothing, the strategy aborts through basicfuns.fail
               // instead of returning an empty option list.
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              // The inner thunk is forced only when this outer thunk is forced. So
                              // the inner rule's work, and the lifting after it, happen just for
                              // the option the caller picks.
                              val rulestate = opt._2()
                              // Lifting takes the original state, not downstate, along with the mt
                              // from that same down step. This keeps the pair that prims_downfun
                              // returned together.
                              norm_dnf_lem_10.prims_upfun(state, mt, rulestate)
                            }))
                 },Hashval.hashval_tldnf))

  /**
   * Function form of norm_dnf_lem_1. It does the same down, apply and up sequence, but ruf runs at
   * once and yields one state. There is no option list, so there is no fail when ruf produces
   * nothing to choose from.
   */
  def norm_dnf_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_dnf_lem_10.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_dnf_lem_10.prims_upfun(state, mt, rulestate)
  }

  /**
   * Places norm_dnf_lem_1 under the path prefix List(1, 0). norm_dnf_ctxtprimlem_1 and
   * norm_dnf_ctxtlem_1_fun use the same path, so all three must change together.
   */
  val norm_dnf_ctxtlem_1 = s_path_prefix(List(1, 0), norm_dnf_lem_1)
  val norm_dnf_ctxtprimlem_1 = prims_path_prefix(List(1, 0), norm_dnf_lem_10)

  /**
   * pstrat is built when ruf is supplied, once per call of this method, and the returned function
   * reuses it for every state. It is built the same way as norm_dnf_ctxtprimlem_1 but is a
   * separate value.
   */
  def norm_dnf_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 0), norm_dnf_lem_10)
    (state : Tlstate[Tlseq]) => {
      // Same down, apply and up order as in norm_dnf_lem_1_fun, but through the path-prefixed
      // primitive. So downstate is taken at the prefixed position, and the up step rebuilds the
      // whole state.
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * If Phi1 implies Phi2, then the same implication holds between tl-dnf terms that differ only in
   * the second argument. Elsewhere in this file that second argument is the one the $blck pattern
   * fills.
   */
  private val parsedvalue4263 = parse_patexpr("""   ($Phi1 -> $Phi2)
           -> (   tl-dnf($tau, $Phi1, $Psi)
               -> tl-dnf($tau, $Phi2, $Psi) )""")

  /**
   * Primitive for norm_dnf_lem_3, norm_dnf_lem_3_fun and the List(1, 2) prefixed variants.
   */
  val norm_dnf_lem_30 = prims_lem("dnf lem 3", parsedvalue4263)

  /**
   * Same shape as norm_dnf_lem_1, with norm_dnf_lem_30 in place of norm_dnf_lem_10. Edits to one
   * of these strategy bodies have to be mirrored in all eight lemma strategies of this object.
   */
  val norm_dnf_lem_3 =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tldnf, rule =>
      r_make("", state =>   {
               // The down step on the incoming state comes first, and its mt is kept for the lift
               // inside each option thunk.
               val (downstate, mt) = norm_dnf_lem_30.prims_downfun(state)
               val opts = rule.r_func(downstate)
               // Empty inner options abort through fail, as in norm_dnf_lem_1.
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_dnf_lem_30.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tldnf))

  /**
   * Function form of norm_dnf_lem_3. ruf runs immediately on the pushed-down state, and its single
   * result is lifted back with the original state and mt.
   */
  def norm_dnf_lem_3_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_dnf_lem_30.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_dnf_lem_30.prims_upfun(state, mt, rulestate)
  }

  /**
   * Lemma 3 uses the prefix List(1, 2) where lemma 1 uses List(1, 0). The strategy, the primitive
   * and the _fun form below all share it.
   */
  val norm_dnf_ctxtlem_3 = s_path_prefix(List(1, 2), norm_dnf_lem_3)
  val norm_dnf_ctxtprimlem_3 = prims_path_prefix(List(1, 2), norm_dnf_lem_30)

  /**
   * Builds pstrat once per supplied ruf. It is used for both the down and the up step of each
   * state, so the two steps always refer to the same prefixed primitive.
   */
  def norm_dnf_ctxtlem_3_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 2), norm_dnf_lem_30)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * Premise \W (Phi1 -> Phi2) lets tl-dnf with third argument \X Phi1 imply tl-dnf with \X Phi2,
   * for fixed first and second arguments. The backslash is doubled only in the escaped parse_expr
   * strings further down, not in these triple-quoted ones.
   */
  private val parsedvalue4264 = parse_patexpr("""\W ($Phi1 -> $Phi2) -> (   tl-dnf($tau, $blck, \X $Phi1)
                                   -> tl-dnf($tau, $blck, \X $Phi2) )""")

  /**
   * Primitive for the \X variant of lemma 4. It feeds norm_dnf_lem_4_snx, its _fun form and the
   * List(1, 3, 0) prefixed variants.
   */
  val norm_dnf_lem_4_snx0 = prims_lem("dnf lem 4 snx", parsedvalue4264)

  /**
   * Same wrapping as the other dnf lemma strategies, keyed with hashval_tldnf.
   */
  val norm_dnf_lem_4_snx =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tldnf, rule =>
      r_make("", state =>   {
               val (downstate, mt) = norm_dnf_lem_4_snx0.prims_downfun(state)
               val opts = rule.r_func(downstate)
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_dnf_lem_4_snx0.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tldnf))

  /**
   * Function form of norm_dnf_lem_4_snx, in the same down, apply and up order.
   */
  def norm_dnf_lem_4_snx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_dnf_lem_4_snx0.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_dnf_lem_4_snx0.prims_upfun(state, mt, rulestate)
  }

  /**
   * Lemma 4 reaches one level deeper than lemmas 1 and 3, with prefix List(1, 3, 0). The \W
   * variant and both cnf lemma-4 variants use this same path.
   */
  val norm_dnf_ctxtlem_4_snx = s_path_prefix(List(1, 3, 0), norm_dnf_lem_4_snx)
  val norm_dnf_ctxtprimlem_4_snx = prims_path_prefix(List(1, 3, 0), norm_dnf_lem_4_snx0)

  /**
   * pstrat is fixed when ruf is given; each state then goes down and up through it.
   */
  def norm_dnf_ctxtlem_4_snx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 3, 0), norm_dnf_lem_4_snx0)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * As lemma 4 snx, but the third arguments compared are \W Phi1 and \W Phi2. The premise is the
   * same \W (Phi1 -> Phi2).
   */
  private val parsedvalue4265 = parse_patexpr("""\W ($Phi1 -> $Phi2) -> (   tl-dnf($tau, $blck, \W $Phi1)
                                   -> tl-dnf($tau, $blck, \W $Phi2) )""")

  /**
   * Primitive for norm_dnf_lem_4_wnx and its _fun and prefixed forms.
   */
  val norm_dnf_lem_4_wnx0 = prims_lem("dnf lem 4 wnx", parsedvalue4265)

  /**
   * Same wrapping as the \X variant, over norm_dnf_lem_4_wnx0.
   */
  val norm_dnf_lem_4_wnx =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tldnf, rule =>
      r_make("", state =>   {
               val (downstate, mt) = norm_dnf_lem_4_wnx0.prims_downfun(state)
               val opts = rule.r_func(downstate)
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_dnf_lem_4_wnx0.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tldnf))

  /**
   * Combines the two lemma-4 strategies with s_or2, the \X variant given first. The lists at the
   * end hold the two halves separately, not this combination.
   */
  val norm_dnf_lem_4 = s_or2(norm_dnf_lem_4_snx, norm_dnf_lem_4_wnx)

  /**
   * Function form of norm_dnf_lem_4_wnx.
   */
  def norm_dnf_lem_4_wnx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_dnf_lem_4_wnx0.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_dnf_lem_4_wnx0.prims_upfun(state, mt, rulestate)
  }

  /**
   * Function counterpart of norm_dnf_lem_4. It passes the two _fun forms to sfun_or2 in the same
   * order, \X before \W, then hands ruf to the result. The return type is left to inference.
   */
  def norm_dnf_lem_4_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) =
    sfun_or2(norm_dnf_lem_4_snx_fun _, norm_dnf_lem_4_wnx_fun _)(ruf)

  /**
   * \W variant placed under the shared lemma-4 prefix List(1, 3, 0).
   */
  val norm_dnf_ctxtlem_4_wnx = s_path_prefix(List(1, 3, 0), norm_dnf_lem_4_wnx)
  val norm_dnf_ctxtprimlem_4_wnx = prims_path_prefix(List(1, 3, 0), norm_dnf_lem_4_wnx0)

  /**
   * Same once-per-ruf pstrat construction as the other ctxtlem functions.
   */
  def norm_dnf_ctxtlem_4_wnx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 3, 0), norm_dnf_lem_4_wnx0)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * Unfolds tl-dnf into the conjunction of its three arguments, in order. For example, tl-dnf(a,
   * blocked, \W p) becomes a and blocked and \W p. The same text is parsed again separately for
   * "dnf pst".
   */
  private val parsedvalue4266 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, $blck, $phi) <-> $tau and $blck and $phi")

  /**
   * Primitive rule named "dnf". primr_hash and primr_name from it become the key and name of
   * norm_dnf_h.
   */
  val norm_dnf_h0 = primr_mlem("dnf", parsedvalue4266)

  /**
   * Every Tlrule built from a primr_mlem here follows one pattern. primr_testfunc runs when the
   * rule is tried, and its result is kept as rulearg. The single option, labelled with the rule's
   * name, runs primr_appfunc with that rulearg only when its thunk is forced.
   */
  val norm_dnf_h = Tlrule[Tlseq,Tlseq](norm_dnf_h0.primr_hash,norm_dnf_h0.primr_name,
                                       state => {val rulearg = norm_dnf_h0.primr_testfunc(state);
                                                       List(new Tuple2(norm_dnf_h0.primr_name, () => norm_dnf_h0.primr_appfunc(state, rulearg)))})
  /**
   * Function form: test and apply run back to back on the same state, with no option list in
   * between.
   */
  def norm_dnf_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_h0.primr_testfunc(state)
    norm_dnf_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \W true is equivalent to true. It is used only inside norm_dnf, to clean up a \W true left in
   * the unfolded conjunction.
   */
  private val parsedvalue4267 = kiv.parser.scalaparser.parse_expr("(\\W true) <-> true")

  val norm_wnx_true0 = primr_mlem("wnx true", parsedvalue4267)

  /**
   * Same test-now, apply-later wrapping as norm_dnf_h.
   */
  val norm_wnx_true = Tlrule[Tlseq,Tlseq](norm_wnx_true0.primr_hash,norm_wnx_true0.primr_name,
                                          state => {val rulearg = norm_wnx_true0.primr_testfunc(state);
                                                    List(new Tuple2(norm_wnx_true0.primr_name, () => norm_wnx_true0.primr_appfunc(state, rulearg)))})
  def norm_wnx_true_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_wnx_true0.primr_testfunc(state)
    norm_wnx_true0.primr_appfunc(state, rulearg)
  }

  /**
   * Unfolds with norm_dnf_h, then passes prop_con_traverse and the r_or2 of prop_con_true and
   * norm_wnx_true (prop_con_true first) to s_traverse. Trace: tl-dnf(a, b, \W true) unfolds to a
   * and b and \W true, and the last conjunct matches norm_wnx_true's left side, becoming true. The
   * set name "dnf" is the one norm_simps registers it under.
   */
  val norm_dnf = r_set_name("dnf", r_post2(norm_dnf_h, s_traverse(prop_con_traverse, r_or2(prop_con_true, norm_wnx_true))))
  /**
   * Mirrors norm_dnf step for step with the _fun forms. The two chains must stay in sync, since
   * norm_simps and norm_simp_funs list them at the same index.
   */
  def norm_dnf_fun(state : Tlstate[Tlseq]) =
    rfun_post2(norm_dnf_h_fun _, sfun_traverse(prop_con_traverse_fun _, rfun_or2(prop_con_true_fun _, norm_wnx_true_fun _)))(state)

  /**
   * Splits a disjunction in the second argument into two tl-dnf terms. For example, tl-dnf(t, b1
   * or b2, p) becomes tl-dnf(t, b1, p) or tl-dnf(t, b2, p).
   */
  private val parsedvalue4268 = kiv.parser.scalaparser.parse_expr("""    tl-dnf($tau, $blck1 or $blck2, $phi)
            <->    tl-dnf($tau, $blck1, $phi)
                or tl-dnf($tau, $blck2, $phi)""")

  val norm_dnf_dis_30 = primr_mlem("dnf dis 3", parsedvalue4268)

  /**
   * Standard wrapping: test on trying, apply when the option is forced.
   */
  val norm_dnf_dis_3 = Tlrule[Tlseq,Tlseq](norm_dnf_dis_30.primr_hash, norm_dnf_dis_30.primr_name,
                                           state => {val rulearg = norm_dnf_dis_30.primr_testfunc(state);
                                                     List(new Tuple2(norm_dnf_dis_30.primr_name, () => norm_dnf_dis_30.primr_appfunc(state, rulearg)))})
  def norm_dnf_dis_3_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_dis_30.primr_testfunc(state)
    norm_dnf_dis_30.primr_appfunc(state, rulearg)
  }

  /**
   * With false as first argument, the whole tl-dnf is false, whatever the other two arguments are.
   */
  private val parsedvalue4269 = kiv.parser.scalaparser.parse_expr("tl-dnf(false, $blck, $Phi) <-> false")

  val norm_dnf_false_10 = primr_mlem("dnf false 1", parsedvalue4269)

  val norm_dnf_false_1 = Tlrule[Tlseq,Tlseq](norm_dnf_false_10.primr_hash,norm_dnf_false_10.primr_name,
                                             state => {val rulearg = norm_dnf_false_10.primr_testfunc(state);
                                                       List(new Tuple2(norm_dnf_false_10.primr_name, () => norm_dnf_false_10.primr_appfunc(state, rulearg)))})
  def norm_dnf_false_1_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_false_10.primr_testfunc(state)
    norm_dnf_false_10.primr_appfunc(state, rulearg)
  }

  /**
   * False as second argument likewise makes the tl-dnf false.
   */
  private val parsedvalue4270 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, false, $Phi) <-> false")

  val norm_dnf_false_30 = primr_mlem("dnf false 3", parsedvalue4270)

  val norm_dnf_false_3 = Tlrule[Tlseq,Tlseq](norm_dnf_false_30.primr_hash,norm_dnf_false_30.primr_name,
                                             state => {val rulearg = norm_dnf_false_30.primr_testfunc(state);
                                                       List(new Tuple2(norm_dnf_false_30.primr_name, () => norm_dnf_false_30.primr_appfunc(state, rulearg)))})
  def norm_dnf_false_3_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_false_30.primr_testfunc(state)
    norm_dnf_false_30.primr_appfunc(state, rulearg)
  }

  /**
   * False as third argument makes the tl-dnf false too. The three false rules together cover each
   * argument slot.
   */
  private val parsedvalue4271 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, $blck, false) <-> false")

  val norm_dnf_false_40 = primr_mlem("dnf false 4", parsedvalue4271)

  val norm_dnf_false_4 = Tlrule[Tlseq,Tlseq](norm_dnf_false_40.primr_hash,norm_dnf_false_40.primr_name,
                                             state => {val rulearg = norm_dnf_false_40.primr_testfunc(state);
                                                       List(new Tuple2(norm_dnf_false_40.primr_name, () => norm_dnf_false_40.primr_appfunc(state, rulearg)))})
  def norm_dnf_false_4_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_false_40.primr_testfunc(state)
    norm_dnf_false_40.primr_appfunc(state, rulearg)
  }

  /**
   * \X false in the third argument also collapses the tl-dnf to false. This rule and the next
   * cover the two next-operators around false.
   */
  private val parsedvalue4272 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, $blck, \\X false) <-> false")

  val norm_dnf_false_4_snx0 = primr_mlem("dnf false 4 snx", parsedvalue4272)

  val norm_dnf_false_4_snx = Tlrule[Tlseq,Tlseq](norm_dnf_false_4_snx0.primr_hash,norm_dnf_false_4_snx0.primr_name,
                                                 state => {val rulearg = norm_dnf_false_4_snx0.primr_testfunc(state);
                                                           List(new Tuple2(norm_dnf_false_4_snx0.primr_name, () => norm_dnf_false_4_snx0.primr_appfunc(state, rulearg)))})
  def norm_dnf_false_4_snx_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_false_4_snx0.primr_testfunc(state)
    norm_dnf_false_4_snx0.primr_appfunc(state, rulearg)
  }

  /**
   * \W false in the third argument is not dropped but turned into last. Trace: tl-dnf(t, blocked,
   * \W false) becomes tl-dnf(t, blocked, last), which "dnf blck lst p" then turns into false.
   */
  private val parsedvalue4273 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, $blck, \\W false) <-> tl-dnf($tau, $blck, last)")

  val norm_dnf_false_4_wnx0 = primr_mlem("dnf false 4 wnx", parsedvalue4273)

  val norm_dnf_false_4_wnx = Tlrule[Tlseq,Tlseq](norm_dnf_false_4_wnx0.primr_hash,norm_dnf_false_4_wnx0.primr_name,
                                                 state => {val rulearg = norm_dnf_false_4_wnx0.primr_testfunc(state);
                                                           List(new Tuple2(norm_dnf_false_4_wnx0.primr_name, () => norm_dnf_false_4_wnx0.primr_appfunc(state, rulearg)))})
  def norm_dnf_false_4_wnx_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_false_4_wnx0.primr_testfunc(state)
    norm_dnf_false_4_wnx0.primr_appfunc(state, rulearg)
  }

  /**
   * blocked together with last in a tl-dnf gives false, whatever the first argument is.
   */
  private val parsedvalue4274 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, blocked, last) <-> false")

  val norm_dnf_blck_lst_pos0 = primr_mlem("dnf blck lst p", parsedvalue4274)

  val norm_dnf_blck_lst_pos = Tlrule[Tlseq,Tlseq](norm_dnf_blck_lst_pos0.primr_hash,norm_dnf_blck_lst_pos0.primr_name,
                                                  state => {val rulearg = norm_dnf_blck_lst_pos0.primr_testfunc(state);
                                                            List(new Tuple2(norm_dnf_blck_lst_pos0.primr_name, () => norm_dnf_blck_lst_pos0.primr_appfunc(state, rulearg)))})
  def norm_dnf_blck_lst_pos_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_blck_lst_pos0.primr_testfunc(state)
    norm_dnf_blck_lst_pos0.primr_appfunc(state, rulearg)
  }

  /**
   * With not blocked and last, the second argument is replaced by true. The result has exactly the
   * left side of "dnf last", so norm_dnf_last can take over.
   */
  private val parsedvalue4275 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, not blocked, last) <-> tl-dnf($tau, true, last)")

  val norm_dnf_blck_lst_neg0 = primr_mlem("dnf blck lst n", parsedvalue4275)

  val norm_dnf_blck_lst_neg = Tlrule[Tlseq,Tlseq](norm_dnf_blck_lst_neg0.primr_hash,norm_dnf_blck_lst_neg0.primr_name,
                                                  state => {val rulearg = norm_dnf_blck_lst_neg0.primr_testfunc(state);
                                                            List(new Tuple2(norm_dnf_blck_lst_neg0.primr_name, () => norm_dnf_blck_lst_neg0.primr_appfunc(state, rulearg)))})
  def norm_dnf_blck_lst_neg_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_blck_lst_neg0.primr_testfunc(state)
    norm_dnf_blck_lst_neg0.primr_appfunc(state, rulearg)
  }

  /**
   * Same equivalence text as "dnf", parsed again and named "dnf pst". The two differ only in what
   * runs after the unfolding.
   */
  private val parsedvalue4276 = kiv.parser.scalaparser.parse_expr("tl-dnf($tau, $blck, $phi) <-> $tau and $blck and $phi")

  val norm_dnf_pst_h0 = primr_mlem("dnf pst", parsedvalue4276)

  val norm_dnf_pst_h = Tlrule[Tlseq,Tlseq](norm_dnf_pst_h0.primr_hash,norm_dnf_pst_h0.primr_name,
                                           state => {val rulearg = norm_dnf_pst_h0.primr_testfunc(state);
                                                     List(new Tuple2(norm_dnf_pst_h0.primr_name, () => norm_dnf_pst_h0.primr_appfunc(state, rulearg)))})
  def norm_dnf_pst_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_pst_h0.primr_testfunc(state)
    norm_dnf_pst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Unfolds with norm_dnf_pst_h and then runs prop_simplify on the result through r_post2. The
   * name "dnf pst" matches its entry in norm_posts.
   */
  val norm_dnf_pst = r_set_name("dnf pst", r_post2(norm_dnf_pst_h, prop_simplify))
  /**
   * Function mirror of norm_dnf_pst, built from the same two steps in the same order.
   */
  def norm_dnf_pst_fun(state : Tlstate[Tlseq]) =
    rfun_post2(norm_dnf_pst_h_fun _, prop_simplify_fun _)(state)

  /**
   * Rewrites tl-dnf(tau, true, last) into a conjunction of two tl-cnf terms. One keeps tau with
   * not last; the other has false in its first two slots and \W false in its third.
   */
  private val parsedvalue4277 = kiv.parser.scalaparser.parse_expr("""    tl-dnf($tau, true, last)
            <->     tl-cnf($tau, false, not last)
                and tl-cnf(false, false, \W false)""")

  val norm_dnf_last_new0 = primr_mlem("dnf last", parsedvalue4277)

  val norm_dnf_last_new = Tlrule[Tlseq,Tlseq](norm_dnf_last_new0.primr_hash,norm_dnf_last_new0.primr_name,
                                              state => {val rulearg = norm_dnf_last_new0.primr_testfunc(state);
                                                        List(new Tuple2(norm_dnf_last_new0.primr_name, () => norm_dnf_last_new0.primr_appfunc(state, rulearg)))})
  def norm_dnf_last_new_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_last_new0.primr_testfunc(state)
    norm_dnf_last_new0.primr_appfunc(state, rulearg)
  }

  /**
   * norm_dnf_last_new is wrapped with r_cnfp. Its right side consists of tl-cnf terms, and the cnf
   * case rules, whose right sides are tl-dnf terms, are wrapped with r_dnfp instead.
   */
  val norm_dnf_last = r_cnfp(norm_dnf_last_new)

  /**
   * Splits tl-dnf with \X Phi into three tl-cnf conjuncts. tau pairs with \W false, blck pairs
   * with \W false, and \X Phi stands alone with false in the other slots. For example, tl-dnf(a,
   * b, \X p) becomes tl-cnf(a, false, \W false) and tl-cnf(false, b, \W false) and tl-cnf(false,
   * false, \X p).
   */
  private val parsedvalue4278 = kiv.parser.scalaparser.parse_expr("""    tl-dnf($tau, $blck, \X $Phi)
            <->     tl-cnf($tau, false, \W false)
                and tl-cnf(false, $blck, \W false)
                and tl-cnf(false, false, \X $Phi)""")

  val norm_dnf_step_new0 = primr_mlem("dnf step", parsedvalue4278)

  val norm_dnf_step_new = Tlrule[Tlseq,Tlseq](norm_dnf_step_new0.primr_hash,norm_dnf_step_new0.primr_name,
                                              state => {val rulearg = norm_dnf_step_new0.primr_testfunc(state);
                                                        List(new Tuple2(norm_dnf_step_new0.primr_name, () => norm_dnf_step_new0.primr_appfunc(state, rulearg)))})
  def norm_dnf_step_new_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_step_new0.primr_testfunc(state)
    norm_dnf_step_new0.primr_appfunc(state, rulearg)
  }
  /**
   * Wrapped with r_cnfp, like norm_dnf_last, because the result is a conjunction of tl-cnf terms.
   */
  val norm_dnf_step = r_cnfp(norm_dnf_step_new)

  /**
   * The \W counterpart of "dnf step", with \X and \W swapped in every conjunct. tau and blck pair
   * with \X false, and \W Phi keeps its own conjunct.
   */
  private val parsedvalue4279 = kiv.parser.scalaparser.parse_expr("""    tl-dnf($tau, $blck, \W $Phi)
            <->     tl-cnf($tau, false, \X false)
                and tl-cnf(false, $blck, \X false)
                and tl-cnf(false, false, \W $Phi)""")

  val norm_dnf_wstep_new0 = primr_mlem("dnf wstep", parsedvalue4279)

  val norm_dnf_wstep_new = Tlrule[Tlseq,Tlseq](norm_dnf_wstep_new0.primr_hash,norm_dnf_wstep_new0.primr_name,
                                               state => {val rulearg = norm_dnf_wstep_new0.primr_testfunc(state);
                                                         List(new Tuple2(norm_dnf_wstep_new0.primr_name, () => norm_dnf_wstep_new0.primr_appfunc(state, rulearg)))})
  def norm_dnf_wstep_new_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_wstep_new0.primr_testfunc(state)
    norm_dnf_wstep_new0.primr_appfunc(state, rulearg)
  }
  /**
   * Also wrapped with r_cnfp for the same reason.
   */
  val norm_dnf_wstep = r_cnfp(norm_dnf_wstep_new)

  /**
   * Turns true in the third argument into \W true, which the "dnf wstep" case then matches with
   * Phi = true. This rule is listed in norm_complex and norm_pres.
   */
  private val parsedvalue4280 = kiv.parser.scalaparser.parse_expr("""tl-dnf($tau, $blck, true) <-> tl-dnf($tau, $blck, \W true)""")

  val norm_dnf_true_40 = primr_mlem("dnf true 4", parsedvalue4280)

  /**
   * Standard wrapping.
   */
  val norm_dnf_true_4 = Tlrule[Tlseq,Tlseq](norm_dnf_true_40.primr_hash,norm_dnf_true_40.primr_name,
                                            state => {val rulearg = norm_dnf_true_40.primr_testfunc(state);
                                                      List(new Tuple2(norm_dnf_true_40.primr_name, () => norm_dnf_true_40.primr_appfunc(state, rulearg)))})
  def norm_dnf_true_4_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_true_40.primr_testfunc(state)
    norm_dnf_true_40.primr_appfunc(state, rulearg)
  }

  /**
   * Turns not last into \X true, so that the "dnf step" case matches with Phi = true. For example,
   * tl-dnf(t, b, not last) becomes tl-dnf(t, b, \X true).
   */
  private val parsedvalue4281 = kiv.parser.scalaparser.parse_expr("""    tl-dnf($tau, $blck, not last)
                             <-> tl-dnf($tau, $blck, \X true)""")

  val norm_dnf_not_last_40 = primr_mlem("dnf not last 4", parsedvalue4281)

  val norm_dnf_not_last_4 = Tlrule[Tlseq,Tlseq](norm_dnf_not_last_40.primr_hash,norm_dnf_not_last_40.primr_name,
                                                state => {val rulearg = norm_dnf_not_last_40.primr_testfunc(state);
                                                          List(new Tuple2(norm_dnf_not_last_40.primr_name, () => norm_dnf_not_last_40.primr_appfunc(state, rulearg)))})
  def norm_dnf_not_last_4_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_dnf_not_last_40.primr_testfunc(state)
    norm_dnf_not_last_40.primr_appfunc(state, rulearg)
  }

  /**
   * The cnf counterpart of dnf lem 1: if Phi1 implies Phi2, the tl-cnf with Phi1 as first argument
   * implies the one with Phi2.
   */
  private val parsedvalue4282 = parse_patexpr("""   ($Phi1 -> $Phi2)
           -> (   tl-cnf($Phi1, $blck, $Psi)
               -> tl-cnf($Phi2, $blck, $Psi) )""")

  /**
   * Primitive for norm_cnf_lem_1, its _fun form and the List(1, 0) prefixed variants.
   */
  val norm_cnf_lem_10 = prims_lem("cnf lem 1", parsedvalue4282)

  /**
   * Same strategy shape as the dnf lemmas, but keyed with hashval_tlcnf at both the Strategy and
   * r_make.
   */
  val norm_cnf_lem_1 =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tlcnf, rule =>
      r_make("", state =>   {
               val (downstate, mt) = norm_cnf_lem_10.prims_downfun(state)
               val opts = rule.r_func(downstate)
               // No inner option again aborts through fail.
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_cnf_lem_10.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tlcnf))

  /**
   * Function form of norm_cnf_lem_1.
   */
  def norm_cnf_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_cnf_lem_10.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_cnf_lem_10.prims_upfun(state, mt, rulestate)
  }

  /**
   * Uses the same prefix List(1, 0) as dnf lemma 1.
   */
  val norm_cnf_ctxtlem_1 = s_path_prefix(List(1, 0), norm_cnf_lem_1)
  val norm_cnf_ctxtprimlem_1 = prims_path_prefix(List(1, 0), norm_cnf_lem_10)

  /**
   * pstrat is built once per ruf and reused for both the down and the up step of every state.
   */
  def norm_cnf_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 0), norm_cnf_lem_10)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }
  /**
   * Monotonicity of tl-cnf in its second argument, matching dnf lem 3.
   */
  private val parsedvalue4283 = parse_patexpr("""   ($Phi1 -> $Phi2)
           -> (   tl-cnf($tau, $Phi1, $Psi)
               -> tl-cnf($tau, $Phi2, $Psi) )""")

  val norm_cnf_lem_30 = prims_lem("cnf lem 3", parsedvalue4283)

  /**
   * Same wrapping over norm_cnf_lem_30 with the cnf key.
   */
  val norm_cnf_lem_3 =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tlcnf, rule =>
      r_make("", state =>   {
               val (downstate, mt) = norm_cnf_lem_30.prims_downfun(state)
               val opts = rule.r_func(downstate)
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_cnf_lem_30.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tlcnf))

  /**
   * Function form of norm_cnf_lem_3.
   */
  def norm_cnf_lem_3_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_cnf_lem_30.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_cnf_lem_30.prims_upfun(state, mt, rulestate)
  }

  /**
   * Prefix List(1, 2), as for dnf lemma 3.
   */
  val norm_cnf_ctxtlem_3 = s_path_prefix(List(1, 2), norm_cnf_lem_3)
  val norm_cnf_ctxtprimlem_3 = prims_path_prefix(List(1, 2), norm_cnf_lem_30)

  /**
   * Same once-per-ruf pstrat pattern.
   */
  def norm_cnf_ctxtlem_3_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 2), norm_cnf_lem_30)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * tl-cnf version of lemma 4 with \W on both compared third arguments, defined before the \X
   * variant here.
   */
  private val parsedvalue4284 = parse_patexpr("""\W ($Phi1 -> $Phi2) -> (   tl-cnf($tau, $blck, \W $Phi1)
                                   -> tl-cnf($tau, $blck, \W $Phi2) )""")

  val norm_cnf_lem_4_wnx0 = prims_lem("cnf lem 4 wnx", parsedvalue4284)

  /**
   * Same wrapping, keyed with hashval_tlcnf.
   */
  val norm_cnf_lem_4_wnx =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tlcnf, rule =>
      r_make("", state =>   {
               val (downstate, mt) = norm_cnf_lem_4_wnx0.prims_downfun(state)
               val opts = rule.r_func(downstate)
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_cnf_lem_4_wnx0.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tlcnf))

  /**
   * Function form of norm_cnf_lem_4_wnx.
   */
  def norm_cnf_lem_4_wnx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_cnf_lem_4_wnx0.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_cnf_lem_4_wnx0.prims_upfun(state, mt, rulestate)
  }

  /**
   * Shares the lemma-4 prefix List(1, 3, 0).
   */
  val norm_cnf_ctxtlem_4_wnx = s_path_prefix(List(1, 3, 0), norm_cnf_lem_4_wnx)
  val norm_cnf_ctxtprimlem_4_wnx = prims_path_prefix(List(1, 3, 0), norm_cnf_lem_4_wnx0)

  /**
   * Same once-per-ruf pstrat pattern.
   */
  def norm_cnf_ctxtlem_4_wnx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 3, 0), norm_cnf_lem_4_wnx0)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * tl-cnf version of lemma 4 with \X on both compared third arguments.
   */
  private val parsedvalue4285 = parse_patexpr("""\W ($Phi1 -> $Phi2) -> (   tl-cnf($tau, $blck, \X $Phi1)
                                   -> tl-cnf($tau, $blck, \X $Phi2) )""")

  val norm_cnf_lem_4_snx0 = prims_lem("cnf lem 4 snx", parsedvalue4285)

  /**
   * Same wrapping over norm_cnf_lem_4_snx0.
   */
  val norm_cnf_lem_4_snx =
    Strategy[Tlseq,Tlseq](Hashval.hashval_tlcnf, rule =>
      r_make("", state =>   {
               val (downstate, mt) = norm_cnf_lem_4_snx0.prims_downfun(state)
               val opts = rule.r_func(downstate)
               if (opts.isEmpty) fail
               else opts.map(opt =>
                 new Tuple2(opt._1, () => {
                              val rulestate = opt._2()
                              norm_cnf_lem_4_snx0.prims_upfun(state, mt, rulestate)
                            }))
             },Hashval.hashval_tlcnf))

  /**
   * Function form of norm_cnf_lem_4_snx.
   */
  def norm_cnf_lem_4_snx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = norm_cnf_lem_4_snx0.prims_downfun(state)
    val rulestate = ruf(downstate);
    norm_cnf_lem_4_snx0.prims_upfun(state, mt, rulestate)
  }

  /**
   * Gives the \X variant first to s_or2, as on the dnf side, even though the \W variant is defined
   * earlier in this object.
   */
  val norm_cnf_lem_4 = s_or2(norm_cnf_lem_4_snx, norm_cnf_lem_4_wnx)
  /**
   * Function mirror of norm_cnf_lem_4, with the same order of the two _fun forms.
   */
  def norm_cnf_lem_4_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) =
    sfun_or2(norm_cnf_lem_4_snx_fun _, norm_cnf_lem_4_wnx_fun _)(ruf)

  /**
   * The \X variant under List(1, 3, 0).
   */
  val norm_cnf_ctxtlem_4_snx = s_path_prefix(List(1, 3, 0), norm_cnf_lem_4_snx)
  val norm_cnf_ctxtprimlem_4_snx = prims_path_prefix(List(1, 3, 0), norm_cnf_lem_4_snx0)

  /**
   * Same once-per-ruf pstrat pattern.
   */
  def norm_cnf_ctxtlem_4_snx_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1, 3, 0), norm_cnf_lem_4_snx0)
    (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  /**
   * Unfolds tl-cnf into the disjunction of its three arguments, in order. For example, tl-cnf(a,
   * b, \X p) becomes a or b or \X p.
   */
  private val parsedvalue4286 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, $phi) <-> $tau or $blck or $phi")

  val norm_cnf_h0 = primr_mlem("cnf", parsedvalue4286)

  val norm_cnf_h = Tlrule[Tlseq,Tlseq](norm_cnf_h0.primr_hash,norm_cnf_h0.primr_name,
                                       state => {val rulearg = norm_cnf_h0.primr_testfunc(state);
                                                 List(new Tuple2(norm_cnf_h0.primr_name, () => norm_cnf_h0.primr_appfunc(state, rulearg)))})
  def norm_cnf_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_h0.primr_testfunc(state)
    norm_cnf_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \X false is equivalent to false. It is used only inside norm_cnf, to clean up the unfolded
   * disjunction.
   */
  private val parsedvalue4287 = kiv.parser.scalaparser.parse_expr("(\\X false) <-> false")

  val norm_snx_false0 = primr_mlem("snx false", parsedvalue4287)

  val norm_snx_false = Tlrule[Tlseq,Tlseq](norm_snx_false0.primr_hash,norm_snx_false0.primr_name,
                                           state => {val rulearg = norm_snx_false0.primr_testfunc(state);
                                                     List(new Tuple2(norm_snx_false0.primr_name, () => norm_snx_false0.primr_appfunc(state, rulearg)))})
  def norm_snx_false_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_snx_false0.primr_testfunc(state)
    norm_snx_false0.primr_appfunc(state, rulearg)
  }

  /**
   * The dual of norm_dnf. It unfolds with norm_cnf_h, then passes prop_dis_traverse and the r_or2
   * of prop_dis_false and norm_snx_false to s_traverse. Trace: tl-cnf(a, b, \X false) unfolds to a
   * or b or \X false, whose last disjunct norm_snx_false turns into false.
   */
  val norm_cnf = r_set_name("cnf", r_post2(norm_cnf_h, s_traverse(prop_dis_traverse, r_or2(prop_dis_false, norm_snx_false))))
  /**
   * Function mirror of norm_cnf. It is kept at the same index as norm_cnf in norm_simps and
   * norm_simp_funs.
   */
  def norm_cnf_fun(state : Tlstate[Tlseq]) =
    rfun_post2(norm_cnf_h_fun _, sfun_traverse(prop_dis_traverse_fun _, rfun_or2(prop_dis_false_fun _, norm_snx_false_fun _)))(state)

  /**
   * True as first argument makes the whole tl-cnf true.
   */
  private val parsedvalue4288 = kiv.parser.scalaparser.parse_expr("tl-cnf(true, $blck, $Phi) <-> true")

  val norm_cnf_true_10 = primr_mlem("cnf true 1", parsedvalue4288)

  val norm_cnf_true_1 = Tlrule[Tlseq,Tlseq](norm_cnf_true_10.primr_hash, norm_cnf_true_10.primr_name,
                                            state => {val rulearg = norm_cnf_true_10.primr_testfunc(state);
                                                      List(new Tuple2(norm_cnf_true_10.primr_name, () => norm_cnf_true_10.primr_appfunc(state, rulearg)))})
  def norm_cnf_true_1_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_true_10.primr_testfunc(state)
    norm_cnf_true_10.primr_appfunc(state, rulearg)
  }

  /**
   * True as second argument makes the tl-cnf true. This rule is also the first entry of
   * norm_cnf_norms_3.
   */
  private val parsedvalue4289 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, true, $Phi) <-> true")

  val norm_cnf_true_30 = primr_mlem("cnf true 3", parsedvalue4289)

  val norm_cnf_true_3 = Tlrule[Tlseq,Tlseq](norm_cnf_true_30.primr_hash, norm_cnf_true_30.primr_name,
                                            state => {val rulearg = norm_cnf_true_30.primr_testfunc(state);
                                                      List(new Tuple2(norm_cnf_true_30.primr_name, () => norm_cnf_true_30.primr_appfunc(state, rulearg)))})
  def norm_cnf_true_3_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_true_30.primr_testfunc(state)
    norm_cnf_true_30.primr_appfunc(state, rulearg)
  }

  /**
   * True as third argument makes the tl-cnf true.
   */
  private val parsedvalue4290 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, true) <-> true")

  val norm_cnf_true_40 = primr_mlem("cnf true 4", parsedvalue4290)

  val norm_cnf_true_4 = Tlrule[Tlseq,Tlseq](norm_cnf_true_40.primr_hash, norm_cnf_true_40.primr_name,
                                            state => {val rulearg = norm_cnf_true_40.primr_testfunc(state);
                                                      List(new Tuple2(norm_cnf_true_40.primr_name, () => norm_cnf_true_40.primr_appfunc(state, rulearg)))})
  def norm_cnf_true_4_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_true_40.primr_testfunc(state)
    norm_cnf_true_40.primr_appfunc(state, rulearg)
  }

  /**
   * \W true in the third argument makes the tl-cnf true. This is the dual of "dnf false 4 snx".
   */
  private val parsedvalue4291 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, \\W true) <-> true")

  val norm_cnf_true_4_wnx0 = primr_mlem("cnf true 4 wnx", parsedvalue4291)

  val norm_cnf_true_4_wnx = Tlrule[Tlseq,Tlseq](norm_cnf_true_4_wnx0.primr_hash,norm_cnf_true_4_wnx0.primr_name,
                                                state => {val rulearg = norm_cnf_true_4_wnx0.primr_testfunc(state);
                                                          List(new Tuple2(norm_cnf_true_4_wnx0.primr_name, () => norm_cnf_true_4_wnx0.primr_appfunc(state, rulearg)))})
  def norm_cnf_true_4_wnx_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_true_4_wnx0.primr_testfunc(state)
    norm_cnf_true_4_wnx0.primr_appfunc(state, rulearg)
  }

  /**
   * \X true in the third argument is not dropped but turned into not last, which the "cnf blck
   * lst" rules then handle.
   */
  private val parsedvalue4292 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, \\X true) <-> tl-cnf($tau, $blck, not last)")

  val norm_cnf_true_4_snx0 = primr_mlem("cnf true 4 snx", parsedvalue4292)

  val norm_cnf_true_4_snx = Tlrule[Tlseq,Tlseq](norm_cnf_true_4_snx0.primr_hash,norm_cnf_true_4_snx0.primr_name,
                                                state => {val rulearg = norm_cnf_true_4_snx0.primr_testfunc(state);
                                                          List(new Tuple2(norm_cnf_true_4_snx0.primr_name, () => norm_cnf_true_4_snx0.primr_appfunc(state, rulearg)))})
  def norm_cnf_true_4_snx_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_true_4_snx0.primr_testfunc(state)
    norm_cnf_true_4_snx0.primr_appfunc(state, rulearg)
  }

  /**
   * blocked with not last drops to false in the second argument. The result has the left side of
   * "cnf last".
   */
  private val parsedvalue4293 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, blocked, not last) <-> tl-cnf($tau, false, not last)")

  val norm_cnf_blck_lst_pos0 = primr_mlem("cnf blck lst p", parsedvalue4293)

  val norm_cnf_blck_lst_pos = Tlrule[Tlseq,Tlseq](norm_cnf_blck_lst_pos0.primr_hash,norm_cnf_blck_lst_pos0.primr_name,
                                                  state => {val rulearg = norm_cnf_blck_lst_pos0.primr_testfunc(state);
                                                            List(new Tuple2(norm_cnf_blck_lst_pos0.primr_name, () => norm_cnf_blck_lst_pos0.primr_appfunc(state, rulearg)))})
  def norm_cnf_blck_lst_pos_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_blck_lst_pos0.primr_testfunc(state)
    norm_cnf_blck_lst_pos0.primr_appfunc(state, rulearg)
  }

  /**
   * not blocked with not last makes the tl-cnf true. With "cnf blck lst p", these cover both signs
   * of blocked before not last.
   */
  private val parsedvalue4294 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, not blocked, not last) <-> true")

  val norm_cnf_blck_lst_neg0 = primr_mlem("cnf blck lst n", parsedvalue4294)

  val norm_cnf_blck_lst_neg = Tlrule[Tlseq,Tlseq](norm_cnf_blck_lst_neg0.primr_hash,norm_cnf_blck_lst_neg0.primr_name,
                                                  state => {val rulearg = norm_cnf_blck_lst_neg0.primr_testfunc(state);
                                                            List(new Tuple2(norm_cnf_blck_lst_neg0.primr_name, () => norm_cnf_blck_lst_neg0.primr_appfunc(state, rulearg)))})
  def norm_cnf_blck_lst_neg_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_blck_lst_neg0.primr_testfunc(state)
    norm_cnf_blck_lst_neg0.primr_appfunc(state, rulearg)
  }

  /**
   * Same equivalence as "cnf", parsed again, named "cnf pst" and followed by prop_simplify.
   */
  private val parsedvalue4295 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, $phi) <-> $tau or $blck or $phi")

  val norm_cnf_pst_h0 = primr_mlem("cnf pst", parsedvalue4295)

  val norm_cnf_pst_h = Tlrule[Tlseq,Tlseq](norm_cnf_pst_h0.primr_hash,norm_cnf_pst_h0.primr_name,
                                           state => {val rulearg = norm_cnf_pst_h0.primr_testfunc(state);
                                                     List(new Tuple2(norm_cnf_pst_h0.primr_name, () => norm_cnf_pst_h0.primr_appfunc(state, rulearg)))})
  def norm_cnf_pst_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_pst_h0.primr_testfunc(state)
    norm_cnf_pst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Unfolds, then simplifies through r_post2. The name matches its norm_posts entry.
   */
  val norm_cnf_pst = r_set_name("cnf pst", r_post2(norm_cnf_pst_h, prop_simplify))
  /**
   * Function mirror of norm_cnf_pst.
   */
  def norm_cnf_pst_fun(state : Tlstate[Tlseq]) =
    rfun_post2(norm_cnf_pst_h_fun _, prop_simplify_fun _)(state)

  /**
   * Rewrites tl-cnf(tau, false, not last) into a disjunction of two tl-dnf terms. One keeps tau
   * with last; the other has true in its first two slots and \X true in its third.
   */
  private val parsedvalue4296 = kiv.parser.scalaparser.parse_expr("""    tl-cnf($tau, false, not last)
            <->    tl-dnf($tau, true, last)
                or tl-dnf(true, true, \X true)""")

  val norm_cnf_last_new0 = primr_mlem("cnf last", parsedvalue4296)

  val norm_cnf_last_new = Tlrule[Tlseq,Tlseq](norm_cnf_last_new0.primr_hash,norm_cnf_last_new0.primr_name,
                                              state => {val rulearg = norm_cnf_last_new0.primr_testfunc(state);
                                                        List(new Tuple2(norm_cnf_last_new0.primr_name, () => norm_cnf_last_new0.primr_appfunc(state, rulearg)))})
  def norm_cnf_last_new_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_last_new0.primr_testfunc(state)
    norm_cnf_last_new0.primr_appfunc(state, rulearg)
  }

  /**
   * Wrapped with r_dnfp because the right side consists of tl-dnf terms. This is the reverse of
   * the r_cnfp used on the dnf side.
   */
  val norm_cnf_last = r_dnfp(norm_cnf_last_new)

  /**
   * Splits tl-cnf with \W Phi into three tl-dnf disjuncts, each padded with true. On the cnf side
   * the \W case is named step and the \X case wstep, the reverse of the dnf side.
   */
  private val parsedvalue4297 = kiv.parser.scalaparser.parse_expr("""    tl-cnf($tau, $blck, \W $Phi)
            <->    tl-dnf($tau, true, \X true)
                or tl-dnf(true, $blck, \X true)
                or tl-dnf(true, true, \W $Phi)""")

  val norm_cnf_step_new0 = primr_mlem("cnf step", parsedvalue4297)

  val norm_cnf_step_new = Tlrule[Tlseq,Tlseq](norm_cnf_step_new0.primr_hash,norm_cnf_step_new0.primr_name,
                                              state => {val rulearg = norm_cnf_step_new0.primr_testfunc(state);
                                                        List(new Tuple2(norm_cnf_step_new0.primr_name, () => norm_cnf_step_new0.primr_appfunc(state, rulearg)))})
  def norm_cnf_step_new_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_step_new0.primr_testfunc(state)
    norm_cnf_step_new0.primr_appfunc(state, rulearg)
  }

  /**
   * Wrapped with r_dnfp.
   */
  val norm_cnf_step = r_dnfp(norm_cnf_step_new)

  /**
   * Splits tl-cnf with \X Phi into three tl-dnf disjuncts: tau with \W true, blck with \W true,
   * and \X Phi alone.
   */
  private val parsedvalue4298 = kiv.parser.scalaparser.parse_expr("""    tl-cnf($tau, $blck, \X $Phi)
            <->    tl-dnf($tau, true, \W true)
                or tl-dnf(true, $blck, \W true)
                or tl-dnf(true, true, \X $Phi)""")

  val norm_cnf_wstep_new0 = primr_mlem("cnf wstep", parsedvalue4298)

  val norm_cnf_wstep_new = Tlrule[Tlseq,Tlseq](norm_cnf_wstep_new0.primr_hash,norm_cnf_wstep_new0.primr_name,
                                               state => {val rulearg = norm_cnf_wstep_new0.primr_testfunc(state);
                                                         List(new Tuple2(norm_cnf_wstep_new0.primr_name, () => norm_cnf_wstep_new0.primr_appfunc(state, rulearg)))})
  def norm_cnf_wstep_new_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_wstep_new0.primr_testfunc(state)
    norm_cnf_wstep_new0.primr_appfunc(state, rulearg)
  }

  /**
   * Wrapped with r_dnfp.
   */
  val norm_cnf_wstep = r_dnfp(norm_cnf_wstep_new)

  /**
   * Turns false in the third argument into \X false, which "cnf wstep" then matches with Phi =
   * false. This rule is listed in norm_pres.
   */
  private val parsedvalue4299 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, false) <-> tl-cnf($tau, $blck, \\X false)")

  val norm_cnf_false_40 = primr_mlem("cnf false 4", parsedvalue4299)

  val norm_cnf_false_4 = Tlrule[Tlseq,Tlseq](norm_cnf_false_40.primr_hash,norm_cnf_false_40.primr_name,
                                             state => {val rulearg = norm_cnf_false_40.primr_testfunc(state);
                                                       List(new Tuple2(norm_cnf_false_40.primr_name, () => norm_cnf_false_40.primr_appfunc(state, rulearg)))})
  def norm_cnf_false_4_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_false_40.primr_testfunc(state)
    norm_cnf_false_40.primr_appfunc(state, rulearg)
  }

  /**
   * Turns last into \W false, which "cnf step" then matches with Phi = false.
   */
  private val parsedvalue4300 = kiv.parser.scalaparser.parse_expr("tl-cnf($tau, $blck, last) <-> tl-cnf($tau, $blck, \\W false)")

  val norm_cnf_last_40 = primr_mlem("cnf last 4", parsedvalue4300)

  val norm_cnf_last_4 = Tlrule[Tlseq,Tlseq](norm_cnf_last_40.primr_hash,norm_cnf_last_40.primr_name,
                                            state => {val rulearg = norm_cnf_last_40.primr_testfunc(state);
                                                      List(new Tuple2(norm_cnf_last_40.primr_name, () => norm_cnf_last_40.primr_appfunc(state, rulearg)))})
  def norm_cnf_last_4_fun(state : Tlstate[Tlseq]) = {
    val rulearg = norm_cnf_last_40.primr_testfunc(state)
    norm_cnf_last_40.primr_appfunc(state, rulearg)
  }

  /**
   * The eight lemma strategies, four dnf then four cnf. On the cnf side the \W variant comes
   * before the \X variant. The five lists that follow, up to norm_ctxtlem_funs, use the same
   * order, so index i names the same lemma in each of the six.
   */
  val norm_lems = List(norm_dnf_lem_1, norm_dnf_lem_3, norm_dnf_lem_4_snx, norm_dnf_lem_4_wnx,
                       norm_cnf_lem_1, norm_cnf_lem_3, norm_cnf_lem_4_wnx, norm_cnf_lem_4_snx)

  /**
   * The primitive lemmas behind norm_lems, at matching indices.
   */
  val norm_primlems = List(norm_dnf_lem_10, norm_dnf_lem_30, norm_dnf_lem_4_snx0, norm_dnf_lem_4_wnx0,
                           norm_cnf_lem_10, norm_cnf_lem_30, norm_cnf_lem_4_wnx0, norm_cnf_lem_4_snx0)

  /**
   * Each function form is paired with the key of its operator, hashval_tldnf or hashval_tlcnf, at
   * the same index as in norm_lems.
   */
  val norm_lem_funs = List((Hashval.hashval_tldnf, norm_dnf_lem_1_fun _), (Hashval.hashval_tldnf, norm_dnf_lem_3_fun _),
                           (Hashval.hashval_tldnf, norm_dnf_lem_4_snx_fun _), (Hashval.hashval_tldnf, norm_dnf_lem_4_wnx_fun _),
                           (Hashval.hashval_tlcnf, norm_cnf_lem_1_fun _), (Hashval.hashval_tlcnf, norm_cnf_lem_3_fun _),
                           (Hashval.hashval_tlcnf, norm_cnf_lem_4_wnx_fun _), (Hashval.hashval_tlcnf, norm_cnf_lem_4_snx_fun _))

  /**
   * The path-prefixed strategies, each turned by s_to_hs into an entry carrying its operator key.
   */
  val norm_ctxtlems = List(s_to_hs(Hashval.hashval_tldnf, norm_dnf_ctxtlem_1), s_to_hs(Hashval.hashval_tldnf,norm_dnf_ctxtlem_3),
                           s_to_hs(Hashval.hashval_tldnf, norm_dnf_ctxtlem_4_snx), s_to_hs(Hashval.hashval_tldnf, norm_dnf_ctxtlem_4_wnx),
                           s_to_hs(Hashval.hashval_tlcnf, norm_cnf_ctxtlem_1), s_to_hs(Hashval.hashval_tlcnf, norm_cnf_ctxtlem_3),
                           s_to_hs(Hashval.hashval_tlcnf, norm_cnf_ctxtlem_4_wnx), s_to_hs(Hashval.hashval_tlcnf, norm_cnf_ctxtlem_4_snx))

  /**
   * The path-prefixed primitives, at matching indices.
   */
  val norm_ctxtprimlems = List(norm_dnf_ctxtprimlem_1, norm_dnf_ctxtprimlem_3, norm_dnf_ctxtprimlem_4_snx, norm_dnf_ctxtprimlem_4_wnx,
                               norm_cnf_ctxtprimlem_1, norm_cnf_ctxtprimlem_3, norm_cnf_ctxtprimlem_4_wnx, norm_cnf_ctxtprimlem_4_snx)

  /**
   * Function forms of the path-prefixed lemmas with their keys, at matching indices.
   */
  val norm_ctxtlem_funs = List((Hashval.hashval_tldnf, norm_dnf_ctxtlem_1_fun _), (Hashval.hashval_tldnf, norm_dnf_ctxtlem_3_fun _),
                               (Hashval.hashval_tldnf, norm_dnf_ctxtlem_4_snx_fun _), (Hashval.hashval_tldnf, norm_dnf_ctxtlem_4_wnx_fun _),
                               (Hashval.hashval_tlcnf, norm_cnf_ctxtlem_1_fun _), (Hashval.hashval_tlcnf, norm_cnf_ctxtlem_3_fun _),
                               (Hashval.hashval_tlcnf, norm_cnf_ctxtlem_4_wnx_fun _), (Hashval.hashval_tlcnf, norm_cnf_ctxtlem_4_snx_fun _))

  /**
   * Holds the same six case rules in the same order as norm_cases.
   */
  val norm_complex_case = List(norm_dnf_last, norm_dnf_step, norm_dnf_wstep,
                               norm_cnf_last, norm_cnf_step, norm_cnf_wstep)
  /**
   * The basic rules unfold tl-dnf and tl-cnf into the plain step form (norm_simps holds the same
   * unfoldings with the clean-up of true and false). The complex rules are the pre rules of
   * norm_pres, which bring the third argument into the shape the case rules above match.
   */
  val norm_basic = List(norm_dnf_h, norm_cnf_h)
  /**
   * The same four rules that norm_pres registers, here without names or keys.
   */
  val norm_complex = List(norm_dnf_true_4, norm_dnf_not_last_4, norm_cnf_false_4, norm_cnf_last_4)
  /**
   * Each entry gets a key and a name from r_to_nhr. The name strings repeat the rule names,
   * including "dnf" and "cnf" for the r_set_name combinations. There are twelve entries: six dnf,
   * then six cnf.
   */
  val norm_simps = List(r_to_nhr(Hashval.hashval_tldnf, "dnf", norm_dnf),
                        r_to_nhr(Hashval.hashval_tldnf, "dnf false 1", norm_dnf_false_1),
                        r_to_nhr(Hashval.hashval_tldnf, "dnf false 3", norm_dnf_false_3),
                        r_to_nhr(Hashval.hashval_tldnf, "dnf false 4", norm_dnf_false_4),
                        r_to_nhr(Hashval.hashval_tldnf, "dnf false 4 snx", norm_dnf_false_4_snx),
                        r_to_nhr(Hashval.hashval_tldnf, "dnf false 4 wnx", norm_dnf_false_4_wnx),
                        r_to_nhr(Hashval.hashval_tlcnf, "cnf", norm_cnf),
                        r_to_nhr(Hashval.hashval_tlcnf, "cnf true 1", norm_cnf_true_1),
                        r_to_nhr(Hashval.hashval_tlcnf, "cnf true 3", norm_cnf_true_3),
                        r_to_nhr(Hashval.hashval_tlcnf, "cnf true 4", norm_cnf_true_4),
                        r_to_nhr(Hashval.hashval_tlcnf, "cnf true 4 wnx", norm_cnf_true_4_wnx),
                        r_to_nhr(Hashval.hashval_tlcnf, "cnf true 4 snx", norm_cnf_true_4_snx))

  /**
   * Function forms for norm_simps, the same twelve at the same indices and with the same keys.
   */
  val norm_simp_funs = List((Hashval.hashval_tldnf, norm_dnf_fun _),
                            (Hashval.hashval_tldnf, norm_dnf_false_1_fun _),
                            (Hashval.hashval_tldnf, norm_dnf_false_3_fun _),
                            (Hashval.hashval_tldnf, norm_dnf_false_4_fun _),
                            (Hashval.hashval_tldnf, norm_dnf_false_4_snx_fun _),
                            (Hashval.hashval_tldnf, norm_dnf_false_4_wnx_fun _),
                            (Hashval.hashval_tlcnf, norm_cnf_fun _),
                            (Hashval.hashval_tlcnf, norm_cnf_true_1_fun _),
                            (Hashval.hashval_tlcnf, norm_cnf_true_3_fun _),
                            (Hashval.hashval_tlcnf, norm_cnf_true_4_fun _),
                            (Hashval.hashval_tlcnf, norm_cnf_true_4_wnx_fun _),
                            (Hashval.hashval_tlcnf, norm_cnf_true_4_snx_fun _))

  /**
   * norm_simps without the "dnf" and "cnf" unfolders, so only the ten false and true collapsing
   * rules remain.
   */
  val norm_simps_nfs = List(r_to_nhr(Hashval.hashval_tldnf, "dnf false 1", norm_dnf_false_1),
                            r_to_nhr(Hashval.hashval_tldnf, "dnf false 3", norm_dnf_false_3),
                            r_to_nhr(Hashval.hashval_tldnf, "dnf false 4", norm_dnf_false_4),
                            r_to_nhr(Hashval.hashval_tldnf, "dnf false 4 snx", norm_dnf_false_4_snx),
                            r_to_nhr(Hashval.hashval_tldnf, "dnf false 4 wnx", norm_dnf_false_4_wnx),
                            r_to_nhr(Hashval.hashval_tlcnf, "cnf true 1", norm_cnf_true_1),
                            r_to_nhr(Hashval.hashval_tlcnf, "cnf true 3", norm_cnf_true_3),
                            r_to_nhr(Hashval.hashval_tlcnf, "cnf true 4", norm_cnf_true_4),
                            r_to_nhr(Hashval.hashval_tlcnf, "cnf true 4 wnx", norm_cnf_true_4_wnx),
                            r_to_nhr(Hashval.hashval_tlcnf, "cnf true 4 snx", norm_cnf_true_4_snx))

  /**
   * Function forms for norm_simps_nfs, the same ten at the same indices.
   */
  val norm_simp_funs_nfs = List((Hashval.hashval_tldnf, norm_dnf_false_1_fun _),
                                (Hashval.hashval_tldnf, norm_dnf_false_3_fun _),
                                (Hashval.hashval_tldnf, norm_dnf_false_4_fun _),
                                (Hashval.hashval_tldnf, norm_dnf_false_4_snx_fun _),
                                (Hashval.hashval_tldnf, norm_dnf_false_4_wnx_fun _),
                                (Hashval.hashval_tlcnf, norm_cnf_true_1_fun _),
                                (Hashval.hashval_tlcnf, norm_cnf_true_3_fun _),
                                (Hashval.hashval_tlcnf, norm_cnf_true_4_fun _),
                                (Hashval.hashval_tlcnf, norm_cnf_true_4_wnx_fun _),
                                (Hashval.hashval_tlcnf, norm_cnf_true_4_snx_fun _))

  /**
   * The six case rules that rewrite tl-dnf into tl-cnf terms and back. Three are wrapped with
   * r_cnfp and three with r_dnfp.
   */
  val norm_cases   = List(norm_dnf_last, norm_dnf_step, norm_dnf_wstep,
                          norm_cnf_last, norm_cnf_step, norm_cnf_wstep)

  /**
   * The four pre rules, which reshape the third argument so that a case rule matches. For example,
   * "dnf true 4" leads to "dnf wstep", and "cnf last 4" leads to "cnf step".
   */
  val norm_pres    = List(r_to_nhr(Hashval.hashval_tldnf, "dnf true 4", norm_dnf_true_4),
                          r_to_nhr(Hashval.hashval_tldnf, "dnf not last 4", norm_dnf_not_last_4),
                          r_to_nhr(Hashval.hashval_tlcnf, "cnf false 4", norm_cnf_false_4),
                          r_to_nhr(Hashval.hashval_tlcnf, "cnf last 4", norm_cnf_last_4))

  /**
   * Function forms of norm_pres, at matching indices and with the same keys.
   */
  val norm_pre_funs    = List((Hashval.hashval_tldnf, norm_dnf_true_4_fun _),
                              (Hashval.hashval_tldnf, norm_dnf_not_last_4_fun _),
                              (Hashval.hashval_tlcnf, norm_cnf_false_4_fun _),
                              (Hashval.hashval_tlcnf, norm_cnf_last_4_fun _))

  /**
   * The two post rules, each an unfolding followed by prop_simplify.
   */
  val norm_posts   = List(r_to_nhr(Hashval.hashval_tldnf, "dnf pst", norm_dnf_pst),
                          r_to_nhr(Hashval.hashval_tlcnf, "cnf pst", norm_cnf_pst))

  /**
   * Function forms of norm_posts, at matching indices.
   */
  val norm_post_funs   = List((Hashval.hashval_tldnf, norm_dnf_pst_fun _),
                              (Hashval.hashval_tlcnf, norm_cnf_pst_fun _))

  /**
   * The two blocked-with-last rules applied at tl-dnf positions by norm_dnf_normalize.
   */
  val norm_dnf_norms     = List(norm_dnf_blck_lst_pos, norm_dnf_blck_lst_neg)
  /**
   * Function forms of norm_dnf_norms, in the same order.
   */
  val norm_dnf_norm_funs = List(norm_dnf_blck_lst_pos_fun _, norm_dnf_blck_lst_neg_fun _)
  /**
   * && short-circuits, so fct is looked at only for applications, and opsym only when fct is an
   * operator. Anything other than an application of the operator named "tl-dnf" returns false.
   */
  def is_dnfexpr(x : Expr) = (x.app && x.fct.opp && x.fct.opsym.name == "tl-dnf")
  /**
   * Passes prop_dis_traverse to s_traverse_pre, and uses r_or_testexpr so that the two norms are
   * tried only where is_dnfexpr holds.
   */
  val norm_dnf_normalize = s_traverse_pre(prop_dis_traverse,
                                          r_or_testexpr(is_dnfexpr _, norm_dnf_norms))
  /**
   * Function mirror of norm_dnf_normalize, built from the same traversal, test and norms in the
   * same order.
   */
  def norm_dnf_normalize_fun(state : Tlstate[Tlseq]) =
    sfun_traverse_pre(prop_dis_traverse_fun _,
                      rfun_or_testexpr(is_dnfexpr _, norm_dnf_norm_funs))(state)

  /**
   * Unlike the dnf list, this one also starts with "cnf true 3" before the two
   * blocked-with-not-last rules. The function list below keeps the same three in the same order.
   */
  val norm_cnf_norms_3    = List(norm_cnf_true_3, norm_cnf_blck_lst_pos, norm_cnf_blck_lst_neg)
  val norm_cnf_norm_3_funs= List(norm_cnf_true_3_fun _, norm_cnf_blck_lst_pos_fun _, norm_cnf_blck_lst_neg_fun _)

  /**
   * The same test as is_dnfexpr, but for the operator named "tl-cnf".
   */
  def is_cnfexpr(x : Expr) = (x.app && x.fct.opp && x.fct.opsym.name == "tl-cnf")
  /**
   * The dual of norm_dnf_normalize. It passes prop_con_traverse to s_traverse_pre, and
   * r_or_testexpr applies the three cnf norms only where is_cnfexpr holds.
   */
  val norm_cnf_normalize = s_traverse_pre(prop_con_traverse,
                                          r_or_testexpr(is_cnfexpr _, norm_cnf_norms_3))
  /**
   * Function mirror of norm_cnf_normalize, built from the same traversal and the same three norms.
   */
  def norm_cnf_normalize_fun(state : Tlstate[Tlseq]) =
    sfun_traverse_pre(prop_con_traverse_fun _,
                      rfun_or_testexpr(is_cnfexpr _, norm_cnf_norm_3_funs))(state)
}
