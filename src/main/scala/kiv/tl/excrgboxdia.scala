// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.util.basicfuns.fail

/**
 * Holds the box and dia rule functions under one naming scheme; every member here resolves to the
 * same failing function, so box and dia are indistinguishable at run time.
 */
object excrgboxdia {
  /**
   * Takes a Tlseq, ignores it and calls fail, so it yields no sequent result whatever it is given;
   * a separate copy from the one in excitl, with the same behaviour.
   */
  private val never: Tlrulefuntype[Tlseq] = _ => fail
  /**
   * Every box and dia rule value below shares this object's never function, so any of them applied
   * to any sequent ends in fail, whatever program construct its name refers to.
   */
  val excrg_box_abort_fun, excrg_box_assign_fun, excrg_box_awt_fun, excrg_box_chs_fun,
    excrg_box_comp_step_any_lastexc_h2_fun, excrg_box_comp_step_h2_fun, excrg_box_comp_step_last_h2_fun,
    excrg_box_comp_step_no_lastexc_h2_fun, excrg_box_comp_step_op_lastexc_h2_fun, excrg_box_comp_wstep_h_fun,
    excrg_box_dis_fun, excrg_box_ex_fun, excrg_box_exprprog_dual_fun, excrg_box_false_fun, excrg_box_fullchs_fun,
    excrg_box_fullitlchs_fun, excrg_box_if_fun, excrg_box_itlchs_fun, excrg_box_itlif_fun, excrg_box_itllet_fun,
    excrg_box_itlpor_fun, excrg_box_itlwhl_fun, excrg_box_lastdnf_comp_h2_fun, excrg_box_lastdnf_try_h2_fun,
    excrg_box_let_fun, excrg_box_por_fun, excrg_box_progexpr_dual_fun, excrg_box_pstar_fun, excrg_box_skip_fun,
    excrg_box_throw_fun, excrg_box_try_step_any_lastexc_h2_fun, excrg_box_try_step_h2_fun,
    excrg_box_try_step_last_h2_fun, excrg_box_try_step_no_lastexc_h2_fun, excrg_box_try_step_op_lastexc_h2_fun,
    excrg_box_try_wstep_h_fun, excrg_box_whl_fun, excrg_dia_abort_fun, excrg_dia_assign_fun, excrg_dia_awt_fun,
    excrg_dia_comp_step_any_lastexc_h2_fun, excrg_dia_comp_step_h2_fun, excrg_dia_comp_step_last_h2_fun,
    excrg_dia_comp_step_no_lastexc_h2_fun, excrg_dia_comp_step_op_lastexc_h2_fun, excrg_dia_comp_wstep_h_fun,
    excrg_dia_dis_fun, excrg_dia_ex_fun, excrg_dia_exprprog_dual_fun, excrg_dia_false_fun, excrg_dia_fullchs_fun,
    excrg_dia_fullitlchs_fun, excrg_dia_if_fun, excrg_dia_itlchs_fun, excrg_dia_itlif_fun, excrg_dia_itllet_fun,
    excrg_dia_itlpor_fun, excrg_dia_itlwhl_fun, excrg_dia_lastdnf_comp_h2_fun, excrg_dia_lastdnf_try_h2_fun,
    excrg_dia_let_fun, excrg_dia_por_fun, excrg_dia_progexpr_dual_fun, excrg_dia_pstar_fun, excrg_dia_skip_fun,
    excrg_dia_throw_fun, excrg_dia_try_step_any_lastexc_h2_fun, excrg_dia_try_step_h2_fun,
    excrg_dia_try_step_last_h2_fun, excrg_dia_try_step_no_lastexc_h2_fun, excrg_dia_try_step_op_lastexc_h2_fun,
    excrg_dia_try_wstep_h_fun, excrg_dia_whl_fun
    : Tlrulefuntype[Tlseq] = never
  /**
   * The supplied rule function ruf is discarded without being invoked, so whatever it would do is
   * never reached; the returned function fails on every sequent.
   */
  def excrg_box_comp_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
  /**
   * Like the comp lemma builder, ruf is ignored and never is returned.
   */
  def excrg_box_try_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
  /**
   * The dia counterpart of the box comp builder: ruf is unused and the result fails on every
   * input.
   */
  def excrg_dia_comp_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
  /**
   * ruf is not consulted; the returned function is never, which fails on every sequent.
   */
  def excrg_dia_try_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
}
