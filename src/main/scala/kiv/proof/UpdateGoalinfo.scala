package kiv.proof

import kiv.expr.Expr
import kiv.heuristic.{Lcutinfo, Linductioninfo, Lnameheuinfo, Lquantinfo}
import kiv.heuristic.LheuinfoConstrs.mklsimpheuinfo
import kiv.prog.{Call, Comp, Proc}
import kiv.rule.{Fmapos, Rulerestargs, update, updatefunctions}
import kiv.util.basicfuns.orl

/**
 * The update functions of the rules: from the tree a rule built (the goal as conclusion, the new
 * goals as premises) and the rest arguments of the rule, the goal infos of the premises.
 *
 * A main goal keeps the infos of its main formulas (the leading program formulas of antecedent
 * and succedent) in antfmainfos/sucfmainfos. In a premise, a main formula that was already a main
 * formula of the goal keeps its info; new program formulas descend from the formula the rule was
 * applied to (the position in the rest arguments) and get its info (several of them get
 * successors of its identifier); program formulas that descend from nothing get fresh infos.
 * Formulas of predicate logic are side formulas. A main goal left without main formulas and
 * induction hypotheses becomes a side goal. Rest arguments that carry the goal infos of the
 * premises (simplifier, forward rules) give them directly.
 */
trait UpdateGoalinfo {
  this: Goalinfo =>

  def inc_antmainfmano: Goalinfo = setAntmainfmano(antmainfmano + 1)
  def inc_sucmainfmano: Goalinfo = setSucmainfmano(sucmainfmano + 1)
  def dec_antmainfmano: Goalinfo = setAntmainfmano(antmainfmano - 1)
  def dec_sucmainfmano: Goalinfo = setSucmainfmano(sucmainfmano - 1)
  /** without the info of the first main antecedent (succedent) formula */
  def del_antfmainfos: Goalinfo = setAntfmainfos(antfmainfos.drop(1))
  def del_sucfmainfos: Goalinfo = setSucfmainfos(sucfmainfos.drop(1))
  /** with the info of a new first main antecedent (succedent) formula */
  def add_antfmainfo(fin: Fmainfo): Goalinfo = fin.add_antfmainfo(this)
  def add_sucfmainfo(fin: Fmainfo): Goalinfo = fin.add_sucfmainfo(this)

  /** the goal is the proof obligation of a local simplifier, forward or elimination rule */
  def is_local_simprule: Boolean =
    goaltypeinfo.localsimptypeinfop || goaltypeinfo.localsimptypeinfowithfeaturep ||
      goaltypeinfo.localforwardtypeinfop || goaltypeinfo.localelimtypeinfop

  /** the goal was marked by the rule "donot consider" (counterexample search) */
  def donotconsiderp: Boolean = localheuinfos.exists(_._1 == "donot consider")

  /** the info as it is kept in the comment of a tree node: without statement positions and
      without the local heuristic infos that are only needed while the goal is open */
  def comment_info: Goalinfo =
    setAntfmainfos(update.comment_finfos(antfmainfos)).setSucfmainfos(update.comment_finfos(sucfmainfos))
      .setLocalheuinfos(update.comment_localheuinfos(localheuinfos))

  /**
   * Records that the formula fma was instantiated with the terms insts, in the local heuristic
   * info heuinfoname (a list of formulas with the instances used for them), so that the
   * heuristics do not use the same instance again. With addp false nothing is recorded; with
   * replacep the earlier instances of fma are forgotten.
   */
  def update_insts(insts: List[Expr], fma: Expr, addp: Boolean, replacep: Boolean, heuinfoname: String): Goalinfo =
    if (!addp) this
    else {
      val old: List[(Expr, List[List[Expr]])] = orl(get_goal_heuristic_info(heuinfoname).thelquantinfo, Nil)
      val oldinsts = if (replacep) Nil else old.find(_._1 == fma).map(_._2).getOrElse(Nil)
      val newinsts = if (oldinsts.contains(insts)) oldinsts else oldinsts ::: List(insts)
      val newentry = (fma, newinsts)
      val newlist = if (old.exists(_._1 == fma)) old.map(e => if (e._1 == fma) newentry else e) else old ::: List(newentry)
      set_goal_heuristic_info(heuinfoname, Lquantinfo(newlist))
    }

  /**
   * After a rule, the premises are to be simplified and tested again; after the simplifier
   * itself only the predicate test is left to do.
   */
  def update_simpheu_and_predtest(infos: List[Goalinfo], prems: List[Seq], rule_name: String): List[Goalinfo] = {
    val simprulep = rule_name == "simplifier" || rule_name == "strong simplifier" || rule_name == "pl simplifier"
    infos.map(info => info.set_simpheupredtest_flags(mklsimpheuinfo(!simprulep, true)))
  }

  /* ---------- the generic update ---------- */

  private def upd_fmapos(rest: Rulerestargs): Option[Fmapos] =
    List(() => rest.thefmaposrestarg, () => rest.scargpos, () => rest.casedrestpos).view
      .flatMap(f => try Some(f()) catch { case _: kiv.basic.Typeerror => None }).headOption

  /** the induction hypothesis of the goal (it stands behind the main antecedent formulas) */
  private def upd_indhyp(concl: Seq): Option[Expr] =
    if (indhypp && concl.ant.fmalist1.length > antmainfmano) Some(concl.ant.fmalist1(antmainfmano)) else None

  private def upd_premise(concl: Seq, prem: Seq, rest: Rulerestargs): Goalinfo = {
    val indhyp = upd_indhyp(concl)
    val cant = concl.ant.fmalist1.take(antmainfmano).zip(antfmainfos)
    val csuc = concl.suc.fmalist1.take(sucmainfmano).zip(sucfmainfos)
    // the info of the formula the rule was applied to
    val posinfo: Option[Fmainfo] = upd_fmapos(rest) match {
      case Some(fpos) if fpos.theloc.leftlocp && fpos.thepos >= 1 && fpos.thepos <= antfmainfos.length =>
        Some(antfmainfos(fpos.thepos - 1))
      case Some(fpos) if fpos.theloc.rightlocp && fpos.thepos >= 1 && fpos.thepos <= sucfmainfos.length =>
        Some(sucfmainfos(fpos.thepos - 1))
      case _ =>
        // the first main formula that is not in the premise any more
        (cant.find(p => !prem.ant.fmalist1.contains(p._1)) orElse csuc.find(p => !prem.suc.fmalist1.contains(p._1))).map(_._2)
    }
    val antmains = prem.ant.fmalist1.takeWhile(f => !f.plfmap && !indhyp.contains(f))
    val sucmains = prem.suc.fmalist1.takeWhile(f => !f.plfmap)
    var pool = cant ::: csuc
    var derived = 0
    var maxid = maxfmaiden
    val newfmas = (antmains ::: sucmains).filterNot(f => pool.exists(_._1 == f))
    val infos = (antmains ::: sucmains).map { f =>
      pool.find(_._1 == f) match {
        case Some(p) =>
          pool = pool.filterNot(_ eq p)
          p._2
        case None if posinfo.isDefined =>
          derived += 1
          if (newfmas.length == 1) posinfo.get else posinfo.get.inc_fmainfoid(derived)
        case None =>
          maxid += 1
          Fmainfo.default_fmainfo.setFmaid(new kiv.proofreuse.Fmaidentifier(List(maxid - 1)))
      }
    }
    val indhypno = if (indhyp.exists(prem.ant.fmalist1.contains(_))) 1 else 0
    setMaxfmaiden(maxid).setAntmainfmano(antmains.length).setSucmainfmano(sucmains.length)
      .setAntfmainfos(infos.take(antmains.length)).setSucfmainfos(infos.drop(antmains.length))
      .setSidefmano(prem.ant.fmalist1.length - antmains.length - indhypno)
      .change_goalinfo
  }

  /** the forward formulas already added to the goal */
  private def set_forward_fmas(info: Goalinfo, fmas: List[Expr]): Goalinfo =
    info.set_goal_heuristic_info("forward", Lcutinfo(fmas))

  /** the goal infos of the premises of tree, one for each premise */
  def update_generic(tree: Tree, rest: Rulerestargs): List[Goalinfo] = {
    val n = tree.premno
    if (rest.newinfosrestargp && rest.newrainfos.length == n) rest.newrainfos
    else if (rest.dlsimprestargp && rest.dlsimpinfos.length == n) rest.dlsimpinfos
    else if (rest.forwardinforestargp) List.fill(n)(set_forward_fmas(rest.thegoalinfo, rest.thefwdfmasrestarg))
    else if ((rest.extforwardinforestargp || rest.simplifierrestargp) && rest.theginfosrestarg.length <= n)
      // the goals of the used local lemmas come first, then the simplified goal(s)
      rest.theginfosrestarg ::: List.fill(n - rest.theginfosrestarg.length)(set_forward_fmas(rest.thegoalinfo, rest.thefwdfmasrestarg))
    else if ((rest.ginfosrestargp || rest.ginfosanarestargp || rest.ginfosspeclemrestargp || rest.ginfosspeclemanarestargp
              || rest.ginfosfmaposrestargp || rest.ginfosfmaposanarestargp) && rest.theginfosrestarg.length == n)
      rest.theginfosrestarg
    else if (rest.restarglistp && rest.therestarglist.nonEmpty) update_generic(tree, rest.therestarglist.head)
    else if (goaltype != Maingoaltype) List.fill(n)(this)
    else tree.prems.map(prem => upd_premise(tree.concl, prem, rest))
  }

  /** the update of the rules of predicate logic, which apply to goals of any type */
  def update_any_generic(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)

  /* ---------- the update functions of the rules ---------- */

  private def first_call(p: kiv.expr.PExpr): Option[Proc] = p match {
    case Call(proc, _) => Some(proc)
    case Comp(p1, _) => first_call(p1)
    case _ => None
  }

  /** the call infos of the formula the call rule was applied to count the call */
  private def update_call(tree: Tree, rest0: Rulerestargs, leftp: Boolean): List[Goalinfo] = {
    // the call rules give their position, recursion flag and values as a (analogy) sc restarg
    val rest = if (rest0.screstargp || rest0.scanarestargp) kiv.rule.Callrestarg(rest0.scargpos, rest0.scargrec, rest0.scargval) else rest0
    val infos = update_generic(tree, rest)
    val optproc = orl(first_call(tree.concl.select_fpos(rest.thefmaposrestarg).prog), None)
    if (optproc.isEmpty) infos
    else infos.map { info =>
      if (leftp && info.antfmainfos.nonEmpty) {
        val fin = info.antfmainfos.head
        info.subst_antfmainfo(fin.setCallinfos(updatefunctions.call_left_info_h(optproc.get, fin.callinfos, rest)))
      } else if (!leftp && info.sucfmainfos.nonEmpty) {
        val fin = info.sucfmainfos.head
        info.subst_sucfmainfo(fin.setCallinfos(updatefunctions.call_right_info_h(optproc.get, fin.callinfos, rest)))
      } else info
    }
  }

  def update_call_left(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_call(tree, rest, true)
  def update_call_right(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_call(tree, rest, false)

  def update_assign_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_assign_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_dl_inv_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_conditional_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_conditional_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_conditional_pos_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_conditional_neg_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_conditional_pos_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_conditional_neg_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_vardecls_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_vardecls_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_choose_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_choose_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_while_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_while_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_inv_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_while_unwind_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_while_unwind_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_while_exit_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_while_exit_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_split_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_split_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_execute_call_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_exec_while_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_contract_call_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_contract_call_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_or_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_or_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_execute_loop_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_omega_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_omega_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_trace_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_trace_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_loop_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_loop_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_loop_unwind_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_loop_unwind_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_loop_exit_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_loop_exit_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_proc_omega_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_proc_omega_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_tlwhile_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_establish_inv_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_establish_precond_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_execute_always_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_execute_eventually_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_decompose_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)

  /** quantifier rules record the instances they used for the quantified formula */
  private def update_quant(tree: Tree, rest: Rulerestargs): List[Goalinfo] = {
    val infos = update_generic(tree, rest)
    orl({
      val fma = tree.concl.select_fpos(rest.thefmaposrestarg)
      val q = rest.thequantrestarg
      if (q.quanttermlistp() || q.extquanttermlistp()) infos.map(_.update_insts(q.thequanttermlist, fma, true, false, "quantinst"))
      else infos
    }, infos)
  }
  def update_ex_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_ex_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_quant(tree, rest)
  def update_all_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_quant(tree, rest)
  def update_all_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_choice_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_choice_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_expand_l_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_expand_r_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_pl_simplify(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_switch_formula_left(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_switch_formula_right(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_weakening_formulas(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_case_distinction(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_prop_simplification(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  /** the induction hypothesis has been applied */
  def update_apply_induction_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] =
    update_generic(tree, rest).map(_.setAppliedindhypp(true))
  /** the premise is marked as made by induction, so the induction heuristic does not do induction on it again */
  def update_induction_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] =
    update_generic(tree, rest).map(_.set_goal_heuristic_info("induction", Linductioninfo(true)))
  def update_apply_vdinduction_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_weaken_vdinduction_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_vdinduction_rule(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  def update_structural_induction(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  /** the cut formulas are remembered, so that the cut heuristic does not cut with them again */
  def update_cut_formula(tree: Tree, rest: Rulerestargs): List[Goalinfo] = {
    val infos = update_generic(tree, rest)
    val fmas = orl(List(rest.thefmarestarg), orl(rest.thefmalistrestarg, Nil))
    if (fmas.isEmpty) infos
    else infos.map { info =>
      val old: List[Expr] = orl(info.get_goal_heuristic_info("cut").cutfmalist, Nil)
      info.set_goal_heuristic_info("cut", Lcutinfo(old ::: fmas.filterNot(old.contains(_))))
    }
  }
  def update_constructor_cut(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  /** the goal is marked to be left out of the counterexample search */
  def update_donot_consider(tree: Tree, rest: Rulerestargs): List[Goalinfo] =
    List.fill(tree.premno)(set_goal_heuristic_info("donot consider", Lnameheuinfo("donot consider")))
  private def update_lemma(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
  /** the first premise is the inserted theorem: its goal info names it, so the proof records it as used */
  def update_insert_lemma(tree: Tree, rest: Rulerestargs): List[Goalinfo] =
    if (rest.lemanarestargp) Goalinfo.lemma_goalinfo(rest.thelemrest) :: update_lemma(tree, rest).tail else update_lemma(tree, rest)
  /** the first premise is the inserted theorem of another specification: it is a spec lemma goal, not an open one */
  def update_insert_spec_lemma(tree: Tree, rest: Rulerestargs): List[Goalinfo] =
    if (rest.speclemanarestargp) Goalinfo.speclemma_goalinfo(rest.thespeclemrestarg) :: update_lemma(tree, rest).tail
    else update_lemma(tree, rest)
  def update_insert_rewrite_lemma(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_apply_rewrite_lemma(tree, rest)
  /** the used local lemmas and the rewrite lemma (one of another specification as a spec lemma goal) come first, then the rewritten goal(s) */
  def update_apply_rewrite_lemma(tree: Tree, rest: Rulerestargs): List[Goalinfo] = {
    val lems = if (rest.ginfosspeclemrestargp || rest.ginfosspeclemanarestargp) rest.theginfosrestarg :+ Goalinfo.speclemma_goalinfo(rest.thespeclemrestarg)
      else rest.theginfosrestarg
    lems ::: update_generic(tree, rest).drop(lems.length)
  }
  /** a local elimination rule's theorem is the first premise: a lemma goal (as the simplifier marks it), not an open one */
  def update_insert_elim_lemma(tree: Tree, rest: Rulerestargs): List[Goalinfo] =
    if (rest.lemanarestargp) Goalinfo.default_goalinfo.setGoaltype(Lemmagoaltype).setGoaltypeinfo(Localelimtypeinfo(rest.thelemrest)) ::
      update_lemma(tree, rest).tail else update_lemma(tree, rest)
  def update_insert_axiom(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_lemma(tree, rest)
  def update_insert_spec_axiom(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_lemma(tree, rest)
  def update_insert_equation(tree: Tree, rest: Rulerestargs): List[Goalinfo] = update_generic(tree, rest)
}
