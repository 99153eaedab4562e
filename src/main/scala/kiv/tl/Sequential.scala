/*
 * Builds first-order sequent rules and strategies for the temporal-logic calculus. Most come in
 * two forms: a Tlrule or Strategy whose test returns named options with a delayed apply thunk, and
 * a `_fun` state-to-state function that applies at once. Rules act on the head premise of a
 * `Tlstate[List[Seq]]`. `tree_lem` and `tree_traverse` lift a rule to one premise of several, and
 * the `lem` strategies lift a Tlseq rule to one formula, with the rest of the sequent as its
 * normalised environment. A test that does not apply throws `basicfuns.fail`; the simplifier,
 * generalise and induction-weakening rules are built through Param from single-sequent state
 * functions.
 */
package kiv.tl

import kiv.expr.{Expr, FormulaFct}
import kiv.gui.DialogFct
import kiv.heuristic.Lcutinfo
import kiv.instantiation.Substlist
import kiv.kivstate.Devinfo
import kiv.mvmatch.{PatSeq, PatPair, Mv}
import kiv.parser.Parse
import kiv.printer.Prettyprint
import kiv.proof.{Fmainfo, Goalinfo, Seq, Tree, TreeConstrs}
import kiv.rule.{Fmapos, Leftloc, Rightloc, SeqSubstarg}
import kiv.signature.{defnewsig, globalsig}
import kiv.simplifier.{Csimprule, Forwardsimpinfo}
import kiv.util.{basicfuns, Hashval, listfct, primitive}

//First-order sequent rules for use within the TL calculus.

object Sequential {
	import Genrule._
	import TreeConstrs._
	
//Applies a rule to the i-th premise of the current list of premises and
//puts the resulting premises (and infos) back at position i.
	
	def tree_lem_app (prms0: List[Seq], infos0: List[Goalinfo], 
		i: Int, opt: () => Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
	  // Forcing the thunk runs the chosen sub-rule option on the one-premise state built by
	  // `tree_lem_tst`. The returned state is reused as the result, and only its object and infos
	  // are overwritten with the spliced full lists.
	  val substate = opt ()
	  val subprms = substate.st_obj
    val subinfos = substate.st_infos
    val prms = listfct.subst_element_list (i, subprms, prms0)
    val infos = listfct.subst_element_list (i, subinfos, infos0)
    // Premises and infos are substituted at the same index `i`, so each premise keeps its Goalinfo
    // at the matching position of the two lists.
    val state = substate.setSt_obj (prms).setSt_infos (infos)
    state}
  // Same splice as `tree_lem_app`, but the sub-state is already computed, which serves the eager
  // `_fun` path.
  def tree_lem_app_fun (prms0: List[Seq], infos0: List[Goalinfo], 
		i: Int, substate: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
	  val subprms = substate.st_obj
    val subinfos = substate.st_infos
    val prms = listfct.subst_element_list (i, subprms, prms0)
    val infos = listfct.subst_element_list (i, subinfos, infos0)
    val state = substate.setSt_obj (prms).setSt_infos (infos)
    state}
	
	/**
	 * `i` is 1-based: `prms(i - 1)` selects the premise, and an index outside 1..length throws
	 * from the list access. The sub-rule sees only that premise and its info, so it can rely on
	 * `head`.
	 */
	def tree_lem_tst (i: Int, subrule_f: Tlrule[List[Seq],List[Seq]],
        state: Tlstate[List[Seq]]): List[(String,() => Tlstate[List[Seq]])] = {
	   val prms = state.st_obj
     val infos = state.st_infos
     val prm = prms (i - 1)
     val info = infos (i - 1)
     val substate = state.setSt_obj (List (prm)).setSt_infos (List (info))
  	 val opts = r_test (subrule_f, substate)
  	 // Each option keeps the sub-rule's label. The full premise and info lists are captured now,
  	 // so the splice happens only when the option is forced.
  	 opts.map (opt => (opt._1, () => tree_lem_app (prms, infos, i, opt._2)))}           
  // Eager counterpart: `sub_f` runs immediately on the single premise, and any `basicfuns.fail` it
  // throws propagates to the caller.
  def tree_lem_tst_fun (i: Int, sub_f: Tlstate[List[Seq]] => Tlstate[List[Seq]],
        state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
	   val prms = state.st_obj
     val infos = state.st_infos
     val prm = prms (i - 1)
     val info = infos (i - 1)
     val substate = state.setSt_obj (List (prm)).setSt_infos (List (info))
  	 val state2 = sub_f (substate)
  	 tree_lem_app_fun (prms, infos, i, state2)} 

  // Rule with an empty name whose options are exactly those `subrule_f` offers for premise `i`.
  def tree_lem_rule (i: Int, subrule_f: Tlrule[List[Seq],List[Seq]]): Tlrule[List[Seq],List[Seq]] =
    r_make ("", (state: Tlstate[List[Seq]]) => tree_lem_tst (i, subrule_f, state), Hashval.hashval_none)
  def tree_lem_rule_fun (i: Int, sub_f: Tlstate[List[Seq]] => Tlstate[List[Seq]]): Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    (state: Tlstate[List[Seq]]) => tree_lem_tst_fun (i, sub_f, state)
    
  // Strategy turning any rule `r` into a rule on premise `i` of the premise list.
  def tree_lem_i (i: Int): Strategy[List[Seq],List[Seq]] =
    new Strategy[List[Seq],List[Seq]] (Hashval.hashval_none, (r: Tlrule[List[Seq],List[Seq]]) => tree_lem_rule (i, r))
  def tree_lem_i_fun (i: Int): (Tlstate[List[Seq]] => Tlstate[List[Seq]]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]) =
    (sub_f: Tlstate[List[Seq]] => Tlstate[List[Seq]]) => tree_lem_rule_fun (i, sub_f)
    
	/**
	 * Folds `tree_lem_i` over the premise indices in descending order. For three premises the
	 * order is 3, 2, 1. The per-index strategies are combined pairwise with `s_or2`, and
	 * `s_seqabort` is the final case.
	 */
	val tree_lem: Strategy[List[Seq],List[Seq]] =
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[List[Seq],List[Seq]], List[Seq]] (
    Hashval.hashval_none,
    (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.length + 1).reverse,
    (i:Int) => tree_lem_i (i),
    (a: Strategy[List[Seq],List[Seq]], b: Strategy[List[Seq],List[Seq]]) => StrategyFct.s_or2 (a,b),
    StrategyFct.s_seqabort)
	/**
	 * Function form of `tree_lem`, using the same descending index order with `sfun_or2` and
	 * `sfun_abort`.
	 */
	def tree_lem_fun (x0: Tlstate[List[Seq]] => Tlstate[List[Seq]]): Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    StrategyFct.mkstratfun_fold (
    (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.length + 1).reverse,
    (i:Int) => tree_lem_i_fun (i),
    (a: (Tlstate[List[Seq]] => Tlstate[List[Seq]]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]),
     b: (Tlstate[List[Seq]] => Tlstate[List[Seq]]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]])) =>
      StrategyFct.sfun_or2 (a,b),
    (rule: Tlstate[List[Seq]] => Tlstate[List[Seq]]) =>
      StrategyFct.sfun_abort[Tlstate[List[Seq]] => Tlstate[List[Seq]], List[Seq]] (rule)) (x0)

  // Same descending index order as `tree_lem`, but the indices are combined with `s_try2` and the
  // fold ends in `s_seqskip`, where `tree_lem` uses `s_or2` and an abort.
  val tree_traverse: Strategy[List[Seq],List[Seq]] =
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[List[Seq],List[Seq]], List[Seq]] (
      Hashval.hashval_none,
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.length + 1).reverse,
      (i:Int) => tree_lem_i (i),
      (a: Strategy[List[Seq],List[Seq]], b: Strategy[List[Seq],List[Seq]]) => StrategyFct.s_try2 (a,b),
      StrategyFct.s_seqskip)
	/**
	 * Function form of `tree_traverse`, using `sfun_try2` and `sfun_seqskip`.
	 */
	def tree_traverse_fun (x0: Tlstate[List[Seq]] => Tlstate[List[Seq]]): Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    StrategyFct.mkstratfun_fold (
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.length + 1).reverse,
      (i:Int) => tree_lem_i_fun (i),
      (a: (Tlstate[List[Seq]] => Tlstate[List[Seq]]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]),
       b: (Tlstate[List[Seq]] => Tlstate[List[Seq]]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]])) =>
      StrategyFct.sfun_try2 (a,b),
      (rule: Tlstate[List[Seq]] => Tlstate[List[Seq]]) => StrategyFct.sfun_seqskip (rule)) (x0)

//builds the disjunction of tau1 and tau2 with their common conjuncts factored out
  def mk_dis_and_factor_out (tau1: Expr, tau2: Expr): Expr = {
    // Example: for `a ∧ b` and `a ∧ c`, the triple is `[b]`, `[a]`, `[c]`, with the commons in the
    // middle slot. The result is `a ∧ (b ∨ c)`.
    val tau1s = tau1.split_conjunction
    val tau2s = tau2.split_conjunction
    val split = listfct.divide_listsandcommons (tau1s, tau2s)
    val phi = FormulaFct.mk_t_f_conjunction (split._2)
    val phi0 = FormulaFct.mk_t_f_conjunction (split._1)
    val psi0 = FormulaFct.mk_t_f_conjunction (split._3)
    FormulaFct.mk_t_f_con (phi, FormulaFct.mk_t_f_dis (phi0, psi0))}
 
//first-order sequent rule for decomposing the antecedent
  
  def seq_ant_app[A,B](state: Tlstate[A], name: B,
      prm: Seq, info: Goalinfo, appf: () => List[Expr], i: Int): Tlstate[List[Seq]] = {
    // `appf` is the thunk returned by the test function, forced only now. One premise is built per
    // returned formula, each with antecedent formula `i` replaced by that formula. A disjunction
    // `a ∨ b` at `i` gives two premises.
    val phis = appf ()
    val subprms = phis.map ((phi: Expr) => mkseq (basicfuns.set (i, phi, prm.ant), prm.suc))
    // Every new premise gets the same Goalinfo, so the infos list stays as long as the premise
    // list.
    val subinfos = listfct.mk_list (phis.length, info)
    val state1 = state.setSt_obj (subprms).setSt_infos (subinfos)
    state1}
  // Eager variant that takes the already computed formula list instead of a thunk.
  def seq_ant_app_fun[A] (state: Tlstate[A],
      prm: Seq, info: Goalinfo, phis: List[Expr], i: Int): Tlstate[List[Seq]] = {
    val subprms = phis.map ((phi: Expr) => mkseq (basicfuns.set (i, phi, prm.ant), prm.suc))
    val subinfos = listfct.mk_list (phis.length, info)
    val state1 = state.setSt_obj (subprms).setSt_infos (subinfos)
    state1}
  
  def seq_ant_tst[A] (name: A, tstf: (Tlstate[List[Seq]],Expr) => (()=>List[Expr]), i: Int,
      state: Tlstate[List[Seq]]): List[(A,() => Tlstate[List[Seq]])] = {
    // Only the head premise is examined. tstf runs now and throws basicfuns.fail to make the rule
    // inapplicable at i. The thunk it returns delays building the premises until the option is
    // chosen.
    val prm = state.st_obj.head
    val info = state.st_infos.head
    // `Fmapos(Leftloc, i)` reads the i-th antecedent formula. `i` comes from the range 1..n built
    // in `seq_ant_rule`.
    val phi = prm.select_fpos (Fmapos (Leftloc, i))
    val appf = tstf (state, phi)
    // Exactly one option is offered, labelled with the formatted rule name passed in by
    // `seq_ant_rule_i`.
    List ((name, () => seq_ant_app (state, name, prm, info, appf, i)))}
  // Eager form: `tstf` returns the formula list directly rather than a thunk, and its failure
  // propagates at once.
  def seq_ant_tst_fun (tstf: (Tlstate[List[Seq]],Expr) => List[Expr], i: Int,
      state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
    val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos (Fmapos (Leftloc, i))
    val state2 = tstf (state, phi)
    seq_ant_app_fun (state, prm, info, state2, i)}
  
  // Returns a per-position rule factory. `lformat` fills the two `~A` slots with `name` and `i`,
  // so `dis` at position 2 is named from both, and that name also labels the option.
  def seq_ant_rule_i[A] (name: A, func:(Tlstate[List[Seq]],Expr) => (()=>List[Expr])) : 
      Int => Tlrule[List[Seq],List[Seq]] = 
    (i: Int) => {val truename = Prettyprint.lformat ("seq ant ~A ~A", name, i)
      r_make (truename, (state: Tlstate[List[Seq]]) =>
	      seq_ant_tst (truename, func, i, state), Hashval.hashval_none)}
  
  // Folds `rule_i` over every antecedent index 1..n of the head premise with `r_or2`. The range is
  // computed from the state, so the number of alternatives follows the current sequent; an empty
  // antecedent gives an empty range.
  def seq_ant_rule[A] (name: String, rule_i: Int => Tlrule[List[Seq],A]): Tlrule[List[Seq],A] =
    mkrule_fold[List[Seq],Int,Tlrule[List[Seq],A],A] (name,
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.ant.length + 1),
      rule_i,
      (rule1: Tlrule[List[Seq],A], rule2: Tlrule[List[Seq],A]) => OperatorFct.r_or2 (rule1, rule2))
 
 
//first-order sequent rule for decomposing the succedent
  
  def seq_suc_app[A,B](state: Tlstate[A], name: B,
      prm: Seq, info: Goalinfo, appf: () => List[Expr], i: Int): Tlstate[List[Seq]] = {
    // Succedent mirror of `seq_ant_app`: antecedent unchanged, and succedent formula `i` replaced
    // by each returned formula in turn, one premise per formula, all sharing `info`.
    val phis = appf ()
    val subprms = phis.map ((phi: Expr) => mkseq (prm.ant, basicfuns.set (i, phi, prm.suc)))
    val subinfos = listfct.mk_list (phis.length, info)
    val state1 = state.setSt_obj (subprms).setSt_infos (subinfos)
    state1}
  // Eager succedent variant taking the computed formula list.
  def seq_suc_app_fun[A] (state: Tlstate[A],
      prm: Seq, info: Goalinfo, phis: List[Expr], i: Int): Tlstate[List[Seq]] = {
    val subprms = phis.map ((phi: Expr) => mkseq (prm.ant, basicfuns.set (i, phi, prm.suc)))
    val subinfos = listfct.mk_list (phis.length, info)
    val state1 = state.setSt_obj (subprms).setSt_infos (subinfos)
    state1}

  // Succedent mirror of `seq_ant_tst`: only the head premise is read, and `tstf` runs eagerly, so
  // its `basicfuns.fail` makes position `i` inapplicable.
  def seq_suc_tst[A] (name: A, tstf: (Tlstate[List[Seq]],Expr) => (()=>List[Expr]), i: Int,
      state: Tlstate[List[Seq]]): List[(A,() => Tlstate[List[Seq]])] = {
    val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos (Fmapos (Rightloc, i))
    val appf = tstf (state, phi)
    List ((name, () => seq_suc_app (state, name, prm, info, appf, i)))}
  // Eager form, in which `tstf` returns the new formulas directly.
  def seq_suc_tst_fun (tstf: (Tlstate[List[Seq]],Expr) => List[Expr], i: Int,
      state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
    val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos (Fmapos (Rightloc, i))
    val state2 = tstf (state, phi)
    seq_suc_app_fun (state, prm, info, state2, i)}
    
  // Names follow the `seq suc ~A ~A` pattern with the kind and the position.
  def seq_suc_rule_i[A] (name: A, func:(Tlstate[List[Seq]],Expr) => (()=>List[Expr])): Int => Tlrule[List[Seq],List[Seq]] = 
    (i: Int) => {val truename = Prettyprint.lformat ("seq suc ~A ~A", name, i)
      r_make (truename, (state: Tlstate[List[Seq]]) =>
	      seq_suc_tst (truename, func, i, state), Hashval.hashval_none)}
  // Function factory: for each position `i` it yields a state function that runs `seq_suc_tst_fun`
  // there.
  def seq_suc_rule_i_fun (func:(Tlstate[List[Seq]],Expr) => List[Expr]): Int => Tlstate[List[Seq]] => Tlstate[List[Seq]] = 
    (i: Int) => (state: Tlstate[List[Seq]]) => seq_suc_tst_fun (func, i, state)
  
  // Folds over succedent indices 1..n of the head premise with `r_or2`.
  def seq_suc_rule[A] (name: String, rule_i: Int => Tlrule[List[Seq],A]): Tlrule[List[Seq],A] =
    mkrule_fold[List[Seq],Int,Tlrule[List[Seq],A],A] (name,
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.suc.length + 1),
      rule_i,
      (rule1: Tlrule[List[Seq],A], rule2: Tlrule[List[Seq],A]) => OperatorFct.r_or2 (rule1, rule2))
 
  // Function form of `seq_suc_rule`, combining per-index functions with `rfun_or2` over the same
  // 1..n range.
  def seq_suc_rule_fun[A] (rule_i_fun: Int => Tlstate[List[Seq]] => A): 
  	Tlstate[List[Seq]] => A =
    mkrulefun_fold[Tlstate[List[Seq]],Int,Tlstate[List[Seq]] => A,A] (
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.suc.length + 1),
      rule_i_fun,
      (ruf1: Tlstate[List[Seq]] => A,
        ruf2: Tlstate[List[Seq]] => A) => OperatorFct.rfun_or2 (ruf1,ruf2))

//lemmatising rules: the formula at position i of the antecedent (succedent)
//becomes the expression of a Tlseq whose environment is the normalised rest
//of the sequent; the result is put back at that position.

  def seq_lem_app (appf: () => Tlstate[Tlseq], 
      seq: Seq, fpos: Fmapos): Tlstate[List[Seq]] = {
    // Forcing `appf` runs the sub-rule's chosen option on the Tlseq. Only the resulting
    // `tlseq_expr` is kept and written back at `fpos`; every other formula comes from the original
    // `seq`, not from the Tlseq environment.
    val pstate = appf ()
    val ptlseq = pstate.st_obj
    val pseq = seq.set_fpos (fpos, ptlseq.tlseq_expr)
    // The sub-rule's resulting state is reused, with its object replaced by a one-element premise
    // list.
    pstate.setSt_obj (List (pseq))}
  // Eager variant taking the finished Tlseq state.
  def seq_lem_app_fun (pstate: Tlstate[Tlseq], 
      seq: Seq, fpos: Fmapos): Tlstate[List[Seq]] = {
    val ptlseq = pstate.st_obj
    val pseq = seq.set_fpos (fpos, ptlseq.tlseq_expr)
    pstate.setSt_obj (List (pseq))}

  def seq_ant_lem_tst (name: String, i: Int, subrule_f: Tlrule[Tlseq,Tlseq],
        state: Tlstate[List[Seq]]):
        List[(String,() => Tlstate[List[Seq]])] = {
    // When `info.indhypp` holds, the antecedent formula at `1 + antmainfmano` is refused. This is
    // the position `seq_ind_weaken_tst` treats as the induction hypothesis, e.g. `antmainfmano =
    // 2` blocks `i = 3`.
    val seq = state.st_obj.head
    val info = state.st_infos.head
    if (info.indhypp &&
        i == 1 + info.antmainfmano)
    throw basicfuns.fail
    val fpos = Fmapos (Leftloc, i)
    val phi = seq.select_fpos (fpos)
    // The chosen formula is removed before normalising, so the environment holds only the other
    // formulas.
    val env = StrategyFct.env_norm_seq (seq.remove_fpos (fpos)) 
    val subconc = Tlseq (env, phi)
    val opts = r_test (subrule_f, state.setSt_obj (subconc)) 
    // Sub-rule options with an empty label take this rule's name instead.
    opts.map (opt => (if (opt._1 == "") name else opt._1, () => seq_lem_app (opt._2, seq, fpos)))}

  // Primitive-strategy form of the antecedent lemma step. The first function builds the Tlseq
  // sub-goal with the same induction-hypothesis check. The second writes the sub-result back into
  // the original premise. Both pass through `state_invert`, matching the `r_invert` wrapper in
  // `seq_ant_lem_i`.
  def primstrat_seq_ant_lem_i (i: Int): Primstrategy[List[Seq],Tlseq] =
    new Primstrategy[List[Seq],Tlseq] (Hashval.hashval_none,
    	(state: Tlstate[List[Seq]]) => { 
	      val seq = state.st_obj.head
	      val info = state.st_infos.head
	      if (info.indhypp &&
	          i == 1 + info.antmainfmano)
	      throw basicfuns.fail
	      val fpos = Fmapos (Leftloc, i)
	      val phi = seq.select_fpos (fpos)
	      val env = StrategyFct.env_norm_seq (seq.remove_fpos (fpos)) 
	      val subconc = Tlseq (env, phi)
	      (StrategyFct.state_invert (state.setSt_obj (subconc)), Mv.newMVMatch())},
      (oldstate: Tlstate[List[Seq]], mt: Param.MT, state: Tlstate[Tlseq]) => {
        // `mt` is not used here. `fpos` is recomputed from `i` because only the old state is
        // passed back.
        val seq = oldstate.st_obj.head
      	val fpos = Fmapos (Leftloc, i)
      	StrategyFct.state_invert (seq_lem_app_fun (state, seq, fpos))})
   
  // Succedent counterpart with no induction-hypothesis check and no inversion.
  def seq_suc_lem_tst (name: String, i: Int, subrule_f: Tlrule[Tlseq,Tlseq],
        state: Tlstate[List[Seq]]):
        List[(String,() => Tlstate[List[Seq]])] = {
    val seq = state.st_obj.head
    val fpos = Fmapos (Rightloc, i)
    val phi = seq.select_fpos (fpos)
    val env = StrategyFct.env_norm_seq (seq.remove_fpos (fpos))
    val subconc = Tlseq (env, phi)
    val opts = r_test (subrule_f, state.setSt_obj (subconc)) 
    opts.map (opt => (if (opt._1 == "") name else opt._1, () => seq_lem_app (opt._2, seq, fpos)))}

  // Primitive-strategy form of the succedent lemma step, without `state_invert` on either side.
  def primstrat_seq_suc_lem_i (i: Int): Primstrategy[List[Seq],Tlseq] =
    new Primstrategy[List[Seq],Tlseq] (Hashval.hashval_none,
    	(state: Tlstate[List[Seq]]) => { 
	      val seq = state.st_obj.head
      	val fpos = Fmapos (Rightloc, i)
      	val phi = seq.select_fpos (fpos)
      	val env = StrategyFct.env_norm_seq (seq.remove_fpos (fpos))
	      val subconc = Tlseq (env, phi)
        (state.setSt_obj (subconc), Mv.newMVMatch())},
      (oldstate: Tlstate[List[Seq]], mt: Param.MT, state: Tlstate[Tlseq]) => {
        val seq = oldstate.st_obj.head
      	val fpos = Fmapos (Rightloc, i)
      	seq_lem_app_fun (state, seq, fpos)})

  // Unlike `seq_suc_lem_i`, the built rule is wrapped in `Genrule.r_invert`.
  def seq_ant_lem_i (i: Int): Strategy[Tlseq,List[Seq]] =  { 
    val name = Prettyprint.lformat ("seq ant lem ~A", i)
    new Strategy[Tlseq,List[Seq]] (Hashval.hashval_none,
      (subrule_f: Tlrule[Tlseq,Tlseq]) =>
      Genrule.r_invert(
      r_make (name, (state: Tlstate[List[Seq]]) => seq_ant_lem_tst (name, i, subrule_f, state), Hashval.hashval_none)))}
  // Eager form, obtained by converting the primitive strategy with `prims_to_sfun`.
  def seq_ant_lem_i_fun (i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]) = {
    StrategyFct.prims_to_sfun[List[Seq],Tlseq] (primstrat_seq_ant_lem_i(i))}

  // Adds the path prefix `List(0, 0, dec(i))` to the lemma strategy. The succedent versions use 1
  // as the first element.
  def seq_ant_ctxtlem_i (i: Int): Strategy[Tlseq,List[Seq]] = 
    StrategyFct.s_path_prefix (List (0, 0, listfct.dec (i)), seq_ant_lem_i (i))
  def seq_ant_ctxtlem_i_fun (i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]) = {
    StrategyFct.prims_to_sfun[List[Seq],Tlseq] (
      StrategyFct.prims_path_prefix (List (0, 0, listfct.dec (i)), primstrat_seq_ant_lem_i (i)))}

  // Builds a named rule per sub-rule. The options come from `seq_suc_lem_tst`, and there is no
  // inversion.
  def seq_suc_lem_i (i: Int): Strategy[Tlseq,List[Seq]] = { 
    val name = Prettyprint.lformat ("seq suc lem ~A", i)
    new Strategy[Tlseq,List[Seq]] (Hashval.hashval_none,
     (subrule_f: Tlrule[Tlseq,Tlseq]) =>
     r_make (name, (state: Tlstate[List[Seq]]) => seq_suc_lem_tst (name, i, subrule_f, state), Hashval.hashval_none))}
 
  // Succedent context version, using path prefix `List(1, 0, dec(i))`.
  def seq_suc_ctxtlem_i (i: Int): Strategy[Tlseq,List[Seq]] = 
    StrategyFct.s_path_prefix (List (1, 0, listfct.dec (i)), seq_suc_lem_i (i))
  // Eager form, prefixing the path on the primitive strategy before conversion.
  def seq_suc_ctxtlem_i_fun (i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]) = {
    StrategyFct.prims_to_sfun[List[Seq],Tlseq] (
      StrategyFct.prims_path_prefix (List (1, 0, listfct.dec (i)), primstrat_seq_suc_lem_i (i)))}
  
  // Tries the antecedent positions 1..n in ascending order with `s_or2`, ending in `s_sqabort`.
  val seq_ant_lem: Strategy[Tlseq,List[Seq]] = 
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[Tlseq,List[Seq]], Tlseq] (
    Hashval.hashval_none,
    (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.ant.length + 1),
    (i:Int) => seq_ant_lem_i (i),
    (a: Strategy[Tlseq,List[Seq]], b: Strategy[Tlseq,List[Seq]]) => StrategyFct.s_or2 (a,b),
    StrategyFct.s_sqabort)
  // Same fold over succedent positions.
  val seq_suc_lem: Strategy[Tlseq,List[Seq]] = 
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[Tlseq,List[Seq]], Tlseq] (
    Hashval.hashval_none,
    (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.suc.length + 1),
    (i:Int) => seq_suc_lem_i (i),
    (a: Strategy[Tlseq,List[Seq]], b: Strategy[Tlseq,List[Seq]]) => StrategyFct.s_or2 (a,b),
    StrategyFct.s_sqabort)
  // Antecedent positions come first in the `s_or2`, then succedent positions.
  val seq_lem: Strategy[Tlseq,List[Seq]] =
    StrategyFct.s_or2 (seq_ant_lem, seq_suc_lem)
    
  // Like `seq_suc_lem` but combined with `s_try2`.
  val seq_suc_traverse: Strategy[Tlseq,List[Seq]] =
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[Tlseq,List[Seq]], Tlseq] (
      Hashval.hashval_none,
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.suc.length + 1),
      (i:Int) => seq_suc_lem_i (i),
      (a: Strategy[Tlseq,List[Seq]], b: Strategy[Tlseq,List[Seq]]) => StrategyFct.s_try2 (a,b),
      StrategyFct.s_sqabort)

  // Antecedent fold over the path-prefixed context strategies.
  val seq_ant_ctxtlem: Strategy[Tlseq,List[Seq]] =
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[Tlseq,List[Seq]], Tlseq] (
      Hashval.hashval_none,
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.ant.length + 1),
      (i:Int) => seq_ant_ctxtlem_i (i),
      (a: Strategy[Tlseq,List[Seq]], b: Strategy[Tlseq,List[Seq]]) => StrategyFct.s_or2 (a,b),
      StrategyFct.s_sqabort)

  // Succedent fold over the path-prefixed context strategies.
  val seq_suc_ctxtlem: Strategy[Tlseq,List[Seq]] =
    StrategyFct.Strategy_fold[List[Seq], Int, Strategy[Tlseq,List[Seq]], Tlseq] (
      Hashval.hashval_none,
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.suc.length + 1),
      (i:Int) => seq_suc_ctxtlem_i (i),
      (a: Strategy[Tlseq,List[Seq]], b: Strategy[Tlseq,List[Seq]]) => StrategyFct.s_or2 (a,b),
      StrategyFct.s_sqabort)
      
  val seq_ctxtlem: Strategy[Tlseq,List[Seq]] =
    StrategyFct.s_or2 (seq_ant_ctxtlem, seq_suc_ctxtlem)

  def seq_suc_traverse_f (rule0: Tlrule[Tlseq,Tlseq]):
    Tlstate[List[Seq]] => Tlstate[List[Seq]] = {
    // `s_apply` instantiates the strategy with `rule0` once, outside the returned closure, so
    // every call reuses that rule.
    val rule = StrategyFct.s_apply (seq_suc_traverse, rule0)
    (state: Tlstate[List[Seq]]) => r_apply (rule, state)}
  
  // Function form of `seq_ant_ctxtlem`, combining per-index functions with `sfun_or2` and ending
  // in `sfun_abort`.
  def seq_ant_ctxtlem_fun (x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    StrategyFct.mkstratfun_fold (
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.ant.length + 1),
      (i:Int) => seq_ant_ctxtlem_i_fun (i),
      (a: (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]),
       b: (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]])) => StrategyFct.sfun_or2 (a,b),
      (rule: Tlstate[Tlseq] => Tlstate[Tlseq]) =>
        StrategyFct.sfun_abort[Tlstate[Tlseq] => Tlstate[Tlseq], List[Seq]] (rule)) (x0)
  // Function form of `seq_suc_ctxtlem` over succedent indices.
  def seq_suc_ctxtlem_fun (x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    StrategyFct.mkstratfun_fold (
      (state: Tlstate[List[Seq]]) => List.range (1, state.st_obj.head.suc.length + 1),
      (i:Int) => seq_suc_ctxtlem_i_fun (i),
      (a: (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]]),
       b: (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[List[Seq]] => Tlstate[List[Seq]])) => StrategyFct.sfun_or2 (a,b),
      (rule: Tlstate[Tlseq] => Tlstate[Tlseq]) =>
        StrategyFct.sfun_abort[Tlstate[Tlseq] => Tlstate[Tlseq], List[Seq]] (rule)) (x0)
  // Antecedent first, then succedent, as in `seq_ctxtlem`.
  def seq_ctxtlem_fun (x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[List[Seq]] => Tlstate[List[Seq]] =
    StrategyFct.sfun_or2 (seq_ant_ctxtlem_fun, seq_suc_ctxtlem_fun) (x0)
  
//decomposition of dis in antecedent, con in succedent

  def seq_ant_dis_i_tst[A](state: A, phi: Expr) = 
    // Only disjunctions that are not `tl_taup` split. The thunk delays building the two formulas
    // `fma1` and `fma2`, which become two premises.
    if (phi.disp  && ! phi.tl_taup) (() => List (phi.fma1, phi.fma2))
    else throw basicfuns.fail
  def seq_ant_dis_i (x0: Int): Tlrule[List[Seq],List[Seq]] = 
    // Fixes the kind to `dis` and applies the factory to position `x0`.
    seq_ant_rule_i[String] ("dis", seq_ant_dis_i_tst) (x0)
   
  // Conjuncts satisfying `tl_taup` are gathered into one conjunction placed first, and the others
  // follow in reverse order. Example: `[t1, p, t2, q]` with `t1` and `t2` tau gives `[t1 ∧ t2, q,
  // p]`. With no tau conjuncts, only the reversed list remains.
  def seq_suc_con_i_app (phi: Expr): List[Expr] = {
    var phis = phi.split_conjunction
    val res = phis.partition (_.tl_taup)
    val taus = res._1
    phis = res._2.reverse
    phis = if (taus.isEmpty) phis else FormulaFct.mk_conjunction(taus) :: phis
    phis}
  // Only non-tau conjunctions split; anything else throws `basicfuns.fail`.
  def seq_suc_con_i_tst[A](state: A, phi: Expr) =
    if (phi.conp && !phi.tl_taup) (() => seq_suc_con_i_app (phi))
    else throw basicfuns.fail
  def seq_suc_con_i (x0: Int): Tlrule[List[Seq],List[Seq]] =
	seq_suc_rule_i[String] ("con", seq_suc_con_i_tst) (x0)
  	  
  // Wraps the split at position `i` in path prefix `List(0, 0, dec(i))`.
  def seq_ant_ctxtsplit_i (i: Int): Tlrule[List[Seq],List[Seq]] = 
    Genrule.r_path_prefix (List (0, 0, listfct.dec(i)), seq_ant_dis_i(i))
  val seq_ant_ctxtsplit: Tlrule[List[Seq],List[Seq]] =
    seq_ant_rule ("seq ant ctxtsplit",seq_ant_ctxtsplit_i)
  // Succedent conjunction split with path prefix `List(1, 0, dec(i))`.
  def seq_suc_ctxtsplit_i (i: Int): Tlrule[List[Seq],List[Seq]] = 
    Genrule.r_path_prefix (List (1, 0, listfct.dec(i)), seq_suc_con_i(i))
  val seq_suc_ctxtsplit: Tlrule[List[Seq],List[Seq]] =
    seq_suc_rule ("seq suc ctxtsplit", seq_suc_ctxtsplit_i)
  // Antecedent splits are tried before succedent splits, under one name.
  val seq_ctxtsplit: Tlrule[List[Seq],List[Seq]] =
    r_set_name ("seq ctxtsplit", OperatorFct.r_or2 (seq_ant_ctxtsplit, seq_suc_ctxtsplit))

//closes the tree: no premises remain

  def tree_ax_app (state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = 
    // Empties both the premise list and the info list, so no subgoals remain.
    state.setSt_obj (List ()).setSt_infos (List ())

  // Applies only when `false_op` occurs, compared with `==`, in the head premise's antecedent.
  def seq_ant_false_tst (state: Tlstate[List[Seq]]): List[(String,() => Tlstate[List[Seq]])] = {
    val seq = state.st_obj.head
    if (seq.ant.exists (_ == globalsig.false_op)) List (("seq ant false", () => tree_ax_app (state)))
    else throw basicfuns.fail
    }
  val seq_ant_false: Tlrule[List[Seq],List[Seq]] =
    r_make ("ant false", seq_ant_false_tst, Hashval.hashval_none)
  def seq_ant_false_fun (state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
    val seq = state.st_obj.head
    if (seq.ant.exists (_ == globalsig.false_op)) tree_ax_app (state)
    else throw basicfuns.fail
    }
	
  // Checks the premise read by `st_prem` for `true_op` in the succedent.
  def seq_suc_true_tst (state: Tlstate[List[Seq]]): List[(String,() => Tlstate[List[Seq]])] = {
    val seq = st_prem (state)
    if (seq.suc.exists (_ == globalsig.true_op)) List (("seq suc false", () => tree_ax_app (state)))
    else throw basicfuns.fail
    }
  val seq_suc_true: Tlrule[List[Seq],List[Seq]] = 
    r_make ("suc true", seq_suc_true_tst, Hashval.hashval_none)
  def seq_suc_true_fun (state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
    val seq = st_prem (state)
    if (seq.suc.exists (_ == globalsig.true_op)) tree_ax_app (state)
    else throw basicfuns.fail
    }  
	  
  // Antecedent `false` is tried before succedent `true`.
  val seq_true: Tlrule[List[Seq],List[Seq]] =
    OperatorFct.r_or2(seq_ant_false, seq_suc_true)
  def seq_true_fun (x0: Tlstate[List[Seq]]): Tlstate[List[Seq]] =
    OperatorFct.rfun_or2(seq_ant_false_fun, seq_suc_true_fun) (x0)
 
//first-order quantifier rules: the bound variables are renamed to new ones
    
  def seq_exall_app (state: Tlstate[List[Seq]], phi: Expr): Expr = {
    // The avoided variables `pats` are the body's variables minus the bound ones `vs`, united with
    // all variables of the head premise. `new_xov_list` gives the replacement list `vs0`, and
    // `replace` substitutes it for `vs` in the body, dropping the quantifier.
    val vs = phi.vl
    val subphi = phi.fma
    val pats = primitive.detunion_eq (primitive.detdifference_eq (subphi.vars, vs), 
        state.st_obj.head.vars)
    val vs0 = defnewsig.new_xov_list (vs, pats, pats, true, true)
    subphi.replace(vs, vs0, true)
  }
  
  // Antecedent existential: the single new premise holds the renamed body.
  def seq_ant_ex_i (x0: Int): Tlrule[List[Seq],List[Seq]] = 
    seq_ant_rule_i[String] ("ex", 
    (state: Tlstate[List[Seq]], phi: Expr) => 
      if (phi.exp) (() => List (seq_exall_app (state, phi)))  
      else throw basicfuns.fail) (x0)
  val seq_ant_ex: Tlrule[List[Seq],List[Seq]] =
    seq_ant_rule ("seq ant ex",seq_ant_ex_i)

  // Succedent universal, handled the same way.
  def seq_suc_all_i (x0: Int): Tlrule[List[Seq],List[Seq]] = 
    seq_suc_rule_i[String] ("all", 
    (state: Tlstate[List[Seq]], phi: Expr) => 
      if (phi.allp) (() => List (seq_exall_app (state, phi)))  
      else throw basicfuns.fail) (x0)
  val seq_suc_all: Tlrule[List[Seq],List[Seq]] =
    seq_suc_rule ("seq suc all",seq_suc_all_i)

  // Either lemmatise an antecedent formula with `live_f` and follow with `seq_ant_ex` on a
  // resulting premise via `tree_lem`, or do the same on the succedent with `safe_f` and
  // `seq_suc_all`. `r_post2` pairs each lemma step with its quantifier step.
  def seq_extract_liveness (live_f: Tlrule[Tlseq,Tlseq], safe_f: Tlrule[Tlseq,Tlseq]) = 
    r_set_name ("seq extract liveness",
      OperatorFct.r_or2 (
        OperatorFct.r_post2 (StrategyFct.s_apply (seq_ant_lem, live_f),
        					 StrategyFct.s_apply (tree_lem, seq_ant_ex)),
        OperatorFct.r_post2 (StrategyFct.s_apply (seq_suc_lem, safe_f),
        					 StrategyFct.s_apply (tree_lem, seq_suc_all))))
  // Same combination, built on the path-prefixed context lemma strategies.
  def seq_extract_liveness_ctxt (live_f: Tlrule[Tlseq,Tlseq], safe_f: Tlrule[Tlseq,Tlseq]) = 
    r_set_name ("seq extract liveness",
      OperatorFct.r_or2 (
        OperatorFct.r_post2 (StrategyFct.s_apply (seq_ant_ctxtlem, live_f),
        					 StrategyFct.s_apply (tree_lem, seq_ant_ex)),
        OperatorFct.r_post2 (StrategyFct.s_apply (seq_suc_ctxtlem, safe_f),
        					 StrategyFct.s_apply (tree_lem, seq_suc_all))))
 
  
  // Takes the forward rules from the simplifier data, plus the goal's `forward` heuristic cut
  // formulas, with `orl` falling back to `Nil`.
  def simp_initialforwardinfo(devinfo : Devinfo, info : Goalinfo) : Forwardsimpinfo =
  {val simpstuff = devinfo.devinfosysinfo.sysdatas.datasimp
   val frules = simpstuff.forwardrules
   new Forwardsimpinfo(frules, basicfuns.orl(info.get_goal_heuristic_info("forward").cutfmalist, Nil))}
  
  def simp_seq(devinfo : Devinfo, seq : Seq, info : Goalinfo) :
  		(Tree, List[Csimprule], Goalinfo, List[Expr], List[Expr]) =
  {val sysinfo = devinfo.devinfosysinfo
   val simpstuff = sysinfo.sysdatas.datasimp
   val options = sysinfo.sysoptions
   val ifwdinfo = simp_initialforwardinfo(devinfo, info)  	
   val strongp = sysinfo.sysstate.cntexp
   val seq0 = mkseq(primitive.FlatMap((x : Expr) => x.split_conjunction, seq.ant),
  	  					primitive.FlatMap((x : Expr) => x.split_disjunction, seq.suc))
   seq0.simplifySequent(info, simpstuff, options, ifwdinfo, strongp, false)
  }
  
  // Sequent `false ⊢`, used when simplification closes the goal.
  val simp_closedseq = mkseq(List(globalsig.false_op), Nil)

  // Zero premises from the simplifier means the goal closed and becomes `simp_closedseq`; one
  // premise is taken as the new sequent; more is an error. If the result equals the input, the
  // rule fails. Forward formulas and dropped equations are stored as heuristic infos.
  def seq_simplifier_tst(state : Tlstate[Seq]) : () => Tlstate[Seq] =
  {val seq = state.st_obj
   val devinfo = state.st_devinfo
   val info = state.st_infos.head
   val (simptree, used, new_info0, fwdfmas, dropeqs) = simp_seq(devinfo, seq, info)
   val (new_seq, new_info1) =
   		if(0 == simptree.premno) (simp_closedseq, Goalinfo.simp_closedinfo) else
   		if (1 == simptree.premno) (simptree.prem(1), new_info0) else
   		throw basicfuns.print_error_anyfail("seq-simplifier-tst: Too many premises!")
   val new_antlist = new_seq.ant
   if (seq == new_seq) throw basicfuns.fail
   val new_info2 = new_info1.set_goal_heuristic_info("forward", new Lcutinfo(fwdfmas))
   val new_info = new_info2.set_goal_heuristic_info("dropeqs", new Lcutinfo(dropeqs))
   () => {var state0 = state.setSt_obj(new_seq)
   				  state0 = state0.setSt_infos(List(new_info)) 
		       		  state0 = st_add_useds(used, state0)
			       		state0}
  }

  // Wraps the test as a parametric rule from pattern `Gamma ⊢ Delta` to one premise `Gamma0 ⊢
  // Delta0`.
  val seq_simplifier = 
  Param.prule ("seq simplifier") (List(PatSeq.pat_Gammamv_fol_Deltamv)) (
    List(PatSeq.pat_Gamma0mv_fol_Delta0mv)) (
  	Param.mksparam_state (PatSeq.pat_Gammamv_fol_Deltamv) (PatSeq.pat_Gamma0mv_fol_Delta0mv) (seq_simplifier_tst))

  // With an empty argument, a dialog edits the sequent without the induction hypothesis. A
  // seqsubstarg supplies the sequent directly, and any other argument is an error. Example: `a ⊢
  // b` edited to `a, c ⊢ b, d` gives `phi = c → d` and `psi = a ∧ c → b ∨ d`. `psi` becomes the
  // succedent of the second goal, with the hypothesis kept when present.
  def seq_generalise_app(state : Tlstate[Seq]) : Tlstate[(Expr, Seq)] = {
  val csig = state.st_devinfo.get_unitinfo.unitinfocursig
  val seq = state.st_obj
  val info = state.st_infos.head
  val isindhypp = info.indhypp	
  val editseq = seq.maingoal_get_seq_without_indhyp (info)
  val indhyp = seq.maingoal_get_indhyp (info)
  val arg = state.st_thearg
  val edittedseq = if(arg.emptyargp) DialogFct.edit_seq ("Generalise sequent", 
      "Edit the sequent and click Okay.", editseq, csig)
      else if (arg.seqsubstargp) arg.theseq else
       throw basicfuns.print_error_anyfail (Prettyprint.lformat ("Unknown rulearg ~A in generalise", arg))
  val ants = editseq.ant
  val new_ants = edittedseq.ant
  val sucs = editseq.suc
  val new_sucs = edittedseq.suc
  val phi = FormulaFct.mk_t_f_imp(FormulaFct.mk_conjunction(primitive.detdifference(new_ants, ants)),
      FormulaFct.mk_disjunction(primitive.detdifference(new_sucs, sucs)))
  val info1 = info.add_antfmainfo(Fmainfo.default_fmainfo)
  val psi = FormulaFct.mk_t_f_imp(FormulaFct.mk_conjunction(new_ants), FormulaFct.mk_disjunction(new_sucs))
  val new_seq = if(isindhypp) mkseq(List(indhyp), List(psi)) else mkseq(Nil, List(psi))
  val info2a = info.setSucfmainfos(List(Fmainfo.default_fmainfo))
  // The second goal keeps only the last antecedent formula info when an induction hypothesis
  // stays, and otherwise none.
  val info2 = if(isindhypp) {val fmainfo = info.antfmainfos.last; info2a.setAntfmainfos(List(fmainfo))} else info2a.setAntfmainfos(Nil)
  // The edited sequent is stored as a seqsubstarg, so a later run takes that branch instead of
  // opening the dialog.
  val state1 = state.setSt_thearg(SeqSubstarg(edittedseq, new Substlist(Nil, Nil)))
  state1.setSt_obj((phi, new_seq)).setSt_infos(List(info1, info2)) 
  }

  private val parsedvalue2274: PatSeq = Parse.parse_patseq("$phi, $Gamma |- $Delta")

  // Yields two goals: `phi` added to the antecedent of the original context, and the generalised
  // sequent. This matches the `(phi, new_seq)` pair from `seq_generalise_app`.
  val seq_generalise = 
   	Param.prule ("generalise") (List(PatSeq.pat_Gammamv_fol_Deltamv)) (
    	List(parsedvalue2274, PatSeq.pat_Gamma0mv_fol_Delta0mv)) (
  		Param.mksparam_state_app (PatSeq.pat_Gammamv_fol_Deltamv) (
  		    PatPair.toPatPair((globalsig.phimv, PatSeq.pat_Gamma0mv_fol_Delta0mv))) (seq_generalise_app))

//drops the conjuncts of the induction hypothesis whose free variables
//do not occur in the rest of the sequent
  def seq_ind_weaken_tst (state: Tlstate[Seq]) : () => Tlstate[Seq] = {
  // `divide_list` splits the antecedent after `antmainfmano` formulas. The next formula is the
  // hypothesis and the rest are side formulas. Conjunct positions are 1-based.
  val seq = state.st_obj
  val goalinfo = state.st_infos.head
  val isindhypp = goalinfo.indhypp
  if(! isindhypp) throw basicfuns.fail
  val antfmas = seq.ant
  val ihnr = goalinfo.antmainfmano
  val res = listfct.divide_list(ihnr, antfmas)
  val antmain = res._1
  val ih = res._2.head
  val antsides = res._2.tail
  val ihs = ih.split_conjunction
  
  val seqvs = mkseq(antmain ::: antsides, seq.suc).free
  // Conjuncts sharing no free variable with the rest of the sequent have their positions kept; the
  // others throw `basicfuns.fail`. Example: `P(x) ∧ Q(y)` with rest free `{y}` gives `nrs = [1]`,
  // leaving `Q(y)`.
  val nrs = listfct.mapremove2((ih: Expr, pos: Int) => 
    if(primitive.disjoint_eq(ih.free, seqvs)) pos else throw basicfuns.fail, ihs, List.range(1,ihs.length+1))
  // Fails if no conjunct can be dropped, so the rule is offered only when it changes the sequent.
  if(nrs.isEmpty) throw basicfuns.fail
  () => {val new_ihs = listfct.remove_elements(nrs, ihs)
  		   val new_ih = FormulaFct.mk_conjunction(new_ihs)
  		   // If every conjunct is dropped, the hypothesis disappears and its `indhypinfos` are
  		   // cleared.
  		   val new_antfmas = if(0 == new_ihs.length) antmain:::antsides else antmain:::(new_ih::antsides)
  		   val new_seq = mkseq(new_antfmas, seq.suc)
  		   var state0 = state.setSt_obj(new_seq)
  		   val ihinfos = goalinfo.indhypinfos
  		   val new_ihinfos = if(0 == new_ihs.length) Nil else ihinfos
  		   val new_goalinfo = goalinfo.setIndhypinfos(new_ihinfos)
  		   // Only the head Goalinfo is replaced, and the remaining infos are kept.
  		   state0=state0.setSt_infos(new_goalinfo::state0.st_infos.tail)
  		   state0}
  }  
  // Primitive parametric rule for a single sequent, adapted below to the premise-list state.
  val seq_ind_weaken0 =
    Param.pprimrule ("ind weaken") (List(PatSeq.pat_Gammamv_fol_Deltamv)) (
    List(PatSeq.pat_Gamma0mv_fol_Delta0mv)) (
    Param.mksparam_state (PatSeq.pat_Gammamv_fol_Deltamv) (PatSeq.pat_Gamma0mv_fol_Delta0mv) (seq_ind_weaken_tst))
  // Reuses the primitive rule's hash and name. It offers one option whose thunk runs the primitive
  // apply function with the computed rule argument.
  val seq_ind_weaken: Tlrule[List[Seq],List[Seq]] =
  		new Tlrule[List[Seq], List[Seq]] (
        seq_ind_weaken0.primr_hash, seq_ind_weaken0.primr_name, 
        (state: Tlstate[List[Seq]]) => {
          // The test function runs eagerly, so a basicfuns.fail from seq_ind_weaken_tst makes the
          // rule inapplicable before any option is offered.
          val rulearg = seq_ind_weaken0.primr_testfunc (state)
          List ((seq_ind_weaken0.primr_name,
                 () => seq_ind_weaken0.primr_appfunc (state,rulearg)))})
  // Eager form: runs the test, then the apply function with its result.
  def seq_ind_weaken_fun (state: Tlstate[List[Seq]]): Tlstate[List[Seq]] = {
    val rulearg = seq_ind_weaken0.primr_testfunc (state)
    val rulestate = seq_ind_weaken0.primr_appfunc (state, rulearg)
    rulestate}
}
