/*
 * Two heuristics run the simplifier or the strong simplifier on a goal through
 * heu_switch_apply_and_update, passing was_identity_rule as the result check. Each first checks
 * the goal type and a simplifier flag, and calls fail if either test does not pass. The second
 * argument to basicfuns.orl stores a new Lsimpheuinfo in the goal info. The plain variant stores
 * it through adjust_goalinfo, while the strong variant writes it into the tree info at the current
 * goal.
 */
package kiv.heuristic

import kiv.kivstate.Devinfo
import kiv.proof.Seq
import kiv.proof._
import kiv.util._
import kiv.util.basicfuns.fail

object PLSimplifier{
  import kiv.heuristic.HeuristicSwitch._

  def h_pl_simplifier(seq : Seq,goalinfo:Goalinfo,devinfo:Devinfo) : Devinfo =
    // Only main and side goals qualify; any other goal type fails at once.
    if(goalinfo.goaltype!=Maingoaltype && goalinfo.goaltype!=Sidegoaltype) fail
    else
      if(basicfuns.orl(goalinfo.get_simpheuflag_goalinfo,true)){
	val rule_name="simplifier"
	basicfuns.orl(
	  heu_switch_apply_and_update(rule_name, None, None, "simplifier", Some(_.was_identity_rule), true, true, seq, goalinfo, devinfo),
	  {
	    // Takes (false, true), whereas the strong variant stores (false, false).
	    val newginfo=goalinfo.set_simpheupredtest_flags(Lsimpheuinfo(false, true))
	    devinfo.adjust_goalinfo(newginfo)
	  })
      }
      else
	fail

  def h_strong_pl_simplifier(seq : Seq,goalinfo:Goalinfo,devinfo:Devinfo) : Devinfo =
    if(goalinfo.goaltype!=Maingoaltype && goalinfo.goaltype!=Sidegoaltype) fail
    else
      // This gate reads thesimpheuinfo of the "simplifier" heuristic info instead of the goal's
      // simplifier flag.
      if(basicfuns.orl(goalinfo.get_goal_heuristic_info("simplifier").thesimpheuinfo,true)){
	val rule_name="strong simplifier"
	basicfuns.orl(
	  heu_switch_apply_and_update(rule_name, None, None, "strong simplifier", Some(_.was_identity_rule), true, true, seq, goalinfo, devinfo),
	  {
	      val newginfo=goalinfo.set_simpheupredtest_flags(Lsimpheuinfo(false, false))
	      val unit_info=devinfo.get_unitinfo
	      val sysinfo=unit_info.unitinfosysinfo
	      val cur_goal=sysinfo.currentgoal
	      val tree_info=unit_info.unitinfotreeinfo
	      // store the updated goal info at the current goal's position
	      val new_treeinfo=Treeinfo(tree_info.treeinfotree,basicfuns.set(cur_goal,newginfo,tree_info.treeinfoinfos))
	      // Saves the rebuilt tree info through a copy of the unit info, keeping its other fields
	      // unchanged.
	      devinfo.put_unitinfo(unit_info.copy(unitinfotreeinfo=new_treeinfo))
	  })
      }
      else
	fail
}
