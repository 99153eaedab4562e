package kiv.command

import kiv.kivstate.Devinfo
import kiv.proof.Treepath

/**
 * Backtrack points and goal switching on the current proof.
 */
trait ContextDevinfo {
  self: Devinfo =>

  /** Saves the current tree and goal infos as the newest backtrack point. */
  def set_a_backtrackpoint_devinfo: Devinfo =
    set_devinfosysinfo(devinfosysinfo.set_a_backtrackpoint(devinfoctree, devinfoseqinfo, devinfobase))

  /** Switches to goal goal (1-based) shown in the tree window id, as "Tree Switch Goal" does. */
  def devinput_switch_goal_arg(id: Int, goal: Int): Devinfo =
    goals.devinput_switch_goal_arg(CommandparamConstrs.mktreepathcmdparam(id, Treepath(List(goal))), this)
}
