/*
 * Implements the proof-tree commands that change, step through or display the current goal of an
 * open proof. The goal list (seq_info) is filtered to main and side goals. The chooser, next and
 * previous commands each build a tree-path parameter naming a target goal, and all hand it to
 * devinput_switch_goal_arg, which validates it, records a backtrack point and updates the current
 * goal. The two display commands have result type Nothing, so they end only through their printing
 * and fail calls and never return a new state.
 */
package kiv.command

import kiv.gui._
import kiv.kivstate.{Devinfo, Noproofstate}
import kiv.proof._
import kiv.util.basicfuns._

object goals{

def devinput_switch_goal_arg(arg:Commandparams, devinfo:Devinfo) : Devinfo =
//Precondition: proof-developent, current-proof, nonempty sequent.
//Postcondition: backtrackpoint added to the current tree, restoreline set,
//               current goal set to goal.
{val sysinfo = devinfo.devinfosysinfo
 val seq_info = devinfo.devinfoseqinfo
 val c_tree = devinfo.devinfoctree
 val base = devinfo.devinfobase
 if(sysinfo.sysstate.isInstanceOf[Noproofstate]) print_error_anyfail("No proof selected.")
 else if(arg.treepathcmdparamp){
      val id = arg.treepathcmdparamid
      // The head of the tree path is read as a 1-based position in seq_info, so goal 3 refers to
      // seq_info(2); zero is rejected before any indexing.
      val goal = arg.thetreepathcmdparam.thetreepath.head
      if(id != sysinfo.treewindow)
		  print_warning_fail("You selected the wrong tree window.")
      if(goal == 0) fail
      else if(goal > seq_info.length) print_error_anyfail("We don't have that many open goals!")
      else if(!(seq_info(goal-1).goaltype==Maingoaltype||
                seq_info(goal-1).goaltype==Sidegoaltype))
             print_warning_anyfail("That's not a legal goal to switch to.")
      else{val new_sysinfo = sysinfo.set_a_backtrackpoint(c_tree, seq_info, base).
                                     setOutcurrentgoal(infofct.get_goalno(goal, seq_info)).
                                     setCurrentgoal(goal)
           // The tree window is focused only when its number is positive.
           if(sysinfo.treewindow>0) dialog_fct.focus_proof_tree(sysinfo.treewindow, goal)
           new_sysinfo.restore_line
           devinfo.set_devinfosysinfo(new_sysinfo)
      }
 }
 else fail
}

def devinput_switch_goal(devinfo:Devinfo) : Devinfo =
{
val sysinfo = devinfo.devinfosysinfo
 val seq_info = devinfo.devinfoseqinfo
 if(sysinfo.sysstate.isInstanceOf[Noproofstate]) print_info_anyfail("No proof selected.","")
 else {
  val pos = sysinfo.currentgoal
  // Only main and side goals are offered, and each label is built relative to the current goal
  // position.
  val gooses = seq_info.filter(x => (x.goaltype==Maingoaltype ||
    x.goaltype==Sidegoaltype))
  val names = gooses.map(x => (iofunctions.get_one_open_goalinfo(pos, x, seq_info)))
  if(names.isEmpty) print_info_anyfail("", "You have no goals to switch to!")
  else {val res = outputfunctions.print_buttonlist("Switch to which goal?", names)
        // The pressed button is 1-based, so button 1 selects gooses(0), and that goal's goalno
        // becomes the tree-path entry.
        val arg = CommandparamConstrs.mktreepathcmdparam(sysinfo.treewindow, Treepath(List(gooses(res._1-1).goalno)))
        devinput_switch_goal_arg(arg, devinfo)}}
}

def devinput_switch_to_next_goal_arg[A](arg:A, devinfo:Devinfo) : Devinfo =
{val sysinfo = devinfo.devinfosysinfo
 val seq_info = devinfo.devinfoseqinfo
 if(sysinfo.sysstate.isInstanceOf[Noproofstate]) print_info_anyfail("No proof selected.","")
 else{
  val pos = infofct.get_goalno(sysinfo.currentgoal, seq_info)
  val gooses = seq_info.filter(x => (x.goaltype==Maingoaltype ||
    x.goaltype==Sidegoaltype))
  if(gooses.isEmpty) print_info_anyfail("", "You have no goals to switch to!")
  // Steps forward with wrap-around: with three goals, pos 2 gives 3 and pos 3 gives 1.
  val next = if(pos < gooses.length) pos + 1 else 1
  val arg = CommandparamConstrs.mktreepathcmdparam(sysinfo.treewindow, Treepath(List(gooses(next-1).goalno)))
  devinput_switch_goal_arg(arg, devinfo)}
}

def devinput_switch_to_next_goal(devinfo:Devinfo) : Devinfo =
devinput_switch_to_next_goal_arg(CommandparamConstrs.mknullcmdparam, devinfo)

def devinput_switch_to_previous_goal_arg[A](arg:A, devinfo:Devinfo) : Devinfo =
{val sysinfo = devinfo.devinfosysinfo
 val seq_info = devinfo.devinfoseqinfo
 if(sysinfo.sysstate.isInstanceOf[Noproofstate]) print_info_anyfail("No proof selected.","")
 else{
  val pos = infofct.get_goalno(sysinfo.currentgoal, seq_info)
  val gooses = seq_info.filter(x => (x.goaltype==Maingoaltype ||
    x.goaltype==Sidegoaltype))
  if(gooses.isEmpty) print_info_anyfail("", "You have no goals to switch to!")
  // Steps backward with wrap-around: with four goals, pos 3 gives 2 and pos 1 gives 4.
  val next = if(pos > 1) pos - 1 else gooses.length
  val arg = CommandparamConstrs.mktreepathcmdparam(sysinfo.treewindow, Treepath(List(gooses(next-1).goalno)))
  devinput_switch_goal_arg(arg, devinfo)}
}

def devinput_switch_to_previous_goal(devinfo:Devinfo) : Devinfo =
devinput_switch_to_previous_goal_arg(CommandparamConstrs.mknullcmdparam, devinfo)


def devinput_show_goal_info_arg[A](arg:A, devinfo:Devinfo) : Nothing =
{val unit_info = devinfo.get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo
 val tree_info = unit_info.unitinfotreeinfo
 val seq_info = tree_info.treeinfoinfos
 val sel_number = sysinfo.currentgoal

 // Position 0 means no goal is selected, so the default goal info is used and seq_info is never
 // indexed at -1.
 val ginfo = if(0 == sel_number) Goalinfo.default_goalinfo
             else seq_info(sel_number-1)

 if(sysinfo.currentgoal == 0)
   print_warning_anyfail("No goal selected.")
 else
   print_info_anyfail("Displaying current goal-info:",
		      iofunctions.pp_goalinfo(ginfo))}

def devinput_show_goal_info(devinfo:Devinfo) : Nothing =
 devinput_show_goal_info_arg(CommandparamConstrs.mknullcmdparam, devinfo)

def devinput_show_open_goals_arg[A](arg:A, devinfo:Devinfo) : Nothing =
{val unit_info = devinfo.get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo
 val tree_info = unit_info.unitinfotreeinfo
 val seq_info = tree_info.treeinfoinfos
 if(sysinfo.sysstate.isInstanceOf[Noproofstate]) print_warning_anyfail("No proof selected.")
 else{iofunctions.print_open_goalinfo(sysinfo, seq_info)
      fail}}

def devinput_show_open_goals(devinfo:Devinfo) : Nothing =
  devinput_show_open_goals_arg(CommandparamConstrs.mknullcmdparam, devinfo)

}
