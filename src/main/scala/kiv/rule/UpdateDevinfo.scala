package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Sidegoaltype, Treeinfo, Treepath}
import kiv.util.basicfuns

/**
 * A rule or heuristic has worked on one goal of the current proof: the goal's premise is refined
 * by the new subtree, its goal info replaced by the infos of the new premises.
 */
trait UpdateDevinfo {
  self: Devinfo =>

  /**
   * Refines the goal at path (or, if no goal has that path, the current goal) with the tree of
   * treeinfo, whose infos replace the goal's info. The first new open goal becomes current; the
   * proof counts one step more, the tree window is redrawn and the new current goal shown.
   */
  def update_treeinfo(treeinfo: Treeinfo, path: Treepath): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val old_tree = unit_info.unitinfotreeinfo.treeinfotree
    val old_infos = unit_info.unitinfotreeinfo.treeinfoinfos
    val pos = old_infos.indexWhere(_.goaltreepath == path)
    val goal = if (pos >= 0) pos + 1 else sysinfo.currentgoal
    if (goal < 1 || goal > old_infos.length) basicfuns.print_error_fail("update-treeinfo: there is no such goal.")
    val new_tree = old_tree.refine(goal, treeinfo.treeinfotree)
    val new_infos = kiv.proof.infofct.adjust_seq_info(0, goal, treeinfo.treeinfoinfos, old_infos)
    val open = (g: Goalinfo) => g.goaltype == Maingoaltype || g.goaltype == Sidegoaltype
    val newpos = new_infos.indexWhere(open, goal - 1)
    val new_goal = if (newpos >= 0) newpos + 1
                   else { val first = new_infos.indexWhere(open); if (first >= 0) first + 1 else 0 }
    val sysinfo1 = sysinfo.adjust_sysinfo(1, new_infos).setCurrentgoal(new_goal)
                          .setOutcurrentgoal(if (new_goal == 0) 0 else kiv.proof.infofct.get_goalno(new_goal, new_infos))
      .setSysstate(if (new_goal == 0) kiv.kivstate.Nogoalstate(sysinfo.sysstate.cntexp) else kiv.kivstate.Goalstate(sysinfo.sysstate.cntexp))
    val sysinfo2 = new_tree.update_tree_window(new_infos, sysinfo1, sysinfo1.current_proofp, false)
    // the strategy window shows the new current goal (none when the proof is finished)
    if (new_goal > 0) kiv.gui.iofunctions.display_goal(new_tree.prem(new_goal), new_infos(new_goal - 1), sysinfo2)
    else kiv.gui.dialog_fct.write_goal("")
    put_unitinfo(unit_info.setUnitinfotreeinfo(Treeinfo(new_tree, new_infos)).setUnitinfosysinfo(sysinfo2))
  }

  /** A heuristic changed only the info of the current goal (no rule was applied). */
  def adjust_goalinfo(goalinfo: Goalinfo): Devinfo = set_devinfogoalinfo(goalinfo)
}
