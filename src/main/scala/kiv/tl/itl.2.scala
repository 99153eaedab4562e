package kiv.tl

import kiv.expr.{Expr, Vl, exprconstrs}
import kiv.prog.{Prog, progconstrs}
import kiv.util.basicfuns.fail
import kiv.util._

object itl {

/*******************************************************
LST
*********************************************************/
final class LstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // The test runs eagerly, as soon as apply is called. If it fails, apply itself fails and no
    // list is built. The test result is computed once and shared by the thunk below.
    val rulearg = itl_lst0.primr_testfunc()(state)
    // The list always has exactly one entry. The application is deferred into the thunk, so it
    // runs only when the thunk is forced, and again on each forcing, always with the same rulearg.
    List((itl_lst0.primr_name(),
      ()=> itl_lst0.primr_appfunc()(state, rulearg)))

  }
}

/*******************************************************
Lst_dnf_new_
********************************************************/
final class LstDnfNewFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Same shape as LstFun: eager test, single entry, deferred application.
    val rulearg = itl_lst_dnf_new0.primr_testfunc()(state)
    List((itl_lst_dnf_new0.primr_name(),
      ()=> itl_lst_dnf_new0.primr_appfunc()(state, rulearg)))

  }
}

/*******************************************************
Lst_cnf_new_
********************************************************/
final class LstCnfNewFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Same shape as LstFun, with the cnf variant's test and application.
    val rulearg = itl_lst_cnf_new0.primr_testfunc()(state)
    List((itl_lst_cnf_new0.primr_name(),
      ()=> itl_lst_cnf_new0.primr_appfunc()(state, rulearg)))
  }
}

/******************************************************************
COMPLEM_RULE
*******************************************************************/

final class CompLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    // The premises are computed eagerly from the state, and only then is the wrapped rule asked
    // for options. A failure in prims_downfun therefore surfaces when this function is called, not
    // when an option is chosen.
    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_comp_lem0.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      // An empty option list from the wrapped rule is turned into fail instead of being passed on.
      // Callers of this rule therefore never receive an empty list.
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            // The inner rule's state is produced only when this thunk is forced. It is then
            // combined with the original state (not the premises) by prims_upfun. Unforced options
            // cost nothing, and forcing one twice recomputes both steps.
            val rulestate = opt._2()
            itl_comp_lem0.prims_upfun()(state, rulestate)}
          )))
    }
    // Every comp lemma rule built here gets the hash hashval_vl_comp, the same one CompLem20Rule
    // uses.
    genrule.r_make("", down_fun, Hashval.hashval_vl_comp())

  }
}

/*****************************************************************
COMPLEM_20_RULE
******************************************************************/
final class CompLem20Rule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_comp_lem_20.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_comp_lem_20.prims_upfun()(state, rulestate)}
          )))
    }
    // Uses the same hash as CompLemRule, so the two built rules share a hash value.
    genrule.r_make("", down_fun, Hashval.hashval_vl_comp())

  }
}

/******************************************************************
COMP_DIS_
*******************************************************************/
final class CompDisFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Same single-entry, eager-test, deferred-apply shape as LstFun.
    val rulearg = itl_comp_dis0.primr_testfunc()(state)
    List((itl_comp_dis0.primr_name(),
      ()=> itl_comp_dis0.primr_appfunc()(state, rulearg)))
  }
}


/*****************************************************
comp_dis_2_
*****************************************************/

final class CompDis20Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Same shape as CompDisFun, with the _20 variant.
    val rulearg = itl_comp_dis_20.primr_testfunc()(state)
    List((itl_comp_dis_20.primr_name(),
      ()=> itl_comp_dis_20.primr_appfunc()(state, rulearg)))
  }
}
/*******************************************************
COMP_EX_
********************************************************/
final class CompExFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_ex0.primr_testfunc()(state)
    List((itl_comp_ex0.primr_name(),
      ()=> itl_comp_ex0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_lst_
********************************************************/
final class CompLstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_lst0.primr_testfunc()(state)
    List((itl_comp_lst0.primr_name(),
      ()=> itl_comp_lst0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_stp_
********************************************************/
final class CompStpFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_stp0.primr_testfunc()(state)
    List((itl_comp_stp0.primr_name(),
      ()=> itl_comp_stp0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
COMP_LIVE_
********************************************************/
final class CompLiveFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_live0.primr_testfunc()(state)
    List((itl_comp_live0.primr_name(),
      ()=> itl_comp_live0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
COMP_S_LIVE_
********************************************************/
final class CompSliveFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_slive0.primr_testfunc()(state)
    List((itl_comp_slive0.primr_name(),
      ()=> itl_comp_slive0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
COMP_SAFE_
********************************************************/
final class CompSafeFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_safe0.primr_testfunc()(state)
    List((itl_comp_safe0.primr_name(),
      ()=> itl_comp_safe0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
Comp_false_
********************************************************/
final class CompFalseFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_false0.primr_testfunc()(state)
    List((itl_comp_false0.primr_name(),
      ()=> itl_comp_false0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
Comp_true_true_
********************************************************/
final class CompTrueTrueFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_true_true0.primr_testfunc()(state)
    List((itl_comp_true_true0.primr_name(),
      ()=> itl_comp_true_true0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
Comp_last_10_
********************************************************/
final class CompLast10Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_last_10.primr_testfunc()(state)
    List((itl_comp_last_10.primr_name(),
      ()=> itl_comp_last_10.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
Comp_last_20_
********************************************************/
final class CompLast20Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_last_20.primr_testfunc()(state)
    List((itl_comp_last_20.primr_name(),
      ()=> itl_comp_last_20.primr_appfunc()(state, rulearg)))
  }
}
/*******************************************************
Comp_ass_
********************************************************/
final class CompAssFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_ass0.primr_testfunc()(state)
    List((itl_comp_ass0.primr_name(),
      ()=> itl_comp_ass0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
lst_comp_
********************************************************/
final class LstCompFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = lst_comp0.primr_testfunc()(state)
    List((lst_comp0.primr_name(),
      ()=> lst_comp0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
Comp_cnd_
********************************************************/
final class CompCndFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_cnd0.primr_testfunc()(state)
    List((itl_comp_cnd0.primr_name(),
      ()=> itl_comp_cnd0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_term_
********************************************************/
final class CompTermFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_term0.primr_testfunc()(state)
    List((itl_comp_term0.primr_name(),
      ()=> itl_comp_term0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_last_h_
********************************************************/
final class CompLastHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_last_h0.primr_testfunc()(state)
    List((itl_comp_last_h0.primr_name(),
      ()=> itl_comp_last_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_step_h_
********************************************************/
final class CompStepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_step_h0.primr_testfunc()(state)
    List((itl_comp_step_h0.primr_name(),
      ()=> itl_comp_step_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_step_last_h_
********************************************************/
final class CompStepLastHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_step_last_h0.primr_testfunc()(state)
    List((itl_comp_step_last_h0.primr_name(),
      ()=> itl_comp_step_last_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
comp_wstep_h_
********************************************************/
final class CompWstepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_wstep_h0.primr_testfunc()(state)
    List((itl_comp_wstep_h0.primr_name(),
      ()=> itl_comp_wstep_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prg_star_lem_ rule
********************************************************/
final class PrgStarLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // Same down/up wrapping as CompLemRule: fail on an empty option list, with prims_upfun
      // deferred into each option's thunk.
      val prems = prg_star_lem0.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            prg_star_lem0.prims_upfun()(state, rulestate)}
          )))
    }
    // This star lemma uses hashval_star, while the pstar lemma below uses hashval_vl_pstar.
    genrule.r_make("", down_fun, Hashval.hashval_star())
  }
}

/*******************************************************
prg_star_
********************************************************/
final class PrgStarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = prg_star0.primr_testfunc()(state)
    List((prg_star0.primr_name(),
      ()=> prg_star0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prg_last_star_
********************************************************/
final class PrgLastStarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = prg_last_star0.primr_testfunc()(state)
    List((prg_last_star0.primr_name(),
      ()=> prg_last_star0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRG_NLAST_STAR_
********************************************************/
final class PrgNlastStarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = prg_nlast_star0.primr_testfunc()(state)
    List((prg_nlast_star0.primr_name(),
      ()=> prg_nlast_star0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRG_NLAST_PSTAR_
********************************************************/
final class PrgNlastPstarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = prg_nlast_pstar0.primr_testfunc()(state)
    List((prg_nlast_pstar0.primr_name(),
      ()=> prg_nlast_pstar0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRG_PSTAR_LEM_
*******************************************************/

final class PrgPstarLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // Same down/up wrapping as CompLemRule, with the pstar lemma's functions.
      val prems = prg_pstar_lem0.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            prg_pstar_lem0.prims_upfun()(state, rulestate)}
          )))
    }
    // Uses hashval_vl_pstar, not the hashval_star used by PrgStarLemRule.
    genrule.r_make("", down_fun, Hashval.hashval_vl_pstar())
  }
}

/*******************************************************
PRG_PSTAR_
********************************************************/

final class PrgPstarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = prg_pstar0.primr_testfunc()(state)
    List((prg_pstar0.primr_name(),
      ()=> prg_pstar0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prg_last_pstar_
********************************************************/
final class PrgLastPstarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = prg_last_pstar0.primr_testfunc()(state)
    List((prg_last_pstar0.primr_name(),
      ()=> prg_last_pstar0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************************
PRFX_LEM_
******************************************************************/
final class PrfxLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // Same down/up wrapping as CompLemRule, with the prefix lemma's functions.
      val prems = itl_prfx_lem0.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_prfx_lem0.prims_upfun()(state, rulestate)}
          )))
    }

    // Both prefix lemma rules use hashval_tlprefix, so they share a hash value.
    genrule.r_make("", down_fun, Hashval.hashval_tlprefix())

  }
}

/*******************************************************
PRFX_LEM_20_
*******************************************************/

final class PrfxLem20Rule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // Same down/up wrapping as PrfxLemRule, with the _20 variant.
      val prems = itl_prfx_lem_20.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_prfx_lem_20.prims_upfun()(state, rulestate)}
          )))
    }
    genrule.r_make("", down_fun, Hashval.hashval_tlprefix())
  }
}

/*******************************************************
PRFX_DIS_
*******************************************************/
final class PrfxDisFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_dis0.primr_testfunc()(state)
    List((itl_prfx_dis0.primr_name(),
      ()=> itl_prfx_dis0.primr_appfunc()(state, rulearg)))
  }
}



/******************************************************
prfx_dis_2_
*****************************************************/

final class PrfxDis20Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_dis_20.primr_testfunc()(state)
    List((itl_prfx_dis_20.primr_name(),
      ()=> itl_prfx_dis_20.primr_appfunc()(state, rulearg)))
  }
}


/*******************************************************
PRFX_EX_
*******************************************************/
final class PrfxExFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_ex0.primr_testfunc()(state)
    List((itl_prfx_ex0.primr_name(),
      ()=> itl_prfx_ex0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prfx_lst_
********************************************************/
final class PrfxLstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_lst0.primr_testfunc()(state)
    List((itl_prfx_lst0.primr_name(),
      ()=> itl_prfx_lst0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prfx_stp_
********************************************************/

final class PrfxStpFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_stp0.primr_testfunc()(state)
    List((itl_prfx_stp0.primr_name(),
      ()=> itl_prfx_stp0.primr_appfunc()(state, rulearg)))
  }
}


/*******************************************************
prfx_false_
*******************************************************/
final class PrfxFalseFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_false0.primr_testfunc()(state)
    List((itl_prfx_false0.primr_name(),
      ()=> itl_prfx_false0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prfx_true_
*******************************************************/
final class PrfxTrueFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_true0.primr_testfunc()(state)
    List((itl_prfx_true0.primr_name(),
      ()=> itl_prfx_true0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prfx_last_10_
*******************************************************/
final class PrfxLast10Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
  val rulearg = itl_prfx_last_10.primr_testfunc()(state)
  List((itl_prfx_last_10.primr_name(),
    ()=> itl_prfx_last_10.primr_appfunc()(state, rulearg)))
 }
}

/*******************************************************
prfx_last_h_
*******************************************************/
final class PrfxLastHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_last_h0.primr_testfunc()(state)
    List((itl_prfx_last_h0.primr_name(),
      ()=> itl_prfx_last_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prfx_step_h_
*******************************************************/
final class PrfxStepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_step_h0.primr_testfunc()(state)
    List((itl_prfx_step_h0.primr_name(),
      ()=> itl_prfx_step_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
prfx_wstep_h_
*******************************************************/
final class PrfxWstepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_wstep_h0.primr_testfunc()(state)
    List((itl_prfx_wstep_h0.primr_name(),
      ()=> itl_prfx_wstep_h0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
tlprefix_lst_
*******************************************************/
final class TlprefixLstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_tlprefix_lst0.primr_testfunc()(state)
    List((itl_tlprefix_lst0.primr_name(),
      ()=> itl_tlprefix_lst0.primr_appfunc()(state, rulearg)))
  }
}

/******************************************************
PRFX_TO_OR_
******************************************************/
final class PrfxToOrFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_to_or0.primr_testfunc()(state)
    List((itl_prfx_to_or0.primr_name(),
      ()=> itl_prfx_to_or0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRFX_TO_ITE_
*******************************************************/
final class PrfxToIteFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_to_ite0.primr_testfunc()(state)
    List((itl_prfx_to_ite0.primr_name(),
      ()=> itl_prfx_to_ite0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRFX_LAST_H_NOT_PSI_
*******************************************************/
final class PrfxLastHNotpsiFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_last_h_notpsi0.primr_testfunc()(state)
    List((itl_prfx_last_h_notpsi0.primr_name(),
      ()=> itl_prfx_last_h_notpsi0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRFX_STEP_H_NOT_PSI_
*******************************************************/
final class PrfxStepHNotpsiFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_step_h_notpsi0.primr_testfunc()(state)
    List((itl_prfx_step_h_notpsi0.primr_name(),
      ()=> itl_prfx_step_h_notpsi0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRFX_WSTEP_H_NOT_PSI_
*******************************************************/
final class PrfxWstepHNotpsiFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_wstep_h_notpsi0.primr_testfunc()(state)
    List((itl_prfx_wstep_h_notpsi0.primr_name(),
      ()=> itl_prfx_wstep_h_notpsi0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRFX_LAST_H_NOTPSINOTLAST_
*******************************************************/
final class PrfxLastHNotpsinotlastFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_last_h_notpsinotlast0.primr_testfunc()(state)
    List((itl_prfx_last_h_notpsinotlast0.primr_name(),
      ()=> itl_prfx_last_h_notpsinotlast0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
PRFX_WSTEP_H_NOTPSINOTLAST_
*******************************************************/
final class PrfxWstepHNotpsinotlastFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_prfx_wstep_h_notpsinotlast0.primr_testfunc()(state)
    List((itl_prfx_wstep_h_notpsinotlast0.primr_name(),
      ()=> itl_prfx_wstep_h_notpsinotlast0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
progexpr_lem_
********************************************************/
final class ProgexprLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // Same down/up wrapping as CompLemRule, with the progexpr lemma's functions.
      val prems = itl_progexpr_lem0.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_progexpr_lem0.prims_upfun()(state, rulestate)}
          )))
    }
    // Shares hashval_vl_progexpr with ExprproglemRule.
    genrule.r_make("", down_fun, Hashval.hashval_vl_progexpr())
  }
}

/*******************************************************
progexpr_dual_
********************************************************/
final class ProgexprDualFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_progexpr_dual0.primr_testfunc()(state)
    List((itl_progexpr_dual0.primr_name(),
      ()=> itl_progexpr_dual0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
exprprog_dual_
********************************************************/
final class ExprprogDualFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_exprprog_dual0.primr_testfunc()(state)
    List((itl_exprprog_dual0.primr_name(),
      ()=> itl_exprprog_dual0.primr_appfunc()(state, rulearg)))
  }
}

/*******************************************************
exprproglem_
********************************************************/
final class ExprproglemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // Same down/up wrapping as CompLemRule, with the exprproglem functions.
      val prems = itl_exprproglem0.prims_downfun()(state)
      val opts = rule.r_func()(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_exprproglem0.prims_upfun()(state, rulestate)}
          )))
    }
    // Uses the same hash as ProgexprLemRule.
    genrule.r_make("", down_fun, Hashval.hashval_vl_progexpr())
  }
}

/*******************************************************
varprogexpr_extractvars_
********************************************************/

final class VarprogexprExtractFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Same single-entry, eager-test, deferred-apply shape as LstFun.
    val rulearg = itl_varprogexpr_extractvars0.primr_testfunc()(state)
    List((itl_varprogexpr_extractvars0.primr_name(),
      ()=> itl_varprogexpr_extractvars0.primr_appfunc()(state, rulearg)))
  }
}

// replaces an exprprog conclusion by its formula when that formula is a varprogexpr
final class ProgexprDualStep extends ((Tlstate[Tlseq]) => (Tlstate[Tlseq])) {
  def apply(concstate:Tlstate[Tlseq]):Tlstate[Tlseq] = {
    val conc = concstate.st_obj
    val concprog = conc.tlseq_expr.prog
    // The && short-circuits, so fma is only read after exprprogp has held. Any other conclusion
    // makes the step fail rather than return the state unchanged.
    if(concprog.exprprogp && concprog.fma.varprogexprp) {
      // The environment is kept as it is. Only the conclusion's expression is replaced by the
      // inner formula of its program.
      val newconc = Tlseq(conc.tlseq_env, concprog.fma)
      val newstate = concstate.setSt_obj(newconc)
      newstate
    }
      else fail
  }
}

// wraps the premise back into a varprogexpr over the conclusion's variables
final class VarprogexprWrap extends ((Tlstate[Tlseq],Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * The conclusion and the subpremise keep their own roles: only the subpremise's expression is
   * replaced, and its environment (tlseq_env) is carried over unchanged. Worked case: for a
   * subpremise expression e that is not a varprogexpr, the result is varprogexpr(concexpr.vl,
   * exprprog(varprogexpr(concexpr.prog.fma.vl, exprprog(e)))). For an e that already is one, the
   * result is varprogexpr(concexpr.vl, exprprog(e)). So the already-wrapped case gets exactly one
   * outer layer and is never double-wrapped.
   */
  def apply(concstate:Tlstate[Tlseq],subprmstate:Tlstate[Tlseq]):Tlstate[Tlseq] = {
      val concexpr :Expr = concstate.st_obj.tlseq_expr
      val subprm :Tlseq = subprmstate.st_obj
      val subprme0 :Expr = subprm.tlseq_expr
      // The inner wrap only happens when needed. Wrapping an existing varprogexpr again here would
      // add a second inner layer on top of the outer one added below.
      val subprme:Expr = if (subprme0.varprogexprp) subprme0 else
        // This branch reads concexpr.prog.fma.vl, so it needs the conclusion's program to carry a
        // formula with a variable list. The already-varprogexpr branch never touches the
        // conclusion's program.
        exprconstrs.mkvarprogexpr(concexpr.prog.fma.vl,progconstrs.mkexprprog(subprme0))
      // The outer layer uses the conclusion's own variable list (concexpr.vl), not the inner
      // formula's list used above. The two lists can differ, and swapping them changes which
      // variables each layer binds.
      val newsubprmstate = subprmstate.setSt_obj(new Tlseq(subprm.tlseq_env,exprconstrs.mkvarprogexpr(concexpr.vl,
        progconstrs.mkexprprog(subprme))))
      newsubprmstate
    }
}

/**
 * The tuple is obtained only by invoking the returned function. apply just hands back what
 * itl_varprogexpr_extractvars_tst yields for the pair.
 */
final class VarprogexprTst extends ((Tuple2[Vl,Prog]) => (()=> (Tuple2[Vl,Expr]))) {
  def apply(in:Tuple2[Vl,Prog]):(()=> (Tuple2[Vl,Expr])) = itl_varprogexpr_extractvars_tst(in)
}

/**
 * Each FunWrap turns a state transformer into another one by passing it to the named function. The
 * argument is passed through unchanged.
 */
final class CompLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
 def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_lem_fun(ruf)
}

final class CompLem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_lem_2_fun(ruf)
}

final class PrfxLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_lem_fun(ruf)
}

final class PrfxLem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_lem_2_fun(ruf)
}

final class ProgexprLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_progexpr_lem_fun(ruf)
}

final class ExprproglemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_exprproglem_fun(ruf)
}

final class PrgStarLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_star_lem_fun(ruf)
}

final class PrgPstarLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_pstar_lem_fun(ruf)
}

/**
 * Delegates to itl_comp_lem_fun exactly like CompLemFunWrap, so both give the same result for the
 * same argument.
 */
final class CompLemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_lem_fun(ruf)
}

/**
 * Delegates to itl_prfx_lem_fun exactly like PrfxLemFunWrap.
 */
final class PrfxLemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_lem_fun(ruf)
}

final class CompCtxtlem1FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_ctxtlem_1_fun(ruf)
}

final class CompCtxtlem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_ctxtlem_2_fun(ruf)
}

final class PrfxCtxtlem1FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_ctxtlem_1_fun(ruf)
}

final class PrfxCtxtlem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_ctxtlem_2_fun(ruf)
}


/**
 * Delegates to itl_progexpr_lem_fun exactly like ProgexprLemFunWrap.
 */
final class ProgexprLemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_progexpr_lem_fun(ruf)
}

/**
 * Delegates to itl_exprproglem_fun exactly like ExprproglemFunWrap.
 */
final class ExprproglemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_exprproglem_fun(ruf)
}

final class PrgStarCtxtlemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_star_ctxtlem_fun(ruf)
}

final class PrgPstarCtxtlemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_pstar_ctxtlem_fun(ruf)
}


/**
 * The State classes each forward one state to a single named function, with no check of their own.
 */
final class CompDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_comp_dis_fun(state)
}

final class CompDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_comp_dis_2_fun(state)
}

final class PrfxDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_prfx_dis_fun(state)
}

final class PrfxDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_prfx_dis_2_fun(state)
}

final class ProgexprDualState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_progexpr_dual_fun(state)
}

final class ExprprogDualState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_exprprog_dual_fun(state)
}

/*****************************************************************
helpers for CONTEXT rules
******************************************************************/

final class CtxtCompDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_comp_dis_fun(state)
}

final class CtxtCompDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_comp_dis_2_fun(state)
}

final class CtxtPrfxDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_prfx_dis_fun(state)
}

final class CtxtPrfxDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_prfx_dis_2_fun(state)
}

/**
 * Same delegate as ProgexprDualState.
 */
final class ProgexprDualStateB extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_progexpr_dual_fun(state)
}

/**
 * Same delegate as ExprprogDualState.
 */
final class ExprprogDualStateB extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_exprprog_dual_fun(state)
}

/**
 * The live rule comes first and the safe rule second, forwarded positionally. Both have type
 * Tlrule[Tlseq,Tlseq], so swapping them at a call site still compiles.
 */
final class CompExtractLive extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_live(live_f, safe_f)
}

/**
 * Same argument order as CompExtractLive: live rule, then safe rule.
 */
final class CompExtractLiveCtxt extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_live_ctxt(live_f, safe_f)
}

/**
 * The first parameter is still named live_f here, and it is passed as the first argument of
 * itl_comp_extract_slive.
 */
final class CompExtractSlive extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_slive(live_f, safe_f)
}

final class CompExtractSliveCtxt extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_slive_ctxt(live_f, safe_f)
}

/**
 * The argument order is live rule, then safe rule, as in the other extract classes.
 */
final class CompExtractSafe extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_safe(live_f, safe_f)
}

final class CompExtractSafeCtxt extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_safe_ctxt(live_f, safe_f)
}



}
