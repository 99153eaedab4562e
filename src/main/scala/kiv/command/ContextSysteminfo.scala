package kiv.command

import kiv.kivstate.{Savedstate, Systeminfo}
import kiv.lemmabase.Lemmabase
import kiv.proof.{Goalinfo, Tree, infofct}

/**
 * Backtrack points and goal switching of the proof state.
 */
trait ContextSysteminfo {
  this: Systeminfo =>

  /**
   * Saves the tree, its goal infos and this state as the newest backtrack point. The theorem base
   * is not part of a saved state: backtracking never undoes changes of the base.
   */
  def set_a_backtrackpoint(c_tree: Tree, seq_info: List[Goalinfo], base: Lemmabase): Systeminfo = {
    val saved = Savedstate(c_tree, this, seq_info) :: syssavedstates
    setSyssavedstates(saved).setBacktrackpoints(saved.length)
  }

  /** Makes goal goalno (1-based into seq_info) the current goal. */
  def switch_to_goal(goalno: Int, seq_info: List[Goalinfo]): Systeminfo =
    setOutcurrentgoal(infofct.get_goalno(goalno, seq_info)).setCurrentgoal(goalno)
}
