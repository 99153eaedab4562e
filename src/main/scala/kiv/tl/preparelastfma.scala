/*
 * Rewrites a temporal-logic sequent state by choosing a handler from the kind of formula or
 * program in front and letting most handlers pass their result on to prepare_last again.
 * prepare_last is the single entry point, and prepare_last0 holds the dispatch table that pairs
 * each Hashval constant with a handler. The handlers below either call one library step directly,
 * or chain a library step with lemma wrappers that apply prepare_last, or a more specific handler
 * from this object, to subformulas. Rely-guarantee box and diamond programs go through
 * step_calc_all_fun with a test-guarded list of alternatives, and the interleaving handlers among
 * them call each other rather than prepare_last. Every method maps a Tlstate[Tlseq] to a
 * Tlstate[Tlseq], and the object has no fields, so no state is shared between calls.
 */
package kiv.tl

import kiv.util.Hashval
import kiv.tl.itl._
import kiv.tl.parprogs._
import kiv.tl.prop._
import kiv.tl.propbasic._
import kiv.tl.rgboxdia._
import kiv.tl.rgboxdiawfpar._
import kiv.tl.rgboxdianfpar._
import kiv.tl.seqprogs._
import kiv.tl.strategyfct._
import kiv.tl.calcdnfcnf._
import kiv.tl.hassteps._
import kiv.tl.folbasic._
import kiv.tl.ltl._
import kiv.tl.dl._
import kiv.tl.operatorfct._
import kiv.tl.step._

/**
 * Every member has the shape Tlstate[Tlseq] => Tlstate[Tlseq], so any of them can be placed in the
 * dispatch table or passed as a continuation to the lemma wrappers and combinators.
 */
object preparelastfma {

/**
 * Handlers refer to this name, not to prepare_last0, when they need to recurse, so every re-entry
 * passes through the same dispatch table.
 */
def prepare_last(tlst : Tlstate[Tlseq]) : Tlstate[Tlseq] =
   prepare_last0(tlst)


/**
 * Because this is a def, the table list is built again on each call. Several kinds share a
 * handler: last, prime, dprime, vl_pblocked and none all map to rfun_skip; choose and fullchoose
 * map to the same handler in the plain, rgb and rgd groups.
 */
def prepare_last0(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    // prepare_atom_fun is the first argument to rfun_or2 and the hash-keyed table the second.
    // Entries such as pall, pex, star, pstar, parasg, call, skip, abort and the whole plain ipar
    // and nfipar families point straight at library functions, so this object adds no recursion
    // for them. The exprprog entry alone is assembled inline, as the dual step followed by
    // prepare_last.
    rfun_or2(prepare_atom_fun, hrfun_or(List(
	(Hashval.hashval_not, prepare_last_not),
	(Hashval.hashval_con, prepare_last_con),
	(Hashval.hashval_dis, prepare_last_dis),
	(Hashval.hashval_imp, prepare_last_imp),
	(Hashval.hashval_ite, prepare_last_ite),
	(Hashval.hashval_equiv, prepare_last_equiv),
	(Hashval.hashval_all, prepare_last_all),
	(Hashval.hashval_ex, prepare_last_ex),
	(Hashval.hashval_box, prepare_last_box),
	(Hashval.hashval_dia, prepare_last_dia),
	(Hashval.hashval_sdia, prepare_last_sdia),
	(Hashval.hashval_last, rfun_skip),
	(Hashval.hashval_prime, rfun_skip),
	(Hashval.hashval_dprime, rfun_skip),
	(Hashval.hashval_alw, prepare_last_alw),
	(Hashval.hashval_ev, prepare_last_ev),
	(Hashval.hashval_until, prepare_last_until),
	(Hashval.hashval_unless, prepare_last_unless),
	(Hashval.hashval_sustains, prepare_last_sustains),
	(Hashval.hashval_snx, prepare_last_snx),
	(Hashval.hashval_wnx, prepare_last_wnx),
	(Hashval.hashval_pall, ctl_pall_calc_dnf_fun),
	(Hashval.hashval_pex, ctl_pex_calc_dnf_fun),
	(Hashval.hashval_tlprefix, prepare_last_tlprefix),
	(Hashval.hashval_star, prg_last_star_fun),
	(Hashval.hashval_vl_pstar, prg_last_pstar_fun),
	(Hashval.hashval_vl_parasg, prg_assign_dnf_new_fun),
	(Hashval.hashval_vl_comp, prepare_last_comp),
	(Hashval.hashval_vl_if, prepare_last_if),
	(Hashval.hashval_vl_itlif, prepare_last_itlif),
	(Hashval.hashval_vl_while, prepare_last_while),
	(Hashval.hashval_vl_itlwhile, prepare_last_itlwhile),
	(Hashval.hashval_vl_call, prg_call_calc_dnf_fun),
	(Hashval.hashval_vl_atomic, prepare_last_atomic),
	(Hashval.hashval_vl_itllet, prepare_last_itllet),
	(Hashval.hashval_vl_itlchoose, prepare_last_itlchoose),
	(Hashval.hashval_vl_fullitlchoose, prepare_last_fullitlchoose),
	(Hashval.hashval_vl_let, prepare_last_let),
	(Hashval.hashval_vl_choose, prepare_last_fullchoose),
	(Hashval.hashval_vl_fullchoose, prepare_last_fullchoose),
	(Hashval.hashval_vl_skip, prg_skip_dnf_new_fun),
	(Hashval.hashval_vl_abort, prg_abort_dnf_new_fun),
	(Hashval.hashval_vl_exprprog, rfun_seq2(itl_progexpr_dual_fun, prepare_last)),
	(Hashval.hashval_vl_itlpor, prepare_last_itlpor),
	(Hashval.hashval_vl_por, prepare_last_por),
	(Hashval.hashval_vl_await, prepare_last_await),
	(Hashval.hashval_vl_pblocked, rfun_skip), 
	(Hashval.hashval_vl_ipar, par_ilv_calc_dnf_fun),
	(Hashval.hashval_vl_iparl, par_ilvl_calc_dnf_fun),
	(Hashval.hashval_vl_iparr, par_ilvr_calc_dnf_fun),
	(Hashval.hashval_vl_iparlb, par_ilvlb_calc_dnf_fun),
	(Hashval.hashval_vl_iparrb, par_ilvrb_calc_dnf_fun),
	(Hashval.hashval_vl_nfipar, nfpar_nfilv_calc_dnf_fun),
	(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_calc_dnf_fun),
	(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_calc_dnf_fun),
	(Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_calc_dnf_fun),
	(Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_calc_dnf_fun),
	(Hashval.hashval_rgb_ipar, prepare_last_rgbox_ipar),
	(Hashval.hashval_rgb_iparl, prepare_last_rgbox_iparl),
	(Hashval.hashval_rgb_iparr, prepare_last_rgbox_iparr),
	(Hashval.hashval_rgb_iparlb, prepare_last_rgbox_iparlb),
	(Hashval.hashval_rgb_iparrb, prepare_last_rgbox_iparrb),
	(Hashval.hashval_rgb_nfipar, prepare_last_rgbox_nfipar),
	(Hashval.hashval_rgb_nfiparl, prepare_last_rgbox_nfiparl),
	(Hashval.hashval_rgb_nfiparr, prepare_last_rgbox_nfiparr),
        (Hashval.hashval_rgb_nfiparlb, prepare_last_rgbox_nfiparlb),
        (Hashval.hashval_rgb_nfiparrb, prepare_last_rgbox_nfiparrb),
	(Hashval.hashval_rgb_atomic, prepare_last_rgbox_atomic),
	(Hashval.hashval_rgd_atomic, prepare_last_rgdia_atomic),
	(Hashval.hashval_rgd_ipar, prepare_last_rgdia_ipar),
	(Hashval.hashval_rgd_iparl, prepare_last_rgdia_iparl),
	(Hashval.hashval_rgd_iparr, prepare_last_rgdia_iparr),
	(Hashval.hashval_rgd_iparlb, prepare_last_rgdia_iparlb),
	(Hashval.hashval_rgd_iparrb, prepare_last_rgdia_iparrb),
	(Hashval.hashval_rgd_nfipar, prepare_last_rgdia_nfipar),
	(Hashval.hashval_rgd_nfiparl, prepare_last_rgdia_nfiparl),
	(Hashval.hashval_rgd_nfiparr, prepare_last_rgdia_nfiparr),
        (Hashval.hashval_rgd_nfiparlb, prepare_last_rgdia_nfiparlb),
        (Hashval.hashval_rgd_nfiparrb, prepare_last_rgdia_nfiparrb),
	(Hashval.hashval_rgb_pstar, prepare_last_rgbox_pstar),
	(Hashval.hashval_rgb_parasg, prepare_last_rgbox_assign),
	(Hashval.hashval_rgb_comp, prepare_last_rgbox_comp),
	(Hashval.hashval_rgb_if, prepare_last_rgbox_if),
	(Hashval.hashval_rgb_itlif, prepare_last_rgbox_itlif),
	(Hashval.hashval_rgb_while, prepare_last_rgbox_while),
	(Hashval.hashval_rgb_itlwhile, prepare_last_rgbox_itlwhile),
	(Hashval.hashval_rgb_call, prepare_last_rgbox_call),
	(Hashval.hashval_rgb_itllet, prepare_last_rgbox_itllet),
	(Hashval.hashval_rgb_itlchoose, prepare_last_rgbox_itlchoose),
	(Hashval.hashval_rgb_fullitlchoose, prepare_last_rgbox_fullitlchoose),
	(Hashval.hashval_rgb_let, prepare_last_rgbox_let),
	(Hashval.hashval_rgb_choose, prepare_last_rgbox_fullchoose),
	(Hashval.hashval_rgb_fullchoose, prepare_last_rgbox_fullchoose),
	(Hashval.hashval_rgb_skip, prepare_last_rgbox_skip),
	(Hashval.hashval_rgb_abort, prepare_last_rgbox_abort),
	(Hashval.hashval_rgb_exprprog, prepare_last_rgbox_progexpr),
	(Hashval.hashval_rgb_itlpor, prepare_last_rgbox_itlpor),
	(Hashval.hashval_rgb_por, prepare_last_rgbox_por),
	(Hashval.hashval_rgb_await, prepare_last_rgbox_await),
	(Hashval.hashval_rgd_pstar, prepare_last_rgdia_pstar),
	(Hashval.hashval_rgd_parasg, prepare_last_rgdia_assign),
	(Hashval.hashval_rgd_comp, prepare_last_rgdia_comp),
	(Hashval.hashval_rgd_if, prepare_last_rgdia_if),
	(Hashval.hashval_rgd_itlif, prepare_last_rgdia_itlif),
	(Hashval.hashval_rgd_while, prepare_last_rgdia_while),
	(Hashval.hashval_rgd_itlwhile, prepare_last_rgdia_itlwhile),
	(Hashval.hashval_rgd_call, prepare_last_rgdia_call),
	(Hashval.hashval_rgd_itllet, prepare_last_rgdia_itllet),
	(Hashval.hashval_rgd_itlchoose, prepare_last_rgdia_itlchoose),
	(Hashval.hashval_rgd_fullitlchoose, prepare_last_rgdia_fullitlchoose),
	(Hashval.hashval_rgd_let, prepare_last_rgdia_let),
	(Hashval.hashval_rgd_choose, prepare_last_rgdia_fullchoose),
	(Hashval.hashval_rgd_fullchoose, prepare_last_rgdia_fullchoose),
	(Hashval.hashval_rgd_skip, prepare_last_rgdia_skip),
	(Hashval.hashval_rgd_abort, prepare_last_rgdia_abort),
	(Hashval.hashval_rgd_exprprog, prepare_last_rgdia_progexpr),
	(Hashval.hashval_rgd_itlpor, prepare_last_rgdia_itlpor),
	(Hashval.hashval_rgd_por, prepare_last_rgdia_por),
	(Hashval.hashval_rgd_await, prepare_last_rgdia_await),
	(Hashval.hashval_none, rfun_skip))))(state)

/**
 * The negated subformula is handed to prepare_last through prop_not_lem_fun, so it goes through
 * the same dispatch as the outer formula.
 */
def prepare_last_not(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prop_not_lem_fun(prepare_last)(state)
/**
 * Two lemma wrappers, numbered 1 and 2 and each given prepare_last, are chained with rfun_seq2;
 * dis, imp and equiv below have the same two-step shape with their own wrappers.
 */
def prepare_last_con(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_con_noenv_lem_1_fun(prepare_last), prop_con_noenv_lem_2_fun(prepare_last))(state)
def prepare_last_dis(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_dis_noenv_lem_1_fun(prepare_last), prop_dis_noenv_lem_2_fun(prepare_last))(state)
def prepare_last_imp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_imp_noenv_lem_1_fun(prepare_last), prop_imp_noenv_lem_2_fun(prepare_last))(state)
/**
 * If-then-else needs three wrappers, and since rfun_seq2 takes exactly two functions the chain is
 * nested as rfun_seq2(first, rfun_seq2(second, third)).
 */
def prepare_last_ite(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_ite_lem_1_fun(prepare_last), rfun_seq2(prop_ite_lem_2_fun(prepare_last), prop_ite_lem_3_fun(prepare_last)))(state)
def prepare_last_equiv(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(prop_equiv_noenv_lem_1_fun(prepare_last), prop_equiv_noenv_lem_2_fun(prepare_last))(state)
/**
 * Quantifiers use a single first-order lemma wrapper around prepare_last; prepare_last_ex is also
 * the continuation used by prepare_last_itllet.
 */
def prepare_last_all(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = fol_all_lem_fun(prepare_last)(state)
def prepare_last_ex(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = fol_ex_lem_fun(prepare_last)(state)
/**
 * The split step is followed by prepare_last passed as is, not wrapped in a lemma, and the same
 * pattern holds for dia and sdia.
 */
def prepare_last_box(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(dl_box_split_fun, prepare_last)(state)
def prepare_last_dia(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(dl_dia_split_fun, prepare_last)(state)
def prepare_last_sdia(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(dl_sdia_split_fun, prepare_last)(state)
/**
 * Each LTL operator has its own step (always, eventually, until, sustains, strong and weak next)
 * followed by prepare_last, in the same two-function rfun_seq2 shape.
 */
def prepare_last_alw(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_lst_alw_fun, prepare_last)(state)
def prepare_last_ev(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_lst_ev_fun, prepare_last)(state)
def prepare_last_until(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_lst_untl_fun, prepare_last)(state)
/**
 * Unless uses rfun_seq with a three-element list: its own step, then both disjunction wrappers
 * with prepare_last. The trailing underscore on ltl_lst_unls_fun turns the method into a function
 * value for the List.
 */
def prepare_last_unless(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(List(ltl_lst_unls_fun _, prop_dis_noenv_lem_1_fun(prepare_last), prop_dis_noenv_lem_2_fun(prepare_last)))(state)
def prepare_last_sustains(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_lst_sus_fun, prepare_last)(state)
def prepare_last_wnx(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_lst_wnx_fun, prepare_last)(state)
def prepare_last_snx(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(ltl_lst_snx_fun, prepare_last)(state)
/**
 * The tlprefix step is followed by prepare_last in the same two-function shape.
 */
def prepare_last_tlprefix(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(itl_tlprefix_lst_fun, prepare_last)(state)
/**
 * Sequential composition chains lst_comp_fun with the two conjunction wrappers, whereas unless and
 * itlpor use disjunction wrappers.
 */
def prepare_last_comp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(List(lst_comp_fun _, prop_con_noenv_lem_1_fun(prepare_last), prop_con_noenv_lem_2_fun(prepare_last)))(state)
/**
 * The list has five entries: prg_if_fun, then four nested wrapper chains. Under disjunction
 * wrapper 1 both conjunction wrappers apply prepare_last. Under disjunction wrapper 2, conjunction
 * wrapper 1 adds prop_not_lem_fun before prepare_last, and conjunction wrapper 2 applies
 * prepare_last as is.
 */
def prepare_last_if(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(List(prg_if_fun _, prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_1_fun(prepare_last)), prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_2_fun(prepare_last)),
                                                                       prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare_last))), prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare_last))))(state)
/**
 * Same five-entry layout as prepare_last_if, with prg_itlif_fun as the first step.
 */
def prepare_last_itlif(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(List(prg_itlif_fun _, prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_1_fun(prepare_last)), prop_dis_noenv_lem_1_fun(prop_con_noenv_lem_2_fun(prepare_last)),
                                                                           prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare_last))), prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare_last))))(state)
/**
 * A single library call with no continuation from this object; let, fullchoose and por below are
 * handled the same way.
 */
def prepare_last_while(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prg_last_whl_fun(state)
def prepare_last_itlwhile(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  // The continuation is prepare_last wrapped in prop_not_lem_fun, so the recursion applies beneath
  // a negation.
  rfun_seq2(prg_last_itlwhl_fun, prop_not_lem_fun(prepare_last))(state)
def prepare_last_itllet(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  // The itllet step continues with prepare_last_ex rather than prepare_last, so the quantifier
  // wrapper is applied directly instead of going through the dispatch table again.
  rfun_seq2(prg_itllet_fun, prepare_last_ex)(state)
def prepare_last_let(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prg_last_let_fun(state)
/**
 * Atomic blocks combine their step with prepare_last through rfun_post2 instead of rfun_seq2.
 */
def prepare_last_atomic(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_post2(prg_atomic_fun, prepare_last)(state)
/**
 * Four entries: the choose step, prepare_last under disjunction wrapper 1, and under disjunction
 * wrapper 2 a negated first conjunct handled by prepare_last and a second conjunct handled by
 * prg_abort_dnf_new_fun.
 */
def prepare_last_itlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq(List(prg_itlchs_fun, prop_dis_noenv_lem_1_fun(prepare_last),
                prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare_last))),
                prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prg_abort_dnf_new_fun))))(state)
/**
 * Same layout as prepare_last_itlchoose, except that the second conjunct under disjunction wrapper
 * 2 goes to prepare_last rather than the abort function.
 */
def prepare_last_fullitlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq(List(prg_fullitlchs_fun, prop_dis_noenv_lem_1_fun(prepare_last),
                prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_1_fun(prop_not_lem_fun(prepare_last))),
                prop_dis_noenv_lem_2_fun(prop_con_noenv_lem_2_fun(prepare_last))))(state)
def prepare_last_fullchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = prg_last_fullchs_fun(state)
/**
 * The await step is followed by prepare_last through rfun_seq2.
 */
def prepare_last_await(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(par_awt_lst_fun, prepare_last)(state)
/**
 * The itlpor step is followed by prepare_last on each of the two disjuncts.
 */
def prepare_last_itlpor(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq(List(prg_itlpor_fun, prop_dis_noenv_lem_1_fun(prepare_last),
                                                                            prop_dis_noenv_lem_2_fun(prepare_last)))(state)
def prepare_last_por(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  prg_last_por_fun(state)

/**
 * Rely-guarantee assignment, if, while, let, fullchoose, abort and por each map to one direct
 * library call, with separate box and diamond functions.
 */
def prepare_last_rgbox_assign(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_last_assign_fun(state)
def prepare_last_rgdia_assign(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_last_assign_fun(state)

def prepare_last_rgbox_if(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_last_if_fun(state)
def prepare_last_rgdia_if(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_last_if_fun(state)

/**
 * The rely-guarantee itlif step, separate for box and diamond, is followed by prepare_last through
 * rfun_seq2.
 */
def prepare_last_rgbox_itlif(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_box_itlif_fun, prepare_last)(state)
def prepare_last_rgdia_itlif(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_dia_itlif_fun, prepare_last)(state)
def prepare_last_rgbox_while(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_box_last_whl_fun(state)
/**
 * Like the plain atomic handler, the rely-guarantee atomic steps are joined to prepare_last with
 * rfun_post2.
 */
def prepare_last_rgbox_atomic(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(prg_rgbox_atomic_fun, prepare_last)(state)
def prepare_last_rgdia_atomic(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(prg_rgdia_atomic_fun, prepare_last)(state)


def prepare_last_rgdia_while(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_dia_last_whl_fun(state)
/**
 * The rely-guarantee itlwhile step is followed by prepare_last in plain form, not under
 * prop_not_lem_fun as in prepare_last_itlwhile.
 */
def prepare_last_rgbox_itlwhile(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_box_itlwhl_fun, prepare_last)(state)
def prepare_last_rgdia_itlwhile(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_dia_itlwhl_fun, prepare_last)(state)

/**
 * Box and diamond calls have identical bodies: both use prg_call_fun(true) followed by
 * prepare_last.
 */
def prepare_last_rgbox_call(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(prg_call_fun(true), prepare_last)(state)
def prepare_last_rgdia_call(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(prg_call_fun(true), prepare_last)(state)
/**
 * The itllet, itlchoose and fullitlchoose rely-guarantee steps each continue with prepare_last
 * through rfun_seq2, unlike their plain counterparts, which use prepare_last_ex or a lemma-wrapper
 * chain.
 */
def prepare_last_rgbox_itllet(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_box_itllet_fun, prepare_last)(state)
def prepare_last_rgdia_itllet(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_dia_itllet_fun, prepare_last)(state)
def prepare_last_rgbox_let(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_box_last_let_fun(state)
def prepare_last_rgdia_let(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_dia_last_let_fun(state)

def prepare_last_rgbox_itlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_box_itlchs_fun, prepare_last)(state)
def prepare_last_rgdia_itlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_dia_itlchs_fun, prepare_last)(state)
def prepare_last_rgbox_fullitlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_box_fullitlchs_fun, prepare_last)(state)
def prepare_last_rgdia_fullitlchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_dia_fullitlchs_fun, prepare_last)(state)
def prepare_last_rgbox_fullchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_box_last_fullchs_fun(state)
def prepare_last_rgdia_fullchoose(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_dia_last_fullchs_fun(state)
/**
 * The skip step is followed by prepare_last, while abort below is a single direct call.
 */
def prepare_last_rgbox_skip(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_box_skip_fun, prepare_last)(state)
def prepare_last_rgdia_skip(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq2(rg_dia_skip_fun, prepare_last)(state)

def prepare_last_rgbox_abort(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_box_last_abort_fun(state)
def prepare_last_rgdia_abort(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_dia_last_abort_fun(state)
/**
 * Program expressions, pstar and await in rely-guarantee form join their step to prepare_last with
 * rfun_post2.
 */
def prepare_last_rgbox_progexpr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(rg_box_progexpr_dual_fun, prepare_last)(state)
def prepare_last_rgdia_progexpr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(rg_dia_progexpr_dual_fun, prepare_last)(state)
def prepare_last_rgbox_pstar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(rg_box_pstar_fun, prepare_last)(state)
def prepare_last_rgdia_pstar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(rg_dia_pstar_fun, prepare_last)(state)
def prepare_last_rgbox_await(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(rg_box_last_awt_fun, prepare_last)(state)
def prepare_last_rgdia_await(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_post2(rg_dia_last_awt_fun, prepare_last)(state)
/**
 * Both rely-guarantee itlpor handlers apply prepare_last to each disjunct after their step, the
 * same shape as prepare_last_itlpor.
 */
def prepare_last_rgbox_itlpor(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq(List(rg_box_itlpor_fun, prop_dis_noenv_lem_1_fun(prepare_last), prop_dis_noenv_lem_2_fun(prepare_last)))(state)
def prepare_last_rgdia_itlpor(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rfun_seq(List(rg_dia_itlpor_fun, prop_dis_noenv_lem_1_fun(prepare_last), prop_dis_noenv_lem_2_fun(prepare_last)))(state)
def prepare_last_rgbox_por(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_box_last_por_fun(state)
def prepare_last_rgdia_por(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  rg_dia_last_por_fun(state)

/**
 * The lemma step is given tl_calc_dnf_fun, not prepare_last. The last argument is tried only on
 * states whose formula passes the test of being a rely-guarantee box over a composition, and its
 * list has four alternatives. The fourth reuses the first inside conjunction wrapper 1 and the
 * third inside conjunction wrapper 2, joined to the weak-step function by rfun_post2.
 */
def prepare_last_rgbox_comp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_comp_lem_fun(tl_calc_dnf_fun), rg_box_comp_false_fun, rg_box_comp_dis_fun, rg_box_comp_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.compp),
                                     List(rfun_seq2(rg_box_lastdnf_comp_h1_fun, prepare_last), 
                                          rfun_seq2(rg_box_comp_step_last_h1_fun, prepare_last),
                                          rg_box_comp_step_h1_fun,
                                          rfun_post2(rg_box_comp_wstep_h_fun, 
                                                     rfun_seq2(prop_con_noenv_lem_1_fun(rfun_seq2(rg_box_lastdnf_comp_h1_fun, prepare_last)), 
                                                               prop_con_noenv_lem_2_fun(rg_box_comp_step_h1_fun))))))(state)

/**
 * Mirror of prepare_last_rgbox_comp with the diamond functions, and the guard uses rgdiap instead
 * of rgboxp.
 */
def prepare_last_rgdia_comp(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_comp_lem_fun(tl_calc_dnf_fun), rg_dia_comp_false_fun, rg_dia_comp_dis_fun, rg_dia_comp_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.compp),
                                     List(rfun_seq2(rg_dia_lastdnf_comp_h1_fun, prepare_last), 
                                          rfun_seq2(rg_dia_comp_step_last_h1_fun, prepare_last),
                                          rg_dia_comp_step_h1_fun,
                                          rfun_post2(rg_dia_comp_wstep_h_fun, 
                                                     rfun_seq2(prop_con_noenv_lem_1_fun(rfun_seq2(rg_dia_lastdnf_comp_h1_fun, prepare_last)), 
                                                               prop_con_noenv_lem_2_fun(rg_dia_comp_step_h1_fun))))))(state)

/**
 * The outer rfun_or2 tries the two blocked steps first, nested in an inner rfun_or2. After blocked
 * step 1 the state goes to prepare_last_rgbox_iparr, after blocked step 2 to
 * prepare_last_rgbox_iparl. Otherwise the interleaving step runs and its first disjunct goes to
 * the left handler, its second to the right.
 */
def prepare_last_rgbox_ipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    rfun_or2(rfun_or2(
                 rfun_seq2(rg_box_ilv_blck_1_fun, prepare_last_rgbox_iparr), 
                 rfun_seq2(rg_box_ilv_blck_2_fun, prepare_last_rgbox_iparl)), 
             rfun_seq(List(rg_box_ilv_fun _, prop_dis_noenv_lem_1_fun(prepare_last_rgbox_iparl), prop_dis_noenv_lem_2_fun(prepare_last_rgbox_iparr))))(state)
}

/**
 * Five alternatives guarded by the box-over-iparl test. The last-state and blocked-step
 * alternatives feed prepare_last through rfun_post2. The weak-step and blocked alternatives
 * traverse conjunctions back into this same method, and their thunks defer building that traversal
 * until rfun_post_lazy calls them. The plain step has no continuation.
 */
def prepare_last_rgbox_iparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_ilvl_lem_fun(tl_calc_dnf_fun), rg_box_ilvl_false_fun, rg_box_ilvl_dis_fun, rg_box_ilvl_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparlp),
                                     List(rfun_post2(rg_box_ilvl_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_box_ilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparl)),
                                          rfun_post_lazy(rg_box_ilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparl)),
                                          rg_box_ilvl_stp_h_fun,
                                          rfun_post2(rg_box_ilvl_bstp_h_fun, prepare_last))))(state)

/**
 * Mirror of prepare_last_rgbox_iparl for the right-hand interleaving: the guard tests iparrp, and
 * the traversals re-enter prepare_last_rgbox_iparr.
 */
def prepare_last_rgbox_iparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_ilvr_lem_fun(tl_calc_dnf_fun), rg_box_ilvr_false_fun, rg_box_ilvr_dis_fun, rg_box_ilvr_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparrp),
                                     List(rfun_post2(rg_box_ilvr_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_box_ilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparr)),
                                          rfun_post_lazy(rg_box_ilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparr)),
                                          rg_box_ilvr_stp_h_fun,
                                          rfun_post2(rg_box_ilvr_bstp_h_fun, prepare_last))))(state)

/**
 * The lb form has three alternatives, none of which re-enters prepare_last or another handler
 * here; only the lemma step receives tl_calc_dnf_fun.
 */
def prepare_last_rgbox_iparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_ilvlb_lem_fun(tl_calc_dnf_fun), rg_box_ilvlb_false_fun, rg_box_ilvlb_dis_fun, rg_box_ilvlb_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparlbp),
                                     List(rg_box_ilvlb_lst_h_fun,
                                          rg_box_ilvlb_stp_h_fun,
                                          rg_box_ilvlb_wstp_h_fun)))(state)

/**
 * Mirror of prepare_last_rgbox_iparlb with the rb functions and the iparrbp guard.
 */
def prepare_last_rgbox_iparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_ilvrb_lem_fun(tl_calc_dnf_fun), rg_box_ilvrb_false_fun, rg_box_ilvrb_dis_fun, rg_box_ilvrb_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparrbp),
                                     List(rg_box_ilvrb_lst_h_fun,
                                          rg_box_ilvrb_stp_h_fun,
                                          rg_box_ilvrb_wstp_h_fun)))(state)

/**
 * Same layout as prepare_last_rgbox_ipar with the nfilv steps, and the branches still hand off to
 * prepare_last_rgbox_iparr and prepare_last_rgbox_iparl.
 */
def prepare_last_rgbox_nfipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    rfun_or2(rfun_or2(
                 rfun_seq2(rg_box_nfilv_blck_1_fun, prepare_last_rgbox_iparr), 
                 rfun_seq2(rg_box_nfilv_blck_2_fun, prepare_last_rgbox_iparl)),
             rfun_seq(List(rg_box_nfilv_fun _, prop_dis_noenv_lem_1_fun(prepare_last_rgbox_iparl), prop_dis_noenv_lem_2_fun(prepare_last_rgbox_iparr))))(state)
}

/**
 * Uses the nfilvl functions, but its guard tests iparlp and its traversals re-enter
 * prepare_last_rgbox_iparl, as in the ipar form.
 */
def prepare_last_rgbox_nfiparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_nfilvl_lem_fun(tl_calc_dnf_fun), rg_box_nfilvl_false_fun, rg_box_nfilvl_dis_fun, rg_box_nfilvl_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparlp),
                                     List(rfun_post2(rg_box_nfilvl_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_box_nfilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparl)),
                                          rfun_post_lazy(rg_box_nfilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparl)),
                                          rg_box_nfilvl_stp_h_fun,
                                          rfun_post2(rg_box_nfilvl_bstp_h_fun, prepare_last))))(state)

/**
 * The nfilvr functions with the iparrp guard; the traversals re-enter prepare_last_rgbox_iparr.
 */
def prepare_last_rgbox_nfiparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_nfilvr_lem_fun(tl_calc_dnf_fun), rg_box_nfilvr_false_fun, rg_box_nfilvr_dis_fun, rg_box_nfilvr_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparrp),
                                     List(rfun_post2(rg_box_nfilvr_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_box_nfilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparr)),
                                          rfun_post_lazy(rg_box_nfilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgbox_iparr)),
                                          rg_box_nfilvr_stp_h_fun,
                                          rfun_post2(rg_box_nfilvr_bstp_h_fun, prepare_last))))(state)

/**
 * Three alternatives with no continuation, guarded by iparlbp, the same layout as
 * prepare_last_rgbox_iparlb.
 */
def prepare_last_rgbox_nfiparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_nfilvlb_lem_fun(tl_calc_dnf_fun), rg_box_nfilvlb_false_fun, rg_box_nfilvlb_dis_fun, rg_box_nfilvlb_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparlbp),
                                     List(rg_box_nfilvlb_lst_h_fun,
                                          rg_box_nfilvlb_stp_h_fun,
                                          rg_box_nfilvlb_wstp_h_fun)))(state)

/**
 * Three alternatives with no continuation, guarded by iparrbp.
 */
def prepare_last_rgbox_nfiparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_box_nfilvrb_lem_fun(tl_calc_dnf_fun), rg_box_nfilvrb_false_fun, rg_box_nfilvrb_dis_fun, rg_box_nfilvrb_ex_fun,
                    rfun_or_testexpr((x => x.rgboxp && x.prog.iparrbp),
                                     List(rg_box_nfilvrb_lst_h_fun,
                                          rg_box_nfilvrb_stp_h_fun,
                                          rg_box_nfilvrb_wstp_h_fun)))(state)

/**
 * Unlike the box and nfipar variants, the blocked branches and both disjuncts go to
 * rg_dia_ilvl_calc_dnf_fun and rg_dia_ilvr_calc_dnf_fun instead of to handlers in this object.
 */
def prepare_last_rgdia_ipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    rfun_or2(rfun_or2(
                 rfun_seq2(rg_dia_ilv_blck_1_fun, rg_dia_ilvr_calc_dnf_fun),
                 rfun_seq2(rg_dia_ilv_blck_2_fun, rg_dia_ilvl_calc_dnf_fun)),
             rfun_seq(List(rg_dia_ilv_fun _, prop_dis_noenv_lem_1_fun(rg_dia_ilvl_calc_dnf_fun), prop_dis_noenv_lem_2_fun(rg_dia_ilvr_calc_dnf_fun))))(state)
}

/**
 * Diamond counterpart of prepare_last_rgbox_iparl: the guard uses rgdiap, and the deferred
 * traversals re-enter prepare_last_rgdia_iparl.
 */
def prepare_last_rgdia_iparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_ilvl_lem_fun(tl_calc_dnf_fun), rg_dia_ilvl_false_fun, rg_dia_ilvl_dis_fun, rg_dia_ilvl_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparlp),
                                     List(rfun_post2(rg_dia_ilvl_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_dia_ilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparl)),
                                          rfun_post_lazy(rg_dia_ilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparl)),
                                          rg_dia_ilvl_stp_h_fun,
                                          rfun_post2(rg_dia_ilvl_bstp_h_fun, prepare_last))))(state)

/**
 * Diamond counterpart of prepare_last_rgbox_iparr; the traversals re-enter
 * prepare_last_rgdia_iparr.
 */
def prepare_last_rgdia_iparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_ilvr_lem_fun(tl_calc_dnf_fun), rg_dia_ilvr_false_fun, rg_dia_ilvr_dis_fun, rg_dia_ilvr_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparrp),
                                     List(rfun_post2(rg_dia_ilvr_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_dia_ilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparr)),
                                          rfun_post_lazy(rg_dia_ilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparr)),
                                          rg_dia_ilvr_stp_h_fun,
                                          rfun_post2(rg_dia_ilvr_bstp_h_fun, prepare_last))))(state)

/**
 * Three alternatives with no continuation, guarded by rgdiap and iparlbp.
 */
def prepare_last_rgdia_iparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_ilvlb_lem_fun(tl_calc_dnf_fun), rg_dia_ilvlb_false_fun, rg_dia_ilvlb_dis_fun, rg_dia_ilvlb_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparlbp),
                                     List(rg_dia_ilvlb_lst_h_fun,
                                          rg_dia_ilvlb_stp_h_fun,
                                          rg_dia_ilvlb_wstp_h_fun)))(state)

/**
 * Three alternatives with no continuation, guarded by rgdiap and iparrbp.
 */
def prepare_last_rgdia_iparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_ilvrb_lem_fun(tl_calc_dnf_fun), rg_dia_ilvrb_false_fun, rg_dia_ilvrb_dis_fun, rg_dia_ilvrb_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparrbp),
                                     List(rg_dia_ilvrb_lst_h_fun,
                                          rg_dia_ilvrb_stp_h_fun,
                                          rg_dia_ilvrb_wstp_h_fun)))(state)

/**
 * Same layout as prepare_last_rgbox_nfipar, handing off to prepare_last_rgdia_iparr after blocked
 * step 1, to prepare_last_rgdia_iparl after blocked step 2, and to those two for the disjuncts.
 */
def prepare_last_rgdia_nfipar(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    rfun_or2(rfun_or2(
                 rfun_seq2(rg_dia_nfilv_blck_1_fun, prepare_last_rgdia_iparr),
                 rfun_seq2(rg_dia_nfilv_blck_2_fun, prepare_last_rgdia_iparl)), 
             rfun_seq(List(rg_dia_nfilv_fun _, prop_dis_noenv_lem_1_fun(prepare_last_rgdia_iparl), prop_dis_noenv_lem_2_fun(prepare_last_rgdia_iparr))))(state)
}

/**
 * The nfilvl diamond functions with the iparlp guard; the traversals re-enter
 * prepare_last_rgdia_iparl.
 */
def prepare_last_rgdia_nfiparl(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_nfilvl_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvl_false_fun, rg_dia_nfilvl_dis_fun, rg_dia_nfilvl_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparlp),
                                     List(rfun_post2(rg_dia_nfilvl_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_dia_nfilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparl)),
                                          rfun_post_lazy(rg_dia_nfilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparl)),
                                          rg_dia_nfilvl_stp_h_fun,
                                          rfun_post2(rg_dia_nfilvl_bstp_h_fun, prepare_last))))(state)

/**
 * The nfilvr diamond functions with the iparrp guard; the traversals re-enter
 * prepare_last_rgdia_iparr.
 */
def prepare_last_rgdia_nfiparr(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_nfilvr_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvr_false_fun, rg_dia_nfilvr_dis_fun, rg_dia_nfilvr_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparrp),
                                     List(rfun_post2(rg_dia_nfilvr_lst_h_fun, prepare_last),
                                          rfun_post_lazy(rg_dia_nfilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparr)),
                                          rfun_post_lazy(rg_dia_nfilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, prepare_last_rgdia_iparr)),
                                          rg_dia_nfilvr_stp_h_fun,
                                          rfun_post2(rg_dia_nfilvr_bstp_h_fun, prepare_last))))(state)

/**
 * Three alternatives with no continuation, guarded by rgdiap and iparlbp.
 */
def prepare_last_rgdia_nfiparlb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_nfilvlb_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvlb_false_fun, rg_dia_nfilvlb_dis_fun, rg_dia_nfilvlb_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparlbp),
                                     List(rg_dia_nfilvlb_lst_h_fun,
                                          rg_dia_nfilvlb_stp_h_fun,
                                          rg_dia_nfilvlb_wstp_h_fun)))(state)

/**
 * Three alternatives with no continuation, guarded by rgdiap and iparrbp.
 */
def prepare_last_rgdia_nfiparrb(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
  step_calc_all_fun(rg_dia_nfilvrb_lem_fun(tl_calc_dnf_fun), rg_dia_nfilvrb_false_fun, rg_dia_nfilvrb_dis_fun, rg_dia_nfilvrb_ex_fun,
                    rfun_or_testexpr((x => x.rgdiap && x.prog.iparrbp),
                                     List(rg_dia_nfilvrb_lst_h_fun,
                                          rg_dia_nfilvrb_stp_h_fun,
                                          rg_dia_nfilvrb_wstp_h_fun)))(state)
}
