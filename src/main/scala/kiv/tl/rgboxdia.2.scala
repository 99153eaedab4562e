package kiv.tl

//Location: rgboxdia.scala

object rgboxdia {

  // Each runs the rule's test on the state and returns the rule name
  // together with a deferred application of the rule.

  def anonfun28(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    // The test runs here, when the method is called, not when the returned function is called. If
    // it throws, the exception leaves this method and no entry is produced. Moving this call into
    // the closure would delay that failure until the rule is applied.
    val rulearg = rg_dia_con10.primr_testfunc(state)
    // The closure captures both state and the test's result. Applying the rule later therefore
    // uses the state the test saw, even if other states have been built since. The result is never
    // recomputed.
    List((rg_dia_con10.primr_name,
          () => rg_dia_con10.primr_appfunc(state, rulearg)))
  }

  /**
   * This has the same shape as the method above: test first, then a single (name, deferred apply)
   * pair. Every method below differs only in which rule object it uses.
   */
  def anonfun29(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    // Only the rule object changes here. The test must still be evaluated outside the closure, so
    // that this stays consistent with the other entries.
    val rulearg = rg_dia_con20.primr_testfunc(state)
    List((rg_dia_con20.primr_name,
          () => rg_dia_con20.primr_appfunc(state, rulearg)))
  }

  def anonfun30(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con10.primr_testfunc(state)
    List((rg_box_con10.primr_name,
          () => rg_box_con10.primr_appfunc(state, rulearg)))
  }

  def anonfun31(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con20.primr_testfunc(state)
    List((rg_box_con20.primr_name,
          () => rg_box_con20.primr_appfunc(state, rulearg)))
  }

  def anonfun32(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_con1_comp0.primr_testfunc(state)
    List((rg_dia_con1_comp0.primr_name,
          () => rg_dia_con1_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun33(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_con2_comp0.primr_testfunc(state)
    List((rg_dia_con2_comp0.primr_name,
          () => rg_dia_con2_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun34(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con1_comp0.primr_testfunc(state)
    List((rg_box_con1_comp0.primr_name,
          () => rg_box_con1_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun35(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con2_comp0.primr_testfunc(state)
    List((rg_box_con2_comp0.primr_name,
          () => rg_box_con2_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun36(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last0.primr_testfunc(state)
    List((rg_dia_last0.primr_name,
          () => rg_dia_last0.primr_appfunc(state, rulearg)))
  }

  def anonfun37(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last0.primr_testfunc(state)
    List((rg_box_last0.primr_name,
          () => rg_box_last0.primr_appfunc(state, rulearg)))
  }

  def anonfun38(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_comp0.primr_testfunc(state)
    List((rg_dia_last_comp0.primr_name,
          () => rg_dia_last_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun39(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_comp0.primr_testfunc(state)
    List((rg_box_last_comp0.primr_name,
          () => rg_box_last_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun40(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snxlast0.primr_testfunc(state)
    List((rg_dia_snxlast0.primr_name,
          () => rg_dia_snxlast0.primr_appfunc(state, rulearg)))
  }

  def anonfun41(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snxlast0.primr_testfunc(state)
    List((rg_box_snxlast0.primr_name,
          () => rg_box_snxlast0.primr_appfunc(state, rulearg)))
  }

  def anonfun42(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snx0.primr_testfunc(state)
    List((rg_dia_snx0.primr_name,
          () => rg_dia_snx0.primr_appfunc(state, rulearg)))
  }

  def anonfun43(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snx0.primr_testfunc(state)
    List((rg_box_snx0.primr_name,
          () => rg_box_snx0.primr_appfunc(state, rulearg)))
  }

  def anonfun44(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snxlast_comp0.primr_testfunc(state)
    List((rg_dia_snxlast_comp0.primr_name,
          () => rg_dia_snxlast_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun45(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snxlast_comp0.primr_testfunc(state)
    List((rg_box_snxlast_comp0.primr_name,
          () => rg_box_snxlast_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun46(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snx_comp0.primr_testfunc(state)
    List((rg_dia_snx_comp0.primr_name,
          () => rg_dia_snx_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun47(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snx_comp0.primr_testfunc(state)
    List((rg_box_snx_comp0.primr_name,
          () => rg_box_snx_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * The rule objects here follow the same contract as the others: the name is read, the test runs
   * now, and the apply function is deferred.
   */
  def anonfun48(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_false0.primr_testfunc(state)
    List((rg_box_false0.primr_name,
          () => rg_box_false0.primr_appfunc(state, rulearg)))
  }

  def anonfun49(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_false0.primr_testfunc(state)
    List((rg_dia_false0.primr_name,
          () => rg_dia_false0.primr_appfunc(state, rulearg)))
  }

  def anonfun50(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_false0.primr_testfunc(state)
    List((rg_box_comp_false0.primr_name,
          () => rg_box_comp_false0.primr_appfunc(state, rulearg)))
  }

  def anonfun51(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_false0.primr_testfunc(state)
    List((rg_dia_comp_false0.primr_name,
          () => rg_dia_comp_false0.primr_appfunc(state, rulearg)))
  }

  def anonfun52(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_lastdnf_comp_h10.primr_testfunc(state)
    List((rg_box_lastdnf_comp_h10.primr_name,
          () => rg_box_lastdnf_comp_h10.primr_appfunc(state, rulearg)))
  }

  def anonfun53(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_lastdnf_comp_h10.primr_testfunc(state)
    List((rg_dia_lastdnf_comp_h10.primr_name,
          () => rg_dia_lastdnf_comp_h10.primr_appfunc(state, rulearg)))
  }

  def anonfun54(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_lastdnf_comp_h20.primr_testfunc(state)
    List((rg_box_lastdnf_comp_h20.primr_name,
          () => rg_box_lastdnf_comp_h20.primr_appfunc(state, rulearg)))
  }

  def anonfun55(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_lastdnf_comp_h20.primr_testfunc(state)
    List((rg_dia_lastdnf_comp_h20.primr_name,
          () => rg_dia_lastdnf_comp_h20.primr_appfunc(state, rulearg)))
  }

  def anonfun56(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_last_h10.primr_testfunc(state)
    List((rg_box_comp_step_last_h10.primr_name,
          () => rg_box_comp_step_last_h10.primr_appfunc(state, rulearg)))
  }

  def anonfun57(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_last_h10.primr_testfunc(state)
    List((rg_dia_comp_step_last_h10.primr_name,
          () => rg_dia_comp_step_last_h10.primr_appfunc(state, rulearg)))
  }

  def anonfun58(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_last_h20.primr_testfunc(state)
    List((rg_box_comp_step_last_h20.primr_name,
          () => rg_box_comp_step_last_h20.primr_appfunc(state, rulearg)))
  }

  def anonfun59(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_last_h20.primr_testfunc(state)
    List((rg_dia_comp_step_last_h20.primr_name,
          () => rg_dia_comp_step_last_h20.primr_appfunc(state, rulearg)))
  }

  def anonfun60(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_h10.primr_testfunc(state)
    List((rg_box_comp_step_h10.primr_name,
          () => rg_box_comp_step_h10.primr_appfunc(state, rulearg)))
  }

  def anonfun61(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_h10.primr_testfunc(state)
    List((rg_dia_comp_step_h10.primr_name,
          () => rg_dia_comp_step_h10.primr_appfunc(state, rulearg)))
  }

  def anonfun62(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_h20.primr_testfunc(state)
    List((rg_box_comp_step_h20.primr_name,
          () => rg_box_comp_step_h20.primr_appfunc(state, rulearg)))
  }

  def anonfun63(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_h20.primr_testfunc(state)
    List((rg_dia_comp_step_h20.primr_name,
          () => rg_dia_comp_step_h20.primr_appfunc(state, rulearg)))
  }

  def anonfun64(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_wstep_h0.primr_testfunc(state)
    List((rg_box_comp_wstep_h0.primr_name,
          () => rg_box_comp_wstep_h0.primr_appfunc(state, rulearg)))
  }

  def anonfun65(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_wstep_h0.primr_testfunc(state)
    List((rg_dia_comp_wstep_h0.primr_name,
          () => rg_dia_comp_wstep_h0.primr_appfunc(state, rulearg)))
  }

  def anonfun66(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign0.primr_testfunc(state)
    List((rg_box_assign0.primr_name,
          () => rg_box_assign0.primr_appfunc(state, rulearg)))
  }

  def anonfun67(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign0.primr_testfunc(state)
    List((rg_dia_assign0.primr_name,
          () => rg_dia_assign0.primr_appfunc(state, rulearg)))
  }

  def anonfun68(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign_split0.primr_testfunc(state)
    List((rg_box_assign_split0.primr_name,
          () => rg_box_assign_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun69(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign_split0.primr_testfunc(state)
    List((rg_dia_assign_split0.primr_name,
          () => rg_dia_assign_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * This is the last method, and it takes no paired rule. A new rule should copy this form and
   * keep the test call outside the closure.
   */
  def anonfun70(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_assign0.primr_testfunc(state)
    List((rg_box_last_assign0.primr_name,
          () => rg_box_last_assign0.primr_appfunc(state, rulearg)))
  }

}
