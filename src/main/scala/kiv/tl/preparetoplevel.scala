/*
 * Converts temporal-logic sequents to normal form by splitting each goal on whether the current
 * state is the last step. Each antecedent formula, and each succedent formula after state_invert,
 * is prepared under Laststep or its negation. The results are rebuilt into a sequent with that
 * assumption in the antecedent, and the used simplifier rules are merged. seq_calc_cnf_once_fun
 * applies this to sequents paired with goal infos, while tl_calculate_normalform_fun prepares a
 * single Tlseq.
 */
package kiv.tl

import kiv.expr.{Laststep, exprfuns}
import kiv.proof.{Goalinfo, Seq, treeconstrs}
import kiv.simplifier.Csimprule
import kiv.util.{Hashval, primitive}
import kiv.tl.seqstplst.{seq_lst_app, seq_stp_app}
import kiv.tl.strategyfct.state_invert
import kiv.tl.operatorfct.rulefun_to_rule
import kiv.tl.calcdnfcnf.calc_dnf_handle_fun_tlseq
import kiv.tl.preparefma.prepare
import kiv.tl.preparelastfma.prepare_last
import kiv.tl.preparenotlastfma.prepare_notlast
import kiv.tl.threevalues.{falsebot, truebot}



/* ********************************************************************** */
/* *****               convert into normal form                        ** */
/* ********************************************************************** */

object preparetoplevel{

import treeconstrs.{mkfl1, mkseq}
import exprfuns.mkneg
import primitive.{detunion, mapcan, mapcan2}

/**
 * Prepares each formula under Laststep, appends Laststep to the rebuilt antecedent and collects
 * used rules as a duplicate-free union before passing the formula lists to seq_lst_app.
 */
def prepare_last_seq_and_step[A](sq : Seq, tlst : Tlstate[A]) : Tlstate[Seq] = {
   val tlst_antlist = for(phi <- sq.ant.fmalist1) yield prepare_last(tlst.setSt_obj(Tlseq(Laststep, phi)))
   val tlst_suclist = for(phi <- sq.suc.fmalist1) yield prepare_last(state_invert(tlst.setSt_obj(Tlseq(Laststep, phi))))
   val usedrules = (tlst_antlist:::tlst_suclist).foldLeft[List[Csimprule]](Nil)((us, tlst) => detunion(us, tlst.st_used))
   val resseq = mkseq(mkfl1((for(tlst_ant <- tlst_antlist) yield tlst_ant.st_obj.tlseq_expr) :+ Laststep),
                      mkfl1(for(tlst_suc <- tlst_suclist) yield tlst_suc.st_obj.tlseq_expr))
   val prepst = tlst.setSt_obj(resseq).setSt_used(usedrules)
   seq_lst_app(resseq.ant.fmalist1, resseq.suc.fmalist1, prepst)
}

/**
 * Same as prepare_last_seq_and_step, but with mkneg(Laststep), prepare_notlast and seq_stp_app.
 */
def prepare_notlast_seq_and_step[A](sq : Seq, tlst : Tlstate[A]) : Tlstate[Seq] = {
   val tlst_antlist = for(phi <- sq.ant.fmalist1) yield prepare_notlast(tlst.setSt_obj(Tlseq(mkneg(Laststep), phi)))
   val tlst_suclist = for(phi <- sq.suc.fmalist1) yield prepare_notlast(state_invert(tlst.setSt_obj(Tlseq(mkneg(Laststep), phi))))
   val usedrules = (tlst_antlist:::tlst_suclist).foldLeft[List[Csimprule]](Nil)((us, tlst) => detunion(us, tlst.st_used))
   val resseq = mkseq(mkfl1((for(tlst_ant <- tlst_antlist) yield tlst_ant.st_obj.tlseq_expr) :+ mkneg(Laststep)),
                      mkfl1(for(tlst_suc <- tlst_suclist) yield tlst_suc.st_obj.tlseq_expr))
   val prepst = tlst.setSt_obj(resseq).setSt_used(usedrules)
   seq_stp_app(resseq.ant.fmalist1, resseq.suc.fmalist1, prepst)
}

/**
 * Returns zero, one or two states, with the last-step case first. The not-last case is dropped
 * when the second component of seq_stepsp is true, and the last-step case when the first is. Both
 * cases start from a state whose infos are the single incremented goal info.
 */
def prepare_split_last_notlast_seq_and_step[A](sq : Seq, gi : Goalinfo, tlst : Tlstate[A]) : List[Tlstate[Seq]] = {
   val tlst1 = tlst.setSt_infos(List(gi.inc_sidefmano))
   val hasstepsp = sq.seq_stepsp
   val trueres = if(hasstepsp._2) Nil else List(prepare_notlast_seq_and_step(sq, tlst1))
   val falseres = if(hasstepsp._1) Nil else List(prepare_last_seq_and_step(sq, tlst1))
   falseres:::trueres
}

def seq_calc_cnf_once_fun(tlst : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = {
   val seqli = tlst.st_obj
   val ginfos = tlst.st_infos
   // Pairs sequents and goal infos by position and concatenates the results, so one sequent may
   // become two.
   val rtlst_list = mapcan2((sq : Seq, gi : Goalinfo) => prepare_split_last_notlast_seq_and_step(sq, gi, tlst), seqli, ginfos)
   // Infos and objects come from the same list in the same order, so they stay aligned.
   tlst.setSt_infos(mapcan((ts : Tlstate[Seq]) => ts.st_infos, rtlst_list)).
        setSt_obj(rtlst_list.map((ts : Tlstate[Seq]) => ts.st_obj)).
        setSt_used(rtlst_list.foldLeft[List[Csimprule]](Nil)((us, tlst) => detunion(us, tlst.st_used)))
}

def tl_calculate_normalform_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
      calc_dnf_handle_fun_tlseq((tlst : Tlstate[Tlseq]) => 
          { val tlsq = tlst.st_obj;
            val env = tlsq.tlseq_env
            val phi = tlsq.tlseq_expr
            /* dnf states check the environment for steps in the antecedent, cnf states in the succedent */
            val hasstepsp = if(tlst.st_dnfp) env.fma_steps_antp else env.fma_steps_sucp
            // falsebot means no steps and truebot means steps. Any other value is passed to
            // prepare.
            if (hasstepsp == falsebot) prepare_last(tlst)
            else if  (hasstepsp == truebot) prepare_notlast(tlst)
            else prepare(tlst) })(state)

val tl_calculate_normalform = rulefun_to_rule(Hashval.hashval_none, "normal form", tl_calculate_normalform_fun)

}
