/*
 * Provides the sys_ rule, lemma, simplifier and normal-form tables, all as empty lists; each
 * method ignores its pre_rule argument and returns an empty list.
 */
package kiv.tl

object tlboxdia {

  val sys_basic = List()
  /**
   * Type parameter A accepts any pre_rule value, which is never read.
   */
  def sys_complex[A](pre_rule: A) = List()
  def sys_complex_case[A](pre_rule: A) = List()
  val sys_lems = List()

  val sys_primlems = List()
  val sys_lem_funs = List()

  /**
   * Both first-lemma values reuse the lists defined above.
   */
  val sys_first_lems = sys_lems
  val sys_first_lem_funs = sys_lem_funs

  val sys_ctxtlems = List()
  val sys_ctxtprimlems = List()

  val sys_ctxtlem_funs = List()
  val sys_first_ctxtlems = List()

  def sys_simps[A](pre_rule: A) = List()
  def sys_simp_funs[A](pre_rule: A) = List()

  val sys_pres = List()

  val sys_pre_funs = List()
  def sys_execs[A](pre_rule: A) = List()
  val sys_splits = List()
  def sys_cases[A](pre_rule: A) = List()

  val sys_steps = List()
  val sys_calc_dnfs = List()
  val sys_calc_cnfs = List()
  val sys_calc_dnf_funs = List()
  val sys_calc_cnf_funs = List()

}
