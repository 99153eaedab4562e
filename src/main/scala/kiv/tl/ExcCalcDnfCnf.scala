/*
 * Builds state-transforming rule functions, of type Tlstate[Tlseq] => Tlstate[Tlseq], by combining
 * rules imported from the excitl, excseqprogs, excrgboxdia and calcdnfcnf objects with the
 * combinators from step and operatorfct. Most of these functions follow a rule step with
 * tl_calc_dnf_fun or tl_calc_cnf_fun, so calculation continues on what the step produces. The six
 * Hashval-keyed lists at the end publish these functions, and some imported ones directly, as DNF
 * and CNF tables. There is one table pair each for temporal operators, sequential program forms
 * and parallel forms. The functions hold no state of their own, so the order of definition matters
 * only for the vals.
 */
package kiv.tl

import kiv.util._
import Hashval._

import propbasic._
import excitl._
import excseqprogs._
import excrgboxdia._
import calcdnfcnf._
import step._
import operatorfct._

/**
 * Only defs and immutable vals live here; the lists at the end capture the defs above as function
 * values when the object is first initialised.
 */
object exccalcdnfcnf {
/* Handhabung von try catch */

  /* <C> true */
  def excitl_try_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Hands step_calc_ex_fun five functions for the try-catch case: the lemma rule bound to
    // tl_calc_dnf_fun, the false, disjunction and existential handlers specific to try, and the
    // aux function below. The plain <C> form uses the ex combinator, while the rely-guarantee box
    // and diamond forms below use step_calc_all_fun.
    step_calc_ex_fun (excitl_try_lem_fun (tl_calc_dnf_fun), excitl_try_false_fun, excitl_try_dis_fun,excitl_try_ex_fun,
		      excitl_try_calc_dnf_auxfun)(state)

  /**
   * Candidate rules for a try-catch formula. Only the first and last are wrapped with rfun_post2.
   * The five step and lastexc rules in between are passed bare, with no calculation attached. The
   * last one is followed by prop_dis_lem_1_fun(tl_calc_dnf_fun) rather than by tl_calc_dnf_fun
   * itself.
   */
  def excitl_try_calc_dnf_auxfun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // The && short-circuits, so fma.prog is read only after varprogexprp has held. Dropping or
    // reordering that first test would reach .prog on formulas that are not program expressions.
    rfun_or_testexpr (fma => fma.varprogexprp && fma.prog.trycatchp,
      List(rfun_post2(excitl_try_last_h_fun,tl_calc_dnf_fun),
           excitl_try_step_op_lastexc_h_fun,excitl_try_step_any_lastexc_h_fun,
           excitl_try_step_no_lastexc_h_fun,excitl_try_step_last_h_fun,
           excitl_try_step_h_fun,
           rfun_post2(excitl_try_wstep_h_fun,prop_dis_lem_1_fun(tl_calc_dnf_fun))))(state)

  // <<C>> true
  def excrg_box_try_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // The false, disjunction and existential handlers passed here are the generic excrg_box ones,
    // shared with the composition case below. Only the lemma rule and the aux function are
    // specific to try.
    step_calc_all_fun (excrg_box_try_lem_fun (tl_calc_dnf_fun), excrg_box_false_fun, excrg_box_dis_fun,excrg_box_ex_fun,
               excrg_box_try_calc_dnf_auxfun)(state)

  /**
   * Unlike the <C> variant, every one of the seven candidates is wrapped with rfun_post2 and
   * tl_calc_dnf_fun. The last-step entry uses a lastdnf rule, and most entries use the h2 rule
   * forms.
   */
  def excrg_box_try_calc_dnf_auxfun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Guard on rgboxp first, again so that prog is read only on a box formula whose program is
    // then checked with trycatchp.
    rfun_or_testexpr (fma => fma.rgboxp && fma.prog.trycatchp,
                List (rfun_post2(excrg_box_lastdnf_try_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_try_step_op_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_try_step_any_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_try_step_no_lastexc_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_box_try_step_last_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_try_step_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_box_try_wstep_h_fun, tl_calc_dnf_fun)))(state)

  // <<C>> true
  def excrg_dia_try_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Diamond counterpart of the box try function above. It uses the same step_calc_all_fun
    // combinator, with the generic excrg_dia handlers and the try-specific lemma and aux
    // functions.
    step_calc_all_fun (excrg_dia_try_lem_fun(tl_calc_dnf_fun), excrg_dia_false_fun, excrg_dia_dis_fun,excrg_dia_ex_fun,
		       excrg_dia_try_calc_dnf_auxfun)(state)

  def excrg_dia_try_calc_dnf_auxfun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Same seven-entry shape as the box list, with rgdiap in the guard and the excrg_dia rule
    // family in the list.
    rfun_or_testexpr (fma => fma.rgdiap && fma.prog.trycatchp,
                List (rfun_post2(excrg_dia_lastdnf_try_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_try_step_op_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_try_step_any_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_try_step_no_lastexc_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_try_step_last_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_try_step_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_try_wstep_h_fun, tl_calc_dnf_fun)))(state)

  /* <C> true */
  def excitl_comp_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Same pattern as excitl_try_calc_dnf_fun, with the comp rule family and
    // excitl_comp_calc_dnf_auxfun in place of the try ones.
    step_calc_ex_fun (excitl_comp_lem_fun (tl_calc_dnf_fun), excitl_comp_false_fun, excitl_comp_dis_fun,excitl_comp_ex_fun,excitl_comp_calc_dnf_auxfun)(state)

  def excitl_comp_calc_dnf_auxfun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Mirrors the try aux list entry for entry. The test uses compp instead of trycatchp, the five
    // middle rules carry no calculation, and the last rule is followed by prop_dis_lem_1_fun.
    rfun_or_testexpr (fma => fma.varprogexprp && fma.prog.compp,
		 List(rfun_post2(excitl_comp_last_h_fun,tl_calc_dnf_fun),
		      excitl_comp_step_op_lastexc_h_fun,excitl_comp_step_any_lastexc_h_fun,
		      excitl_comp_step_no_lastexc_h_fun,excitl_comp_step_last_h_fun,
		      excitl_comp_step_h_fun,
		      rfun_post2(excitl_comp_wstep_h_fun,prop_dis_lem_1_fun(tl_calc_dnf_fun))))(state)

  // <<C>> true
  def excrg_box_comp_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Reuses the box handlers also passed for try, so only the lemma rule and the aux function
    // distinguish composition from try-catch here.
    step_calc_all_fun (excrg_box_comp_lem_fun (tl_calc_dnf_fun), excrg_box_false_fun, excrg_box_dis_fun,excrg_box_ex_fun,
               excrg_box_comp_calc_dnf_auxfun)(state)

  def excrg_box_comp_calc_dnf_auxfun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Box composition: each of the seven rules is followed by tl_calc_dnf_fun, and the lastdnf
    // entry comes first in the list.
    rfun_or_testexpr (fma => fma.rgboxp && fma.prog.compp,
                List (rfun_post2(excrg_box_lastdnf_comp_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_comp_step_op_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_comp_step_any_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_comp_step_no_lastexc_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_box_comp_step_last_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_box_comp_step_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_box_comp_wstep_h_fun, tl_calc_dnf_fun)))(state)

  // <<C>> true
  def excrg_dia_comp_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Diamond composition, built like the box version but with the excrg_dia lemma, handlers and
    // aux function.
    step_calc_all_fun (excrg_dia_comp_lem_fun(tl_calc_dnf_fun), excrg_dia_false_fun, excrg_dia_dis_fun,excrg_dia_ex_fun,
		       excrg_dia_comp_calc_dnf_auxfun)(state)

  def excrg_dia_comp_calc_dnf_auxfun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Same structure as the box composition list, guarded by rgdiap and compp.
    rfun_or_testexpr (fma => fma.rgdiap && fma.prog.compp,
                List (rfun_post2(excrg_dia_lastdnf_comp_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_comp_step_op_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_comp_step_any_lastexc_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_comp_step_no_lastexc_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_comp_step_last_h2_fun,tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_comp_step_h2_fun, tl_calc_dnf_fun),
                      rfun_post2(excrg_dia_comp_wstep_h_fun, tl_calc_dnf_fun)))(state)

  /**
   * For the DNF calculation the star rule is the dnf_new one. Its result goes through
   * prop_dis_traverse_fun rather than straight to tl_calc_dnf_fun.
   */
  def excprg_star_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_star_dnf_new_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  /**
   * The CNF counterpart uses excprg_star_fun, not a cnf_new rule, but is still wrapped in
   * prop_dis_traverse_fun, here around tl_calc_cnf_fun.
   */
  def excprg_star_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_star_fun, prop_dis_traverse_fun(tl_calc_cnf_fun))(state)

  /**
   * Same split as for star: a dnf_new rule, then traversal with prop_dis_traverse_fun.
   */
  def excprg_pstar_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_pstar_dnf_new_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  /**
   * CNF counterpart for pstar, again through prop_dis_traverse_fun.
   */
  def excprg_pstar_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_pstar_fun, prop_dis_traverse_fun(tl_calc_cnf_fun))(state)

  /**
   * Rely-guarantee pstar goes straight to tl_calc_dnf_fun without a traverse wrapper, and no CNF
   * counterpart is defined in this object.
   */
  def excrg_box_pstar_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_pstar_fun, tl_calc_dnf_fun)(state)
  /**
   * Diamond pstar uses the same plain post-calculation as the box form.
   */
  def excrg_dia_pstar_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_pstar_fun, tl_calc_dnf_fun)(state)

  /* calc_dnf_fun for tlprefix (last and step version (weak + strong)) */
  /* <A> c */
  def excitl_prfx_calc_dnf_notpsi_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // The three prefix rules are tried under a tlprefixp guard: last, strong step and weak step,
    // each followed by tl_calc_dnf_fun. This variant uses the notpsi forms of the last and
    // weak-step rules.
    step_calc_ex_fun (excitl_prfx_lem_fun (tl_calc_dnf_fun), excitl_prfx_false_fun,excitl_prfx_dis_fun, excitl_prfx_ex_fun,
                 rfun_or_testexpr (_.tlprefixp, List (rfun_post2(excitl_prfx_last_h_notpsi_fun,tl_calc_dnf_fun),
                                   rfun_post2(excitl_prfx_step_h_notpsi_fun,tl_calc_dnf_fun),
                                   rfun_post2(excitl_prfx_wstep_h_notpsi_fun, tl_calc_dnf_fun))))(state)

  // <A> c and c is not last
  def excitl_prfx_calc_dnf_notpsinotlast_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Differs from the notpsi variant only in the last and weak-step rules, which use the
    // notpsinotlast forms. The strong-step rule is the same excitl_prfx_step_h_notpsi_fun in both.
    step_calc_ex_fun (excitl_prfx_lem_fun (tl_calc_dnf_fun), excitl_prfx_false_fun,excitl_prfx_dis_fun, excitl_prfx_ex_fun,
                 rfun_or_testexpr (_.tlprefixp, List (rfun_post2(excitl_prfx_last_h_notpsinotlast_fun,tl_calc_dnf_fun),
                                   rfun_post2(excitl_prfx_step_h_notpsi_fun,tl_calc_dnf_fun),
                                   rfun_post2(excitl_prfx_wstep_h_notpsinotlast_fun, tl_calc_dnf_fun))))(state)

  /**
   * Of the three prefix variants, only this one is registered, under hashval_tlprefix in
   * excitl_calc_dnf_funs.
   */
  def excitl_prfx_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // Same lemma, false, disjunction and existential handlers as the two variants above, with the
    // unqualified last, step and wstep rules.
    step_calc_ex_fun (excitl_prfx_lem_fun (tl_calc_dnf_fun), excitl_prfx_false_fun,excitl_prfx_dis_fun, excitl_prfx_ex_fun,
                 rfun_or_testexpr (_.tlprefixp, List (rfun_post2(excitl_prfx_last_h_fun,tl_calc_dnf_fun),
                                   rfun_post2(excitl_prfx_step_h_fun,tl_calc_dnf_fun),
                                   rfun_post2(excitl_prfx_wstep_h_fun, tl_calc_dnf_fun))))(state)

  /*  General handling of modal operators with programs */

  def excitl_progexpr_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excitl_progexpr_dual_fun, tl_calc_dnf_fun)(state)
  /**
   * Applies the box progexpr dual rule, then continues calculation with tl_calc_dnf_fun; the rgd
   * form below follows the same shape.
   */
  def excrg_box_progexpr_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_progexpr_dual_fun, tl_calc_dnf_fun)(state)
  /**
   * The rgd progexpr line repeats the box line with the excrg_dia dual rule.
   */
  def excrg_dia_progexpr_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_progexpr_dual_fun, tl_calc_dnf_fun)(state)
  /**
   * Only the plain form has a CNF counterpart; the box and diamond progexpr forms are DNF only.
   */
  def excitl_progexpr_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excitl_progexpr_dual_fun, tl_calc_cnf_fun)(state)

  /**
   * exprprog dual rules follow the same pattern as progexpr. They are registered under the same
   * hashval_vl_exprprog, rgb and rgd keys as the progexpr functions.
   */
  def excitl_exprprog_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excitl_exprprog_dual_fun, tl_calc_dnf_fun)(state)
  /**
   * The rgb exprprog line pairs excrg_box_exprprog_dual_fun with tl_calc_dnf_fun.
   */
  def excrg_box_exprprog_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_exprprog_dual_fun, tl_calc_dnf_fun)(state)
  /**
   * The rgd exprprog line pairs excrg_dia_exprprog_dual_fun with tl_calc_dnf_fun.
   */
  def excrg_dia_exprprog_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_exprprog_dual_fun, tl_calc_dnf_fun)(state)
  /**
   * As with progexpr, only the plain exprprog form has a CNF counterpart.
   */
  def excitl_exprprog_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excitl_exprprog_dual_fun, tl_calc_cnf_fun)(state)

  /**
   * let forms use rfun_seq2 rather than rfun_post2. The plain itllet form has separate dnf and cnf
   * rules, excprg_itllet_dnf_fun here and excprg_itllet_cnf_fun below.
   */
  def excprg_itllet_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_itllet_dnf_fun,tl_calc_dnf_fun)(state)
  /**
   * The rgb itllet line sequences excrg_box_itllet_fun with tl_calc_dnf_fun.
   */
  def excrg_box_itllet_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_itllet_fun,tl_calc_dnf_fun)(state)
  /**
   * The rgd itllet line sequences excrg_dia_itllet_fun with tl_calc_dnf_fun.
   */
  def excrg_dia_itllet_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_itllet_fun, tl_calc_dnf_fun)(state)
  /**
   * CNF itllet uses its own cnf rule, unlike let, which shares excprg_let_fun between DNF and CNF.
   */
  def excprg_itllet_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_itllet_cnf_fun,tl_calc_cnf_fun)(state)
  /**
   * Plain let uses the one excprg_let_fun for both normal forms; only the calculation after it
   * differs.
   */
  def excprg_let_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_let_fun,tl_calc_dnf_fun)(state)
  /**
   * The rgb let line sequences excrg_box_let_fun with tl_calc_dnf_fun.
   */
  def excrg_box_let_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_let_fun,tl_calc_dnf_fun)(state)
  /**
   * The rgd let line sequences excrg_dia_let_fun with tl_calc_dnf_fun.
   */
  def excrg_dia_let_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_let_fun, tl_calc_dnf_fun)(state)
  def excprg_let_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_let_fun,tl_calc_cnf_fun)(state)

  /**
   * The plain por forms are followed by prop_dis_calc_dnf_fun, while the box and diamond por forms
   * below use prop_con_calc_dnf_fun.
   */
  def excprg_itlpor_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_itlpor_fun, prop_dis_calc_dnf_fun)(state)
  def excprg_por_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_por_fun, prop_dis_calc_dnf_fun)(state)
  /**
   * Box and diamond por and itlpor all sequence into prop_con_calc_dnf_fun, the con variant,
   * unlike the plain forms above.
   */
  def excrg_box_itlpor_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_itlpor_fun, prop_con_calc_dnf_fun)(state)
  def excrg_box_por_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_por_fun, prop_con_calc_dnf_fun)(state)
  def excrg_dia_itlpor_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_itlpor_fun, prop_con_calc_dnf_fun)(state)
  def excrg_dia_por_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_por_fun, prop_con_calc_dnf_fun)(state)
  /**
   * CNF por keeps the dis variant, prop_dis_calc_cnf_fun.
   */
  def excprg_itlpor_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_itlpor_fun, prop_dis_calc_cnf_fun)(state)
  /**
   * The plain por CNF line matches the itlpor one, sequencing into prop_dis_calc_cnf_fun.
   */
  def excprg_por_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_por_fun, prop_dis_calc_cnf_fun)(state)

  /**
   * Every choose form, plain, box and diamond, sequences into a prop_dis calculation; none uses
   * the con variant seen for por.
   */
  def excprg_itlchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_itlchs_fun, prop_dis_calc_dnf_fun)(state)
  def excprg_chs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_chs_fun, prop_dis_calc_dnf_fun)(state)
  def excrg_box_itlchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_itlchs_fun, prop_dis_calc_dnf_fun)(state)
  def excrg_box_chs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_chs_fun, prop_dis_calc_dnf_fun)(state)
  /**
   * Atomic rules are followed with rfun_post2. The box and diamond forms use
   * excprg_rgbox_atomic_fun and excprg_rgdia_atomic_fun.
   */
  def excprg_atomic_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_atomic_fun, tl_calc_dnf_fun)(state)
  def excrg_box_atomic_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_rgbox_atomic_fun, tl_calc_dnf_fun)(state)
  def excrg_dia_atomic_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_rgdia_atomic_fun, tl_calc_dnf_fun)(state)

  /**
   * The CNF atomic functions reuse the same three atomic rules and differ from the DNF ones only
   * in calling tl_calc_cnf_fun.
   */
  def excprg_atomic_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_atomic_fun, tl_calc_cnf_fun)(state)
  def excrg_box_atomic_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_rgbox_atomic_fun, tl_calc_cnf_fun)(state)
  def excrg_dia_atomic_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_rgdia_atomic_fun, tl_calc_cnf_fun)(state)

  /**
   * Diamond itlchoose, placed here apart from the other itlchoose functions; it sequences into
   * prop_dis_calc_dnf_fun like they do.
   */
  def excrg_dia_itlchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_itlchs_fun, prop_dis_calc_dnf_fun)(state)
  def excprg_itlchs_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_itlchs_fun, prop_dis_calc_cnf_fun)(state)

  /**
   * The fullitlchoose forms all sequence into a prop_dis calculation, DNF or CNF.
   */
  def excprg_fullitlchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_fullitlchs_fun, prop_dis_calc_dnf_fun)(state)
  def excrg_box_fullitlchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_fullitlchs_fun, prop_dis_calc_dnf_fun)(state)
  def excrg_dia_fullitlchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_fullitlchs_fun, prop_dis_calc_dnf_fun)(state)
  def excprg_fullitlchs_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_fullitlchs_fun, prop_dis_calc_cnf_fun)(state)

  /**
   * The fullchoose forms all sequence into prop_dis_calc_dnf_fun or prop_dis_calc_cnf_fun.
   */
  def excprg_fullchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_fullchs_fun, prop_dis_calc_dnf_fun)(state)
  def excrg_box_fullchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_fullchs_fun, prop_dis_calc_dnf_fun)(state)
  def excrg_dia_fullchs_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_fullchs_fun, prop_dis_calc_dnf_fun)(state)
  def excprg_fullchs_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excprg_fullchs_fun, prop_dis_calc_cnf_fun)(state)

  /**
   * DNF if uses the simp rule, then tl_calc_dnf_fun; the CNF if below has a two-way alternative
   * instead.
   */
  def excprg_if_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_if_simp_fun,tl_calc_dnf_fun)(state)
  def excrg_box_if_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_if_fun,tl_calc_dnf_fun)(state)
  def excrg_dia_if_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_if_fun,tl_calc_dnf_fun)(state)
  /**
   * The posneg rule followed by tl_calc_cnf_fun is listed first in rfun_or2. The cnf_new rule with
   * prop_con_traverse_fun is listed second.
   */
  def excprg_if_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_or2(rfun_post2(excprg_if_posneg_fun,tl_calc_cnf_fun),
                         rfun_post2(excprg_if_cnf_new_fun, prop_con_traverse_fun(tl_calc_cnf_fun)))(state)

  /**
   * itlif has the same shape as if: simp for DNF, and a posneg and cnf_new pair for CNF.
   */
  def excprg_itlif_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_itlif_simp_fun,tl_calc_dnf_fun)(state)
  def excrg_box_itlif_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_itlif_fun,tl_calc_dnf_fun)(state)
  def excrg_dia_itlif_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_itlif_fun,tl_calc_dnf_fun)(state)
  /**
   * The alternatives are in the same order as for if: posneg with tl_calc_cnf_fun first, cnf_new
   * with prop_con_traverse_fun second.
   */
  def excprg_itlif_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_or2(rfun_post2(excprg_itlif_posneg_fun,tl_calc_cnf_fun),
                         rfun_post2(excprg_itlif_cnf_new_fun, prop_con_traverse_fun(tl_calc_cnf_fun)))(state)

  /**
   * Plain while for DNF gives rfun_or2 two alternatives: first posneg with tl_calc_dnf_fun, then
   * dnf_new wrapped in prop_dis_traverse_fun.
   */
  def excprg_while_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_or2(rfun_post2(excprg_while_posneg_fun,tl_calc_dnf_fun),
                                                        rfun_post2(excprg_while_dnf_new_fun,
                                                            prop_dis_traverse_fun(tl_calc_dnf_fun)))(state)
  /**
   * Box and diamond while have no posneg alternative: they apply the whl rule, then
   * prop_dis_traverse_fun(tl_calc_dnf_fun).
   */
  def excrg_box_while_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_whl_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  def excrg_dia_while_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_whl_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  /**
   * itlwhile mirrors while: posneg first, then dnf_new with disjunctive traversal.
   */
  def excprg_itlwhile_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_or2(rfun_post2(excprg_itlwhile_posneg_fun,tl_calc_dnf_fun),
                                                           rfun_post2(excprg_itlwhile_dnf_new_fun,
                                                               prop_dis_traverse_fun(tl_calc_dnf_fun)))(state)
  /**
   * The itlwhl forms follow the same single-rule pattern as the rg while forms.
   */
  def excrg_box_itlwhile_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_itlwhl_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  def excrg_dia_itlwhile_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_itlwhl_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)

  /**
   * The only function here that uses rfun_pre2. It puts excprg_call_simp_val_fun before a sequence
   * of excprg_call_fun(true, Some(true)) and tl_calc_dnf_fun.
   */
  def excprg_call_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    // The arguments true and Some(true) are passed to excprg_call_fun for DNF; the CNF version
    // below passes false and Some(false).
    rfun_pre2 (excprg_call_simp_val_fun, rfun_seq2(excprg_call_fun(true, Some(true)),tl_calc_dnf_fun))(state)
  /**
   * CNF call has no simp_val pre-step and uses rfun_post2 rather than rfun_seq2.
   */
  def excprg_call_calc_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excprg_call_fun(false,Some(false)),tl_calc_cnf_fun)(state)

  /**
   * Box and diamond assign, abort, skip and throw rules each get rfun_post2 with tl_calc_dnf_fun.
   * Their plain counterparts are the imported dnf_new functions registered directly in the table.
   */
  def excrg_box_assign_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_assign_fun,tl_calc_dnf_fun)(state)
  def excrg_dia_assign_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_assign_fun,tl_calc_dnf_fun)(state)
  def excrg_box_abort_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_abort_fun,tl_calc_dnf_fun)(state)
  def excrg_dia_abort_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_abort_fun,tl_calc_dnf_fun)(state)
  def excrg_box_skip_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_skip_fun,tl_calc_dnf_fun)(state)
  def excrg_dia_skip_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_skip_fun,tl_calc_dnf_fun)(state)
  def excrg_box_throw_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_box_throw_fun,tl_calc_dnf_fun)(state)
  def excrg_dia_throw_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_post2(excrg_dia_throw_fun,tl_calc_dnf_fun)(state)

  /**
   * Plain await gets no follow-up calculation: rfun_or2 offers the posneg rule first, then the
   * dnf_new rule.
   */
  def excprg_awt_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_or2(excprg_await_posneg_fun,excprg_await_dnf_new_fun)(state)
  /**
   * Box and diamond await sequence their rule into tl_calc_dnf_fun with rfun_seq2.
   */
  def excrg_box_awt_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_box_awt_fun, tl_calc_dnf_fun)(state)
  def excrg_dia_awt_calc_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_seq2(excrg_dia_awt_fun, tl_calc_dnf_fun)(state)

  /**
   * DNF table for temporal and structural operators, with 19 entries. hashval_vl_exprprog,
   * hashval_rgb_exprprog and hashval_rgd_exprprog each appear twice, once with a progexpr function
   * and once with an exprprog function. last and lastexc map to imported dnf_new functions with no
   * wrapper.
   */
  val excitl_calc_dnf_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((hashval_last,excitl_lst_dnf_new_fun),(hashval_lastexc,excitl_lastexc_dnf_new_fun),
         (hashval_vl_comp,excitl_comp_calc_dnf_fun),(hashval_rgb_comp,excrg_box_comp_calc_dnf_fun),(hashval_rgd_comp,excrg_dia_comp_calc_dnf_fun),(hashval_tlprefix,excitl_prfx_calc_dnf_fun),

         (hashval_vl_exprprog,excitl_progexpr_calc_dnf_fun),(hashval_rgb_exprprog,excrg_box_progexpr_calc_dnf_fun),
         (hashval_rgd_exprprog,excrg_dia_progexpr_calc_dnf_fun),

         (hashval_vl_exprprog,excitl_exprprog_calc_dnf_fun),(hashval_rgb_exprprog,excrg_box_exprprog_calc_dnf_fun),
         (hashval_rgd_exprprog,excrg_dia_exprprog_calc_dnf_fun),

         (hashval_star,excprg_star_calc_dnf_fun),(hashval_vl_pstar,excprg_pstar_calc_dnf_fun),
         (hashval_rgb_pstar,excrg_box_pstar_calc_dnf_fun),(hashval_rgd_pstar,excrg_dia_pstar_calc_dnf_fun),
         (hashval_vl_try,excitl_try_calc_dnf_fun),(hashval_rgb_try,excrg_box_try_calc_dnf_fun),
         (hashval_rgd_try,excrg_dia_try_calc_dnf_fun))

  /**
   * CNF table for the same operators, with six entries. Two of them share hashval_vl_exprprog.
   * There are no entries for comp, tlprefix, try or the box and diamond forms.
   */
  val excitl_calc_cnf_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((hashval_last,excitl_lst_cnf_new_fun),(hashval_lastexc,excitl_lastexc_cnf_new_fun),

         (hashval_vl_exprprog,excitl_progexpr_calc_cnf_fun), (hashval_vl_exprprog,excitl_exprprog_calc_cnf_fun),

         (hashval_star,excprg_star_calc_cnf_fun),(hashval_vl_pstar,excprg_pstar_calc_cnf_fun))

  /**
   * DNF table for sequential program forms, in three groups: plain (vl), box (rgb) and diamond
   * (rgd). Each group covers the same eighteen forms. For example, hashval_rgb_while leads to
   * excrg_box_while_calc_dnf_fun, which is excrg_box_whl_fun followed by
   * prop_dis_traverse_fun(tl_calc_dnf_fun).
   */
  val excprg_calc_dnf_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((hashval_vl_parasg,excprg_assign_dnf_new_fun), (hashval_vl_abort,excprg_abort_dnf_new_fun), (hashval_vl_skip, excprg_skip_dnf_new_fun),
         (hashval_vl_itllet,excprg_itllet_calc_dnf_fun),(hashval_vl_let,excprg_let_calc_dnf_fun),
         (hashval_vl_if,excprg_if_calc_dnf_fun),
         (hashval_vl_itlif,excprg_itlif_calc_dnf_fun), (hashval_vl_while,excprg_while_calc_dnf_fun),
         (hashval_vl_itlwhile,excprg_itlwhile_calc_dnf_fun),
         (hashval_vl_call,excprg_call_calc_dnf_fun),
         (hashval_vl_itlpor, excprg_itlpor_calc_dnf_fun), (hashval_vl_itlchoose, excprg_itlchs_calc_dnf_fun), (hashval_vl_fullitlchoose, excprg_fullitlchs_calc_dnf_fun),
         (hashval_vl_por,excprg_por_calc_dnf_fun),(hashval_vl_choose,excprg_chs_calc_dnf_fun),(hashval_vl_fullchoose,excprg_fullchs_calc_dnf_fun),(hashval_vl_atomic, excprg_atomic_calc_dnf_fun),
         (hashval_vl_throw, excprg_throw_dnf_new_fun),

         (hashval_rgb_parasg,excrg_box_assign_calc_dnf_fun),(hashval_rgb_abort, excrg_box_abort_calc_dnf_fun),(hashval_rgb_skip, excrg_box_skip_calc_dnf_fun),
         (hashval_rgb_itllet, excrg_box_itllet_calc_dnf_fun),
         (hashval_rgb_let, excrg_box_let_calc_dnf_fun),(hashval_rgb_if, excrg_box_if_calc_dnf_fun),
         (hashval_rgb_itlif,excrg_box_itlif_calc_dnf_fun),
         (hashval_rgb_while,excrg_box_while_calc_dnf_fun),(hashval_rgb_itlwhile,excrg_box_itlwhile_calc_dnf_fun),
         (hashval_rgb_call,excprg_call_calc_dnf_fun),
         (hashval_rgb_itlpor,excrg_box_itlpor_calc_dnf_fun),(hashval_rgb_itlchoose,excrg_box_itlchs_calc_dnf_fun),(hashval_rgb_fullitlchoose,excrg_box_fullitlchs_calc_dnf_fun),
         (hashval_rgb_por,excrg_box_por_calc_dnf_fun),(hashval_rgb_choose,excrg_box_chs_calc_dnf_fun),(hashval_rgb_fullchoose, excrg_box_fullchs_calc_dnf_fun),(hashval_rgb_atomic, excrg_box_atomic_calc_dnf_fun),
         (hashval_rgb_throw, excrg_box_throw_calc_dnf_fun),

         (hashval_rgd_parasg,excrg_dia_assign_calc_dnf_fun),(hashval_rgd_abort, excrg_dia_abort_calc_dnf_fun),(hashval_rgd_skip, excrg_dia_skip_calc_dnf_fun),
         (hashval_rgd_itllet,excrg_dia_itllet_calc_dnf_fun),
         (hashval_rgd_let,excrg_dia_let_calc_dnf_fun),(hashval_rgd_if, excrg_dia_if_calc_dnf_fun),
         (hashval_rgd_itlif,excrg_dia_itlif_calc_dnf_fun), (hashval_rgd_while,excrg_dia_while_calc_dnf_fun),
         (hashval_rgd_itlwhile,excrg_dia_itlwhile_calc_dnf_fun),
         (hashval_rgd_call,excprg_call_calc_dnf_fun),
         (hashval_rgd_itlpor, excrg_dia_itlpor_calc_dnf_fun),(hashval_rgd_itlchoose,excrg_dia_itlchs_calc_dnf_fun),(hashval_rgd_fullitlchoose,excrg_dia_fullitlchs_calc_dnf_fun),
         (hashval_rgd_por, excrg_dia_por_calc_dnf_fun),(hashval_rgd_choose,excrg_dia_itlchs_calc_dnf_fun),(hashval_rgd_fullchoose, excrg_dia_fullchs_calc_dnf_fun),(hashval_rgd_atomic, excrg_dia_atomic_calc_dnf_fun),

         (hashval_rgd_throw, excrg_dia_throw_calc_dnf_fun))

  /**
   * CNF table for program forms, with 14 entries. All are plain forms except the two box and
   * diamond atomic entries. assign, abort, skip and throw map to imported cnf_new functions.
   */
  val excprg_calc_cnf_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((hashval_vl_parasg,excprg_assign_cnf_new_fun), (hashval_vl_abort,excprg_abort_cnf_new_fun), (hashval_vl_skip, excprg_skip_cnf_new_fun),
         (hashval_vl_itllet,excprg_itllet_calc_cnf_fun),
         (hashval_vl_if,excprg_if_calc_cnf_fun),(hashval_vl_itlif,excprg_itlif_calc_cnf_fun),
         (hashval_vl_call,excprg_call_calc_cnf_fun),
         (hashval_vl_itlpor, excprg_itlpor_calc_cnf_fun), (hashval_vl_atomic, excprg_atomic_calc_cnf_fun),
         (hashval_vl_itlchoose, excprg_itlchs_calc_cnf_fun), (hashval_vl_fullitlchoose, excprg_fullitlchs_calc_cnf_fun),
         (hashval_vl_throw, excprg_throw_cnf_new_fun),

         (hashval_rgb_atomic, excrg_box_atomic_calc_cnf_fun), (hashval_rgd_atomic, excrg_dia_atomic_calc_cnf_fun))

  /**
   * DNF table for parallel forms, with 19 entries. It holds await for all three groups, and five
   * interleaving forms (ipar, iparl, iparr, iparlb, iparrb) each for vl, rgb and rgd. It also
   * holds the single hashval_vl_spar entry. Apart from await, all functions are imported par_ and
   * rg_ functions.
   */
  val excpar_calc_dnf_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((hashval_vl_await,excprg_awt_calc_dnf_fun),(hashval_rgb_await,excrg_box_awt_calc_dnf_fun),(hashval_rgd_await,excrg_dia_awt_calc_dnf_fun),
         (hashval_vl_ipar,par_ilv_calc_dnf_fun),(hashval_vl_iparl,par_ilvl_calc_dnf_fun),(hashval_vl_iparr,par_ilvr_calc_dnf_fun),
         (hashval_vl_iparlb,par_ilvlb_calc_dnf_fun),(hashval_vl_iparrb,par_ilvrb_calc_dnf_fun),

         (hashval_rgb_ipar,rg_box_ilv_calc_dnf_fun),(hashval_rgb_iparl,rg_box_ilvl_calc_dnf_fun),(hashval_rgb_iparr,rg_box_ilvr_calc_dnf_fun),
         (hashval_rgb_iparlb,rg_box_ilvlb_calc_dnf_fun),(hashval_rgb_iparrb,rg_box_ilvrb_calc_dnf_fun),

         (hashval_rgd_ipar,rg_dia_ilv_calc_dnf_fun),
         (hashval_rgd_iparl,rg_dia_ilvl_calc_dnf_fun),(hashval_rgd_iparr,rg_dia_ilvr_calc_dnf_fun),
         (hashval_rgd_iparlb,rg_dia_ilvlb_calc_dnf_fun),(hashval_rgd_iparrb,rg_dia_ilvrb_calc_dnf_fun),

         (hashval_vl_spar, par_spar_calc_dnf_fun)
         )

  /**
   * CNF table for parallel forms, with a single entry: plain await mapped to the imported
   * excprg_await_cnf_fun.
   */
  val excpar_calc_cnf_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((hashval_vl_await,excprg_await_cnf_fun))

}
