package kiv.rule

import kiv.kivstate.Systeminfo
import kiv.proof.{Goalinfo, Maingoaltype, Sidegoaltype, Tree}
import kiv.util.listfct

/**
 * Going back to a backtrack point of the proof.
 */
trait UpdateSysteminfo {
  this: Systeminfo =>

  /**
   * The state of the backtrack point saved_sysinfo (goal, heuristic infos, proof state) for the
   * tree s_tree with goal infos s_infos. What is not part of the proof tree stays as it is now:
   * the tree windows, options, data, status text and the heuristics chosen. The proof counts as
   * changed, with the open goals and steps of s_tree.
   */
  def adjust_backtrack_sysstate(saved_sysinfo: Systeminfo, s_tree: Tree, s_infos: List[Goalinfo]): Systeminfo =
    saved_sysinfo.setTreewindow(treewindow).setProofwindows(proofwindows).setSysoptions(sysoptions)
      .setSysdatas(sysdatas).setSysstatustext(sysstatustext)
      .setCurrentheuristics(currentheuristics).setHeuristicsoffp(heuristicsoffp)
      .setProofunchangedp(false)
      .setSysopengoals(listfct.count_if((g: Goalinfo) => g.goaltype == Maingoaltype || g.goaltype == Sidegoaltype, s_infos))
      .setSysproofsteps(s_tree.nodecount)
}
