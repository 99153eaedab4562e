/*
 * Helpers on the system info: proof windows looked up or replaced by id, proof type tests, an
 * ordered status text list, global heuristic infos keyed by name, and the heuristics switch, which
 * also notifies the dialog.
 */
package kiv.proof

import kiv.command.heuristicsets._
import kiv.util.basicfuns._
import kiv.util._
import kiv.heuristic._
import kiv.kivstate.{Devinfo, Goalstate, Nogoalstate, Systeminfo}
import kiv.gui.dialog_fct
/* system info */

trait InfoFctSysteminfo {
  this : Systeminfo => 
  def get_treewininfo_sysinfo(id : Int) =
    primitive.find((ti: Treewininfo) => id == ti.treewinid, this.proofwindows)

  /**
   * A window matches only when its version flag, name and version all agree.
   */
  def get_extra_proof(lem_name : String, versionp : Boolean, vers : String) : Treewininfo = 
    primitive.find((ti : Treewininfo) => versionp == ti.treewinversionp && lem_name == ti.treewinname && vers == ti.treewinversion, this.proofwindows)

  def get_extra_lemma_proof(lem_name : String) =
    get_extra_proof(lem_name, false, "")

  /**
   * Puts the new window first and removes any older window with the same id, so each id appears at
   * most once.
   */
  def add_proofwindow(id : Int, tree : Tree, info : Proofinfo, lem_name : String) : Systeminfo = {
    val wins = proofwindows
    val treewininfo = Treewininfo(id, false, tree, info, lem_name, false, "")
    val nwins = treewininfo :: wins.filterNot(id == _.treewinid)
    setProofwindows(nwins)
  }

  def current_proofp = sysstate match {
    case _ : Goalstate|_ : Nogoalstate => true
    case _ => false
  }

  def is_modulept = prooftype == Modulept || prooftype == Modulelemmapt
  def is_verificationpt = prooftype == Verificationpt || prooftype == Verificationlemmapt
  def is_predlogicpt = prooftype == Predlogicpt || prooftype == Predlogiclemmapt

  /**
   * po is 1-based, and 0 means absent. An existing entry is replaced in place, and a new one is
   * appended at the end.
   */
  def add_to_sysstatustext(idstr : String, value : String) : Systeminfo = {
    val ts = sysstatustext
    val po = (ts indexWhere (p => p._1 == idstr)) + 1
    val nts = if (po == 0) ts:::List((idstr,value)) else set(po,(idstr,value),ts)
    setSysstatustext(nts)
  }
  
  /**
   * An existing entry is replaced in place. A new entry is inserted at pos, or appended when pos
   * is beyond the length: with 3 entries and pos 5, it goes last.
   */
  def add_sysstatustext(idstr : String, value : String, pos : Int) : Systeminfo = {
    val ts = sysstatustext
    val po = (ts indexWhere (p => p._1 == idstr)) + 1
    val nts = if (po > 0) set(po,(idstr,value),ts) else {
      if (pos > ts.length) ts:::List((idstr,value)) else listfct.insert_element(pos,(idstr,value),ts)
    }
    setSysstatustext(nts)
  }
  
  def remove_sysstatustext(idstr : String) : Systeminfo = 
    setSysstatustext(sysstatustext.filterNot(_._1 == idstr)) 

  /**
   * Marks the proof as changed, recounts open goals as those of main or side type, and adds
   * proof_steps to the step total.
   */
  def adjust_sysinfo(proof_steps : Int, seq_infos : List[Goalinfo]) : Systeminfo =
    setProofunchangedp(false).
      setSysopengoals(listfct.count_if((ginfo: Goalinfo) => ginfo.goaltype == Maingoaltype||ginfo.goaltype == Sidegoaltype,seq_infos)).
      setSysproofsteps(proof_steps + sysproofsteps)

  def get_heuristic_info(na : String) : Heuinfo = 
    primitive.find((x: (String, Heuinfo)) => x._1 == na, this.globalheuinfos)._2
    
  def set_heuristic_info(na : String, value : Heuinfo) : Systeminfo = {
    val heulist = this.globalheuinfos
    val pos = primitive.position_test((x: (String, Heuinfo)) => x._1 == na, heulist)
    if(pos == 0)
      setGlobalheuinfos((na,value)::heulist)
    else setGlobalheuinfos(basicfuns.set(pos,(na,value),heulist))
  }
  
  def remove_heuristic_info(na : String) =
    setGlobalheuinfos(globalheuinfos.filterNot(_._1 == na))
    
  def heuristics_disabledp =
    this.currentheuristics.isEmpty || this.heuristicsoffp

  def heuristics_enabledp =
    !heuristics_disabledp

  /**
   * Tells the dialog the new on/off state (the negation of offp) and the set's name before storing
   * the list and flag.
   */
  def heuristics_set(offp : Boolean, li : List[(String, Devinfo => Devinfo, (Seq, Goalinfo, Devinfo) => Devinfo)]) : Systeminfo = {
    dialog_fct.dialog_send_heuristics(!offp, heuristic_set_name(li.map(_._1)))
    setCurrentheuristics(li).setHeuristicsoffp(offp)
  }
}
