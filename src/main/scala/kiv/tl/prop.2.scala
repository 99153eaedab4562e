package kiv.tl
import kiv.util.basicfuns._
import kiv.util._
import kiv.expr._

object prop {

  // offers a primitive rule as its single named option, testing and applying it on the given state
  private def ruleOpts[T](rule: => Primtlrule[Tlseq, Tlseq, T]): Tlstate[Tlseq] => List[(String, () => Tlstate[Tlseq])] =
    (state: Tlstate[Tlseq]) => {
      // The test function runs as soon as options are listed, not when one is chosen. If it
      // throws, no option is offered. Its result is captured for the deferred application.
      val rulearg = rule.primr_testfunc(state)
      // Application is wrapped in a thunk, so the state is only rewritten when this option is
      // picked.
      List((rule.primr_name, () => rule.primr_appfunc(state, rulearg)))
    }

  def notTaup(phi:Expr) = !phi.tl_taup

  val prop_neg_last_dnfOpts = ruleOpts(prop_neg_last_dnf0)
  val prop_neg_step_dnf_h0Opts = ruleOpts(prop_neg_step_dnf_h0)
  val prop_neg_wstep_dnf_h0Opts = ruleOpts(prop_neg_wstep_dnf_h0)
  val prop_neg_last_cnfOpts = ruleOpts(prop_neg_last_cnf0)
  val prop_neg_step_cnf_h0Opts = ruleOpts(prop_neg_step_cnf_h0)
  val prop_neg_wstep_cnf_h0Opts = ruleOpts(prop_neg_wstep_cnf_h0)
  val prop_not_split_dis0Opts = ruleOpts(prop_not_split_dis0)
  val prop_not_split_con0Opts = ruleOpts(prop_not_split_con0)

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

  val prop_con_split_10Opts = ruleOpts(prop_con_split_10)
  val prop_con_split_20Opts = ruleOpts(prop_con_split_20)
  val prop_con_split0Opts = ruleOpts(prop_con_split0)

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

  val prop_ite_true_10Opts = ruleOpts(prop_ite_true_10)
  val prop_ite_false_10Opts = ruleOpts(prop_ite_false_10)
  val prop_ite_to_dis0Opts = ruleOpts(prop_ite_to_dis0)
  val prop_ite_to_con0Opts = ruleOpts(prop_ite_to_con0)
  val prop_truep0Opts = ruleOpts(prop_truep0)

  val prop_generalise_weaken0Opts = ruleOpts(prop_generalise_weaken0)
  val prop_generalise_strengthen0Opts = ruleOpts(prop_generalise_strengthen0)

  // lifts a rule through the down and up functions of the ite lemma strategies;
  // the lifted rule fails when the inner rule offers no options
  val prop_ite_lem_10Lift: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq] = (rule: Tlrule[Tlseq, Tlseq]) =>
    genrule.r_make[Tlseq, Tlseq]("", (state: Tlstate[Tlseq]) => {
      // The inner rule sees only the state produced by the down function, not the caller's state.
      val opts = rule.r_func(prop_ite_lem_10.prims_downfun(state))
      if (opts.isEmpty) fail
      // Option names pass through unchanged. Only the continuation is wrapped, so the inner
      // application and the up function both stay deferred until the option is chosen.
      opts.map(opt => (opt._1, () => {
        val rulestate = opt._2()
        // The up function gets the original outer state together with the inner result, so it can
        // rebuild the outer state around what the inner rule produced.
        val upstate = prop_ite_lem_10.prims_upfun(state, rulestate)
        upstate
      }))
    }, Hashval.hashval_ite)

  /**
   * Same lifting as prop_ite_lem_10Lift, but through the down and up functions of prop_ite_lem_20.
   */
  val prop_ite_lem_20Lift: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq] = (rule: Tlrule[Tlseq, Tlseq]) =>
    genrule.r_make[Tlseq, Tlseq]("", (state: Tlstate[Tlseq]) => {
      val opts = rule.r_func(prop_ite_lem_20.prims_downfun(state))
      if (opts.isEmpty) fail
      opts.map(opt => (opt._1, () => {
        val rulestate = opt._2()
        val upstate = prop_ite_lem_20.prims_upfun(state, rulestate)
        upstate
      }))
    }, Hashval.hashval_ite)

  /**
   * Same lifting as prop_ite_lem_10Lift, but through the down and up functions of prop_ite_lem_30.
   */
  val prop_ite_lem_30Lift: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq] = (rule: Tlrule[Tlseq, Tlseq]) =>
    genrule.r_make[Tlseq, Tlseq]("", (state: Tlstate[Tlseq]) => {
      val opts = rule.r_func(prop_ite_lem_30.prims_downfun(state))
      if (opts.isEmpty) fail
      opts.map(opt => (opt._1, () => {
        val rulestate = opt._2()
        val upstate = prop_ite_lem_30.prims_upfun(state, rulestate)
        upstate
      }))
    }, Hashval.hashval_ite)

}
