/*
 * Builds the context-menu entries for formulas of a proof goal, as lists of (label, thunk
 * returning Devinfo). Tables pair a label with a test function over (Seq, Goalinfo, Devinfo,
 * Ruleargs), and shortkivrule2crule turns each pair into a context rule; sysoptions.usebasicrulesp
 * picks between the basic and the advanced tables. Rewrite entries come from the goal state's
 * ctxt_rewrite_select_f under four flag combinations, shown together or behind deferred headings
 * depending on contextshowallrulesp. cmenu_topfma merges all sources for one formula,
 * cmenu_topfmas serves several selected formulas, and devinput_goal_select reads the clicked tree
 * paths and hands the matching menu to crule_apply.
 */
package kiv.command

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}
import kiv.util.Ctxgoalstate
import kiv.rule.{Ruleargs, Testresult}
import kiv.rule.{callrule, assignrule, conditional, newwhile, whileloop, trace, chooserule, WhenRule, quants}
import kiv.rule.{AbortLeft, AbortRight, SkipLeft, SkipRight, vardecls, proprules, predrules, annotationRule}
import kiv.rule.{equation, elimrule}
import kiv.java.{normalize, calls, blocks, flatten, literalize, assign, field, array, forloop, jswitchstm}
import kiv.java.{jump, jnew, cast, trystm, static, lemmas, jshowinfo}
import kiv.java.{conditional => jconditional, whileloop => jwhileloop}
import kiv.qvt.{qvtcalls, qvtblocks, qvtboolean, qvtobject, qvtassign, qvtflatten, qvtiterators}
import kiv.tl.tltoplevel
import kiv.tlrule.{LTL, CallRule, IparRules, AwaitRule, WhileRules, IfRules, PorRule, LetRule, PstarRule, ChooseRule, AssignRule, SkipAbort, ExtractVars}

import contextfct._

/**
 * Holds only rule tables, combinators built over them and one list val; it keeps no mutable state,
 * so every method rebuilds its lists on each call.
 */
object context {
  /**
   * Advanced single-formula table, mapped in list order through shortkivrule2crule by
   * crule_topfma. Labels are not unique per test: "tl ipar right", "tl ipar split right", "tl
   * nfipar right" and "tl nfipar split right" all use IparRules.tl_nfipar_r_test_arg, and "tl or
   * right" and "tl or split right" both use PorRule.tl_por_r_test_arg, so such entries differ only
   * in their label.
   */
  def ctxt_topfma_advanced_list() : List[(String, (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult)] = List(("call left",callrule.call_left_test_arg),("call right",callrule.call_right_test_arg),
    ("assign left",assignrule.assign_l_arg_test),
    ("assign right",assignrule.assign_r_arg_test), ("if right",conditional.conditional_r_test_arg), ("if left",conditional.conditional_l_test_arg),
    ("if positive right",conditional.conditional_pos_r_test_arg),
    ("if positive left",conditional.conditional_pos_l_test_arg), ("if negative right",conditional.conditional_neg_r_test_arg),
    ("if negative left",conditional.conditional_neg_l_test_arg),
    ("while right",newwhile.while_r_test_arg), ("while left",newwhile.while_l_test_arg),
    ("invariant right",whileloop.inv_r_test_arg), ("loop right",whileloop.loop_r_test_arg),
    ("loop left",whileloop.loop_l_test_arg), ("omega right",whileloop.omega_r_test_arg),
    ("omega left",whileloop.omega_l_test_arg),
    ("trace right",trace.trace_r_test_arg), ("trace left",trace.trace_l_test_arg),
    ("while unwind right",whileloop.while_unwind_r_test_arg), ("while unwind left",whileloop.while_unwind_l_test_arg),
    ("while exit right",whileloop.while_exit_r_test_arg),
    ("while exit left",whileloop.while_exit_l_test_arg), ("loop unwind right",whileloop.loop_unwind_r_test_arg),
    ("loop unwind left",whileloop.loop_unwind_l_test_arg),
    ("loop exit right",whileloop.loop_exit_r_test_arg), ("loop exit left",whileloop.loop_exit_l_test_arg),
    ("or right",chooserule.or_r_test_arg), ("or left",chooserule.or_l_test_arg), ("or split right",chooserule.or_split_r_test_arg),
    ("or split left",chooserule.or_split_l_test_arg), ("when right",WhenRule.testRightArg),
    ("when left",WhenRule.testLeftArg), ("when split right",WhenRule.when_split_r_test_arg),
    ("when split left",WhenRule.when_split_l_test_arg),
    ("choose right",chooserule.choose_r_test_arg), ("choose left",chooserule.choose_l_test_arg), 
    ("all left",quants.all_l_test_arg), ("exists right",quants.ex_r_test_arg), ("all right",quants.all_r_test_arg),
    ("exists left",quants.ex_l_test_arg), ("abort left",AbortLeft.checkArguments),
    ("abort right",AbortRight.checkArguments), ("skip left",SkipLeft.checkArguments),("skip right",SkipRight.checkArguments),
    ("vardecls left",vardecls.vardecls_l_test_arg), ("vardecls right",vardecls.vardecls_r_test_arg),
    ("case distinction",proprules.case_distinction_test_arg),
    ("expand left",quants.expand_l_test_arg), ("expand right",quants.expand_r_test_arg),
    ("choice left",quants.choice_l_test_arg), ("choice right",quants.choice_r_test_arg),
    ("jsimplify",normalize.jsimplify_test_arg),
    ("jcall",calls.jcall_test_arg), 
    ("jcall select",calls.jcall_select_test_arg),
    ("jblock",blocks.jblock_test_arg), ("jflatten one",flatten.jflatten_one_test_arg),
    ("jflatten conflict",literalize.jflatten_conflict_test_arg), ("jassign",assign.jassign_test_arg),
    ("jassign intro",assign.jasg_intro_test_arg),
    ("jassign rename",assign.jasg_rename_test_arg), ("jfield",field.jfield_test_arg),
    ("jsfield",field.jsfield_test_arg), ("jsifield",field.jsifield_test_arg),
    ("jarray",array.jarray_test_arg), ("jliteralize",literalize.jliteralize_test_arg),
    ("jautoboxing",literalize.jautoboxing_test_arg),
    ("junchecked",literalize.junchecked_test_arg), ("jif",jconditional.jif_test_arg),
    ("jwhile",jwhileloop.jwhile_test_arg), ("jwhile-invariant",jwhileloop.jwhile_invariant_test_arg),
    ("jfor-invariant",forloop.jfor_invariant_test_arg),
    ("jdo",jwhileloop.jdo_test_arg), ("jfor",forloop.jfor_test_arg),
    ("jforinit",forloop.jforinit_test_arg), ("jenhancedfor", forloop.jenhancedfor_test_arg),
    ("jswitch",jswitchstm.jswitch_test_arg), ("jreturn",jump.jreturn_test_arg), ("jcatcher",jump.jcatcher_test_arg),
    ("jQualifiedConstrCall",calls.jqualconstrcall_test_arg),
    ("jnew",jnew.jnew_test_arg), ("jnewarray",array.jnewarray_test_arg), ("jarrayinit",array.jarrayinit_test_arg),
    ("jcast",cast.jcast_test_arg), ("jinstanceof",cast.jinstanceof_test_arg),
    ("jcondexpr",literalize.jcondexpr_test_arg), ("jexbin",literalize.jexbin_test_arg), ("jcondbin",literalize.jcondbin_test_arg),
    ("jincdec",literalize.jincdec_test_arg), ("jcompassign",literalize.jcompassign_test_arg),
    ("jthrow",jump.jthrow_test_arg), ("jthrowit",jump.jthrowit_test_arg),
    ("jtry",trystm.jtry_test_arg), ("jfinally",trystm.jfinally_test_arg), ("jendfinally",trystm.jendfinally_test_arg),
    ("jlabel",blocks.jlabel_test_arg), ("jbreak",jump.jbreak_test_arg), 
    ("jstatic",static.jstatic_test_arg), ("jendstatic",static.jendstatic_test_arg),
    ("insert DL lemma",lemmas.jinsert_lemma_test_arg),
    ("### show info for statement ###",jshowinfo.jshow_info_test_arg),
    ("qvtcall", qvtcalls.qvtcall_test_arg), ("qvtblock", qvtblocks.qvtblock_test_arg),
    ("qvtif", qvtboolean.qvtif_test_arg), ("qvtlog", qvtblocks.qvtlog_test_arg),
    ("qvttrace", qvtobject.qvttrace_test_arg), ("qvtresolve", qvtobject.qvtresolve_test_arg),
    ("qvtobject", qvtobject.qvtobject_test_arg), ("qvtliteral", qvtassign.qvtliteral_test_arg),
    ("qvtassign", qvtassign.qvtassign_test_arg), ("qvtproperty", qvtassign.qvtproperty_test_arg),
    ("qvtboolean", qvtboolean.qvtboolean_test_arg), ("qvtflatten one", qvtflatten.qvtflatten_one_test_arg),
    ("qvtiterator2logic", qvtiterators.qvtiterator2logic_test_arg), ("qvtiterator-unwind", qvtiterators.qvtiterator_unwind_test_arg),
    ("weakening",proprules.weakening_formulas_context_test_arg),
    ("always right", LTL.always_r_test_arg), ("always left", LTL.always_l_test_arg),
    ("eventually right", LTL.eventually_r_test_arg), ("eventually left", LTL.eventually_l_test_arg),
    ("until right", LTL.until_r_test_arg), ("until left", LTL.until_l_test_arg),
    ("unless right", LTL.unless_r_test_arg), ("unless left", LTL.unless_l_test_arg),
    ("sustains right", LTL.sustains_r_test_arg), ("sustains left", LTL.sustains_l_test_arg),

    ("tl call right", CallRule.tl_call_r_test_arg), ("tl call left", CallRule.tl_call_l_test_arg),
    ("tl ipar right", IparRules.tl_nfipar_r_test_arg), ("tl ipar left", IparRules.tl_nfipar_l_test_arg),
    ("tl ipar split right", IparRules.tl_nfipar_r_test_arg), ("tl ipar split left", IparRules.tl_nfipar_l_test_arg),
    ("tl nfipar right", IparRules.tl_nfipar_r_test_arg), ("tl nfipar left", IparRules.tl_nfipar_l_test_arg),
    ("tl nfipar split right", IparRules.tl_nfipar_r_test_arg), ("tl nfipar split left", IparRules.tl_nfipar_l_test_arg),
    ("tl await right", AwaitRule.tl_await_r_test_arg), ("tl await left", AwaitRule.tl_await_l_test_arg),
    ("tl while* right", WhileRules.tl_itlwhile_r_test_arg), ("tl while* left", WhileRules.tl_itlwhile_l_test_arg),
    ("tl while* unwind right", WhileRules.tl_itlwhile_unw_r_test_arg), ("tl while* unwind left", WhileRules.tl_itlwhile_unw_l_test_arg),
    ("tl while* exit right", WhileRules.tl_itlwhile_exit_r_test_arg), ("tl while* exit left", WhileRules.tl_itlwhile_exit_l_test_arg),
    ("tl while right", WhileRules.tl_while_r_test_arg), ("tl while left", WhileRules.tl_while_l_test_arg),
    ("tl while unwind right", WhileRules.tl_while_unw_r_test_arg), ("tl while unwind left", WhileRules.tl_while_unw_l_test_arg),
    ("tl while exit right", WhileRules.tl_while_exit_r_test_arg), ("tl while exit left", WhileRules.tl_while_exit_l_test_arg),
    ("tl if* right", IfRules.tl_itlif_r_test_arg), ("tl if* left", IfRules.tl_itlif_l_test_arg),
    ("tl or split right", PorRule.tl_por_r_test_arg), ("tl or split left", PorRule.tl_por_l_test_arg),
    ("tl or right", PorRule.tl_por_r_test_arg), ("tl or left", PorRule.tl_por_l_test_arg),
    ("tl if right", IfRules.tl_if_r_test_arg), ("tl if left", IfRules.tl_if_l_test_arg),
    ("tl let right", LetRule.tl_let_r_test_arg), ("tl let left", LetRule.tl_let_l_test_arg),
    ("tl pstar right", PstarRule.tl_pstar_r_test_arg), ("tl pstar left", PstarRule.tl_pstar_l_test_arg),
    ("tl choose right", ChooseRule.tl_choose_r_test_arg), ("tl choose left", ChooseRule.tl_choose_l_test_arg),
    ("tl assign right", AssignRule.tl_assign_r_test_arg), ("tl assign left", AssignRule.tl_assign_l_test_arg),
    ("tl skip right", SkipAbort.tl_skip_r_test_arg), ("tl skip left", SkipAbort.tl_skip_l_test_arg),
    ("tl abort right", SkipAbort.tl_abort_r_test_arg), ("tl abort left", SkipAbort.tl_abort_l_test_arg),

    ("extract vars", ExtractVars.extractvars_test_arg),
    ("annotation left",annotationRule.annotation_l_test_arg),("annotation right",annotationRule.annotation_r_test_arg)
    )

  /**
   * Advanced table for a multi-formula selection; its one weakening entry uses
   * weakening_formulas_test_arg, whereas the single-formula table uses
   * weakening_formulas_context_test_arg under the same label.
   */
  def ctxt_topfmas_advanced_list() : List[(String, (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult)] =
       List(("weakening",proprules.weakening_formulas_test_arg))

  /**
   * Basic single-formula table of quantifier and propositional tests, taken instead of the
   * advanced table when usebasicrulesp holds.
   */
  def ctxt_topfma_basic_list() : List[(String, (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult)] = List(("all left",quants.all_l_test_arg), ("exists right",quants.ex_r_test_arg),
    ("all right",quants.all_r_test_arg), ("exists left",quants.ex_l_test_arg),
    ("false left",predrules.false_left_test_arg), ("true right",predrules.true_right_test_arg),
    ("reflexivity right",predrules.refl_right_test_arg), ("conjunction left",predrules.con_left_test_arg),
    ("disjunction left",predrules.dis_left_test_arg), ("implication left",predrules.imp_left_test_arg),
    ("equivalence left",predrules.equiv_left_test_arg),
    ("negation left",predrules.neg_left_test_arg), ("conjunction right",predrules.con_right_test_arg),
    ("disjunction right",predrules.dis_right_test_arg), ("implication right",predrules.imp_right_test_arg),
    ("equivalence right",predrules.equiv_right_test_arg),
    ("negation right",predrules.neg_right_test_arg))

  /**
   * Has no entries, so in basic mode the multi-selection rule is built from an empty list.
   */
  def ctxt_topfmas_basic_list() : List[(String, (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult)] = List()

  /**
   * Hands crule_if the usebasicrulesp test with the flattened basic table as its first branch and
   * the advanced table as its second, then wraps the result with crule_convert2fmaposarg for a
   * single-formula argument.
   */
  def crule_topfma() : (Ctxgoalstate, Ctxtarg) => List[(String, () => Devinfo)] =
    crule_convert2fmaposarg(
      crule_if({case (gs, _) => gs.gs_sysinfo.sysoptions.usebasicrulesp},
               crule_flatten(ctxt_topfma_basic_list().map(shortkivrule2crule)),
               crule_flatten(ctxt_topfma_advanced_list().map(shortkivrule2crule))
      )
    )

  /**
   * Same shape as crule_topfma, but over the multi-formula tables and wrapped with
   * crule_convert2fmaposlistarg for a list-of-positions argument.
   */
  def crule_topfmas() : (Ctxgoalstate, Ctxtarg) => List[(String, () => Devinfo)] =
    crule_convert2fmaposlistarg(
      crule_if({case (gs, _) => gs.gs_sysinfo.sysoptions.usebasicrulesp},
               crule_flatten(ctxt_topfmas_basic_list().map(shortkivrule2crule)),
               crule_flatten(ctxt_topfmas_advanced_list().map(shortkivrule2crule))
      )
    )

  /**
   * Guards the temporal-logic rule with gs_seq.tl_dynp_seq through crule_when; the guard's own
   * goalstate parameter shadows the method's, though both are the same value once applied.
   */
  def crule_tl(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    // tltoplevel.tl_ctxtrule is adapted by tlrule2crule and then by crule_convert2tlarg before the
    // guard sees it.
    crule_when[Ctxgoalstate, Ctxtarg, (String, () => Devinfo)]({case (goalstate, _) => goalstate.gs_seq.tl_dynp_seq},
               crule_convert2tlarg(tlrule2crule(tltoplevel.tl_ctxtrule)))(goalstate, arg)

  /**
   * Each of these three settings returns 40; only enter_more_when_more_than is read in this
   * object, as the limit in count_context_rewrite_entries.
   */
  def group_spec_when_more_entries() : Int = 40
  def group_entries_in_one_spec() : Int = 40
  def enter_more_when_more_than() : Int = 40

  /**
   * Counts bags from the front until adding one would push the running total n past the limit;
   * that bag is still counted and the recursion stops there. Example with n = 0 and bag lengths
   * 10, 25, 10: 10 fits, 35 fits, 45 exceeds 40, giving 1 + 1 + 1 = 3.
   */
  def count_context_rewrite_entries[A](n : Int, bagentries : List[List[A]]) : Int = {
    // An empty list gives 0; a first bag of 50 entries alone gives 1.
    if (bagentries.isEmpty)
      0
    else if (n + bagentries.head.length > enter_more_when_more_than())
      1
    else
      1 + count_context_rewrite_entries(n + bagentries.head.length, bagentries.tail)
  }

  /**
   * Returns a context rule that forwards both flags to the goal state's ctxt_rewrite_select_f and
   * applies the resulting function to the argument, so which rewrite rules come back is decided by
   * Ctxgoalstate.
   */
  def crule_rewrite_subset(use_reverted_rulesp : Boolean, use_boring_rulesp : Boolean) : (Ctxgoalstate, Ctxtarg) => List[(String, () => Devinfo)] =
  { (goalstate : Ctxgoalstate, arg : Ctxtarg) => {
      goalstate.ctxt_rewrite_select_f(use_reverted_rulesp, use_boring_rulesp)(arg)
    }
  }

  /**
   * The four wrappers below fix the flags (reverted, boring) to each of the four combinations:
   * (false, false), (false, true), (true, false), (true, true).
   */
  def crule_rewrite_std(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_rewrite_subset(false, false)(goalstate, arg)

  def crule_rewrite_boring(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_rewrite_subset(false, true)(goalstate, arg)

  def crule_rewrite_reverted_std(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_rewrite_subset(true, false)(goalstate, arg)

  def crule_rewrite_reverted_boring(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_rewrite_subset(true, true)(goalstate, arg)

  /**
   * Puts the reverted boring rewrites behind crule_defer with the heading "### display reverted
   * rules ###".
   */
  def crule_defer_rewrite_reverted(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_defer("### display reverted rules ###", crule_rewrite_reverted_boring)(goalstate, arg)

  /**
   * Both branches defer crule_rewrite_boring; the predicate only chooses which heading the
   * deferred group gets.
   */
  def crule_defer_rewrite_boring(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_if[Ctxgoalstate, Ctxtarg, List[(String, () => Devinfo)]](
      {
        case (goalstate, arg) =>
        {
          // The formula at the clicked position decides the heading, read through the position's
          // side and the goal sequent.
          val fpos = carg_fpos(arg)
          val leftp = fpos.theloc.leftlocp
          val seq = goalstate.gs_seq
          val phi = seq.get_fma_from_fmapos(fpos)
          // A formula counts as negative if it is a negation, or a disjunction whose every
          // disjunct is a negation; a disjunction such as a ∨ ¬b is not negative.
          val isnegp = phi.negp  || (phi.disp && phi.split_disjunction.forall(_.negp))
          // On the left the predicate is true for non-negative formulas, on the right for negative
          // ones. Example: ¬a on the left gives isnegp true, so false, and the second heading
          // "rewriting to false" is passed; ¬a on the right gives true and the first heading.
          if (leftp)
            !isnegp
          else
            isnegp
        }
      },
      crule_defer("### display rules rewriting to true ###", crule_rewrite_boring),
      crule_defer("### display rules rewriting to false ###", crule_rewrite_boring))(goalstate, arg)

  /**
   * Flattens all four rewrite subsets, in the order std, reverted std, boring, reverted boring,
   * with no deferral, and wraps them with crule_cache_xprs.
   */
  def crule_rewrite_all(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_cache_xprs(crule_flatten(List(
      crule_rewrite_std _, crule_rewrite_reverted_std _, crule_rewrite_boring _, crule_rewrite_reverted_boring _)))(goalstate, arg)

  /**
   * Gated by the goal state's crule_rewrite_test through crule_when; the deferred reverted group
   * and the deferred boring group are placed before the plain std rewrites.
   */
  def crule_rewrite_short(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
  //Std + reverted + system rules to rewrite with if true
    crule_cache_xprs(crule_when(_.crule_rewrite_test(_),
                                crule_flatten(List(
                                  crule_defer_rewrite_reverted _, crule_defer_rewrite_boring _, crule_rewrite_std _))))(goalstate, arg)

  /**
   * contextshowallrulesp selects crule_rewrite_all as the first branch, crule_rewrite_short as the
   * second.
   */
  def crule_rewrite(goalstate : Ctxgoalstate, arg : Ctxtarg) : List[(String, () => Devinfo)] =
    crule_if[Ctxgoalstate, Ctxtarg, List[(String, () => Devinfo)]]({case (goalstate, _) => goalstate.gs_sysinfo.sysoptions.contextshowallrulesp},
             crule_rewrite_all, crule_rewrite_short)(goalstate, arg)

  // Context with active fma
  def cmenu_topfma() : (Ctxgoalstate, Ctxtarg) => List[(String, () => Devinfo)] =
    // Merges the menu sources in a fixed order: the topfma rule table, temporal logic, equation
    // insertion, the goal state's showinfo and abbreviate entries, elimination lemmas, rewrites
    // and equation flipping.
    crule_flatten(List(
      crule_topfma(),
      crule_tl,
      equation.insert_equation_rule_test_context,
      _.crule_showinfo_xpr(_),
      _.crule_abbreviate_xpr(_),
      elimrule.crule_insert_elim_lemma_test_context,
      crule_rewrite,
      equation.flip_equation_rule_test_context))

  // Menu with select fmas
  def cmenu_topfmas() : (Ctxgoalstate, Ctxtarg) => List[(String, () => Devinfo)] = crule_topfmas()

  /** "Goal Select Single/Multiple" (a click on the goal): the menu of the clicked formula(s), the chosen entry applied.
   *  Each path comes with flags: 1 shift was held, 2 the click hit a formula. */
  def devinput_goal_select(p: Commandparams, d: Devinfo): Devinfo = {
    // A tree-path parameter is wrapped as a one-element selection; otherwise the parameter's list
    // of paths is used.
    val sel = if (p.treepathcmdparamp) List(p) else p.thecmdparams
    // An empty selection, or any path without the formula flag, leaves d unchanged. Example: ids 3
    // and 2 proceed; ids 3 and 1 return d because 1 & 2 is 0.
    if (sel.isEmpty || sel.exists(q => (q.treepathcmdparamid & 2) == 0)) d
    else if (sel.length == 1) crule_apply(cmenu_topfma(), d.gs_devinfo2goalstate, Ctxtbasicarg(sel.head.thetreepathcmdparam.thetreepath, (sel.head.treepathcmdparamid & 1) == 1), ctxt_dontasklist)
    else crule_apply(cmenu_topfmas(), d.gs_devinfo2goalstate, Ctxtmultarg(sel.map(_.thetreepathcmdparam.thetreepath), (sel.head.treepathcmdparamid & 1) == 1), ctxt_dontasklist)
  }

  /**
   * Name list passed to crule_apply on every goal-select call; its strings use the same spelling
   * as labels in the rule tables above, such as "all left". Some entries occur twice, for example
   * "jthrow" and "jtry".
   */
  val ctxt_dontasklist =
    List(
      "all left", "all right",   "exists left",   "exists right", "case distinction",
      "call left",   "call right",   "assign left", "assign right",
      "if left", "if right", "if positive left", "if positive right", "if negative left", "if negative right",
      "while left", "while right",
      "loop left", "loop right", "omega left", "omega right",
      "trace left", "trace right",
      "while unwind left", "while unwind right", "while exit left", "while exit right",
      "loop unwind left", "loop unwind right", "loop exit left", "loop exit right",
      "abort left","abort right",
      "skip left","skip right",
      "vardecls left","vardecls right",
      "proc omega left", "proc omega right",
      "expand left", "expand right", "choice left",
      "or right", "or left", "choose right", "choose left",
      "false left",   "true right",   "negation left",
      "negation right",   "conjunction left",   "conjunction right",   "disjunction left",   "disjunction right",
      "implication left",   "implication right",   "equivalence left",   "equivalence right",
      "reflexivity right",
      "init sc", "sc step",
      "jcall", "jblock", "jflatten one", 
      "jflatten conflict", "jassign", "jliteralize", "jautoboxing", "junchecked",
      "jif",  "jswitch", "jdo", "jreturn", "jcatcher", "jnew",
      "jfield", "jsifield", "jarray", "jnewarray", "jarrayinit", 
      "jthrow", "jthrowit", "jtry", "jsimplify", "jinstanceof",
      "jcast", "jcondexpr",  "jexbin",   "jincdec", 
      "jcompassign", "jcondbin", "jthrow", "jtry", "jfinally", "jendfinally", "jlabel", "jbreak", 
      "jstatic", "jendstatic")
}
