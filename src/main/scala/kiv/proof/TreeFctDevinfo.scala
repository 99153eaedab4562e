/*
 * Finds the tree path from the unit's current proof tree to the premise its system info marks as
 * the current goal.
 */
package kiv.proof

import kiv.kivstate.Devinfo

trait TreeFctDevinfo  { this: Devinfo =>
  def devinfoctreepath : Treepath = {val unit_info = this.get_unitinfo;
                                     val ctree = unit_info.unitinfoctree;
                                     val prem_no = unit_info.unitinfosysinfo.currentgoal;
                                     ctree.treepath_to_prem(prem_no)
			     }
}
