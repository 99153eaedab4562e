// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.util.Hashval
import kiv.util.basicfuns.fail

/**
 * Supplies every rely-guarantee box and diamond rule, primitive strategy, strategy function and
 * rule function named in this trait, each callable member built so that calling it ends in a call
 * to fail. Primitive rules come from rgabsent_prim with their own display names, and primitive
 * strategies come from rgabsent_prims. All plain rule functions share the one value rgabsent_rfun,
 * which rgabsent_sfun also returns for any argument. The rule collections at the end are empty
 * lists, so code that walks or appends them meets no rg entries. No member keeps state, and none
 * depends on the order in which the members are used.
 */
trait RgboxdiaAbsent {
  /**
   * Each call builds a new Primtlrule keyed by hashval_none whose test function and application
   * function both call fail. name only labels the rule: rg_box_comp_dis_20 below carries "rg box
   * comp dis 2", because the trailing 0 of a val is not part of the name.
   */
  private def rgabsent_prim(name: String) =
    Primtlrule[Tlseq, Tlseq, Unit](Hashval.hashval_none, name, _ => fail(), (_, _) => fail())
  /**
   * A def, so each val assigned from it below gets its own Primstrategy. The down step and the up
   * step both call fail. Through Primsupfun, prims_upfun with three arguments reaches the up step,
   * and with two arguments it reaches the down step first; prims_testfunc and prims_appfunc also
   * start with one of these two.
   */
  private def rgabsent_prims = Primstrategy[Tlseq, Tlseq](Hashval.hashval_none, _ => fail(), (_, _, _) => fail())
  /**
   * One shared function value: every *_fun val below that is assigned from it is the same object,
   * so reference comparison cannot tell them apart. Where a Tlrule is expected, Tlrule.fun_to_rule
   * turns it into a rule with hashval_none and name "", whose r_func calls this function on the
   * state and so calls fail.
   */
  private val rgabsent_rfun: Tlstate[Tlseq] => Tlstate[Tlseq] = _ => fail()
  /**
   * Ignores the rule function it is given and returns rgabsent_rfun, so a strategy built from it
   * fails on the first state whatever rule it wraps. Its type matches Tlrule.sfun_to_sfunc, which
   * makes it usable where a Tlrule => Tlrule is wanted; the converted rule again fails when its
   * alternatives are requested.
   */
  private val rgabsent_sfun: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] = _ => rgabsent_rfun

  /**
   * Box rules, one Primtlrule per name, with two declarations on a line where they fit. Hash and
   * functions are alike for all of them, so primr_name is the only field in which they differ.
   */
  val rg_box_abort0 = rgabsent_prim("rg box abort"); val rg_box_abort_comp0 = rgabsent_prim("rg box abort comp")
  val rg_box_abort_comp_split0 = rgabsent_prim("rg box abort comp split")
  val rg_box_abort_split0 = rgabsent_prim("rg box abort split"); val rg_box_assign0 = rgabsent_prim("rg box assign")
  val rg_box_assign_comp0 = rgabsent_prim("rg box assign comp")
  val rg_box_assign_comp_split0 = rgabsent_prim("rg box assign comp split")
  val rg_box_assign_split0 = rgabsent_prim("rg box assign split"); val rg_box_assoc0 = rgabsent_prim("rg box assoc")
  val rg_box_awt0 = rgabsent_prim("rg box awt"); val rg_box_awt_comp0 = rgabsent_prim("rg box awt comp")
  val rg_box_chs0 = rgabsent_prim("rg box chs"); val rg_box_chs_comp0 = rgabsent_prim("rg box chs comp")
  val rg_box_comp_dis0 = rgabsent_prim("rg box comp dis"); val rg_box_comp_dis_20 = rgabsent_prim("rg box comp dis 2")
  val rg_box_comp_ex0 = rgabsent_prim("rg box comp ex"); val rg_box_comp_false0 = rgabsent_prim("rg box comp false")
  val rg_box_comp_step_h10 = rgabsent_prim("rg box comp step h1")
  val rg_box_comp_step_h20 = rgabsent_prim("rg box comp step h2")
  val rg_box_comp_step_last_h10 = rgabsent_prim("rg box comp step last h1")
  val rg_box_comp_step_last_h20 = rgabsent_prim("rg box comp step last h2")
  val rg_box_comp_wstep_h0 = rgabsent_prim("rg box comp wstep h"); val rg_box_con10 = rgabsent_prim("rg box con1")
  val rg_box_con1_comp0 = rgabsent_prim("rg box con1 comp"); val rg_box_con20 = rgabsent_prim("rg box con2")
  val rg_box_con2_comp0 = rgabsent_prim("rg box con2 comp"); val rg_box_dis0 = rgabsent_prim("rg box dis")
  val rg_box_ex0 = rgabsent_prim("rg box ex"); val rg_box_expand0 = rgabsent_prim("rg box expand")
  val rg_box_exprprog_dual0 = rgabsent_prim("rg box exprprog dual"); val rg_box_false0 = rgabsent_prim("rg box false")
  val rg_box_fullchs0 = rgabsent_prim("rg box fullchs"); val rg_box_fullchs_comp0 = rgabsent_prim("rg box fullchs comp")
  val rg_box_if0 = rgabsent_prim("rg box if"); val rg_box_if_comp0 = rgabsent_prim("rg box if comp")
  val rg_box_itlif0 = rgabsent_prim("rg box itlif"); val rg_box_itlif_comp0 = rgabsent_prim("rg box itlif comp")
  val rg_box_itlwhl0 = rgabsent_prim("rg box itlwhl"); val rg_box_itlwhl_comp0 = rgabsent_prim("rg box itlwhl comp")
  val rg_box_last0 = rgabsent_prim("rg box last"); val rg_box_last_abort0 = rgabsent_prim("rg box last abort")
  val rg_box_last_assign0 = rgabsent_prim("rg box last assign"); val rg_box_last_awt0 = rgabsent_prim("rg box last awt")
  val rg_box_last_comp0 = rgabsent_prim("rg box last comp"); val rg_box_last_if0 = rgabsent_prim("rg box last if")
  val rg_box_last_skip0 = rgabsent_prim("rg box last skip"); val rg_box_last_whl0 = rgabsent_prim("rg box last whl")
  val rg_box_lastdnf_comp_h10 = rgabsent_prim("rg box lastdnf comp h1")
  val rg_box_lastdnf_comp_h20 = rgabsent_prim("rg box lastdnf comp h2"); val rg_box_let0 = rgabsent_prim("rg box let")
  val rg_box_let_comp0 = rgabsent_prim("rg box let comp"); val rg_box_or0 = rgabsent_prim("rg box or")
  val rg_box_or_comp0 = rgabsent_prim("rg box or comp")
  val rg_box_progexpr_dual0 = rgabsent_prim("rg box progexpr dual"); val rg_box_pstar0 = rgabsent_prim("rg box pstar")
  val rg_box_pstar_comp0 = rgabsent_prim("rg box pstar comp"); val rg_box_safe0 = rgabsent_prim("rg box safe")
  val rg_box_skip0 = rgabsent_prim("rg box skip"); val rg_box_skip_comp0 = rgabsent_prim("rg box skip comp")
  val rg_box_skip_comp_split0 = rgabsent_prim("rg box skip comp split")
  val rg_box_skip_split0 = rgabsent_prim("rg box skip split"); val rg_box_snx0 = rgabsent_prim("rg box snx")
  val rg_box_snx_comp0 = rgabsent_prim("rg box snx comp"); val rg_box_snxlast0 = rgabsent_prim("rg box snxlast")
  val rg_box_snxlast_comp0 = rgabsent_prim("rg box snxlast comp"); val rg_box_tau0 = rgabsent_prim("rg box tau")
  val rg_box_whl0 = rgabsent_prim("rg box whl"); val rg_box_whl_comp0 = rgabsent_prim("rg box whl comp")
  /**
   * Diamond rules, built the same way. The list equals the box list without the abort split, abort
   * comp split and safe rules, and with rg dia to box added.
   */
  val rg_dia_abort0 = rgabsent_prim("rg dia abort"); val rg_dia_abort_comp0 = rgabsent_prim("rg dia abort comp")
  val rg_dia_assign0 = rgabsent_prim("rg dia assign"); val rg_dia_assign_comp0 = rgabsent_prim("rg dia assign comp")
  val rg_dia_assign_comp_split0 = rgabsent_prim("rg dia assign comp split")
  val rg_dia_assign_split0 = rgabsent_prim("rg dia assign split"); val rg_dia_assoc0 = rgabsent_prim("rg dia assoc")
  val rg_dia_awt0 = rgabsent_prim("rg dia awt"); val rg_dia_awt_comp0 = rgabsent_prim("rg dia awt comp")
  val rg_dia_chs0 = rgabsent_prim("rg dia chs"); val rg_dia_chs_comp0 = rgabsent_prim("rg dia chs comp")
  val rg_dia_comp_dis0 = rgabsent_prim("rg dia comp dis"); val rg_dia_comp_dis_20 = rgabsent_prim("rg dia comp dis 2")
  val rg_dia_comp_ex0 = rgabsent_prim("rg dia comp ex"); val rg_dia_comp_false0 = rgabsent_prim("rg dia comp false")
  val rg_dia_comp_step_h10 = rgabsent_prim("rg dia comp step h1")
  val rg_dia_comp_step_h20 = rgabsent_prim("rg dia comp step h2")
  val rg_dia_comp_step_last_h10 = rgabsent_prim("rg dia comp step last h1")
  val rg_dia_comp_step_last_h20 = rgabsent_prim("rg dia comp step last h2")
  val rg_dia_comp_wstep_h0 = rgabsent_prim("rg dia comp wstep h"); val rg_dia_con10 = rgabsent_prim("rg dia con1")
  val rg_dia_con1_comp0 = rgabsent_prim("rg dia con1 comp"); val rg_dia_con20 = rgabsent_prim("rg dia con2")
  val rg_dia_con2_comp0 = rgabsent_prim("rg dia con2 comp"); val rg_dia_dis0 = rgabsent_prim("rg dia dis")
  val rg_dia_ex0 = rgabsent_prim("rg dia ex"); val rg_dia_expand0 = rgabsent_prim("rg dia expand")
  val rg_dia_exprprog_dual0 = rgabsent_prim("rg dia exprprog dual"); val rg_dia_false0 = rgabsent_prim("rg dia false")
  val rg_dia_fullchs0 = rgabsent_prim("rg dia fullchs"); val rg_dia_fullchs_comp0 = rgabsent_prim("rg dia fullchs comp")
  val rg_dia_if0 = rgabsent_prim("rg dia if"); val rg_dia_if_comp0 = rgabsent_prim("rg dia if comp")
  val rg_dia_itlif0 = rgabsent_prim("rg dia itlif"); val rg_dia_itlif_comp0 = rgabsent_prim("rg dia itlif comp")
  val rg_dia_itlwhl0 = rgabsent_prim("rg dia itlwhl"); val rg_dia_itlwhl_comp0 = rgabsent_prim("rg dia itlwhl comp")
  val rg_dia_last0 = rgabsent_prim("rg dia last"); val rg_dia_last_abort0 = rgabsent_prim("rg dia last abort")
  val rg_dia_last_assign0 = rgabsent_prim("rg dia last assign"); val rg_dia_last_awt0 = rgabsent_prim("rg dia last awt")
  val rg_dia_last_comp0 = rgabsent_prim("rg dia last comp"); val rg_dia_last_if0 = rgabsent_prim("rg dia last if")
  val rg_dia_last_skip0 = rgabsent_prim("rg dia last skip"); val rg_dia_last_whl0 = rgabsent_prim("rg dia last whl")
  val rg_dia_lastdnf_comp_h10 = rgabsent_prim("rg dia lastdnf comp h1")
  val rg_dia_lastdnf_comp_h20 = rgabsent_prim("rg dia lastdnf comp h2"); val rg_dia_let0 = rgabsent_prim("rg dia let")
  val rg_dia_let_comp0 = rgabsent_prim("rg dia let comp"); val rg_dia_or0 = rgabsent_prim("rg dia or")
  val rg_dia_or_comp0 = rgabsent_prim("rg dia or comp")
  val rg_dia_progexpr_dual0 = rgabsent_prim("rg dia progexpr dual"); val rg_dia_pstar0 = rgabsent_prim("rg dia pstar")
  val rg_dia_pstar_comp0 = rgabsent_prim("rg dia pstar comp"); val rg_dia_skip0 = rgabsent_prim("rg dia skip")
  val rg_dia_skip_comp0 = rgabsent_prim("rg dia skip comp")
  val rg_dia_skip_comp_split0 = rgabsent_prim("rg dia skip comp split")
  val rg_dia_skip_split0 = rgabsent_prim("rg dia skip split"); val rg_dia_snx0 = rgabsent_prim("rg dia snx")
  val rg_dia_snx_comp0 = rgabsent_prim("rg dia snx comp"); val rg_dia_snxlast0 = rgabsent_prim("rg dia snxlast")
  val rg_dia_snxlast_comp0 = rgabsent_prim("rg dia snxlast comp"); val rg_dia_tau0 = rgabsent_prim("rg dia tau")
  val rg_dia_to_box0 = rgabsent_prim("rg dia to box"); val rg_dia_whl0 = rgabsent_prim("rg dia whl")
  val rg_dia_whl_comp0 = rgabsent_prim("rg dia whl comp")
  /**
   * Ten primitive strategies, five for each modality, each a separate object from rgabsent_prims,
   * so applying any of them fails at its down step.
   */
  val rg_box_comp_lem0 = rgabsent_prims; val rg_box_lem10 = rgabsent_prims; val rg_box_lem20 = rgabsent_prims
  val rg_box_lem40 = rgabsent_prims; val rg_box_lem50 = rgabsent_prims; val rg_dia_comp_lem0 = rgabsent_prims
  val rg_dia_lem10 = rgabsent_prims; val rg_dia_lem20 = rgabsent_prims; val rg_dia_lem40 = rgabsent_prims
  val rg_dia_lem50 = rgabsent_prims
  /**
   * Eighteen strategy functions, nine for each modality, all the same rgabsent_sfun value.
   */
  val rg_box_comp_lem_fun = rgabsent_sfun; val rg_box_ctxtlem1_fun = rgabsent_sfun
  val rg_box_ctxtlem2_fun = rgabsent_sfun; val rg_box_ctxtlem4_fun = rgabsent_sfun
  val rg_box_ctxtlem5_fun = rgabsent_sfun; val rg_box_lem1_fun = rgabsent_sfun; val rg_box_lem2_fun = rgabsent_sfun
  val rg_box_lem4_fun = rgabsent_sfun; val rg_box_lem5_fun = rgabsent_sfun; val rg_dia_comp_lem_fun = rgabsent_sfun
  val rg_dia_ctxtlem1_fun = rgabsent_sfun; val rg_dia_ctxtlem2_fun = rgabsent_sfun
  val rg_dia_ctxtlem4_fun = rgabsent_sfun; val rg_dia_ctxtlem5_fun = rgabsent_sfun; val rg_dia_lem1_fun = rgabsent_sfun
  val rg_dia_lem2_fun = rgabsent_sfun; val rg_dia_lem4_fun = rgabsent_sfun; val rg_dia_lem5_fun = rgabsent_sfun
  /**
   * Every val from here to rg_dia_whl_fun is rgabsent_rfun itself. Applying any of them to a state
   * ends in fail, and so does using it as a rule through Tlrule.fun_to_rule.
   */
  val rg_box_abort_fun = rgabsent_rfun; val rg_box_assign_fun = rgabsent_rfun; val rg_box_awt_fun = rgabsent_rfun
  val rg_box_chs_fun = rgabsent_rfun; val rg_box_comp_dis_2_fun = rgabsent_rfun; val rg_box_comp_dis_fun = rgabsent_rfun
  val rg_box_comp_ex_fun = rgabsent_rfun; val rg_box_comp_false_fun = rgabsent_rfun
  val rg_box_comp_step_h1_fun = rgabsent_rfun; val rg_box_comp_step_last_h1_fun = rgabsent_rfun
  val rg_box_comp_wstep_h_fun = rgabsent_rfun; val rg_box_ctxt_comp_dis_2_fun = rgabsent_rfun
  val rg_box_ctxt_comp_dis_fun = rgabsent_rfun; val rg_box_ctxt_dis_fun = rgabsent_rfun
  val rg_box_dis_fun = rgabsent_rfun; val rg_box_exprprog_dual_fun = rgabsent_rfun
  val rg_box_fullchs_fun = rgabsent_rfun; val rg_box_fullitlchs_fun = rgabsent_rfun; val rg_box_if_fun = rgabsent_rfun
  val rg_box_itlchs_fun = rgabsent_rfun; val rg_box_itlif_fun = rgabsent_rfun; val rg_box_itllet_fun = rgabsent_rfun
  val rg_box_itlpor_fun = rgabsent_rfun; val rg_box_itlwhl_fun = rgabsent_rfun
  val rg_box_last_abort_fun = rgabsent_rfun; val rg_box_last_assign_fun = rgabsent_rfun
  val rg_box_last_awt_fun = rgabsent_rfun; val rg_box_last_fullchs_fun = rgabsent_rfun
  val rg_box_last_if_fun = rgabsent_rfun; val rg_box_last_let_fun = rgabsent_rfun
  val rg_box_last_por_fun = rgabsent_rfun; val rg_box_last_whl_fun = rgabsent_rfun
  val rg_box_lastdnf_comp_h1_fun = rgabsent_rfun; val rg_box_let_fun = rgabsent_rfun; val rg_box_por_fun = rgabsent_rfun
  val rg_box_progexpr_dual_fun = rgabsent_rfun; val rg_box_pstar_fun = rgabsent_rfun
  val rg_box_skip_fun = rgabsent_rfun; val rg_box_whl_fun = rgabsent_rfun; val rg_dia_abort_fun = rgabsent_rfun
  val rg_dia_assign_fun = rgabsent_rfun; val rg_dia_awt_fun = rgabsent_rfun; val rg_dia_chs_fun = rgabsent_rfun
  val rg_dia_comp_dis_2_fun = rgabsent_rfun; val rg_dia_comp_dis_fun = rgabsent_rfun
  val rg_dia_comp_ex_fun = rgabsent_rfun; val rg_dia_comp_false_fun = rgabsent_rfun
  val rg_dia_comp_step_h1_fun = rgabsent_rfun; val rg_dia_comp_step_last_h1_fun = rgabsent_rfun
  val rg_dia_comp_wstep_h_fun = rgabsent_rfun; val rg_dia_ctxt_comp_dis_2_fun = rgabsent_rfun
  val rg_dia_ctxt_comp_dis_fun = rgabsent_rfun; val rg_dia_ctxt_dis_fun = rgabsent_rfun
  val rg_dia_dis_fun = rgabsent_rfun; val rg_dia_exprprog_dual_fun = rgabsent_rfun
  val rg_dia_fullchs_fun = rgabsent_rfun; val rg_dia_fullitlchs_fun = rgabsent_rfun; val rg_dia_if_fun = rgabsent_rfun
  val rg_dia_itlchs_fun = rgabsent_rfun; val rg_dia_itlif_fun = rgabsent_rfun; val rg_dia_itllet_fun = rgabsent_rfun
  val rg_dia_itlpor_fun = rgabsent_rfun; val rg_dia_itlwhl_fun = rgabsent_rfun
  val rg_dia_last_abort_fun = rgabsent_rfun; val rg_dia_last_assign_fun = rgabsent_rfun
  val rg_dia_last_awt_fun = rgabsent_rfun; val rg_dia_last_fullchs_fun = rgabsent_rfun
  val rg_dia_last_if_fun = rgabsent_rfun; val rg_dia_last_let_fun = rgabsent_rfun
  val rg_dia_last_por_fun = rgabsent_rfun; val rg_dia_last_whl_fun = rgabsent_rfun
  val rg_dia_lastdnf_comp_h1_fun = rgabsent_rfun; val rg_dia_let_fun = rgabsent_rfun; val rg_dia_por_fun = rgabsent_rfun
  val rg_dia_progexpr_dual_fun = rgabsent_rfun; val rg_dia_pstar_fun = rgabsent_rfun
  val rg_dia_skip_fun = rgabsent_rfun; val rg_dia_whl_fun = rgabsent_rfun
  /**
   * Both arguments are ignored. The result is a new Tlrule under hashval_none whose r_func0 calls
   * fail, so asking it for its alternatives through r_func fails.
   */
  def rg_box_extract_safe(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    Tlrule[Tlseq, Tlseq](Hashval.hashval_none, "rg box extract safe", _ => fail())
  /**
   * The context variant is built the same way under its own name; live_f and safe_f are ignored
   * here too.
   */
  def rg_box_extract_safe_ctxt(live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    Tlrule[Tlseq, Tlseq](Hashval.hashval_none, "rg box extract safe ctxt", _ => fail())

  /**
   * Empty collections: the lemma strategies and the context lemma strategies add nothing when they
   * are concatenated into other lists, and a walk over them tries no rg lemma.
   */
  val rg_lems: List[Strategy[Tlseq, Tlseq]] = Nil; val rg_ctxtlems: List[Strategy[Tlseq, Tlseq]] = Nil
  val rg_ctxtprimlems: List[Primstrategy[Tlseq, Tlseq]] = Nil
  /**
   * The hash-keyed strategy-function tables are empty, so a search through them finds no entry for
   * any hash value, hashval_none included.
   */
  val rg_lem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] = Nil
  val rg_ctxtlem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] = Nil
  /**
   * The split rule lists are empty as well. The two split function tables below hold plain rule
   * functions rather than strategy functions, and they are empty too.
   */
  val rg_splits: List[Tlrule[Tlseq, Tlseq]] = Nil; val rg_context_splits: List[Tlrule[Tlseq, Tlseq]] = Nil
  val rg_split_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = Nil
  val rg_context_split_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = Nil
  /**
   * The complex rule lists are also empty, so no rg rule enters a list built from rg_complex or
   * rg_complex_case.
   */
  val rg_complex: List[Tlrule[Tlseq, Tlseq]] = Nil; val rg_complex_case: List[Tlrule[Tlseq, Tlseq]] = Nil
}
