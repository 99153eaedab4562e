package kiv.tl

/**
 * Every method here has the same shape and always returns a list of exactly one alternative, never
 * an empty one. The list's length therefore says nothing about the state. The name in each pair is
 * taken from the rule object itself, not from the method, so a method and the object it calls must
 * stay matched.
 */
object rgboxdia {

  // Each of these wraps one primitive rule as a single named alternative whose
  // application is deferred until the thunk is called.

  def anonfun71(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    // The test runs right away, not inside the thunk. Any exception it raises leaves this method
    // before a list exists, and its cost is paid even if the alternative is never picked.
    val rulearg = rg_dia_last_assign0.primr_testfunc(state)
    // The thunk closes over this state and rulearg. Calling it later applies the rule to the state
    // passed in here, not to any later state. Calling it twice runs primr_appfunc twice with the
    // same argument, since no result is cached.
    List((rg_dia_last_assign0.primr_name, () => rg_dia_last_assign0.primr_appfunc(state, rulearg)))
  }

  /**
   * This method tests eagerly and applies lazily in the same way as anonfun71. Any change to that
   * pattern has to be made in every method of this object to keep them consistent.
   */
  def anonfun72(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign_comp0.primr_testfunc(state)
    List((rg_box_assign_comp0.primr_name, () => rg_box_assign_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun73(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign_comp0.primr_testfunc(state)
    List((rg_dia_assign_comp0.primr_name, () => rg_dia_assign_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * This and the other split rules are separate rule objects with their own test and their own
   * name. They are not flags on the matching non-split rule, so each needs its own method.
   */
  def anonfun74(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign_comp_split0.primr_testfunc(state)
    List((rg_box_assign_comp_split0.primr_name, () => rg_box_assign_comp_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun75(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign_comp_split0.primr_testfunc(state)
    List((rg_dia_assign_comp_split0.primr_name, () => rg_dia_assign_comp_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun76(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip0.primr_testfunc(state)
    List((rg_box_skip0.primr_name, () => rg_box_skip0.primr_appfunc(state, rulearg)))
  }

  def anonfun77(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip0.primr_testfunc(state)
    List((rg_dia_skip0.primr_name, () => rg_dia_skip0.primr_appfunc(state, rulearg)))
  }

  def anonfun78(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip_split0.primr_testfunc(state)
    List((rg_box_skip_split0.primr_name, () => rg_box_skip_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun79(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip_split0.primr_testfunc(state)
    List((rg_dia_skip_split0.primr_name, () => rg_dia_skip_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun80(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip_comp0.primr_testfunc(state)
    List((rg_box_skip_comp0.primr_name, () => rg_box_skip_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun81(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip_comp0.primr_testfunc(state)
    List((rg_dia_skip_comp0.primr_name, () => rg_dia_skip_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun82(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip_comp_split0.primr_testfunc(state)
    List((rg_box_skip_comp_split0.primr_name, () => rg_box_skip_comp_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun83(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip_comp_split0.primr_testfunc(state)
    List((rg_dia_skip_comp_split0.primr_name, () => rg_dia_skip_comp_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun84(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_skip0.primr_testfunc(state)
    List((rg_box_last_skip0.primr_name, () => rg_box_last_skip0.primr_appfunc(state, rulearg)))
  }

  def anonfun85(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_skip0.primr_testfunc(state)
    List((rg_dia_last_skip0.primr_name, () => rg_dia_last_skip0.primr_appfunc(state, rulearg)))
  }

  /**
   * There are two box abort rules (plain and split) but only one dia abort rule. The box methods
   * therefore do not line up one-to-one with dia methods in this block.
   */
  def anonfun86(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort0.primr_testfunc(state)
    List((rg_box_abort0.primr_name, () => rg_box_abort0.primr_appfunc(state, rulearg)))
  }

  def anonfun87(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort_split0.primr_testfunc(state)
    List((rg_box_abort_split0.primr_name, () => rg_box_abort_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun88(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_abort0.primr_testfunc(state)
    List((rg_dia_abort0.primr_name, () => rg_dia_abort0.primr_appfunc(state, rulearg)))
  }

  def anonfun89(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort_comp0.primr_testfunc(state)
    List((rg_box_abort_comp0.primr_name, () => rg_box_abort_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun90(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort_comp_split0.primr_testfunc(state)
    List((rg_box_abort_comp_split0.primr_name, () => rg_box_abort_comp_split0.primr_appfunc(state, rulearg)))
  }

  def anonfun91(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_abort_comp0.primr_testfunc(state)
    List((rg_dia_abort_comp0.primr_name, () => rg_dia_abort_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Each last rule is its own rule object with its own test, kept apart from the plain and comp
   * forms of the same statement.
   */
  def anonfun92(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_abort0.primr_testfunc(state)
    List((rg_box_last_abort0.primr_name, () => rg_box_last_abort0.primr_appfunc(state, rulearg)))
  }

  def anonfun93(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_abort0.primr_testfunc(state)
    List((rg_dia_last_abort0.primr_name, () => rg_dia_last_abort0.primr_appfunc(state, rulearg)))
  }

  def anonfun94(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_if0.primr_testfunc(state)
    List((rg_box_if0.primr_name, () => rg_box_if0.primr_appfunc(state, rulearg)))
  }

  def anonfun95(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_if0.primr_testfunc(state)
    List((rg_dia_if0.primr_name, () => rg_dia_if0.primr_appfunc(state, rulearg)))
  }

  def anonfun96(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_if_comp0.primr_testfunc(state)
    List((rg_box_if_comp0.primr_name, () => rg_box_if_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun97(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_if_comp0.primr_testfunc(state)
    List((rg_dia_if_comp0.primr_name, () => rg_dia_if_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun98(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_if0.primr_testfunc(state)
    List((rg_box_last_if0.primr_name, () => rg_box_last_if0.primr_appfunc(state, rulearg)))
  }

  def anonfun99(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_if0.primr_testfunc(state)
    List((rg_dia_last_if0.primr_name, () => rg_dia_last_if0.primr_appfunc(state, rulearg)))
  }

  /**
   * The itl forms of if and while are separate rule objects from the plain forms. Each has its own
   * test, so each has its own method.
   */
  def anonfun100(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlif0.primr_testfunc(state)
    List((rg_box_itlif0.primr_name, () => rg_box_itlif0.primr_appfunc(state, rulearg)))
  }

  def anonfun101(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlif0.primr_testfunc(state)
    List((rg_dia_itlif0.primr_name, () => rg_dia_itlif0.primr_appfunc(state, rulearg)))
  }

  def anonfun102(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlif_comp0.primr_testfunc(state)
    List((rg_box_itlif_comp0.primr_name, () => rg_box_itlif_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun103(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlif_comp0.primr_testfunc(state)
    List((rg_dia_itlif_comp0.primr_name, () => rg_dia_itlif_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun104(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_whl0.primr_testfunc(state)
    List((rg_box_whl0.primr_name, () => rg_box_whl0.primr_appfunc(state, rulearg)))
  }

  def anonfun105(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_whl0.primr_testfunc(state)
    List((rg_dia_whl0.primr_name, () => rg_dia_whl0.primr_appfunc(state, rulearg)))
  }

  def anonfun106(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_whl_comp0.primr_testfunc(state)
    List((rg_box_whl_comp0.primr_name, () => rg_box_whl_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun107(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_whl_comp0.primr_testfunc(state)
    List((rg_dia_whl_comp0.primr_name, () => rg_dia_whl_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun108(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_whl0.primr_testfunc(state)
    List((rg_box_last_whl0.primr_name, () => rg_box_last_whl0.primr_appfunc(state, rulearg)))
  }

  def anonfun109(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_whl0.primr_testfunc(state)
    List((rg_dia_last_whl0.primr_name, () => rg_dia_last_whl0.primr_appfunc(state, rulearg)))
  }

  def anonfun110(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlwhl0.primr_testfunc(state)
    List((rg_box_itlwhl0.primr_name, () => rg_box_itlwhl0.primr_appfunc(state, rulearg)))
  }

  def anonfun111(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlwhl0.primr_testfunc(state)
    List((rg_dia_itlwhl0.primr_name, () => rg_dia_itlwhl0.primr_appfunc(state, rulearg)))
  }

  def anonfun112(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlwhl_comp0.primr_testfunc(state)
    List((rg_box_itlwhl_comp0.primr_name, () => rg_box_itlwhl_comp0.primr_appfunc(state, rulearg)))
  }

  def anonfun113(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlwhl_comp0.primr_testfunc(state)
    List((rg_dia_itlwhl_comp0.primr_name, () => rg_dia_itlwhl_comp0.primr_appfunc(state, rulearg)))
  }

}
