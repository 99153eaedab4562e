/*
 * Gathers the rule, lemma and strategy lists of modules such as propbasic, folbasic, ltl, itl,
 * ctl, seqprogs, parprogs and nfpar into combined lists over Tlseq. Most lists exist twice: once
 * as Tlrule or Strategy objects, and once as Hashval-keyed state functions on Tlstate[Tlseq].
 * Combinators from strategyfct and operatorfct turn these lists into single rules for simplify,
 * split, case, execute, unwind and rewrite. The TLp and tl_apply_* wrappers lift a Tlseq rule to a
 * rule on List[Seq] through seq.seq_lem or seq.seq_ctxtlem. All fields are vals of one object and
 * initialise top to bottom, so a val may only use vals declared above it; defs may refer to later
 * vals once initialisation is done.
 */
package kiv.tl

import kiv.expr.Expr
import kiv.parser.scalaparser
import kiv.proof.Seq
import kiv.util.Hashval
import kiv.util.primitive._

object tlall {

  /**
   * Basic rules of twelve modules, merged by mk_append from the per-module lists in the order
   * written.
   */
  val tl_basics : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(normalisation.norm_basic,
      propbasic.prop_basics,
      atom.atom_basic,
      folbasic.fol_basics,
      tlboxdia.sys_basic,
      ltl.ltl_basic,
      itl.itl_basic,
      ctl.ctl_basic,
      seqprogs.prg_basic,
      parprogs.par_basic,
      nfpar.nfpar_basic,
      sequencing.seqnc_basic))

  /**
   * Lemma strategies of twelve modules. Both tl_lem (through s_or) and tl_traverse (through s_try)
   * draw on this one list, so adding a module here changes both.
   */
  val tl_lems : List[Strategy[Tlseq,Tlseq]] =
    mk_append(List(propbasic.prop_lems,
      term.ap_lems,
      folbasic.fol_lems,
      dl.dl_lems,
      tlboxdia.sys_lems,
      ltl.ltl_lems,
      itl.itl_lems,
      ctl.ctl_lems,
      seqprogs.prg_lems,
      parprogs.par_lems,
      nfpar.nfpar_lems,
      rgboxdia.rg_lems))

  /**
   * Function counterparts of tl_lems, in the same module order. Each entry pairs a Hashval with a
   * wrapper that takes a state function and returns a new one. The list is consumed by hsfun_or in
   * tl_lem_fun and by hsfun_try in tl_traverse_tl_fun.
   */
  val tl_lem_funs : List[(Hashval,((Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq]=>Tlstate[Tlseq])))]  =
    mk_append(List(propbasic.prop_lem_funs,
      term.ap_lem_funs,
      folbasic.fol_lem_funs,
      dl.dl_lem_funs,
      tlboxdia.sys_lem_funs,
      ltl.ltl_lem_funs,
      itl.itl_lem_funs,
      ctl.ctl_lem_funs,
      seqprogs.prg_lem_funs,
      parprogs.par_lem_funs,
      nfpar.nfpar_lem_funs,
      rgboxdia.rg_lem_funs))

  /**
   * Single strategy built by s_or over tl_lems; TLp passes it as the outer strategy to s_rec.
   */
  val tl_lem : Strategy[Tlseq,Tlseq] = strategyfct.s_or(tl_lems)

  /**
   * The first-lemma variant from eleven modules, with no rgboxdia entry; it feeds tl_first_lem and
   * tl_traverse_first.
   */
  val tl_first_lems : List[Strategy[Tlseq,Tlseq]] =
    mk_append(List(propbasic.prop_first_lems,
      term.ap_first_lems,
      folbasic.fol_first_lems,
      dl.dl_first_lems,
      tlboxdia.sys_first_lems,
      ltl.ltl_first_lems,
      itl.itl_first_lems,
      ctl.ctl_first_lems,
      seqprogs.prg_first_lems,
      parprogs.par_first_lems,
      nfpar.nfpar_first_lems))

  val tl_first_lem : Strategy[Tlseq,Tlseq] = strategyfct.s_or(tl_first_lems)

  /**
   * Hashval-keyed wrappers matching tl_first_lems module for module. tl_first_lem_fun reads them
   * through hsfun_or, and tl_traverse_first_fun through hsfun_try.
   */
  val tl_first_lem_funs : List[(Hashval,((Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq]=>Tlstate[Tlseq])))]  =
    mk_append(List(propbasic.prop_first_lem_funs,
      term.ap_first_lem_funs,
      folbasic.fol_first_lem_funs,
      dl.dl_first_lem_funs,
      tlboxdia.sys_first_lem_funs,
      ltl.ltl_first_lem_funs,
      itl.itl_first_lem_funs,
      ctl.ctl_first_lem_funs,
      seqprogs.prg_first_lem_funs,
      parprogs.par_first_lem_funs,
      nfpar.nfpar_first_lem_funs))

  /**
   * Same modules as tl_first_lems, except that the propositional entry is propbasic.prop_lems
   * rather than prop_first_lems.
   */
  val tl_first_traverses : List[Strategy[Tlseq,Tlseq]]  =
    mk_append(List(propbasic.prop_lems,
      term.ap_first_lems,
      folbasic.fol_first_lems,
      dl.dl_first_lems,
      tlboxdia.sys_first_lems,
      ltl.ltl_first_lems,
      itl.itl_first_lems,
      ctl.ctl_first_lems,
      seqprogs.prg_first_lems,
      parprogs.par_first_lems,
      nfpar.nfpar_first_lems))

  /**
   * Context lemma strategies of thirteen modules, including normalisation. s_or combines them into
   * tl_ctxtlem, which tl_apply_context and tl_list_context recurse with.
   */
  val tl_ctxtlems : List[Strategy[Tlseq,Tlseq]] =
    mk_append(List(propbasic.prop_ctxtlems,
      term.ap_ctxtlems,
      normalisation.norm_ctxtlems,
      folbasic.fol_ctxtlems,
      dl.dl_ctxtlems,
      tlboxdia.sys_ctxtlems,
      ltl.ltl_ctxtlems,
      itl.itl_ctxtlems,
      ctl.ctl_ctxtlems,
      seqprogs.prg_ctxtlems,
      parprogs.par_ctxtlems,
      nfpar.nfpar_ctxtlems,
      rgboxdia.rg_ctxtlems))

  /**
   * Primitive-strategy versions of the same thirteen context lemma families, in the same order as
   * tl_ctxtlems.
   */
  val tl_ctxtprimlems : List[Primstrategy[Tlseq,Tlseq]] =
    mk_append(List(propbasic.prop_ctxtprimlems,
      term.ap_ctxtprimlems,
      normalisation.norm_ctxtprimlems,
      folbasic.fol_ctxtprimlems,
      dl.dl_ctxtprimlems,
      tlboxdia.sys_ctxtprimlems,
      ltl.ltl_ctxtprimlems,
      itl.itl_ctxtprimlems,
      ctl.ctl_ctxtprimlems,
      seqprogs.prg_ctxtprimlems,
      parprogs.par_ctxtprimlems,
      nfpar.nfpar_ctxtprimlems,
      rgboxdia.rg_ctxtprimlems))

  val tl_ctxtlem : Strategy[Tlseq,Tlseq] = strategyfct.s_or(tl_ctxtlems)

  /**
   * Hashval-keyed function wrappers for the context lemmas. tl_ctxtlem_fun combines them with
   * hsfun_or, and tl_traverse_ctxtlem_fun with hsfun_try.
   */
  val tl_ctxtlem_funs : List[(Hashval,((Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq]=>Tlstate[Tlseq])))]  =
    mk_append(List(propbasic.prop_ctxtlem_funs,
      term.ap_ctxtlem_funs,
      normalisation.norm_ctxtlem_funs,
      folbasic.fol_ctxtlem_funs,
      dl.dl_ctxtlem_funs,
      tlboxdia.sys_ctxtlem_funs,
      ltl.ltl_ctxtlem_funs,
      itl.itl_ctxtlem_funs,
      ctl.ctl_ctxtlem_funs,
      seqprogs.prg_ctxtlem_funs,
      parprogs.par_ctxtlem_funs,
      nfpar.nfpar_ctxtlem_funs,
      rgboxdia.rg_ctxtlem_funs))

  /**
   * First-variant context lemmas of ten modules. The propositional part is
   * propbasic.prop_ctxtlems, and there is no ltl, normalisation or rgboxdia entry. Only
   * tl_first_ctxtlem reads this list, and tl_apply_case uses that strategy for its context branch.
   */
  val tl_first_ctxtlems : List[Strategy[Tlseq,Tlseq]] =
    mk_append(List(propbasic.prop_ctxtlems,
      term.ap_first_ctxtlems,
      folbasic.fol_first_ctxtlems,
      dl.dl_first_ctxtlems,
      tlboxdia.sys_first_ctxtlems,
      ctl.ctl_first_ctxtlems,
      itl.itl_first_ctxtlems,
      seqprogs.prg_first_ctxtlems,
      parprogs.par_first_ctxtlems,
      nfpar.nfpar_first_ctxtlems))

  val tl_first_ctxtlem : Strategy[Tlseq,Tlseq] = strategyfct.s_or(tl_first_ctxtlems)

  /**
   * Both traversal strategies take the lemma list directly through s_try, rather than the combined
   * s_or strategies built above.
   */
  val tl_traverse : Strategy[Tlseq,Tlseq] = strategyfct.s_try(tl_lems)
  
  val tl_traverse_first : Strategy[Tlseq,Tlseq] = strategyfct.s_try(tl_first_lems)

  /**
   * Function form of tl_lem: hsfun_or passes the given rule function through the wrappers of
   * tl_lem_funs. tl_apply_top_fun recurses with it the way TLp recurses with tl_lem.
   */
  def tl_lem_fun (rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= strategyfct.hsfun_or(tl_lem_funs)(rulef)

  def tl_first_lem_fun (rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = strategyfct.hsfun_or(tl_first_lem_funs)(rulef)

  /**
   * Function form of tl_traverse_first; tl_prepare_fun passes it as the traversal to
   * sfun_traverse_prepost.
   */
  def tl_traverse_first_fun (rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = strategyfct.hsfun_try(tl_first_lem_funs)(rulef)

  def tl_traverse_ctxtlem_fun (rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = strategyfct.hsfun_try(tl_ctxtlem_funs)(rulef)

  def tl_ctxtlem_fun (rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= strategyfct.hsfun_or(tl_ctxtlem_funs)(rulef)

  /**
   * Runs the test part of r_is_tl0 and then immediately its application part with the result, so
   * this state function tests and applies in one call.
   */
  def r_is_tl_fun(state : Tlstate[Tlseq]) = {
    val rulearg = r_is_tl0.primr_testfunc(state)
    r_is_tl0.primr_appfunc(state,rulearg)
  }
  def r_is_tl_tstfun(state : Tlstate[Tlseq])  = {
    r_is_tl0.primr_testfunc(state)
  }
  /**
   * Applies r_is_tl0 with a rule argument obtained earlier from r_is_tl_tstfun, so a caller can
   * test first and apply later.
   */
  def r_is_tl_appfun(state : Tlstate[Tlseq],rulearg : () => Tlstate[Boolean]) = {
    r_is_tl0.primr_appfunc(state,rulearg)
  }
  /**
   * Function form of tl_traverse_tl: sfun_pre runs r_is_tl_fun ahead of the hsfun_try traversal
   * over tl_lem_funs. The four simplify functions below all use it as their traversal.
   */
  def tl_traverse_tl_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = strategyfct.sfun_pre(r_is_tl_fun,strategyfct.hsfun_try(tl_lem_funs))(rulef)
  /**
   * Pattern text parsed once when the object initialises. These two vals must stay above r_is_tl0,
   * since a val declared later would still be null when r_is_tl0 is built.
   */
  private val parsedvalue2726 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  private val parsedvalue2725 = scalaparser.parse("""$phi <-> $phi""").asInstanceOf[Expr]
  /**
   * Primitive rule named "tl?", built from the lemma pattern $phi <-> $phi. Its test parameter on
   * $phi passes only when the matched expression's plfmap is false. The type parameter makes the
   * test yield a thunk returning Tlstate[Boolean], which primr_appfunc then takes as its rule
   * argument.
   */
  val r_is_tl0 : Primtlrule[Tlseq,Tlseq,() => Tlstate[Boolean]] = operatorfct.primr_pmlem("tl?", parsedvalue2725,
      param.mksparam_tst(parsedvalue2726, (phi: Expr) => !phi.plfmap))
  /**
   * Rule form of r_is_tl0 that keeps its hash and name. The test function runs as soon as the rule
   * function is called on a state, while the application waits inside the thunk of the one-element
   * result list.
   */
  val r_is_tl : Tlrule[Tlseq,Tlseq] = new Tlrule[Tlseq,Tlseq](r_is_tl0.primr_hash,
      r_is_tl0.primr_name, (state: Tlstate[Tlseq]) =>
      {val rulearg = r_is_tl0.primr_testfunc(state)
	List((r_is_tl0.primr_name, ()=>r_is_tl0.primr_appfunc (state, rulearg)))}); //this gives the next tactic state by applying the function part of the primitive rule to the state and the rule argument
  // Rule form of tl_traverse_tl_fun: s_pre runs r_is_tl ahead of the s_try traversal over tl_lems.
  val tl_traverse_tl : Strategy[Tlseq,Tlseq] = strategyfct.s_pre(r_is_tl, strategyfct.s_try(tl_lems))


  // s_apply_strict combines seq.seq_lem with the given Tlseq rule, giving a rule on List[Seq]. The
  // ctxtlem and traverse pairs below follow the same pattern with seq.seq_ctxtlem and
  // seq.seq_traverse.
  def s_seq_lem(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] = strategyfct.s_apply_strict(seq.seq_lem,rule)
  // Function counterpart; it calls seq.seq_lem_fun directly instead of going through strategyfct.
  def sfun_seq_lem(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[List[Seq]]=>Tlstate[List[Seq]] = seq.seq_lem_fun(rulef)
  def s_seq_ctxtlem(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] = strategyfct.s_apply_strict(seq.seq_ctxtlem,rule)
  def sfun_seq_ctxtlem(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[List[Seq]]=>Tlstate[List[Seq]] = seq.seq_ctxtlem_fun(rulef)
  def s_seq_traverse(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] = strategyfct.s_apply_strict(seq.seq_traverse,rule)
  def sfun_seq_traverse(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[List[Seq]]=>Tlstate[List[Seq]] = seq.seq_traverse_fun(rulef)

  // Preprocessing rules: r_progexpr_elim comes first, followed by six module lists.
  val tl_pres : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(List(strategyfct.r_progexpr_elim),
      atom.atom_pres,
      normalisation.norm_pres,
      ltl.ltl_pres,
      itl.itl_pres,
      ctl.ctl_pres,
      tlboxdia.sys_pres))
  // Keyed functions matching tl_pres module by module. The leading pair keys r_progexpr_elim_fun
  // under Hashval.hashval_progexpr as the function form of r_progexpr_elim.
  val tl_pre_funs : List[(Hashval,(Tlstate[Tlseq]=>Tlstate[Tlseq]))] =
    mk_append(List(List((Hashval.hashval_progexpr, (state : Tlstate[Tlseq]) => strategyfct.r_progexpr_elim_fun(state))),
      atom.atom_pre_funs,
      normalisation.norm_pre_funs,
      ltl.ltl_pre_funs,
      itl.itl_pre_funs,
      ctl.ctl_pre_funs,
      tlboxdia.sys_pre_funs))
  // Postprocessing rules of five modules; unlike tl_pres, this list has neither tlboxdia nor the
  // progexpr rule.
  val tl_posts : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(atom.atom_posts,
      normalisation.norm_posts,
      ltl.ltl_posts,
      itl.itl_posts,
      ctl.ctl_posts))
  val tl_post_funs : List[(Hashval,(Tlstate[Tlseq]=>Tlstate[Tlseq]))] =
    mk_append(List(atom.atom_post_funs,
      normalisation.norm_post_funs,
      ltl.ltl_post_funs,
      itl.itl_post_funs,
      ctl.ctl_post_funs))

  // r_or merges each list into one rule; tl_pre then serves as the pre step of tl_prepare.
  val tl_pre : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_pres)
  val tl_post : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_posts)

  // The function forms choose among the keyed functions through hrfun_or.
  def tl_pre_fun(state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_pre_funs)(state)
  def tl_post_fun(state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_post_funs)(state)

  // Preparation rule: tl_traverse_first is the traversal, tl_pre the pre step, and r_plus over the
  // propositional complex simplifiers the last argument. Many simp, case and exec lists below take
  // it as an argument, so it must be initialised before them.
  val tl_prepare : Tlrule[Tlseq,Tlseq] = strategyfct.s_traverse_prepost(tl_traverse_first, tl_pre, operatorfct.r_plus(operatorfct.r_or(prop.prop_complex_simps)))
  // Function twin of tl_prepare, built from tl_traverse_first_fun, tl_pre_fun and
  // prop_complex_simp_funs. The simp function lists hand it on as tl_prepare_fun _.
  def tl_prepare_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_prepost(tl_traverse_first_fun _, tl_pre_fun _, operatorfct.rfun_plus(operatorfct.hrfun_or(prop.prop_complex_simp_funs)))(state)

  

  // Lifts a Tlseq rule to sequent lists in three layers: s_rec recurses with tl_lem around the
  // rule, s_seq_lem moves the result to List[Seq], and r_path_empty wraps the whole from outside.
  // It shares its name with the parameterless val TLp below; the argument list decides which is
  // meant.
  def TLp(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    genrule.r_path_empty(s_seq_lem(strategyfct.s_rec(tl_lem, rule)))
  // Same layering as TLp, but recursing with tl_first_lem.
  def tl_apply_top_fst(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    genrule.r_path_empty(s_seq_lem(strategyfct.s_rec(tl_first_lem, rule)))
  // Here r_path_empty wraps the rule itself inside s_rec over tl_ctxtlem, whereas TLp puts it
  // around the whole lifted rule. The lift goes through seq.seq_ctxtlem.
  def tl_apply_context(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    s_seq_ctxtlem(strategyfct.s_rec(tl_ctxtlem, genrule.r_path_empty(rule)))
  // The context lift, wrapped in r_path_not_empty instead.
  def tl_apply_sub(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =  genrule.r_path_not_empty(tl_apply_context(rule))

  // Function twins of TLp, tl_apply_top_fst, tl_apply_context and tl_apply_sub. They use the same
  // layering, with sfun_rec, the lem_fun wrappers and seq's _fun entry points.
  def tl_apply_top_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) :  Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    genrule.rfun_path_empty(sfun_seq_lem(strategyfct.sfun_rec(tl_lem_fun _, rulef)))
  def tl_apply_top_fst_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) :  Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    genrule.rfun_path_empty(sfun_seq_lem(strategyfct.sfun_rec(tl_first_lem_fun _, rulef)))
  def tl_apply_context_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) :  Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    sfun_seq_ctxtlem(strategyfct.sfun_rec(tl_ctxtlem_fun _, genrule.rfun_path_empty(rulef)))
  def tl_apply_sub_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) :  Tlstate[List[Seq]] => Tlstate[List[Seq]] =  genrule.rfun_path_not_empty(tl_apply_context_fun(rulef))

  // Offers the top-level lift TLp and the context lift to r_or2, then gives the result the name of
  // the given rule.
  def tl_apply_both(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    genrule.r_set_name (rule.r_name, operatorfct.r_or2(TLp(rule),tl_apply_context (rule)))
  // Function twin; it has no name to set and uses tl_apply_top_fun for the top branch.
  def tl_apply_both_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) :  Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    operatorfct.rfun_or2(tl_apply_top_fun(rulef),tl_apply_context_fun(rulef))
  // Like tl_apply_both, but the top branch recurses with tl_first_lem.
  def tl_apply_both_fst(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    genrule.r_set_name (rule.r_name, operatorfct.r_or2(tl_apply_top_fst (rule),tl_apply_context (rule)))
  def tl_apply_both_fst_fun(rulef : Tlstate[Tlseq] => Tlstate[Tlseq]) :  Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    operatorfct.rfun_or2(tl_apply_top_fst_fun(rulef),tl_apply_context_fun(rulef))

  // Like tl_apply_context for a list of rules: r_list joins them before r_path_empty wraps them.
  def tl_list_context(rules : List[Tlrule[Tlseq,Tlseq]]) : Tlrule[List[Seq],List[Seq]] =
    s_seq_ctxtlem(strategyfct.s_rec(tl_ctxtlem, genrule.r_path_empty(operatorfct.r_list(rules))))
  // Gives r_list two branches. Under r_path_empty, each rule is lifted by tl_apply_top_fst and the
  // results are joined by r_list. Under r_path_not_empty, tl_list_context handles the whole list.
  def tl_list_both_fst(rules : List[Tlrule[Tlseq,Tlseq]]) : Tlrule[List[Seq],List[Seq]] =
    operatorfct.r_list(List(genrule.r_path_empty(operatorfct.r_list(rules.map((rule : Tlrule[Tlseq,Tlseq]) => tl_apply_top_fst(rule)))),
      genrule.r_path_not_empty(tl_list_context(rules))))

  // s_apply_strict applies wfpar.par_ilv_lem_1 with seqprogs.prg_while_posneg as its inner rule;
  // rule2 does the same with par_ilv_lem_2.
  val extra_mutex_rule1 : Tlrule[Tlseq,Tlseq]=
    strategyfct.s_apply_strict(wfpar.par_ilv_lem_1,seqprogs.prg_while_posneg)
  val extra_mutex_rule2 : Tlrule[Tlseq,Tlseq]=
    strategyfct.s_apply_strict(wfpar.par_ilv_lem_2,seqprogs.prg_while_posneg)
  // Function twins that pass prg_while_posneg_fun to the wfpar function wrappers.
  def extra_mutex_rule1_fun(state : Tlstate[Tlseq]) = wfpar.par_ilv_lem_1_fun(seqprogs.prg_while_posneg_fun _)(state)
  def extra_mutex_rule2_fun(state : Tlstate[Tlseq])=wfpar.par_ilv_lem_2_fun(seqprogs.prg_while_posneg_fun _)(state)

  // r_to_nhr turns both mutex rules into hashed rules under Hashval.hashval_vl_ipar with an empty
  // name, so the two entries share one key. The function list below does the same.
  val extra_mutex_rules :List[Tlrule[Tlseq,Tlseq]]=
    List(genrule.r_to_nhr(Hashval.hashval_vl_ipar,"",extra_mutex_rule1),genrule.r_to_nhr(Hashval.hashval_vl_ipar,"",extra_mutex_rule2))
  val extra_mutex_rule_funs : List[(Hashval,(Tlstate[Tlseq]=>Tlstate[Tlseq]))] =
    List((Hashval.hashval_vl_ipar,extra_mutex_rule1_fun _),(Hashval.hashval_vl_ipar,extra_mutex_rule2_fun _))
  
  // Main simplifier list of sixteen module lists. Six of them take tl_prepare as an argument, and
  // extra_mutex_rules sits between nfpar and sequencing.
  val tl_simps_h : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(normalisation.norm_simps,
      propsimp.prop_simps,
      prop.prop_complex_simps,
      atom.atom_simps,
      folsimp.fol_simps,
      fol.fol_complex_simps,
      dl.dl_simps,
      tlboxdia.sys_simps(tl_prepare),
      ltl.ltl_simps,
      itl.itl_simps(tl_prepare),
      ctl.ctl_simps(tl_prepare),
      seqprogs.prg_simps(tl_prepare),
      parprogs.par_simps(tl_prepare),
      nfpar.nfpar_simps(tl_prepare),
      extra_mutex_rules,
      sequencing.seqnc_simps))

  // Function list in the same module order as tl_simps_h, with tl_prepare_fun _ in place of
  // tl_prepare.
  val tl_simpfuns_h : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] =
    mk_append(List(normalisation.norm_simp_funs,
      propsimp.prop_simp_funs,
      prop.prop_complex_simp_funs,
      atom.atom_simp_funs,
      folsimp.fol_simp_funs,
      fol.fol_complex_simp_funs,
      dl.dl_simp_funs,
      tlboxdia.sys_simp_funs(tl_prepare_fun _),
      ltl.ltl_simp_funs,
      itl.itl_simp_funs(tl_prepare_fun _),
      ctl.ctl_simp_funs(tl_prepare_fun _),
      seqprogs.prg_simp_funs(tl_prepare_fun _),
      parprogs.par_simp_funs(tl_prepare_fun _),
      nfpar.nfpar_simp_funs(tl_prepare_fun _),
      extra_mutex_rule_funs,
      sequencing.seqnc_simp_funs))
  // One simplification step: hrfun_or picks among the keyed simplifier functions. The nfs twin
  // differs only in the list it reads.
  def tl_simp_h_fun(state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_simpfuns_h)(state)
  def tl_simp_nfs_h_fun(state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_simpfuns_nfs_h)(state)
  // Full simplification: tl_traverse_tl_fun is the traversal, ax.prop_ax_fun the pre step, and
  // rfun_plus over tl_simp_h_fun the post step.
  def tl_simplify_h_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_prepost(tl_traverse_tl_fun _, ax.prop_ax_fun _,
    operatorfct.rfun_plus(tl_simp_h_fun _))(state)
  def tl_simplify_nfs_h_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_prepost(tl_traverse_tl_fun _, ax.prop_ax_fun _,
    operatorfct.rfun_plus(tl_simp_nfs_h_fun _))(state)
  
  // tl_simp_fun and tl_simp_nfs_fun only forward to the _h versions, so the expr simplifiers below
  // run the same lists as the _h ones.
  def tl_simp_fun(state : Tlstate[Tlseq]) = tl_simp_h_fun(state)
  def tl_simp_nfs_fun(state : Tlstate[Tlseq]) = tl_simp_nfs_h_fun(state)
  def tl_simplify_expr_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_prepost(tl_traverse_tl_fun _, ax.prop_ax_fun _,
    operatorfct.rfun_plus(tl_simp_fun _))(state)
  def tl_simplify_expr_nfs_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_prepost(tl_traverse_tl_fun _, ax.prop_ax_fun _,
    operatorfct.rfun_plus(tl_simp_nfs_fun _))(state)

  // Identical to tl_simps_h except for the first entry, normalisation.norm_simps_nfs.
  val tl_simps_nfs_h : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(normalisation.norm_simps_nfs,
      propsimp.prop_simps,
      prop.prop_complex_simps,
      atom.atom_simps,
      folsimp.fol_simps,
      fol.fol_complex_simps,
      dl.dl_simps,
      tlboxdia.sys_simps(tl_prepare),
      ltl.ltl_simps,
      itl.itl_simps(tl_prepare),
      ctl.ctl_simps(tl_prepare),
      seqprogs.prg_simps(tl_prepare),
      parprogs.par_simps(tl_prepare),
      nfpar.nfpar_simps(tl_prepare),
      extra_mutex_rules,
      sequencing.seqnc_simps))

  // Likewise identical to tl_simpfuns_h except for normalisation.norm_simp_funs_nfs at the head.
  val tl_simpfuns_nfs_h : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] =
    mk_append(List(normalisation.norm_simp_funs_nfs,
      propsimp.prop_simp_funs,
      prop.prop_complex_simp_funs,
      atom.atom_simp_funs,
      folsimp.fol_simp_funs,
      fol.fol_complex_simp_funs,
      dl.dl_simp_funs,
      tlboxdia.sys_simp_funs(tl_prepare_fun _),
      ltl.ltl_simp_funs,
      itl.itl_simp_funs(tl_prepare_fun _),
      ctl.ctl_simp_funs(tl_prepare_fun _),
      seqprogs.prg_simp_funs(tl_prepare_fun _),
      parprogs.par_simp_funs(tl_prepare_fun _),
      nfpar.nfpar_simp_funs(tl_prepare_fun _),
      extra_mutex_rule_funs,
      sequencing.seqnc_simp_funs))

  // rulefun_to_rule wraps each function as a rule with Hashval.hashval_none and an empty name;
  // only the two expr rules below get a name.
  val tl_simp_h : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"",tl_simp_h_fun _)
  val tl_simp_nfs_h : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"",tl_simp_nfs_h_fun _)
  val tl_simplify_h : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"",tl_simplify_h_fun _)
  val tl_simplify_nfs_h : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"",tl_simplify_nfs_h_fun _)
  // Aliases of the _h lists, which tl_split_plus, tl_exec_plus and tl_unw_plus build on.
  val tl_simps : List[Tlrule[Tlseq,Tlseq]] = tl_simps_h
  val tl_simp_funs : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] = tl_simpfuns_h
  // Parameterless TLp: the single simplification step tl_simp_fun as a rule, not the lifting def
  // of the same name.
  val TLp : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"",tl_simp_fun _)
  val tl_simp_nfs : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"",tl_simp_nfs_fun _)
  val tl_simplify_expr : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"simplify expr",tl_simplify_expr_fun _)
  val tl_simplify_expr_nfs : Tlrule[Tlseq,Tlseq] = operatorfct.rulefun_to_rule(Hashval.hashval_none,"simplify expr nfs",tl_simplify_expr_nfs_fun _)

  // Split rules of ten modules.
  val tl_splits : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(prop.prop_splits,
      fol.fol_splits,
      tlboxdia.sys_splits,
      ltl.ltl_splits,
      itl.itl_splits,
      ctl.ctl_splits,
      seqprogs.prg_splits,
      parprogs.par_splits,
      nfpar.nfpar_splits,
      rgboxdia.rg_splits))
  // Split functions of eight modules: prop, fol, itl, ctl, seqprogs, parprogs, nfpar and rgboxdia.
  // tl_split_fun, and through it tl_split_all_fun, draw on this list.
  val tl_split_funs : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] =
    mk_append(List(prop.prop_split_funs,
      fol.fol_split_funs,
      itl.itl_split_funs,
      ctl.ctl_split_funs,
      seqprogs.prg_split_funs,
      parprogs.par_split_funs,
      nfpar.nfpar_split_funs,
      rgboxdia.rg_split_funs))
  // Context variant: the prop, fol, ctl and seqprogs splits are shared with tl_splits, while itl,
  // parprogs, nfpar and rgboxdia supply their context_splits lists.
  val tl_context_splits : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(prop.prop_splits,
      fol.fol_splits,
      itl.itl_context_splits,
      ctl.ctl_splits,
      seqprogs.prg_splits,
      parprogs.par_context_splits,
      nfpar.nfpar_context_splits,
      rgboxdia.rg_context_splits))
  val tl_context_split_funs : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] =
    mk_append(List(prop.prop_split_funs,
      fol.fol_split_funs,
      itl.itl_context_split_funs,
      ctl.ctl_split_funs,
      seqprogs.prg_split_funs,
      parprogs.par_context_split_funs,
      nfpar.nfpar_context_split_funs,
      rgboxdia.rg_context_split_funs))
  val tl_split : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_splits)
  val tl_split_context : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_context_splits)
    

  // tl_simps come before tl_splits in the list given to r_or; the function form keeps the same
  // order.
  val tl_split_plus : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_simps:::tl_splits)

  def tl_split_fun(state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_split_funs)(state)
  def tl_split_context_fun(state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_context_split_funs)(state)
  def tl_split_plus_fun (state : Tlstate[Tlseq]) = operatorfct.hrfun_or(tl_simp_funs:::tl_split_funs)(state)
  
  // s_traverse_pre walks the expression with the propositional disjunction and conjunction lemmas
  // under s_try, using tl_split as the pre step. tl_case_distinction_expr, tl_unwind_expr and
  // tl_apply_case give it to s_rec_post as the post rule.
  val tl_split_all : Tlrule[Tlseq,Tlseq] = strategyfct.s_traverse_pre(strategyfct.s_try(propbasic.prop_dis_lems:::propbasic.prop_con_lems),tl_split)
  def tl_split_all_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_pre(strategyfct.hsfun_try(propbasic.prop_dis_lem_funs:::propbasic.prop_con_lem_funs),tl_split_fun _)(state)
  // Same traversal with tl_split_context; tl_list_context_case uses it.
  val tl_split_context_all : Tlrule[Tlseq,Tlseq] = strategyfct.s_traverse_pre(strategyfct.s_try(propbasic.prop_dis_lems:::propbasic.prop_con_lems),tl_split_context)
  def tl_split_context_all_fun(state : Tlstate[Tlseq]) = strategyfct.sfun_traverse_pre(strategyfct.hsfun_try(propbasic.prop_dis_lem_funs:::propbasic.prop_con_lem_funs),tl_split_context_fun _)(state)

  // Case rules of eleven modules; five of them take tl_prepare as an argument.
  val tl_cases : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(prop.prop_cases,
      normalisation.norm_cases,
      atom.atom_cases,
      fol.fol_cases,
      itl.itl_cases(tl_prepare),
      ltl.ltl_cases,
      ctl.ctl_cases(tl_prepare),
      seqprogs.prg_cases,
      parprogs.par_cases(tl_prepare),
      nfpar.nfpar_cases(tl_prepare),
      tlboxdia.sys_cases(tl_prepare)))
  val tl_case : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_cases)
  // s_rec_post recurses with tl_first_lem around tl_case and takes tl_split_all as the post rule;
  // the result is named "split cases expr".
  val tl_case_distinction_expr : Tlrule[Tlseq,Tlseq] =
    genrule.r_set_name ("split cases expr",
      strategyfct.s_rec_post(tl_first_lem,
        tl_case,
        tl_split_all))
  // s_seq_lem lifts the expr rule, then r_post2 runs a tree traversal with seq.seq_con on the
  // result.
  val tl_case_distinction : Tlrule[List[Seq],List[Seq]] =
    genrule.r_set_name ("split cases", operatorfct.r_post2(s_seq_lem(tl_case_distinction_expr), strategyfct.s_traverse_pre(seq.tree_traverse, seq.seq_con)))

  // r_or2 over two branches, each ending with r_star over seq.seq_ctxtsplit. The top branch, under
  // r_path_empty, recurses with tl_first_lem. The context branch recurses with tl_first_ctxtlem
  // and puts r_path_empty around the rule itself. Both give tl_split_all to s_rec_post as the post
  // rule.
  def tl_apply_case(rule: Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    genrule.r_set_name (rule.r_name, operatorfct.r_or2(genrule.r_path_empty(
      operatorfct.r_post2(s_seq_lem(strategyfct.s_rec_post(tl_first_lem, rule, tl_split_all)),
        operatorfct.r_star(seq.seq_ctxtsplit))),
      operatorfct.r_post2(s_seq_ctxtlem(strategyfct.s_rec_post(tl_first_ctxtlem, genrule.r_path_empty(rule),  tl_split_all)),
        operatorfct.r_star(seq.seq_ctxtsplit))))
  // List form of the context branch of tl_apply_case, with three differences: it recurses with
  // tl_ctxtlem, splits with tl_split_context_all, and ends with a strict tree traversal of
  // seq.seq_ctxtsplit instead of r_star.
  def tl_list_context_case(rules : List[Tlrule[Tlseq,Tlseq]]) : Tlrule[List[Seq],List[Seq]] =
    operatorfct.r_post2(s_seq_ctxtlem(strategyfct.s_rec_post(tl_ctxtlem,genrule.r_path_empty(operatorfct.r_list(rules)),tl_split_context_all)),                      strategyfct.s_traverse_pre_strict(seq.tree_traverse,seq.seq_ctxtsplit))
    
  // Execution rules of nine modules; ctl and tlboxdia take tl_prepare as an argument.
  val tl_execs : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(atom.atom_execs,
      dl.dl_execs,
      ltl.ltl_execs,
      itl.itl_execs,
      ctl.ctl_execs(tl_prepare),
      seqprogs.prg_execs,
      parprogs.par_execs,
      nfpar.nfpar_execs,
      tlboxdia.sys_execs(tl_prepare)))
  val tl_exec : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_execs)
  // List order: simps first, then execs, and in the next rule cases last.
  val tl_exec_plus : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_simps:::tl_execs)
  val tl_exec_case_plus : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_simps:::tl_execs:::tl_cases)
  val tl_execute_expr : Tlrule[Tlseq,Tlseq] =
    genrule.r_set_name ("execute expr", strategyfct.s_rec(tl_first_lem,
      tl_exec))
  // r_or2 tries the lifted tl_execute_expr first. The second branch uses r_seq2: it traverses the
  // sequents with r_opt(tl_prepare), then runs seqstplst.seq_stp.
  val tl_execute : Tlrule[List[Seq],List[Seq]] =
    genrule.r_set_name ("execute",
      operatorfct.r_or2(s_seq_lem(
        tl_execute_expr),
        operatorfct.r_seq2(
          s_seq_traverse(
            operatorfct.r_opt(
              tl_prepare)),
          seqstplst.seq_stp)))

  // Unwinding rules of six modules.
  val tl_unws : List[Tlrule[Tlseq,Tlseq]] =
    mk_append(List(ltl.ltl_unws,
      itl.itl_unws,
      ctl.ctl_unws,
      seqprogs.prg_unws,
      parprogs.par_unws,
      nfpar.nfpar_unws            ))
  val tl_unw : Tlrule[Tlseq,Tlseq] = operatorfct.r_or(tl_unws)
  // One r_or over simps, execs, splits, cases and unws, in that order.
  val tl_unw_plus : Tlrule[Tlseq,Tlseq] =
    operatorfct.r_or(mk_append(List(tl_simps,
      tl_execs,
      tl_splits,
      tl_cases,
      tl_unws)))

  // Same shape as tl_case_distinction_expr, with tl_unw in place of tl_case.
  val tl_unwind_expr : Tlrule[Tlseq,Tlseq] =
    genrule.r_set_name("unwind expr", strategyfct.s_rec_post(tl_first_lem,
      tl_unw,
      tl_split_all))
  // s_seq_lem lifts the expr rule, followed by r_star over seq.seq_con; tl_case_distinction uses a
  // tree traversal of seq.seq_con instead.
  val tl_unwind : Tlrule[List[Seq],List[Seq]] = genrule.r_set_name("unwind", operatorfct.r_post2(
    s_seq_lem(tl_unwind_expr),
    operatorfct.r_star(seq.seq_con)))

  // lem.lem_rewrite, recursed with tl_first_lem and lifted to sequents, with no post step.
  val tl_rewrite : Tlrule[List[Seq],List[Seq]] =
    genrule.r_set_name ("rewrite",
      s_seq_lem(
        strategyfct.s_rec(tl_first_lem,
          lem.lem_rewrite)))
}
