/*
 * Prepares a temporal-logic sequent state by recursive rule application. prepare enters prepare0,
 * which picks a handler by the hash of the formula's operator. Each handler applies one unfolding
 * rule from the imported rule objects. It then sends chosen positions of the result back into
 * prepare or into a more specific handler. The prop_*_lem_1/2/3 combinators pick those positions
 * by disjunct, conjunct or branch number and can be nested to reach deeper ones. The
 * rely-guarantee program handlers instead build their work through step_calc_all_fun. Interleaving
 * handlers also call one another, so the left, right and blocked variants form one group that has
 * to be changed together.
 */
package kiv.tl

import kiv.expr.Expr
import kiv.tl.operatorfct._
import kiv.tl.prop.{prop_ite_lem_1_fun, prop_ite_lem_2_fun, prop_ite_lem_3_fun}
import kiv.tl.propbasic._
import kiv.tl.ltl._
import kiv.tl.itl._
import kiv.tl.dl._
import kiv.tl.rgboxdia._
import kiv.tl.rgboxdiawfpar._
import kiv.tl.rgboxdianfpar._
import kiv.tl.seqprogs._
import kiv.tl.parprogs._
import kiv.tl.step._
import kiv.tl.strategyfct._
import kiv.tl.calcdnfcnf._
import kiv.tl.hassteps.prepare_atom_fun
import kiv.util.Hashval._
import kiv.tl.folbasic.{fol_all_lem_fun, fol_ex_lem_fun}

/**
 * Every method here has the shape Tlstate[Tlseq] => Tlstate[Tlseq], so any handler can be stored
 * in prepare0's table or passed as the continuation of another rule combinator.
 */
object preparefma {

  /**
   * This is the entry point and the name the handlers below use as their recursive continuation;
   * it only delegates to prepare0. In that table, last, prime, dprime, snx, wnx, pblocked and the
   * none hash map to rfun_skip. Program expressions are first rewritten by itl_progexpr_dual_fun
   * and then re-enter here.
   */
  def prepare(tlst : Tlstate[Tlseq]) : Tlstate[Tlseq] = prepare0(tlst)

  // atoms first, otherwise dispatch on the hash value of the top operator
  def prepare0(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    (rfun_or2(prepare_atom_fun,
       hrfun_or(List(hashval_not -> prepare_not _, hashval_con -> prepare_con _, hashval_dis -> prepare_dis _, hashval_imp -> prepare_imp _, hashval_ite -> prepare_ite _, hashval_equiv -> prepare_equiv _,
                 hashval_all -> prepare_all _, hashval_ex -> prepare_ex _, hashval_dia -> prepare_dia _, hashval_box -> prepare_box _, hashval_sdia -> prepare_sdia _,
                 hashval_last -> rfun_skip _,
                 hashval_prime -> rfun_skip _,
                 hashval_dprime -> rfun_skip _,
                 hashval_alw -> prepare_alw _, hashval_ev -> prepare_ev _, hashval_until -> prepare_until _, hashval_unless -> prepare_unless _, hashval_sustains -> prepare_sustains _,
                 hashval_snx -> rfun_skip _, hashval_wnx -> rfun_skip _,
                 hashval_pall -> ctl_pall_calc_dnf_fun , hashval_pex -> ctl_pex_calc_dnf_fun ,
                 hashval_tlprefix -> prepare_tlprefix _,
                 hashval_star -> prepare_star _, hashval_vl_pstar -> prepare_pstar _, hashval_vl_parasg -> prg_assign_dnf_new_fun ,
                 hashval_vl_comp -> itl_comp_calc_dnf_fun , hashval_vl_if -> prepare_if _, hashval_vl_itlif -> prepare_itlif _, hashval_vl_while -> prepare_while _,
                 hashval_vl_itlwhile -> prepare_itlwhile _, hashval_vl_call -> prg_call_calc_dnf_fun , hashval_vl_atomic -> prepare_atomic _, hashval_vl_itllet -> prepare_itllet _, hashval_vl_itlchoose -> prepare_itlchoose _,
                 hashval_vl_fullitlchoose -> prepare_fullitlchoose _, hashval_vl_let -> prepare_let _, hashval_vl_choose -> prepare_choose _, hashval_vl_fullchoose -> prepare_fullchoose _,
                 hashval_vl_skip -> prg_skip_dnf_new_fun , hashval_vl_abort -> prg_abort_dnf_new_fun , hashval_vl_pblocked -> rfun_skip _,
                 hashval_vl_ipar -> par_ilv_calc_dnf_fun , hashval_vl_iparl -> par_ilvl_calc_dnf_fun , hashval_vl_iparr -> par_ilvr_calc_dnf_fun, hashval_vl_iparlb -> par_ilvlb_calc_dnf_fun , hashval_vl_iparrb -> par_ilvrb_calc_dnf_fun ,
                 hashval_vl_nfipar -> nfpar_nfilv_calc_dnf_fun , hashval_vl_nfiparl -> nfpar_nfilvl_calc_dnf_fun , hashval_vl_nfiparr -> nfpar_nfilvr_calc_dnf_fun, hashval_vl_nfiparlb -> nfpar_nfilvlb_calc_dnf_fun , hashval_vl_nfiparrb -> nfpar_nfilvrb_calc_dnf_fun ,
                 
                 hashval_rgb_ipar -> prepare_rgbox_ipar _ , hashval_rgb_iparl -> prepare_rgbox_iparl _ , hashval_rgb_iparr -> prepare_rgbox_iparr _, hashval_rgb_iparlb -> prepare_rgbox_iparlb _ , hashval_rgb_iparrb -> prepare_rgbox_iparrb _ ,
                 hashval_rgb_nfipar -> prepare_rgbox_nfipar _ , hashval_rgb_nfiparl -> prepare_rgbox_nfiparl _ , hashval_rgb_nfiparr -> prepare_rgbox_nfiparr _, hashval_rgb_nfiparlb -> prepare_rgbox_nfiparlb _ , hashval_rgb_nfiparrb -> prepare_rgbox_nfiparrb _ ,                 
                 hashval_rgb_atomic -> prepare_rgbox_atomic _,
                 hashval_rgd_atomic -> prepare_rgdia_atomic _,                 
                 hashval_rgd_ipar -> prepare_rgdia_ipar _ , hashval_rgd_iparl -> prepare_rgdia_iparl _ , hashval_rgd_iparr -> prepare_rgdia_iparr _, hashval_rgd_iparlb -> prepare_rgdia_iparlb _ , hashval_rgd_iparrb -> prepare_rgdia_iparrb _ ,
                 hashval_rgd_nfipar -> prepare_rgdia_nfipar _ , hashval_rgd_nfiparl -> prepare_rgdia_nfiparl _ , hashval_rgd_nfiparr -> prepare_rgdia_nfiparr _, hashval_rgd_nfiparlb -> prepare_rgdia_nfiparlb _ , hashval_rgd_nfiparrb -> prepare_rgdia_nfiparrb _ ,
                 
                 hashval_vl_exprprog -> rfun_seq2(itl_progexpr_dual_fun , prepare), hashval_vl_itlpor -> prepare_itlpor _, hashval_vl_por -> prepare_por _,
                 hashval_vl_await -> par_await_dnf_new_fun ,

                 hashval_rgb_pstar -> prepare_rgbox_pstar _, hashval_rgb_parasg -> prepare_rgbox_assign _, 
                 hashval_rgb_comp -> prepare_rgbox_comp _, 
                 hashval_rgb_if -> prepare_rgbox_if _, hashval_rgb_itlif -> prepare_rgbox_itlif _, hashval_rgb_while -> prepare_rgbox_while _,
                 hashval_rgb_itlwhile -> prepare_rgbox_itlwhile _, hashval_rgb_call -> prepare_rgbox_call _, hashval_rgb_itllet -> prepare_rgbox_itllet _,
                 hashval_rgb_itlchoose -> prepare_rgbox_itlchoose _, hashval_rgb_fullitlchoose -> prepare_rgbox_fullitlchoose _, hashval_rgb_let -> prepare_rgbox_let _, hashval_rgb_choose -> prepare_rgbox_choose _, hashval_rgb_fullchoose -> prepare_rgbox_fullchoose _,
                 hashval_rgb_skip -> prepare_rgbox_skip _, hashval_rgb_abort -> prepare_rgbox_abort _,
                 hashval_rgb_exprprog -> prepare_rgbox_progexpr _,
                 hashval_rgb_itlpor -> prepare_rgbox_itlpor _, hashval_rgb_por -> prepare_rgbox_por _,
                 hashval_rgb_await -> prepare_rgbox_await _, 
                 hashval_rgd_pstar -> prepare_rgdia_pstar _, hashval_rgd_parasg -> prepare_rgdia_assign _,
                 hashval_rgd_comp -> prepare_rgdia_comp _, 
                 hashval_rgd_if -> prepare_rgdia_if _, hashval_rgd_itlif -> prepare_rgdia_itlif _, hashval_rgd_while -> prepare_rgdia_while _,
                 hashval_rgd_itlwhile -> prepare_rgdia_itlwhile _, hashval_rgd_call -> prepare_rgdia_call _, hashval_rgd_itllet -> prepare_rgdia_itllet _,
                 hashval_rgd_itlchoose -> prepare_rgdia_itlchoose _, hashval_rgd_fullitlchoose -> prepare_rgdia_fullitlchoose _, hashval_rgd_let -> prepare_rgdia_let _, hashval_rgd_choose -> prepare_rgdia_choose _, hashval_rgd_fullchoose -> prepare_rgdia_fullchoose _,
                 hashval_rgd_skip -> prepare_rgdia_skip _, hashval_rgd_abort -> prepare_rgdia_abort _,
                 hashval_rgd_exprprog -> prepare_rgdia_progexpr _,
                 hashval_rgd_itlpor -> prepare_rgdia_itlpor _, hashval_rgd_por -> prepare_rgdia_por _,
                 hashval_rgd_await -> prepare_rgdia_await _,
                 hashval_none -> rfun_skip _
       ))
    ))(state)





  /**
   * Negation has a single lemma slot, so prepare is passed straight to prop_not_lem_fun.
   */
  def prepare_not(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_not_lem_fun(prepare)(state)

  /**
   * Binary connectives share one pattern: the lem_1 variant runs prepare at position 1, then the
   * lem_2 variant runs it at position 2, chained by rfun_seq2. Only the noenv variants are used in
   * this object.
   */
  def prepare_con(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_con_noenv_lem_1_fun(prepare), prop_con_noenv_lem_2_fun(prepare))(state)

  /**
   * Same two-position pattern as prepare_con, with the disjunction lemmas.
   */
  def prepare_dis(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_dis_noenv_lem_1_fun(prepare), prop_dis_noenv_lem_2_fun(prepare))(state)

  /**
   * Same two-position pattern, with the implication lemmas.
   */
  def prepare_imp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_imp_noenv_lem_1_fun(prepare), prop_imp_noenv_lem_2_fun(prepare))(state)

  /**
   * If-then-else has three positions, prepared in the order 1, 2, 3 by nesting a second rfun_seq2.
   * prepare_tlprefix uses the same lemmas in a different order.
   */
  def prepare_ite(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_ite_lem_1_fun(prepare), rfun_seq2(prop_ite_lem_2_fun(prepare), prop_ite_lem_3_fun(prepare)))(state)

  /**
   * Same two-position pattern, with the equivalence lemmas.
   */
  def prepare_equiv(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_equiv_noenv_lem_1_fun(prepare), prop_equiv_noenv_lem_2_fun(prepare))(state)

  /**
   * Quantifiers pass prepare to the fol lemma that handles the body.
   */
  def prepare_all(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = fol_all_lem_fun(prepare)(state)

  /**
   * prepare_ex is also the follow-up of both let handlers.
   */
  def prepare_ex(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = fol_ex_lem_fun(prepare)(state)

  /**
   * Box, diamond and sdia split with their dl rule and then run prepare over the whole result,
   * without picking out a position.
   */
  def prepare_box(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(dl_box_split_fun, prepare)(state)
  def prepare_dia(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(dl_dia_split_fun, prepare)(state)
  def prepare_sdia(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(dl_sdia_split_fun, prepare)(state)

  /**
   * The alwev rule is tried first, and its result is prepared only at conjunct 1 of disjunct 1. If
   * that branch does not apply, ltl_alw_fun unfolds the formula and only conjunct 1 is prepared.
   * All other positions stay as the rule produced them.
   */
  def prepare_alw(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or2(rfun_seq2(ltl_alwev_fun, prop_con_noenv_lem_1_fun(prop_dis_noenv_lem_1_fun(prepare))),
	  rfun_seq2(ltl_alw_fun, prop_con_noenv_lem_1_fun(prepare)))(state)
  /**
   * After unfolding, only disjunct 1 is prepared.
   */
  def prepare_ev(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_ev_fun, prop_dis_noenv_lem_1_fun(prepare))(state)
  /**
   * rfun_seq takes its steps as a list, applied in order here: unfold with ltl_untl_fun, prepare
   * disjunct 1, then prepare conjunct 1 inside disjunct 2.
   */
  def prepare_until(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(ltl_untl_fun _ ::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prepare))::
								      Nil)(state)
  /**
   * The rely-guarantee rules are tried first, relyguar2 before relyguar. Their result is prepared
   * at conjunct 1 and at disjunct 1 inside conjunct 2. If neither applies, ltl_unls_fun unfolds
   * the formula and the positions are handled as in prepare_until.
   */
  def prepare_unless(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or2(rfun_seq(rfun_or2(ltl_relyguar2_fun, ltl_relyguar_fun)::prop_con_noenv_lem_1_fun(prepare)::prop_con_noenv_lem_2_fun(prop_dis_noenv_lem_1_fun(prepare))::Nil),
            rfun_seq(ltl_unls_fun _ ::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prepare))::Nil))(state)
  /**
   * After ltl_sus_fun, conjunct 1 is prepared. Position 1 of the implication in conjunct 2 is then
   * prepared as well.
   */
  def prepare_sustains(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(ltl_sus_fun _ ::prop_con_noenv_lem_1_fun(prepare)::prop_con_noenv_lem_2_fun(prop_imp_noenv_lem_1_fun(prepare))::Nil)(state)

  /**
   * The prefix is rewritten into an if-then-else. Branch 3 is handled first, by
   * itl_prfx_calc_dnf_notpsi_fun rather than prepare; branches 1 and 2 then get prepare. This is
   * the reverse of prepare_ite's order.
   */
  def prepare_tlprefix(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(itl_prfx_to_ite_fun _ :: prop_ite_lem_3_fun(itl_prfx_calc_dnf_notpsi_fun) :: prop_ite_lem_1_fun(prepare) :: prop_ite_lem_2_fun(prepare) :: Nil)(state)

  /**
   * After unfolding, only disjunct 1 goes on, and it goes to itl_comp_calc_dnf_fun rather than
   * prepare; disjunct 2 is left as unfolded.
   */
  def prepare_star(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prg_star_fun, prop_dis_noenv_lem_1_fun(itl_comp_calc_dnf_fun))(state)

  /**
   * Same plan as prepare_star, with prg_pstar_fun.
   */
  def prepare_pstar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prg_pstar_fun, prop_dis_noenv_lem_1_fun(itl_comp_calc_dnf_fun))(state)

  /**
   * If, itlif and while share a four-step plan over a result of two disjuncts with two conjuncts
   * each. The steps are disjunct 1 conjunct 1, disjunct 1 conjunct 2, disjunct 2 conjunct 1
   * through prop_not_lem_fun, and disjunct 2 conjunct 2, each with prepare. If one of these rules
   * changes the shape of its output, its position paths must change with it.
   */
  def prepare_if(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_if_fun _ ::
             prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_1_fun(prepare))::prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_2_fun(prepare))::
             prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare))::
             Nil)(state)
  /**
   * Same four-step position plan as prepare_if, after prg_itlif_fun.
   */
  def prepare_itlif(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_itlif_fun _ ::
             prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_1_fun(prepare))::prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_2_fun(prepare))::
             prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare))::
             Nil)(state)

  /**
   * Same four-step position plan as prepare_if, after prg_whl_fun.
   */
  def prepare_while(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_whl_fun _ ::
             prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_1_fun(prepare))::prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_2_fun(prepare))::
             prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare))::
             Nil)(state)

  /**
   * prg_nlast_itlwhl_fun yields a conjunction: conjunct 1 goes to prepare and conjunct 2 to
   * itl_comp_calc_dnf_fun.
   */
  def prepare_itlwhile(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_nlast_itlwhl_fun _ ::
             prop_con_noenv_lem_1_fun(prepare)::
             prop_con_noenv_lem_2_fun(itl_comp_calc_dnf_fun)::
             Nil)(state)

  /**
   * Both let forms unfold and then continue with prepare_ex, so their result passes through
   * fol_ex_lem_fun with prepare on the body.
   */
  def prepare_itllet(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prg_itllet_fun, prepare_ex)(state)
  def prepare_let(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prg_let_fun, prepare_ex)(state)

  /**
   * This joins rule and prepare with rfun_post2 instead of rfun_seq2. The rg atomic, pstar and
   * await handlers do the same.
   */
  def prepare_atomic(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prg_atomic_fun, prepare)(state)

  /**
   * Disjunct 1 and the negated conjunct 1 of disjunct 2 are prepared. Conjunct 2 of disjunct 2
   * goes to prg_abort_dnf_new_fun instead.
   */
  def prepare_itlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_itlchs_fun::prop_dis_noenv_lem_1_fun(prepare)::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prg_abort_dnf_new_fun))::Nil)(state)
  /**
   * Same plan as prepare_itlchoose, with prg_chs_fun.
   */
  def prepare_choose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_chs_fun _ ::prop_dis_noenv_lem_1_fun(prepare)::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prg_abort_dnf_new_fun))::Nil)(state)

  /**
   * The full variants differ from the plain choose handlers only in the last step, where conjunct
   * 2 of disjunct 2 is prepared instead of going to the abort rule.
   */
  def prepare_fullitlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_fullitlchs_fun::prop_dis_noenv_lem_1_fun(prepare)::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare))::Nil)(state)
  /**
   * Same plan as prepare_fullitlchoose, with prg_fullchs_fun.
   */
  def prepare_fullchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_fullchs_fun _ ::prop_dis_noenv_lem_1_fun(prepare)::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare)))::
              prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare))::Nil)(state)

  /**
   * Both por forms unfold into two disjuncts and prepare each in turn.
   */
  def prepare_itlpor(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_itlpor_fun::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prepare)::Nil)(state)
  def prepare_por(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(prg_por_fun::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prepare)::Nil)(state)  


  /**
   * Assignment under rely-guarantee box or diamond has no follow-up: the rule's result is returned
   * without calling prepare.
   */
  def prepare_rgbox_assign(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_assign_fun(state)
  def prepare_rgdia_assign(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_assign_fun(state)

  /**
   * Many rg box and diamond handlers from here on apply their rule and then run prepare over the
   * whole result with rfun_seq2.
   */
  def prepare_rgbox_if(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_if_fun, prepare)(state)
  def prepare_rgdia_if(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_if_fun, prepare)(state)
  def prepare_rgbox_itlif(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_itlif_fun, prepare)(state)
  /**
   * Atomic blocks under rg box and diamond use rfun_post2, like prepare_atomic.
   */
  def prepare_rgbox_atomic(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prg_rgbox_atomic_fun, prepare)(state)
  def prepare_rgdia_atomic(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prg_rgdia_atomic_fun, prepare)(state)
  def prepare_rgdia_itlif(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_itlif_fun, prepare)(state)

  def prepare_rgbox_while(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_whl_fun, prepare)(state)
  def prepare_rgdia_while(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_whl_fun, prepare)(state)
  def prepare_rgbox_itlwhile(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_itlwhl_fun, prepare)(state)
  def prepare_rgdia_itlwhile(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_itlwhl_fun, prepare)(state)

  /**
   * The box and diamond call handlers have the same body: prg_call_fun(true) followed by prepare.
   */
  def prepare_rgbox_call(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prg_call_fun(true), prepare)(state)
  def prepare_rgdia_call(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prg_call_fun(true), prepare)(state)

  def prepare_rgbox_itllet(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_itllet_fun, prepare)(state)
  def prepare_rgbox_let(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_let_fun, prepare)(state)
  def prepare_rgdia_itllet(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_itllet_fun, prepare)(state)
  def prepare_rgdia_let(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_let_fun, prepare)(state)

  def prepare_rgbox_itlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_itlchs_fun, prepare)(state)
  def prepare_rgdia_itlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_itlchs_fun, prepare)(state)
  def prepare_rgbox_fullitlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_fullitlchs_fun, prepare)(state)
  def prepare_rgdia_fullitlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_fullitlchs_fun, prepare)(state)
  def prepare_rgbox_choose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_chs_fun, prepare)(state)
  def prepare_rgdia_choose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_chs_fun, prepare)(state)
  def prepare_rgbox_fullchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_fullchs_fun, prepare)(state)
  def prepare_rgdia_fullchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_fullchs_fun, prepare)(state)

  def prepare_rgbox_skip(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_skip_fun, prepare)(state)
  def prepare_rgdia_skip(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_skip_fun, prepare)(state)
  def prepare_rgbox_abort(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_box_abort_fun, prepare)(state)
  /**
   * Unlike prepare_rgbox_abort, the diamond abort handler continues with prepare_not, so its
   * rule's result goes through the negation lemma rather than the dispatch table.
   */
  def prepare_rgdia_abort(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(rg_dia_abort_fun, prepare_not)(state)
  /**
   * The exprprog dual rule is tried first, with the progexpr dual rule as fallback; prepare runs
   * on whichever result is produced.
   */
  def prepare_rgbox_progexpr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_or2(rfun_seq2(rg_box_exprprog_dual_fun, prepare), rfun_seq2(rg_box_progexpr_dual_fun, prepare))(state)
  def prepare_rgdia_progexpr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_or2(rfun_seq2(rg_dia_exprprog_dual_fun, prepare), rfun_seq2(rg_dia_progexpr_dual_fun, prepare))(state)

  /**
   * Pstar and await, in both modalities, join their rule with prepare via rfun_post2.
   */
  def prepare_rgbox_pstar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(rg_box_pstar_fun, prepare)(state)
  def prepare_rgdia_pstar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(rg_dia_pstar_fun, prepare)(state)
  def prepare_rgbox_await(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(rg_box_awt_fun, prepare)(state)
  def prepare_rgdia_await(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(rg_dia_awt_fun, prepare)(state)
  
  /**
   * Same two-disjunct plan as prepare_itlpor, with the rg box rule.
   */
  def prepare_rgbox_itlpor(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(rg_box_itlpor_fun::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prepare)::Nil)(state)
  def prepare_rgbox_por(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(rg_box_por_fun::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prepare)::Nil)(state)    


  /**
   * Same two-disjunct plan, with the rg diamond rules.
   */
  def prepare_rgdia_itlpor(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(rg_dia_itlpor_fun::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prepare)::Nil)(state)
  def prepare_rgdia_por(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_seq(rg_dia_por_fun::prop_dis_noenv_lem_1_fun(prepare)::prop_dis_noenv_lem_2_fun(prepare)::Nil)(state)

  /**
   * Composition under rg box runs through step_calc_all_fun. It gets the lemma rule (given
   * tl_calc_dnf_fun), the false, disjunction and existential rules, and a helper list. The list
   * applies only while the formula is still an rg box over a composition. In order, the helpers
   * are: last-DNF then prepare; step-last then prepare; the bare step helper; and the weak-step
   * helper. The weak-step helper treats conjunct 1 like the first helper and conjunct 2 like the
   * third.
   */
  def prepare_rgbox_comp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_comp_lem_fun(tl_calc_dnf_fun), rg_box_comp_false_fun, rg_box_comp_dis_fun,
		      rg_box_comp_ex_fun, 
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.compp,
(rfun_seq2(rg_box_lastdnf_comp_h1_fun, prepare)::
 rfun_seq2(rg_box_comp_step_last_h1_fun, prepare)::
 rg_box_comp_step_h1_fun::
 rfun_post2(rg_box_comp_wstep_h_fun, rfun_seq2(prop_con_noenv_lem_1_fun(rfun_seq2(rg_box_lastdnf_comp_h1_fun, prepare)),
					       prop_con_noenv_lem_2_fun(rg_box_comp_step_h1_fun)))::Nil)))(state)

  /**
   * Mirror of prepare_rgbox_comp for the rg diamond: the guard tests rgdiap, and the rg_dia
   * helpers keep the same order and roles.
   */
  def prepare_rgdia_comp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_comp_lem_fun(tl_calc_dnf_fun), rg_dia_comp_false_fun, rg_dia_comp_dis_fun,
		      rg_dia_comp_ex_fun, 
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.compp,
(rfun_seq2(rg_dia_lastdnf_comp_h1_fun, prepare)::
 rfun_seq2(rg_dia_comp_step_last_h1_fun, prepare)::
 rg_dia_comp_step_h1_fun::
 rfun_post2(rg_dia_comp_wstep_h_fun, rfun_seq2(prop_con_noenv_lem_1_fun(rfun_seq2(rg_dia_lastdnf_comp_h1_fun, prepare)),
					       prop_con_noenv_lem_2_fun(rg_dia_comp_step_h1_fun)))::Nil)))(state)

  /**
   * Attempts are made in this order: blck_1 then prepare_rgbox_iparr; blck_2 then
   * prepare_rgbox_iparl; otherwise rg_box_ilv_fun, whose disjunct 1 goes to the left handler and
   * disjunct 2 to the right. So when blck_1 applies, only the right handler runs.
   */
  def prepare_rgbox_ipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or2(rfun_or2(rfun_seq2(rg_box_ilv_blck_1_fun, prepare_rgbox_iparr),
		      rfun_seq2(rg_box_ilv_blck_2_fun, prepare_rgbox_iparl)),
	     rfun_seq(rg_box_ilv_fun _ ::prop_dis_noenv_lem_1_fun(prepare_rgbox_iparl)::prop_dis_noenv_lem_2_fun(prepare_rgbox_iparr)::Nil))(state)

  /**
   * step_calc_all_fun gets the ilvl rules and a helper list guarded by rgboxp and iparlp. The lst
   * and bstp helpers pass their result to prepare. The wstp and blck helpers use rfun_post_lazy:
   * its thunk builds an sfun_traverse over conjunctions that re-enters this method, so the
   * traversal is built only when the thunk is invoked. The stp helper stands alone.
   */
  def prepare_rgbox_iparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_ilvl_lem_fun(tl_calc_dnf_fun), rg_box_ilvl_false_fun, rg_box_ilvl_dis_fun, rg_box_ilvl_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparlp, 
		       (rfun_post2(rg_box_ilvl_lst_h_fun, prepare)::
			rfun_post_lazy(rg_box_ilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparl _))::
			rfun_post_lazy(rg_box_ilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparl _))::
			rg_box_ilvl_stp_h_fun _ ::
			rfun_post2(rg_box_ilvl_bstp_h_fun, prepare)::Nil)))(state)

  /**
   * Right-hand counterpart of prepare_rgbox_iparl: same helper roles with the ilvr rules, a guard
   * on iparrp, and traversals that re-enter this method.
   */
  def prepare_rgbox_iparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_ilvr_lem_fun(tl_calc_dnf_fun), rg_box_ilvr_false_fun, rg_box_ilvr_dis_fun, rg_box_ilvr_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparrp, 
		       (rfun_post2(rg_box_ilvr_lst_h_fun, prepare)::
			rfun_post_lazy(rg_box_ilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparr _))::
			rfun_post_lazy(rg_box_ilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparr _))::
			rg_box_ilvr_stp_h_fun _ ::
			rfun_post2(rg_box_ilvr_bstp_h_fun, prepare)::Nil)))(state)

  /**
   * Only three helpers are given here, lst, stp and wstp. None is followed by prepare or a
   * traversal, so their output is returned as the helpers produce it.
   */
  def prepare_rgbox_iparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_ilvlb_lem_fun(tl_calc_dnf_fun), rg_box_ilvlb_false_fun, rg_box_ilvlb_dis_fun, rg_box_ilvlb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparlbp, 
		       (rg_box_ilvlb_lst_h_fun _ ::
			rg_box_ilvlb_stp_h_fun _ ::
			rg_box_ilvlb_wstp_h_fun _ ::Nil)))(state)

  /**
   * Counterpart of prepare_rgbox_iparlb with the ilvrb rules and a guard on iparrbp.
   */
  def prepare_rgbox_iparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_ilvrb_lem_fun(tl_calc_dnf_fun), rg_box_ilvrb_false_fun, rg_box_ilvrb_dis_fun, rg_box_ilvrb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparrbp, 
		       (rg_box_ilvrb_lst_h_fun _ ::
			rg_box_ilvrb_stp_h_fun _ ::
			rg_box_ilvrb_wstp_h_fun _ ::Nil)))(state)

  /**
   * Uses the nfilv blocking and split rules, with the same attempt order as prepare_rgbox_ipar.
   * The results go to prepare_rgbox_iparr and prepare_rgbox_iparl.
   */
  def prepare_rgbox_nfipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or2(rfun_or2(rfun_seq2(rg_box_nfilv_blck_1_fun, prepare_rgbox_iparr),
		      rfun_seq2(rg_box_nfilv_blck_2_fun, prepare_rgbox_iparl)),
	     rfun_seq(rg_box_nfilv_fun _ ::prop_dis_noenv_lem_1_fun(prepare_rgbox_iparl)::prop_dis_noenv_lem_2_fun(prepare_rgbox_iparr)::Nil))(state)

  /**
   * Takes the nfilvl rules. Its guard and its lazy conjunction traversals are the same as in
   * prepare_rgbox_iparl.
   */
  def prepare_rgbox_nfiparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_nfilvl_lem_fun(tl_calc_dnf_fun), rg_box_nfilvl_false_fun, rg_box_nfilvl_dis_fun, rg_box_nfilvl_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparlp, 
		       (rfun_post2(rg_box_nfilvl_lst_h_fun, prepare)::
			rfun_post_lazy(rg_box_nfilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparl _))::
			rfun_post_lazy(rg_box_nfilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparl _))::
			rg_box_nfilvl_stp_h_fun _ ::
			rfun_post2(rg_box_nfilvl_bstp_h_fun, prepare)::Nil)))(state)

  /**
   * Takes the nfilvr rules. Its guard and traversals are the same as in prepare_rgbox_iparr.
   */
  def prepare_rgbox_nfiparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_nfilvr_lem_fun(tl_calc_dnf_fun), rg_box_nfilvr_false_fun, rg_box_nfilvr_dis_fun, rg_box_nfilvr_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparrp, 
		       (rfun_post2(rg_box_nfilvr_lst_h_fun, prepare)::
			rfun_post_lazy(rg_box_nfilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparr _))::
			rfun_post_lazy(rg_box_nfilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgbox_iparr _))::
			rg_box_nfilvr_stp_h_fun _ ::
			rfun_post2(rg_box_nfilvr_bstp_h_fun, prepare)::Nil)))(state)

  /**
   * Like prepare_rgbox_iparlb: three helpers with no follow-up, here from the nfilvlb rules.
   */
  def prepare_rgbox_nfiparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_nfilvlb_lem_fun(tl_calc_dnf_fun), rg_box_nfilvlb_false_fun, rg_box_nfilvlb_dis_fun, rg_box_nfilvlb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparlbp, 
		       (rg_box_nfilvlb_lst_h_fun _ ::
			rg_box_nfilvlb_stp_h_fun _ ::
			rg_box_nfilvlb_wstp_h_fun _ ::Nil)))(state)

  /**
   * Like prepare_rgbox_iparrb, with the nfilvrb rules.
   */
  def prepare_rgbox_nfiparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_box_nfilvrb_lem_fun(tl_calc_dnf_fun), rg_box_nfilvrb_false_fun, rg_box_nfilvrb_dis_fun, rg_box_nfilvrb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgboxp && e.prog.iparrbp, 
		       (rg_box_nfilvrb_lst_h_fun _ ::
			rg_box_nfilvrb_stp_h_fun _ ::
			rg_box_nfilvrb_wstp_h_fun _ ::Nil)))(state)



  /**
   * Same three-way attempt order as prepare_rgbox_ipar. The follow-ups, though, are
   * rg_dia_ilvr_calc_dnf_fun and rg_dia_ilvl_calc_dnf_fun, not the prepare_rgdia_iparr and
   * prepare_rgdia_iparl methods defined below.
   */
  def prepare_rgdia_ipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or2(rfun_or2(rfun_seq2(rg_dia_ilv_blck_1_fun, rg_dia_ilvr_calc_dnf_fun),
		      rfun_seq2(rg_dia_ilv_blck_2_fun, rg_dia_ilvl_calc_dnf_fun)),
	     rfun_seq(rg_dia_ilv_fun _ ::prop_dis_noenv_lem_1_fun(rg_dia_ilvl_calc_dnf_fun)::prop_dis_noenv_lem_2_fun(rg_dia_ilvr_calc_dnf_fun)::Nil))(state)

  /**
   * Diamond counterpart of prepare_rgbox_iparl: the rg_dia ilvl rules, a guard on rgdiap and
   * iparlp, and lazy traversals that re-enter this method.
   */
  def prepare_rgdia_iparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_ilvl_lem_fun(tl_calc_dnf_fun), rg_dia_ilvl_false_fun, rg_dia_ilvl_dis_fun, rg_dia_ilvl_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparlp,
		       (rfun_post2(rg_dia_ilvl_lst_h_fun, prepare)::
			rfun_post_lazy(rg_dia_ilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparl _))::
			rfun_post_lazy(rg_dia_ilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparl _))::
			rg_dia_ilvl_stp_h_fun _ ::
			rfun_post2(rg_dia_ilvl_bstp_h_fun, prepare)::Nil)))(state)

  /**
   * Diamond counterpart of prepare_rgbox_iparr, with the traversals re-entering this method.
   */
  def prepare_rgdia_iparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_ilvr_lem_fun(tl_calc_dnf_fun), rg_dia_ilvr_false_fun, rg_dia_ilvr_dis_fun, rg_dia_ilvr_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparrp,
		       (rfun_post2(rg_dia_ilvr_lst_h_fun, prepare)::
			rfun_post_lazy(rg_dia_ilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparr _))::
			rfun_post_lazy(rg_dia_ilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparr _))::
			rg_dia_ilvr_stp_h_fun _ ::
			rfun_post2(rg_dia_ilvr_bstp_h_fun, prepare)::Nil)))(state)


  /**
   * Like the box lb handler: three helpers with no follow-up, guarded by rgdiap and iparlbp.
   */
  def prepare_rgdia_iparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_ilvlb_lem_fun(tl_calc_dnf_fun), rg_dia_ilvlb_false_fun, rg_dia_ilvlb_dis_fun, rg_dia_ilvlb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparlbp,
		       (rg_dia_ilvlb_lst_h_fun _ ::
			rg_dia_ilvlb_stp_h_fun _ ::
			rg_dia_ilvlb_wstp_h_fun _ ::Nil)))(state)

  /**
   * Like the box rb handler, guarded by rgdiap and iparrbp.
   */
  def prepare_rgdia_iparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_ilvrb_lem_fun(tl_calc_dnf_fun), rg_dia_ilvrb_false_fun, rg_dia_ilvrb_dis_fun, rg_dia_ilvrb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparrbp,
		       (rg_dia_ilvrb_lst_h_fun _ ::
			rg_dia_ilvrb_stp_h_fun _ ::
			rg_dia_ilvrb_wstp_h_fun _ ::Nil)))(state)

  /**
   * Same attempt order as prepare_rgdia_ipar, with the nfilv rules, but the results go to
   * prepare_rgdia_iparr and prepare_rgdia_iparl.
   */
  def prepare_rgdia_nfipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_or2(rfun_or2(rfun_seq2(rg_dia_nfilv_blck_1_fun, prepare_rgdia_iparr),
		      rfun_seq2(rg_dia_nfilv_blck_2_fun, prepare_rgdia_iparl)),
	     rfun_seq(rg_dia_nfilv_fun _ ::prop_dis_noenv_lem_1_fun(prepare_rgdia_iparl)::prop_dis_noenv_lem_2_fun(prepare_rgdia_iparr)::Nil))(state)

  /**
   * Takes the nfilvl diamond rules. Its guard and lazy traversals are the same as in
   * prepare_rgdia_iparl.
   */
  def prepare_rgdia_nfiparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_nfilvl_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvl_false_fun, rg_dia_nfilvl_dis_fun, rg_dia_nfilvl_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparlp,
		       (rfun_post2(rg_dia_nfilvl_lst_h_fun, prepare)::
			rfun_post_lazy(rg_dia_nfilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparl _))::
			rfun_post_lazy(rg_dia_nfilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparl _))::
			rg_dia_nfilvl_stp_h_fun _ ::
			rfun_post2(rg_dia_nfilvl_bstp_h_fun, prepare)::Nil)))(state)

  /**
   * Takes the nfilvr diamond rules. Its guard and lazy traversals are the same as in
   * prepare_rgdia_iparr.
   */
  def prepare_rgdia_nfiparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_nfilvr_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvr_false_fun, rg_dia_nfilvr_dis_fun, rg_dia_nfilvr_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparrp,
		       (rfun_post2(rg_dia_nfilvr_lst_h_fun, prepare)::
			rfun_post_lazy(rg_dia_nfilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparr _))::
			rfun_post_lazy(rg_dia_nfilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_rgdia_iparr _))::
			rg_dia_nfilvr_stp_h_fun _ ::
			rfun_post2(rg_dia_nfilvr_bstp_h_fun, prepare)::Nil)))(state)


  /**
   * Three nfilvlb helpers with no follow-up, guarded by rgdiap and iparlbp.
   */
  def prepare_rgdia_nfiparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_nfilvlb_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvlb_false_fun, rg_dia_nfilvlb_dis_fun, rg_dia_nfilvlb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparlbp,
		       (rg_dia_nfilvlb_lst_h_fun _ ::
			rg_dia_nfilvlb_stp_h_fun _ ::
			rg_dia_nfilvlb_wstp_h_fun _ ::Nil)))(state)

  /**
   * Three nfilvrb helpers with no follow-up, guarded by rgdiap and iparrbp.
   */
  def prepare_rgdia_nfiparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    step_calc_all_fun(rg_dia_nfilvrb_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvrb_false_fun, rg_dia_nfilvrb_dis_fun, rg_dia_nfilvrb_ex_fun,
		      rfun_or_testexpr((e:Expr) => e.rgdiap && e.prog.iparrbp,
		       (rg_dia_nfilvrb_lst_h_fun _ ::
			rg_dia_nfilvrb_stp_h_fun _ ::
			rg_dia_nfilvrb_wstp_h_fun _ ::Nil)))(state)


}
