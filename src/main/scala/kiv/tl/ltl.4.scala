package kiv.tl

import kiv.util.basicfuns._
import kiv.util._

object ltl
{

/**
 * The tester runs now, while options are collected. The rule body runs only when the returned
 * thunk is forced, and it reuses that tester result. The list always holds exactly one option,
 * named after the primitive rule.
 */
def anonfun79(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_true_20.primr_testfunc(state)
  List((ltl_unls_true_20.primr_name, () => ltl_unls_true_20.primr_appfunc(state, rulearg)))
}

/**
 * Same shape as anonfun79: the test runs eagerly and the apply is deferred behind the thunk.
 */
def anonfun80(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_false_20.primr_testfunc(state)
  List((ltl_unls_false_20.primr_name, () => ltl_unls_false_20.primr_appfunc(state, rulearg)))
}

def anonfun81(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_neg_10.primr_testfunc(state)
  List((ltl_unls_neg_10.primr_name, () => ltl_unls_neg_10.primr_appfunc(state, rulearg)))
}

def anonfun82(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_pos_20.primr_testfunc(state)
  List((ltl_unls_pos_20.primr_name, () => ltl_unls_pos_20.primr_appfunc(state, rulearg)))
}

def anonfun83(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_lst_unls0.primr_testfunc(state)
  List((ltl_lst_unls0.primr_name, () => ltl_lst_unls0.primr_appfunc(state, rulearg)))
}

def anonfun84(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_cnf_new0.primr_testfunc(state)
  List((ltl_unls_cnf_new0.primr_name, () => ltl_unls_cnf_new0.primr_appfunc(state, rulearg)))
}

def anonfun85(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_ite_10.primr_testfunc(state)
  List((ltl_unls_ite_10.primr_name, () => ltl_unls_ite_10.primr_appfunc(state, rulearg)))
}

def anonfun86(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_unls_ite_20.primr_testfunc(state)
  List((ltl_unls_ite_20.primr_name, () => ltl_unls_ite_20.primr_appfunc(state, rulearg)))
}

// wraps a rule so that it runs below the SUS-LEM1 step and lifts each result back up
def anonfun87(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
  def myconc(state: Tlstate[Tlseq]): List[(String, () => (Tlstate[Tlseq]))] = {
    // The wrapped rule sees only the lowered state. The original state is kept so that each result
    // can be lifted back with it.
    val opts = rule.r_func(ltl_sus_lem_10.prims_downfun(state))
    // An empty option list goes to fail rather than being returned. So this wrapper never yields
    // zero options.
    if (opts nonEmpty) {
      // opt._2() is called inside the new thunk. The inner rule body and the lift therefore both
      // stay deferred until this option is chosen. upfun gets the outer state, not the lowered
      // one.
      def myap(opt: (String, () => Tlstate[Tlseq])): (String, () => (Tlstate[Tlseq])) = ((opt._1, () => ltl_sus_lem_10.prims_upfun(state, opt._2())))
      opts map myap
    }
    else fail
  }
  // The wrapper gets an empty name and hashval_sustains whatever rule it wraps. So every wrapper
  // built here shares that hash value.
  kiv.tl.genrule.r_make("", myconc _, Hashval.hashval_sustains)
}

// wraps a rule so that it runs below the SUS-LEM2 step and lifts each result back up
def anonfun88(rule: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
  def myconc(state: Tlstate[Tlseq]): List[(String, () => (Tlstate[Tlseq]))] = {
    // Same as anonfun87 but through ltl_sus_lem_20. Changes to one wrapper should be mirrored in
    // the other.
    val opts = rule.r_func(ltl_sus_lem_20.prims_downfun(state))
    // An empty option list goes to fail, as in anonfun87.
    if (opts nonEmpty) {
      // The inner thunk is forced only inside the lifted thunk, and upfun receives the outer
      // state.
      def myap(opt: (String, () => Tlstate[Tlseq])): (String, () => (Tlstate[Tlseq])) = ((opt._1, () => ltl_sus_lem_20.prims_upfun(state, opt._2())))
      opts map myap
    }
    else fail
  }
  // Like anonfun87, this gets an empty name and hashval_sustains regardless of the wrapped rule.
  kiv.tl.genrule.r_make("", myconc _, Hashval.hashval_sustains)
}

/**
 * Same eager-test, deferred-apply shape as anonfun79, for the sustains primitives.
 */
def anonfun89(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus0.primr_testfunc(state)
  List((ltl_sus0.primr_name, () => ltl_sus0.primr_appfunc(state, rulearg)))
}

def anonfun90(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_lst_sus0.primr_testfunc(state)
  List((ltl_lst_sus0.primr_name, () => ltl_lst_sus0.primr_appfunc(state, rulearg)))
}

def anonfun91(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_true_10.primr_testfunc(state)
  List((ltl_sus_true_10.primr_name, () => ltl_sus_true_10.primr_appfunc(state, rulearg)))
}

def anonfun92(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_false_10.primr_testfunc(state)
  List((ltl_sus_false_10.primr_name, () => ltl_sus_false_10.primr_appfunc(state, rulearg)))
}

def anonfun93(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_true_20.primr_testfunc(state)
  List((ltl_sus_true_20.primr_name, () => ltl_sus_true_20.primr_appfunc(state, rulearg)))
}

def anonfun94(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_false_20.primr_testfunc(state)
  List((ltl_sus_false_20.primr_name, () => ltl_sus_false_20.primr_appfunc(state, rulearg)))
}

def anonfun95(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_neg_10.primr_testfunc(state)
  List((ltl_sus_neg_10.primr_name, () => ltl_sus_neg_10.primr_appfunc(state, rulearg)))
}

def anonfun96(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_cnf_new0.primr_testfunc(state)
  List((ltl_sus_cnf_new0.primr_name, () => ltl_sus_cnf_new0.primr_appfunc(state, rulearg)))
}

def anonfun97(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
  val rulearg = ltl_sus_safe0.primr_testfunc(state)
  List((ltl_sus_safe0.primr_name, () => ltl_sus_safe0.primr_appfunc(state, rulearg)))
}

/**
 * Each rule transformer takes a state function and returns whatever the matching lemma helper
 * builds from it. Nothing is applied to a state until the returned function is called.
 */
def anonfun98(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_wnx_lem_fun(ruf)

def anonfun99(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_snx_lem_fun(ruf)

def anonfun100(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_alw_lem_fun(ruf)

def anonfun101(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_ev_lem_fun(ruf)

def anonfun102(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_lem_1_fun(ruf)

def anonfun103(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_lem_2_fun(ruf)

def anonfun104(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_lem_1_fun(ruf)

def anonfun105(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_lem_2_fun(ruf)

def anonfun106(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_lem_1_fun(ruf)

def anonfun107(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_lem_2_fun(ruf)

/**
 * The context-lemma transformers follow the same pass-through pattern as the plain lemma ones
 * above.
 */
def anonfun108(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_wnx_ctxtlem_fun(ruf)

def anonfun109(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_snx_ctxtlem_fun(ruf)

def anonfun110(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_alw_ctxtlem_fun(ruf)

def anonfun111(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_ev_ctxtlem_fun(ruf)

def anonfun112(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_ctxtlem_1_fun(ruf)

def anonfun113(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_untl_ctxtlem_2_fun(ruf)

def anonfun114(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_ctxtlem_1_fun(ruf)

def anonfun115(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_unls_ctxtlem_2_fun(ruf)

def anonfun116(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_ctxtlem_1_fun(ruf)

def anonfun117(ruf: (Tlstate[Tlseq]) => Tlstate[Tlseq]): (Tlstate[Tlseq]) => Tlstate[Tlseq] = ltl_sus_ctxtlem_2_fun(ruf)

/**
 * Each of these hands the state unchanged to the matching ltl_*_fun and returns its result as is.
 */
def anonfun118(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_true_fun(state)

def anonfun119(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_false_fun(state)

def anonfun120(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_wnx_fun(state)

def anonfun121(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_true_fun(state)

def anonfun122(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_false_fun(state)

def anonfun123(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_snx_fun(state)

def anonfun124(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_true_fun(state)

def anonfun125(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_false_fun(state)

def anonfun126(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_last_fun(state)

def anonfun127(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_alw_fun(state)

def anonfun128(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_ev_alw_fun(state)

def anonfun129(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_unls_fun(state)

def anonfun130(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_sus_fun(state)

def anonfun131(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_neg_fun(state)

def anonfun132(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_alw_fun(state)

def anonfun133(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_not_alw_fun(state)

def anonfun134(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_not_alw_ev_fun(state)

def anonfun135(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_true_fun(state)

def anonfun136(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_false_fun(state)

def anonfun137(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_ev_fun(state)

def anonfun138(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_snx_fun(state)

def anonfun139(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_pos_fun(state)

def anonfun140(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_ev_fun(state)

def anonfun141(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_true_1_fun(state)

def anonfun142(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_false_1_fun(state)

def anonfun143(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_true_2_fun(state)

def anonfun144(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_false_2_fun(state)

def anonfun145(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_neg_1_fun(state)

def anonfun146(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_untl_pos_2_fun(state)

def anonfun147(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_untl_fun(state)

def anonfun148(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_true_1_fun(state)

def anonfun149(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_false_1_fun(state)

def anonfun150(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_true_2_fun(state)

def anonfun151(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_false_2_fun(state)

def anonfun152(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_neg_1_fun(state)

def anonfun153(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_unls_pos_2_fun(state)

def anonfun154(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_unls_fun(state)

def anonfun155(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_true_1_fun(state)

def anonfun156(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_false_1_fun(state)

def anonfun157(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_true_2_fun(state)

def anonfun158(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_false_2_fun(state)

def anonfun159(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_sus_neg_1_fun(state)

def anonfun160(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_lst_sus_fun(state)

/**
 * The normal-form steps delegate the same way, with no extra checks on the state.
 */
def anonfun161(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_dnf_fun(state)

def anonfun162(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_wnx_cnf_fun(state)

def anonfun163(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_dnf_fun(state)

def anonfun164(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_snx_cnf_fun(state)

def anonfun165(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_alw_dnf_fun(state)

def anonfun166(state: Tlstate[Tlseq]): Tlstate[Tlseq] = ltl_ev_cnf_fun(state)

/**
 * Combinators over a liveness rule and a safety rule. live_f and safe_f are passed on in that
 * order. Swapping them at a call site changes which rule plays which part, and the types will not
 * catch it.
 */
def anonfun167(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_ev_extract_live(live_f, safe_f)

def anonfun168(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_untl_extract_live(live_f, safe_f)

def anonfun169(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_ev_extract_live_ctxt(live_f, safe_f)

def anonfun170(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_untl_extract_live_ctxt(live_f, safe_f)

/**
 * The safety extractors take the same (live_f, safe_f) order as the liveness ones above.
 */
def anonfun171(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_wnx_extract_safe(live_f, safe_f)

def anonfun172(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_alw_extract_safe(live_f, safe_f)

def anonfun173(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_unls_extract_safe(live_f, safe_f)

def anonfun174(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_sus_extract_safe(live_f, safe_f)

/**
 * These context variants keep that argument order too.
 */
def anonfun175(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_wnx_extract_safe_ctxt(live_f, safe_f)

def anonfun176(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_alw_extract_safe_ctxt(live_f, safe_f)

def anonfun177(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_unls_extract_safe_ctxt(live_f, safe_f)

def anonfun178(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = ltl_sus_extract_safe_ctxt(live_f, safe_f)
}
