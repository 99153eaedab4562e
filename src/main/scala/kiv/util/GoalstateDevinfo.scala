/*
 * Builds a Ctxgoalstate from the current unit's system info, lemma base and proof tree, taking the
 * premise numbered by currentgoal.
 */
package kiv.util

import kiv.kivstate.Devinfo
import kiv.proof.Goalinfo
import kiv.proof.Seq

trait GoalstateDevinfo { this: Devinfo =>
  def gs_devinfo2goalstate : Ctxgoalstate =  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val sel_number = sysinfo.currentgoal
    val seq = if (0 == sel_number) Seq.null_seq else c_tree.prem(sel_number)
    // Number 0 selects no goal and gives both defaults; otherwise the info list is zero-based, so
    // goal 2 reads seq_info(1).
    val goalinfo = if (0 == sel_number) Goalinfo.default_goalinfo else seq_info(sel_number-1)
    Ctxgoalstate(this, sysinfo, base, seq, goalinfo)
  }
}
