// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.util.basicfuns.fail

object excseqprogs {
  /**
   * For any Tlstate it ignores the state and calls fail; every rule function in this object refers
   * to this one value.
   */
  private val never: Tlrulefuntype[Tlseq] = _ => fail
  /**
   * One declaration binds all of these names to never, and the shared annotation gives each the
   * type Tlrulefuntype[Tlseq], so each fits wherever such a function is taken.
   */
  val excprg_abort_cnf_new_fun, excprg_abort_dnf_new_fun, excprg_assign_cnf_new_fun, excprg_assign_dnf_new_fun,
    excprg_atomic_fun, excprg_await_cnf_fun, excprg_await_dnf_new_fun, excprg_await_posneg_fun,
    excprg_call_simp_val_fun, excprg_chs_fun, excprg_fullchs_fun, excprg_fullitlchs_fun, excprg_if_cnf_new_fun,
    excprg_if_posneg_fun, excprg_if_simp_fun, excprg_itlchs_fun, excprg_itlif_cnf_new_fun,
    excprg_itlif_posneg_fun, excprg_itlif_simp_fun, excprg_itllet_cnf_fun, excprg_itllet_dnf_fun,
    excprg_itlpor_fun, excprg_itlwhile_dnf_new_fun, excprg_itlwhile_posneg_fun, excprg_let_fun, excprg_por_fun,
    excprg_pstar_dnf_new_fun, excprg_pstar_fun, excprg_rgbox_atomic_fun, excprg_rgdia_atomic_fun,
    excprg_skip_cnf_new_fun, excprg_skip_dnf_new_fun, excprg_star_dnf_new_fun, excprg_star_fun,
    excprg_throw_cnf_new_fun, excprg_throw_dnf_new_fun, excprg_while_dnf_new_fun, excprg_while_posneg_fun
    : Tlrulefuntype[Tlseq] = never
  /**
   * dnfp and simp are never read: every combination returns the same never function.
   */
  def excprg_call_fun(dnfp: Boolean, simp: Option[Boolean]): Tlrulefuntype[Tlseq] = never
}
