package kiv.command

import kiv.heuristic.{Lreplayheuinfo, Replayheuinfo}
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.proof.Treepath
import kiv.util.basicfuns._

/**
 * Replaying the tree of a tree window (an older proof or version) on the current goal: the goal
 * gets the tree as its replay information and the replay heuristic runs first, before the
 * heuristics chosen so far.
 */
trait ReplayDevinfo {
  self: Devinfo =>

  private def replay_tree(arg: Commandparams, adjustp: Boolean): Devinfo = {
    val sysinfo = devinfosysinfo
    if (!sysinfo.current_proofp) print_error_fail("No proof selected.")
    if (sysinfo.currentgoal == 0) print_error_fail("No goal selected.")
    val id = if (arg.intcmdparamp) arg.theintcmdparam else arg.treepathcmdparamid
    if (id == sysinfo.treewindow) print_error_fail("The tree of the current proof can't be replayed on itself.")
    val win = orl(() => get_treewininfo(id), () => print_error_anyfail(lformat("There is no tree window ~A.", id)))
    val ginfo = devinfogoalinfo.set_goal_heuristic_info("Replay",
      Lreplayheuinfo(win.treewintree, Treepath(Nil), win.treewininfo.proofgoalinfos, None, None, adjustp))
    val devinfo = set_devinfogoalinfo(ginfo).set_a_backtrackpoint_devinfo
    val sysinfo1 = devinfo.devinfosysinfo
    val heus = replay.replay_heuristic ::: sysinfo1.currentheuristics.filterNot(_._1 == "Replay")
    val sysinfo2 = sysinfo1.set_heuristic_info("Replay", Replayheuinfo(sysinfo1.globalheuinfos, Nil))
      .heuristics_set(false, heus)
    val devinfo1 = devinfo.set_devinfosysinfo(sysinfo2)
    sysinfo2.restore_line
    devinfo1
  }

  def devinput_replay_tree_arg(arg: Commandparams): Devinfo = replay_tree(arg, false)

  /** Like devinput_replay_tree_arg, but rules whose arguments no longer fit are adjusted. */
  def devinput_replay_tree_adjust_arg(arg: Commandparams): Devinfo = replay_tree(arg, true)
}
