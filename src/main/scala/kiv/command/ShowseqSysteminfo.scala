/*
 * Displays the unit's current proof tree with dontrecycletreewindowp set to the caller's dontrecp
 * for this display only. The option's previous value is then put back into the Systeminfo that
 * display_tree returns, so the stored setting is left as it was. The collapse options are read
 * from the options as they were before the call.
 */
package kiv.command

import kiv.kivstate._

trait ShowseqSysteminfo{ self: Systeminfo =>

 def show_current_tree(dontrecp : Boolean,unit_info : Unitinfo) : Systeminfo = {
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val options : Options = sysoptions
    val old = options.dontrecycletreewindowp
    val options1 = options.set_dontrecycletreewindowp(dontrecp)
    val new_sysinfo =
     c_tree.display_tree(seq_info,setSysoptions(options1),true,
                            options.tree_collapse_closed_branchesp,options.tree_collapse_symbolic_executionp,true)
    val options2 = new_sysinfo.sysoptions.set_dontrecycletreewindowp(old)
    new_sysinfo.setSysoptions(options2)}
}
