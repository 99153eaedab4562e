package kiv.tl

import kiv.util.Hashval
import kiv.util.basicfuns.fail

/**
 * Adapters that turn ltl primitive rules into option lists of named, lazily built states, plus
 * three wrappers that run a rule below a lemma state.
 */
object ltl {

  // Applies a rule below ltl_wnx_lem0 and lifts each resulting state back up.
  private def anonfun1(rule2: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
    // Each call recomputes the lowered state, so nothing from one call is shared with the next.
    def downfun (state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      // The lowering step runs eagerly, before the wrapped rule sees anything; if it throws, no
      // options are built at all.
      val opts = rule2.r_func(ltl_wnx_lem0.prims_downfun(state))
      // An empty option list becomes fail, so this wrapper never returns zero alternatives.
      if(opts.isEmpty) throw fail
      // Names come unchanged from the wrapped rule, and lifting is deferred into the thunk. The
      // inner state is built only when the caller forces an option. Lifting pairs it with the
      // original state, not the lowered one.
      opts.map(opt => (opt._1, () => {val rulestate = opt._2(); ltl_wnx_lem0.prims_upfun(state, rulestate)}))
    }
    // The name is left empty; option names come from the wrapped rule.
    genrule.r_make("", downfun, Hashval.hashval_wnx)
  }

  /**
   * Every single-rule adapter below follows this shape and always yields exactly one option.
   */
  private def anonfun2(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    // The test runs eagerly when the adapter is called, so a failing test surfaces then, not when
    // the option is forced.
    val rulearg = ltl_wnx0.primr_testfunc(state)
    // The argument computed by the test is captured once. Each forcing of the thunk reapplies the
    // rule to the same state and argument.
    List((ltl_wnx0.primr_name, () => ltl_wnx0.primr_appfunc(state, rulearg)))
  }

  private def anonfun3(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_safe0.primr_testfunc(state)
    List((ltl_wnx_safe0.primr_name, () => ltl_wnx_safe0.primr_appfunc(state, rulearg)))
  }

  private def anonfun4(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_true0.primr_testfunc(state)
    List((ltl_wnx_true0.primr_name, () => ltl_wnx_true0.primr_appfunc(state, rulearg)))
  }

  private def anonfun5(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_false0.primr_testfunc(state)
    List((ltl_wnx_false0.primr_name, () => ltl_wnx_false0.primr_appfunc(state, rulearg)))
  }

  private def anonfun6(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lst_wnx0.primr_testfunc(state)
    List((ltl_lst_wnx0.primr_name, () => ltl_lst_wnx0.primr_appfunc(state, rulearg)))
  }

  private def anonfun7(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_dnf_new0.primr_testfunc(state)
    List((ltl_wnx_dnf_new0.primr_name, () => ltl_wnx_dnf_new0.primr_appfunc(state, rulearg)))
  }

  private def anonfun8(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_wnx_cnf_new0.primr_testfunc(state)
    List((ltl_wnx_cnf_new0.primr_name, () => ltl_wnx_cnf_new0.primr_appfunc(state, rulearg)))
  }

  // Applies a rule below ltl_snx_lem0 and lifts each resulting state back up.
  private def anonfun9(rule2: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
    def downfun (state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val opts = rule2.r_func(ltl_snx_lem0.prims_downfun(state))
      // Same rule as the wnx wrapper: no alternatives from the inner rule means fail.
      if(opts.isEmpty) throw fail
      opts.map(opt => (opt._1, () => {val rulestate = opt._2(); ltl_snx_lem0.prims_upfun(state, rulestate)}))
    }
    // Only the lemma object and the hash value differ from the wnx wrapper.
    genrule.r_make("", downfun, Hashval.hashval_snx)
  }

  private def anonfun10(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx0.primr_testfunc(state)
    List((ltl_snx0.primr_name, () => ltl_snx0.primr_appfunc(state, rulearg)))
  }

  private def anonfun11(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_true0.primr_testfunc(state)
    List((ltl_snx_true0.primr_name, () => ltl_snx_true0.primr_appfunc(state, rulearg)))
  }

  private def anonfun12(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_false0.primr_testfunc(state)
    List((ltl_snx_false0.primr_name, () => ltl_snx_false0.primr_appfunc(state, rulearg)))
  }

  private def anonfun13(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lst_snx0.primr_testfunc(state)
    List((ltl_lst_snx0.primr_name, () => ltl_lst_snx0.primr_appfunc(state, rulearg)))
  }

  private def anonfun14(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_dnf_new0.primr_testfunc(state)
    List((ltl_snx_dnf_new0.primr_name, () => ltl_snx_dnf_new0.primr_appfunc(state, rulearg)))
  }

  private def anonfun15(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_snx_cnf_new0.primr_testfunc(state)
    List((ltl_snx_cnf_new0.primr_name, () => ltl_snx_cnf_new0.primr_appfunc(state, rulearg)))
  }

  private def anonfun16(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lt_ite_10.primr_testfunc(state)
    List((ltl_lt_ite_10.primr_name, () => ltl_lt_ite_10.primr_appfunc(state, rulearg)))
  }

  private def anonfun17(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alwev0.primr_testfunc(state)
    List((ltl_alwev0.primr_name, () => ltl_alwev0.primr_appfunc(state, rulearg)))
  }

  private def anonfun18(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alwev_ite0.primr_testfunc(state)
    List((ltl_alwev_ite0.primr_name, () => ltl_alwev_ite0.primr_appfunc(state, rulearg)))
  }

  private def anonfun19(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alwev_not_last0.primr_testfunc(state)
    List((ltl_alwev_not_last0.primr_name, () => ltl_alwev_not_last0.primr_appfunc(state, rulearg)))
  }

  // Applies a rule below ltl_alw_lem0 and lifts each resulting state back up.
  private def anonfun20(rule2: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] = {
    def downfun (state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val opts = rule2.r_func(ltl_alw_lem0.prims_downfun(state))
      if(opts.isEmpty) throw fail
      opts.map(opt => (opt._1, () => {val rulestate = opt._2(); ltl_alw_lem0.prims_upfun(state, rulestate)}))
    }
    // Only the lemma object and the hash value differ from the wnx wrapper.
    genrule.r_make("", downfun, Hashval.hashval_alw)
  }

  private def anonfun21(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw0.primr_testfunc(state)
    List((ltl_alw0.primr_name, () => ltl_alw0.primr_appfunc(state, rulearg)))
  }

  private def anonfun22(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_safe0.primr_testfunc(state)
    List((ltl_alw_safe0.primr_name, () => ltl_alw_safe0.primr_appfunc(state, rulearg)))
  }

  private def anonfun23(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_true0.primr_testfunc(state)
    List((ltl_alw_true0.primr_name, () => ltl_alw_true0.primr_appfunc(state, rulearg)))
  }

  private def anonfun24(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_false0.primr_testfunc(state)
    List((ltl_alw_false0.primr_name, () => ltl_alw_false0.primr_appfunc(state, rulearg)))
  }

  private def anonfun25(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_last0.primr_testfunc(state)
    List((ltl_alw_last0.primr_name, () => ltl_alw_last0.primr_appfunc(state, rulearg)))
  }

  private def anonfun26(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_alw0.primr_testfunc(state)
    List((ltl_alw_alw0.primr_name, () => ltl_alw_alw0.primr_appfunc(state, rulearg)))
  }

  private def anonfun27(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_ev_alw0.primr_testfunc(state)
    List((ltl_alw_ev_alw0.primr_name, () => ltl_alw_ev_alw0.primr_appfunc(state, rulearg)))
  }

  private def anonfun28(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_unls0.primr_testfunc(state)
    List((ltl_alw_unls0.primr_name, () => ltl_alw_unls0.primr_appfunc(state, rulearg)))
  }

  private def anonfun29(state : Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_sus0.primr_testfunc(state)
    List((ltl_alw_sus0.primr_name, () => ltl_alw_sus0.primr_appfunc(state, rulearg)))
  }

  private def anonfun30(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_wnx0.primr_testfunc(state)
    List((ltl_alw_wnx0.primr_name, () => ltl_alw_wnx0.primr_appfunc(state, rulearg)))
  }

  private def anonfun31(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
      val rulearg = ltl_alw_neg0.primr_testfunc(state)
      List((ltl_alw_neg0.primr_name, () => ltl_alw_neg0.primr_appfunc(state, rulearg)))
  }

  private def anonfun32(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_lst_alw0.primr_testfunc(state)
    List((ltl_lst_alw0.primr_name, () => ltl_lst_alw0.primr_appfunc(state, rulearg)))
  }

  private def anonfun33(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_not_alw0.primr_testfunc(state)
    List((ltl_not_alw0.primr_name, () => ltl_not_alw0.primr_appfunc(state, rulearg)))
  }

  private def anonfun34(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_not_alw_ev0.primr_testfunc(state)
    List((ltl_not_alw_ev0.primr_name, () => ltl_not_alw_ev0.primr_appfunc(state, rulearg)))
  }

  private def anonfun35(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = ltl_alw_pos0.primr_testfunc(state)
    List((ltl_alw_pos0.primr_name, () => ltl_alw_pos0.primr_appfunc(state, rulearg)))
  }

}
