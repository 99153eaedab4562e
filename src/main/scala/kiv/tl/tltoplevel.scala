/*
 * Assembles the temporal-logic rule set and adapts it to the prover's rule interface. A "step"
 * rule computes a CNF once and then updates each goal's step counter. Liveness and safety
 * extraction rules are built from per-logic extractor lists whose entries receive the finished
 * extraction rules, so the rules recurse into one another. Complex, case and context rules from
 * the per-logic objects are collected into a user list and a context list. The std_* helpers build
 * a Tlstate from one sequent, its goal info and a path argument, then test or apply a Tlrule;
 * object vals are initialised in textual order, so each val may use only earlier ones.
 */
package kiv.tl

import kiv.heuristic.LheuinfoConstrs
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Seq}
import kiv.rule.{Anyrule, Notestres, Oktestres, RuleWrapper, RuleargConstrs, Ruleargs, Ruleresult, Testresult}
import kiv.util.{Hashval, basicfuns, primitive}

object tltoplevel {

  /**
   * Updates a goal's heuristic info after a step. The "tl-step-number" value is read as 0 when the
   * goal has no such entry and is raised by one, so a fresh goal ends with 1 and a goal at 3 ends
   * with 4. The "forward" cut formulas are read as empty when absent, and every formula in which
   * any variable is flexible is dropped.
   */
  def tl_calculate_step_update(goalinfo: Goalinfo) : Goalinfo = {
    val oldno = basicfuns.orl(()=>goalinfo.get_goal_heuristic_info("tl-step-number").thegoalvalue, ()=>0) 
    val forwards = basicfuns.orl(()=>goalinfo.get_goal_heuristic_info("forward").cutfmalist, ()=>Nil)
    val remforws = forwards.filterNot(phi => phi.variables_expr.exists(x => x.flexiblep)) 
    goalinfo.set_goal_heuristic_info("tl-step-number", LheuinfoConstrs.mklgoalvalueinfo(oldno + 1)).
             set_goal_heuristic_info("forward", LheuinfoConstrs.mklcutinfo(remforws))
  }
    

  /**
   * Runs the CNF calculation once over the state, then applies tl_calculate_step_update to every
   * goal info of the result, so each resulting goal carries the incremented step number and the
   * pruned forward list.
   */
  def tl_calculate_step_fun (state: Tlstate[List[Seq]]) : Tlstate[List[Seq]] = {
    val resstate = preparetoplevel.seq_calc_cnf_once_fun(state)
    resstate.setSt_infos(resstate.st_infos.map(tl_calculate_step_update))
  }

  /**
   * The user-visible "step" rule, built from tl_calculate_step_fun with no hash value.
   */
  val TLp = operatorfct.rulefun_to_rule(Hashval.hashval_none,
                                           "step",
                                           tl_calculate_step_fun _)

  /**
   * prop_weaken renamed to "weaken"; the context lists wrap it again through tl_apply_sub under
   * the same name.
   */
  val tl_weaken = genrule.r_set_name("weaken", prop.prop_weaken)

  /* ------------------------------------------------------------------
     Extraction of fairness and eventually conditions.
   ------------------------------------------------------------------ */

  val tl_extract_lives = primitive.mk_append(List(prop.prop_extract_lives,
                                                     fol.fol_extract_lives,
                                                     atom.atom_extract_lives,
                                                     ltl.ltl_extract_lives,
                                                     itl.itl_extract_lives, 
                                                     ctl.ctl_extract_lives,
                                                     seqprogs.prg_extract_lives,
                                                     parprogs.par_extract_lives,
                                                     nfpar.nfpar_extract_lives))

  /**
   * Each entry of these extractor lists is a function that takes the live and the safe extraction
   * rule and yields a rule; mk_append joins the per-logic lists into one. The _ctxt lists are
   * later closed over the context versions of the two rules, the plain lists over the plain
   * versions.
   */
  val tl_extract_lives_ctxt = primitive.mk_append(List(prop.prop_extract_lives_ctxt,
                                                           fol.fol_extract_lives_ctxt,
                                                           atom.atom_extract_lives_ctxt,
                                                           ltl.ltl_extract_lives_ctxt,
                                                           itl.itl_extract_lives_ctxt,
                                                           ctl.ctl_extract_lives_ctxt,
                                                           seqprogs.prg_extract_lives_ctxt,
                                                           parprogs.par_extract_lives_ctxt,
                                                           nfpar.nfpar_extract_lives_ctxt))
  /**
   * Only the prop, atom and itl extractors take part in the slives lists, and likewise in the
   * ssafes lists.
   */
  val tl_extract_slives = primitive.mk_append(List(prop.prop_extract_slives,
                                                      atom.atom_extract_slives,
                                                      itl.itl_extract_slives))

  val tl_extract_slives_ctxt = primitive.mk_append(List(prop.prop_extract_slives_ctxt,
                                                           atom.atom_extract_slives_ctxt,
                                                           itl.itl_extract_slives_ctxt))

  /**
   * Unlike the liveness lists, the safety lists also include the rgboxdia extractor.
   */
  val tl_extract_safes = primitive.mk_append(List(prop.prop_extract_safes,
                                                    fol.fol_extract_safes, 
                                                    atom.atom_extract_safes,
                                                    ltl.ltl_extract_safes,
                                                    itl.itl_extract_safes,
                                                    ctl.ctl_extract_safes,
                                                    seqprogs.prg_extract_safes,
                                                    parprogs.par_extract_safes,
                                                    nfpar.nfpar_extract_safes,
                                                    rgboxdia.rg_extract_safes))

  val tl_extract_safes_ctxt = primitive.mk_append(List(prop.prop_extract_safes_ctxt,
                                                          fol.fol_extract_safes_ctxt, 
                                                          atom.atom_extract_safes_ctxt,
                                                          ltl.ltl_extract_safes_ctxt,
                                                          itl.itl_extract_safes_ctxt,
                                                          ctl.ctl_extract_safes_ctxt,
                                                          seqprogs.prg_extract_safes_ctxt,
                                                          parprogs.par_extract_safes_ctxt,
                                                          nfpar.nfpar_extract_safes_ctxt,
                                                          rgboxdia.rg_extract_safes_ctxt))
  val tl_extract_ssafes = primitive.mk_append(List(prop.prop_extract_ssafes,
                                                      atom.atom_extract_ssafes,
                                                      itl.itl_extract_ssafes))

  val tl_extract_ssafes_ctxt = primitive.mk_append(List(prop.prop_extract_ssafes_ctxt,
                                                           atom.atom_extract_ssafes_ctxt,
                                                           itl.itl_extract_ssafes_ctxt))

  /**
   * Hands tl_extract_live and tl_extract_safe to every liveness extractor, joins the resulting
   * rules as alternatives with r_or, and returns the labelled alternatives for tlst. Because an
   * extractor can pass a subformula back to either full rule, liveness and safety extraction are
   * mutually recursive.
   */
  def tl_extract_live0(tlst : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
      operatorfct.r_or(tl_extract_lives.map(_(tl_extract_live, tl_extract_safe))).r_func(tlst)

  /**
   * Same scheme over the safety extractors, closed over the same pair of rules.
   */
  def tl_extract_safe0(tlst : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
      operatorfct.r_or(tl_extract_safes.map(_(tl_extract_live, tl_extract_safe))).r_func(tlst)

  /**
   * Built from the functions above by eta-expansion, so nothing runs during construction; the
   * recursive use of tl_extract_live and tl_extract_safe happens only when a rule is applied, by
   * which time both vals exist.
   */
  val tl_extract_live = Tlrule[Tlseq, Tlseq](Hashval.hashval_none, "extract live", tl_extract_live0 _)
  val tl_extract_safe = Tlrule[Tlseq, Tlseq](Hashval.hashval_none, "extract safe", tl_extract_safe0 _)

  /**
   * Context counterpart: the ctxt extractors are closed over the ctxt rules, so a context
   * extraction recurses only into context rules.
   */
  def tl_extract_live_ctxt0(tlst : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
      operatorfct.r_or(tl_extract_lives_ctxt.map(_(tl_extract_live_ctxt, tl_extract_safe_ctxt))).r_func(tlst)

  def tl_extract_safe_ctxt0(tlst : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
      operatorfct.r_or(tl_extract_safes_ctxt.map(_(tl_extract_live_ctxt, tl_extract_safe_ctxt))).r_func(tlst)

  val tl_extract_live_ctxt = Tlrule[Tlseq, Tlseq](Hashval.hashval_none, "tl-extract-live-ctxt", tl_extract_live_ctxt0 _)
  val tl_extract_safe_ctxt = Tlrule[Tlseq, Tlseq](Hashval.hashval_none, "tl-extract-safe-ctxt", tl_extract_safe_ctxt0 _)

  /**
   * Joins two alternatives with r_or2: the context-based extraction, and the plain extraction
   * wrapped by r_path_empty. It must stay below the four rule vals it reads, since an object val
   * read before its initialisation is still null.
   */
  val tl_extract_liveness = 
        genrule.r_set_name("extract liveness",
                             operatorfct.r_or2(seq.seq_extract_liveness_ctxt(tl_extract_live_ctxt, tl_extract_safe_ctxt), 
                                                 genrule.r_path_empty(seq.seq_extract_liveness(tl_extract_live, tl_extract_safe))))

  /* ------------------------------------------------------------------
     weak and strong complex and rewrite rules
   ------------------------------------------------------------------ */

  val tl_complex = primitive.mk_append(List(prop.prop_complex, 
                                              normalisation.norm_complex, 
                                              atom.atom_complex, 
                                              fol.fol_complex,
                                              dl.dl_complex,
                                              tlboxdia.sys_complex(tlall.tl_prepare),
                                              itl.itl_complex, ltl.ltl_complex,
                                              calcdnfcnf.ctl_complex(tlall.tl_prepare),
                                              seqprogs.prg_complex, 
                                              parprogs.par_complex,
                                              nfpar.nfpar_complex,
                                              rgboxdia.rg_complex))

    // The sys, itl, ctl, program, parallel and nfpar entries are parameterised with
    // tlall.tl_prepare; the remaining entries are used as they stand.
    val tl_complex_case = 
        primitive.mk_append(List(prop.prop_complex_case, atom.atom_complex_case, 
                                              normalisation.norm_complex_case, 
                                              fol.fol_complex_case,
                                              dl.dl_complex_case,
                                              tlboxdia.sys_complex_case(tlall.tl_prepare),
                                              itl.itl_complex_case(tlall.tl_prepare), ltl.ltl_complex_case,
                                              ctl.ctl_complex_case(tlall.tl_prepare),
                                              seqprogs.prg_complex_case(tlall.tl_prepare),
                                              parprogs.par_complex_case(tlall.tl_prepare), 
                                              nfpar.nfpar_complex_case(tlall.tl_prepare),
                                              rgboxdia.rg_complex_case))

  /**
   * Weak execution rules come only from ltl and the three program logics; tl_ctxtrules_old lifts
   * them with tl_list_context.
   */
  val tl_weak_execution = primitive.mk_append(List(ltl.ltl_weak_execution,
                                                     seqprogs.prg_weak_execution,
                                                     parprogs.par_weak_execution,
                                                     nfpar.nfpar_weak_execution))

  /**
   * Variant of the user rule list with labelled separator entries that group induction, complex
   * rules and strategies.
   */
  val tl_userrules_old = List(operatorfct.r_separator("Induction"), 
                            tl_extract_liveness, 
                            seq.seq_generalise, 
                            operatorfct.r_separator("Complex rules"),
                            tlall.tl_rewrite,
                            operatorfct.r_separator("Strategies"),
                            operatorfct.r_opt(TLp))

  /**
   * These are the user rules that std_rules_tl wraps one by one; TLp enters the list wrapped in
   * r_opt.
   */
  val tl_userrules = List(tl_extract_liveness, 
                            tlall.tl_rewrite,
                            operatorfct.r_opt(TLp),
                            seq.seq_generalise)


  /* ------------------------------------------------------------------
     Context rules
   ------------------------------------------------------------------ */

  /*-- Context rewrite -- */

  val empty_lem_rewrite = genrule.r_path_empty(lem.lem_rewrite)

  /**
   * Function views of the path-empty lemma rewrite and of the two rules below, each exposing that
   * rule's r_func directly.
   */
  def empty_lem_rewrite_fun(tlst : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
      empty_lem_rewrite.r_func(tlst)

  /**
   * Combines tlall.tl_ctxtlem with empty_lem_rewrite through strategyfct.s_rec.
   */
  val ctxt_lem_rewrite1 = 
      strategyfct.s_rec(tlall.tl_ctxtlem,
                           empty_lem_rewrite)

  def ctxt_lem_rewrite1_fun(tlst : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
      ctxt_lem_rewrite1.r_func(tlst)

  /**
   * s_seq_ctxtlem lifts ctxt_lem_rewrite1 from Tlseq states to states over sequent lists, as the
   * type of ctxt_lem_rewrite_fun shows.
   */
  val ctxt_lem_rewrite = tlall.s_seq_ctxtlem(ctxt_lem_rewrite1)

  def ctxt_lem_rewrite_fun(tlst : Tlstate[List[Seq]]) : List[(String, () => Tlstate[List[Seq]])] =
      ctxt_lem_rewrite.r_func(tlst)

  /**
   * Fuller context list with separators. It lifts the complete complex, weak-execution and case
   * lists and adds dynamic and normal-form strategies, whereas tl_ctxtrules uses only the reduced
   * lists.
   */
  val tl_ctxtrules_old = List(operatorfct.r_separator("Induction"), 
                            tl_extract_liveness, 
                            tlall.tl_list_context_case(List(prop.prop_generalise)), 
                            operatorfct.r_separator("Complex rules"),
                                  tlall.tl_list_context(tl_complex),
                                  tlall.tl_list_context(tl_weak_execution),
                                  tlall.tl_list_context_case(tl_complex_case),
                                  tlall.tl_apply_context(lem.lem_insert_lemma),
                                  ctxt_lem_rewrite,
                                  tlall.tl_apply_context(lem.lem_rewrite_ctxt), 
                                  genrule.r_set_name("weaken", tlall.tl_apply_sub(tl_weaken)),
                                  operatorfct.r_separator("Strategies"),
                                  tlall.tl_list_context(List(gendynrule.dynamicrule)),
                                  tlall.tl_list_context_case(List(operatorfct.r_opt(preparetoplevel.tl_calculate_normalform))),
                                  operatorfct.r_separator("Info"),
                                  tlall.tl_apply_context(propsimp.prop_show_environment))

  /**
   * Selected complex rules from rgboxdia, itl, the program logics, wfpar and nfpar; tl_ctxtrules
   * lifts each of them with tl_list_context.
   */
  val tl_complex_reduced = List(rgboxdia.rg_dia_to_box, 
                                rgboxdia.rg_dia_expand, 
                                rgboxdia.rg_box_expand, 
                                itl.itl_varprogexpr_extractvars, 
                                seqprogs.prg_call,
                                seqprogs.prg_var,
                                seqprogs.prg_call_norm, 
                                wfpar.par_ilv_com,
                                nfpar.nfpar_nfilv_com)

  /**
   * Case-splitting subset: all of prop_complex_case plus chosen itl, nfpar, ctl and program rules.
   * The asInstanceOf gives the ctl step rule the Tlseq-to-Tlseq static type that the other
   * elements of this list have.
   */
  val tl_complex_case_reduced = prop.prop_complex_case ::: List(itl.itl_comp_term, 
                                                                nfpar.nfpar_nfilv_ev_1,
                                                                nfpar.nfpar_nfilv_ev_2,
                                                                nfpar.nfpar_nfilv_newev_1,
                                                                nfpar.nfpar_nfilv_newev_2,
                                                                nfpar.nfpar_nfilv_live_1,
                                                                nfpar.nfpar_nfilv_live_2,
                                                                ctl.ctl_pex_step(tlall.tl_prepare).asInstanceOf[kiv.tl.Tlrule[kiv.tl.Tlseq,kiv.tl.Tlseq]],
                                                                seqprogs.prg_chslet,
                                                                seqprogs.prg_fullchslet)

  /**
   * The context rules bundled into tl_ctxtrule. Each one is lifted to a context position by
   * tl_list_context, tl_list_context_case, tl_apply_context or tl_apply_sub.
   */
  val tl_ctxtrules = List(tl_extract_liveness, 
                            tlall.tl_list_context(tl_complex_reduced),
                            tlall.tl_list_context_case(tl_complex_case_reduced),
                            tlall.tl_apply_context(lem.lem_insert_lemma), 
                            ctxt_lem_rewrite,
                            tlall.tl_apply_context(lem.lem_rewrite_ctxt), 
                            genrule.r_set_name("weaken", tlall.tl_apply_sub(tl_weaken)),
                            tlall.tl_apply_context(propsimp.prop_show_environment))

  /**
   * r_list_int makes one rule from the list; it is renamed "TL" and then wrapped by
   * std_mkctxtrule.
   */
  val tl_ctxtrule = operatorfct.r_list_int(tl_ctxtrules)
  val tl_replay_ctxtrule = genrule.r_set_name("TL", tl_ctxtrule)

  /**
   * The rule is applicable only on a main goal whose sequent passes tl_dynp_seq and whose argument
   * passes tlruleargp. The first argument supplies the int path, which is converted to a context
   * path; the second is passed on as the rest argument. The value of r_test is discarded: if it
   * returns, the result is Oktestres. If the condition fails, r_test fails, or fewer than two
   * arguments are given, orl yields Notestres.
   */
  def std_test_arg_f[A](rule:Tlrule[List[Seq], A], seq: Seq, goalinfo : Goalinfo, devinfo:Devinfo, arg:Ruleargs) : Testresult =
    basicfuns.orl(
      ()=>
       if(goalinfo.goaltype==Maingoaltype && seq.tl_dynp_seq &&  arg.tlruleargp)
       {
   	    val path = arg.therulearglist.head.theints 
   	    val restarg = arg.therulearglist(1)
   	    val ctxtpath = seq.ctxt_convert_path_seq(path) 
   	    // The weakening flag starts at 0 in both the test and the application.
   	    val weakenp = 0
   	    genrule.r_test(rule, Tlstate[List[Seq]](List(seq), weakenp, false, ctxtpath, restarg, Nil, List(goalinfo), seq.variables, devinfo))
   	    Oktestres
       }
       else basicfuns.fail
      , ()=>Notestres)

  /**
   * Curried form of std_test_arg_f with the shape that RuleWrapper's argument-taking test slot
   * takes.
   */
  def std_test_arg[A](rule:Tlrule[List[Seq], A]) = {(seq: Seq, goalinfo : Goalinfo, devinfo:Devinfo, arg:Ruleargs) => 
    std_test_arg_f(rule, seq, goalinfo, devinfo, arg)}

  /**
   * Argument-free test: it supplies the default argument list of an empty int path and an empty
   * rest argument.
   */
  def std_test[A](rule:Tlrule[List[Seq], A]) = {(seq: Seq, goalinfo : Goalinfo, devinfo:Devinfo) => 
     std_test_arg_f(rule, seq, goalinfo, devinfo,RuleargConstrs.mkrulearglist(List(RuleargConstrs.mkintsarg(Nil), RuleargConstrs.mkemptyarg)))}

  /**
   * Ignores its rule and inputs and returns Notestres, so context rules offer no argument-free
   * test.
   */
  def std_ctxttest[A, B, C, D] (rule: A) : (B, C, D) => Testresult = {(seq: B, goalinfo : C, devinfo:D) => Notestres}

    
  /**
   * Builds the same state as the test, applies the rule with r_apply, and converts the resulting
   * state into a Ruleresult for seq, labelled with the rule name and the int path. Nothing catches
   * failures here, so a missing argument or a failing rule reaches the caller; testres is not
   * used.
   */
  def std_rule_arg_f[A](rule:Tlrule[List[Seq], List[Seq]], seq:Seq, goalinfo : Goalinfo, testres : A, devinfo:Devinfo, arg:Ruleargs) : Ruleresult = {
    val path = arg.therulearglist.head.theints 
    val restarg = arg.therulearglist(1)
    val ctxtpath = seq.ctxt_convert_path_seq(path) 
    val weakenp = 0   
    val state = genrule.r_apply(rule, Tlstate(List(seq), weakenp,false, ctxtpath, restarg, Nil, List(goalinfo) , seq.variables, devinfo))
    genrule2kivrule.r2k_state2ruleresult(seq, rule.r_name, path, state)
  }

  def std_rule_arg[A](rule:Tlrule[List[Seq], List[Seq]]) = {(seq: Seq, goalinfo : Goalinfo, testres : A, devinfo:Devinfo, arg:Ruleargs) => 
            std_rule_arg_f(rule, seq, goalinfo, testres, devinfo, arg)}

  /**
   * Argument-free application, using the same default arguments as std_test: an empty path and an
   * empty rest argument.
   */
  def std_rule[A](rule:Tlrule[List[Seq], List[Seq]]) = {(seq: Seq, goalinfo : Goalinfo, testres : A, devinfo:Devinfo) => 
                 std_rule_arg_f(rule, seq, goalinfo, testres, devinfo,
                               RuleargConstrs.mkrulearglist(List(RuleargConstrs.mkintsarg(Nil), RuleargConstrs.mkemptyarg)))}

  /**
   * Argument-free application of a context rule always fails, matching std_ctxttest.
   */
  def std_ctxtrule[A, B, C, D, E] (rule: A) = {(seq: B, goalinfo : C, testres : D, devinfo:E) => basicfuns.fail}

  /**
   * Wraps a Tlrule for main goals only, supplying test and apply with and without arguments, and
   * r2k_update as the update.
   */
  def std_mkrule(rule:Tlrule[List[Seq], List[Seq]]) : Anyrule = 
     new RuleWrapper(rule.r_name, Set(Maingoaltype), std_test(rule), 
                    std_rule(rule), std_test_arg(rule), std_rule_arg(rule), 
                    genrule2kivrule.r2k_update(rule)) 

  /**
   * Same wrapper, but the argument-free test and apply slots are disabled, so the rule can only be
   * used with an explicit path argument.
   */
  def std_mkctxtrule(rule:Tlrule[List[Seq], List[Seq]]) : Anyrule = 
     new RuleWrapper(rule.r_name, Set(Maingoaltype), std_ctxttest(rule), 
                    std_ctxtrule(rule), std_test_arg(rule), std_rule_arg(rule), 
                    genrule2kivrule.r2k_update(rule)) 

  /**
   * Every user rule is wrapped by std_mkrule and the "TL" context rule is appended last; because
   * this is a def, the wrappers are rebuilt on each call.
   */
  def std_rules_tl : List[Anyrule] = tl_userrules.map(std_mkrule) :+ std_mkctxtrule(tl_replay_ctxtrule)

  def tl_rulelist = std_rules_tl

}
