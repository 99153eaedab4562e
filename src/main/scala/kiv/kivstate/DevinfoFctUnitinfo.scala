/*
 * Reads the selected goal of a unit's proof tree; a currentgoal of 0 means none is selected,
 * yielding the null sequent or default goal info.
 */
package kiv.kivstate

import kiv.proof.{Goalinfo, Seq, Tree}

trait DevinfoFctUnitinfo {

  self: Unitinfo =>

  def unitinfoseq: Seq = {
    val ctree = unitinfotreeinfo.treeinfotree
    val selno = unitinfosysinfo.currentgoal
    if (0 == selno) Seq.null_seq else ctree.prem(selno) }

  def unitinfogoalinfo: Goalinfo = {
    val seq_info = unitinfotreeinfo.treeinfoinfos
    val selno = unitinfosysinfo.currentgoal
    // The goal-info list is zero-based, so goal 1 reads entry 0, while prem takes the goal number
    // itself.
    if (0 == selno) Goalinfo.default_goalinfo else seq_info(selno - 1) }

  def unitinfoseqinfo: List[Goalinfo] = unitinfotreeinfo.treeinfoinfos

  def unitinfoctree: Tree = unitinfotreeinfo.treeinfotree
}
