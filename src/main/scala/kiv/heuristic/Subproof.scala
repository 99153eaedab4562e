/*
 * Drives a subproof heuristic through states stored as global heuristic info under "subproof".
 * With no such info, the Failure branch queues a subproof on the negated first succedent formula.
 * In state "subproof" it reports whether the newest subproof result is finished and moves to
 * "after subproof". Any other state fails.
 */
package kiv.heuristic

import kiv.command.{heuristicsets => HeuristicSets}
import kiv.communication._
import kiv.kivstate.Devinfo
import kiv.proof.{Seq, TreeConstrs}
import kiv.proof.GoalinfoFct.proof_finishedp
import kiv.util.basicfuns._
import kiv.basic.{Failure, Usererror}
import kiv.expr.Exprfuns._

object Subproof {

  /**
   * Runs the subproof under heuristics_for_simple_dl_goals, then reselects oldheus so the outer
   * proof gets its heuristics back.
   */
  def hsubproof_commands(seq:Seq,oldheus:List[String]): List[CosiCommand] =
   List(BeginSubproofCommand(seq,List(
	SelectHeuristicsCommand(Some((None, HeuristicSets.heuristics_for_simple_dl_goals))),
	EndSubproofCommand())),
   SelectHeuristicsCommand(Some((None, oldheus))))

def h_subproof[A](seq: Seq, goalinfo:A, devinfo:Devinfo):Devinfo = try {
	val sysinfo = devinfo.devinfosysinfo
        val (_,heu_info) = sysinfo.get_heuristic_info("subproof").theglobalindheuinfo
        // Any other state, such as "after subproof", ends in fail, so the result is reported only
        // once.
        if(heu_info != "subproof") throw Usererror("nix")
	val unit_info = devinfo.get_unitinfo
	if(unit_info.unitinfosubproofresults.isEmpty) {
	   print_info("subproof heuristic", "Can't find result!")
  	   throw Usererror("nix")
	}
	val res = unit_info.unitinfosubproofresults.head
     	val res_infos =  res._2.treeinfoinfos
	if(proof_finishedp(res_infos)) {
	   print_info("subproof heuristic", "The subproof was successful!")

	} else {
	 print_info("subproof heuristic", "The subproof was NOT successful!")
	}
        val sysinfo1 = sysinfo.set_heuristic_info("subproof", Globalindheuinfo((0,"after subproof")))
	devinfo.set_devinfosysinfo(sysinfo1)

} catch { 
  case Usererror(_) => fail
  // no subproof info yet: start a subproof for the negated first succedent formula
  case Failure =>
  val sysinfo = devinfo.devinfosysinfo
  val sysinfo1 = sysinfo.set_heuristic_info("subproof", Globalindheuinfo((0,"subproof")))
  if(seq.suc.isEmpty) fail
  val to_prove = TreeConstrs.mkseq(List(),List(mkneg(seq.suc.head)))
  val oldheus = sysinfo1.currentheuristics.map(x=>x._1)
  val devinfo1 = devinfo.add_currentdevcommands(hsubproof_commands(to_prove,oldheus))
  // Clearing the heuristics keeps them off the outer goal until the queued commands restore
  // oldheus.
  val sysinfo3 = sysinfo1.setCurrentheuristics(List())
  devinfo1.set_devinfosysinfo(sysinfo3)
}


}
