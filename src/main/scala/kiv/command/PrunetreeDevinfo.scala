/*
 * Prunes the current proof back to a chosen node and updates the proof state to match.
 * devinput_prune_tree asks for a tree position and records the returned window in sysinfo. It then
 * passes a treepath parameter to devinput_prune_tree_arg. That method cuts the tree with
 * prune_tree, saves the unpruned tree as a backtrack point and rebuilds the VD induction heuristic
 * info from the new tree. Finally it focuses the goal at the cut and stores the new tree and goal
 * infos back into the unit info.
 */
package kiv.command

import kiv.expr.Expr
import kiv.util.basicfuns._//Specific utility functions.
import kiv.util.misc.is_normalize_step
import kiv.kivstate.Devinfo
import kiv.proof._
import kiv.rule._
import kiv.gui._
import kiv.printer.prettyprint.lformat
import CommandparamConstrs._
import kiv.heuristic.HeuinfoConstrs.mkvdindheuinfo


import scala.collection.mutable.HashMap

trait PrunetreeDevinfo {
  self: Devinfo =>
  /**Prunes the selected box.*/
  def devinput_prune_tree_arg(arg: Commandparams): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val base = unit_info.unitinfobase
    sysinfo.sysdatas

    var new_sysinfo = sysinfo

    if (!sysinfo.current_proofp)
      print_warning_fail("You can only prune the tree for a current proof.")
    
    // Only a treepath parameter is accepted; any other kind of argument fails at once.
    if (!arg.treepathcmdparamp) fail
    val given = arg.thetreepathcmdparam.thetreepath
    val id = arg.treepathcmdparamid

    
    // devinput_prune_tree sets treewindow to the returned id before calling here, so this check
    // passes on that path.
    if (id != sysinfo.treewindow)
      print_warning_fail("You can only prune the tree for the current proof.")

    // An empty path on a root normalize step becomes a path to its last subtree: with three
    // subtrees, poslist is List(3).
    val poslist = if (!given.isEmpty || !is_normalize_step(c_tree)) {
      given
    } else {
      if (c_tree.subtr.isEmpty) {
        print_info_anyfail("", lformat("It is not possible to prune this tree, because ~%~\n" +
          "                                         the only step is a normalize step that proved the goal."))
      } else
        List(c_tree.subtr.length)
    }

    //Update sysinfo : set the backtrackpoint and cut the tree
    dialog_fct.write_status("       Pruning the tree ...")
    val (new_tree, prem_no, new_infos) = c_tree.prune_tree(poslist, seq_info)
    // The backtrack point has to take the old c_tree and seq_info, not new_tree, so that the prune
    // can be undone.
    new_sysinfo = new_sysinfo.set_a_backtrackpoint(c_tree, seq_info, base)
    new_sysinfo = new_sysinfo.setProofunchangedp(false)
    
    new_sysinfo = new_sysinfo.adjust_sysinfo(0, new_infos)
    // The VD induction info is reset to an empty map first, and the next line rebuilds it from the
    // pruned tree only.
    new_sysinfo = new_sysinfo.set_heuristic_info("VD induction", 
        mkvdindheuinfo(new HashMap[(Expr, Expr), List[(Int, List[Int])]]()))
    new_sysinfo = vdind.update_vdind_heuinfo_tree(new_tree, new_infos, new_sysinfo)
    new_sysinfo = new_sysinfo.setSysproofsteps(new_tree.nodecount)
    new_sysinfo = new_sysinfo.switch_to_goal(prem_no,new_infos)
    new_sysinfo = new_tree.update_tree_window(new_infos, new_sysinfo, true, true)
    
    // Focus is only requested for a positive window id.
    if(id>0) dialog_fct.focus_proof_tree(id,prem_no)
    val new_treeinfo = Treeinfo(new_tree, new_infos)

    this.put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo)
      .setUnitinfotreeinfo(new_treeinfo))
  }

    
   /**Prunes the selected box.*/
  def devinput_prune_tree: Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    unit_info.unitinfobase
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos

    if (sysinfo.current_proofp) {
      // A tree that is only a sequent has no step to prune.
      if (c_tree.seqp)
        print_error_anyfail("There's really nothing to prune. Let it grow!")
	  
        // With dontrecycletreewindowp set, 0 is passed instead of the current window.
        val id = if (sysinfo.sysoptions.dontrecycletreewindowp) 0 else sysinfo.treewindow
        val (rid, poslist) = c_tree.get_treepos(id,"current proof",seq_info,sysinfo)

        val new_sysinfo = sysinfo.setTreewindow(rid)

        var arg = mktreepathcmdparam(rid,Treepath(poslist))

        val ndevinfo = put_unitinfo(unit_info setUnitinfosysinfo new_sysinfo )
        ndevinfo.devinput_prune_tree_arg(arg)
      } else {
        print_error_anyfail("No proof selected.")
      }
  }

  
    
} /* PRUNETREE DEVINFO */
