// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.util.basicfuns.fail

/**
 * Every member of this object, whether a value or a method result, is the same private function,
 * so all excitl rule lookups behave identically.
 */
object excitl {
  /**
   * Ignores the Tlseq it receives and calls fail, so applying it to any sequent ends in fail and
   * never produces a result.
   */
  private val never: Tlrulefuntype[Tlseq] = _ => fail
  /**
   * Each of these comp, prfx and try rule functions is bound to the one shared never instance, so
   * calling any of them with any sequent ends in fail.
   */
  val excitl_comp_dis_fun, excitl_comp_ex_fun, excitl_comp_false_fun, excitl_comp_last_h_fun,
    excitl_comp_step_any_lastexc_h_fun, excitl_comp_step_h_fun, excitl_comp_step_last_h_fun,
    excitl_comp_step_no_lastexc_h_fun, excitl_comp_step_op_lastexc_h_fun, excitl_comp_wstep_h_fun,
    excitl_exprprog_dual_fun, excitl_lastexc_cnf_new_fun, excitl_lastexc_dnf_new_fun, excitl_lst_cnf_new_fun,
    excitl_lst_dnf_new_fun, excitl_prfx_dis_fun, excitl_prfx_ex_fun, excitl_prfx_false_fun,
    excitl_prfx_last_h_fun, excitl_prfx_last_h_notpsi_fun, excitl_prfx_last_h_notpsinotlast_fun,
    excitl_prfx_step_h_fun, excitl_prfx_step_h_notpsi_fun, excitl_prfx_wstep_h_fun,
    excitl_prfx_wstep_h_notpsi_fun, excitl_prfx_wstep_h_notpsinotlast_fun, excitl_progexpr_dual_fun,
    excitl_try_dis_fun, excitl_try_ex_fun, excitl_try_false_fun, excitl_try_last_h_fun,
    excitl_try_step_any_lastexc_h_fun, excitl_try_step_h_fun, excitl_try_step_last_h_fun,
    excitl_try_step_no_lastexc_h_fun, excitl_try_step_op_lastexc_h_fun, excitl_try_wstep_h_fun
    : Tlrulefuntype[Tlseq] = never
  /**
   * The ruf argument is neither called nor stored; the result is never for every argument,
   * including null.
   */
  def excitl_comp_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
  /**
   * As with the comp variant, ruf is discarded and the returned function fails on any sequent.
   */
  def excitl_prfx_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
  /**
   * Same behaviour as the other lemma builders: ruf is ignored and never is returned.
   */
  def excitl_try_lem_fun(ruf: Tlrulefuntype[Tlseq]): Tlrulefuntype[Tlseq] = never
}
