/*
 * Handles the command that rewrites one comment in the proof tree. The first parameter gives the
 * tree id and path, and the second gives the new text. The edited tree is then written back into
 * the unit info.
 */
package kiv.command

import kiv.util.basicfuns._
import kiv.kivstate._
import kiv.util._
import kiv.proof._

trait TreecommentDevinfo{ this: Devinfo =>
  def devinput_tree_update_comment_arg(arg : Commandparams) : Devinfo = {
    val args = arg.thecmdparams
    val treeid = args.head.treepathcmdparamid
    val treepath = args.head.thetreepathcmdparam.thetreepath
    val newcom = args(1).thenamecmdparam
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo

    if (!sysinfo.current_proofp || treeid!=sysinfo.treewindow) 
      print_warning_fail("You can only modify comments for the current proof.")

    val curtreeinfo = unit_info.unitinfotreeinfo
    val curtree = curtreeinfo.treeinfotree
    val new_curtree = curtree.update_comment_text(treepath, newcom)
    val new_curtreeinfo = curtreeinfo.copy(treeinfotree = new_curtree)
    
    // Clearing the unchanged flag marks the proof as modified after the comment edit.
    val new_sysinfo = sysinfo.setProofunchangedp(false)
    val new_unitinfo = unit_info.setUnitinfosysinfo(new_sysinfo).setUnitinfotreeinfo(new_curtreeinfo)
    put_unitinfo(new_unitinfo)
  }
}
