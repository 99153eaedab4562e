/*
 * Temporal-logic heuristics that either hand a chosen rule to the generic heuristic machinery or
 * throw fail so another heuristic is tried. Extract-vars picks a formula position, step refuses
 * goals with recorded induction or lemma substitutions, and switch focuses the main goal with the
 * lowest step number.
 */
package kiv.heuristic

import kiv.tlrule.ExtractVars._
import kiv.expr._
import kiv.rule._
import kiv.util.primitive._
import kiv.proof._
import kiv.kivstate.Devinfo
import kiv.heuristic.HeuristicSwitch._
import kiv.util.basicfuns._

object TLheuristics {

  def h_tl_extractvars(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
    if (goalinfo.goaltype != Maingoaltype) throw fail
    // Only the first antmainfmano antecedent formulas are searched and tested.
    val antfmas = seq.ant.take(goalinfo.antmainfmano)
    val sucfmas = seq.suc

    // Succedent positions are tried before antecedent ones; either way the position is kept only
    // if some considered antecedent formula is a variable program, rg box or rg diamond.
    val fpos = orl(
      ()=> {val fpos = Fmapos(Rightloc,posfail_if(((x:Expr) => extractvars_pred (Rightloc, x, devinfo)),sucfmas))
        if (antfmas.exists(phi => phi.varprogexprp || phi.rgboxp || phi.rgdiap)) fpos else throw fail},
      ()=> {val fpos = Fmapos(Leftloc,posfail_if(((x:Expr) => extractvars_pred (Leftloc, x, devinfo)),antfmas))
        if (antfmas.exists(phi => phi.varprogexprp || phi.rgboxp || phi.rgdiap)) fpos else throw fail})

    heu_switch("extract vars",Some(Fmaposarg(fpos)),Some(Oktestres),"tl extract vars",seq,goalinfo,devinfo)
  }

  def h_tl_step(seq:Seq, goalinfo:Goalinfo, devinfo:Devinfo):Devinfo = {
    // A missing info entry becomes an empty list, so only recorded substitutions block the step.
    val substinfo0 = orl (()=>goalinfo.get_goal_heuristic_info("apply VD ind substitutions").thelvdindinfo, ()=>List())
    if (!substinfo0.isEmpty){
      println("already applied vdinduction")
      throw fail
    }
    val substinfo1 = orl (()=>goalinfo.get_goal_heuristic_info("prooflemma substitutions").thelquantinfo, ()=>List())
    if (!substinfo1.isEmpty) {
      println("already applied proof lemma")
      throw fail
    }
    heu_apply("step","tl step",seq,goalinfo, devinfo)
  }


  /**
   * Goals with no recorded step number count as step 0.
   */
  def get_stepnumber(goalinfo : Goalinfo) : Int = orl(()=> goalinfo.get_goal_heuristic_info("tl-step-number").thegoalvalue, ()=> 0)

  def h_tl_switch[A](seq:A, goalinfo:Goalinfo, devinfo:Devinfo):Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val seqinfo = devinfo.devinfoseqinfo
    val unitinfo = devinfo.get_unitinfo
    val treeinfo = unitinfo.unitinfotreeinfo
    val tree = treeinfo.treeinfotree
    var gooses = seqinfo.filter(info => info.goaltype == Maingoaltype)

    val stnumlist = gooses.map(goalinfo => get_stepnumber(goalinfo))
    val currentpos = goalinfo.goalno
    val minstepno = minlist(stnumlist)
    // switch to the main goal with the smallest step number
    val minpos = find(((info: Goalinfo) => {get_stepnumber(info) == minstepno}), gooses).goalno
    minpos match {
      case `currentpos` => throw fail
      case _ => return devinfo.devinput_switch_goal_arg(sysinfo.treewindow, minpos)
    }
  }

}
