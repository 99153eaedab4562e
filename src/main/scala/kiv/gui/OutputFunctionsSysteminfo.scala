package kiv.gui

import kiv.kivstate.Systeminfo

/**
 * The tree windows of a unit's proof state.
 */
trait OutputFunctionsSysteminfo {
  this: Systeminfo =>

  /** The ids of the proof's own tree window and of its other proof windows. */
  private def treewin_ids: List[Int] =
    (if (treewindow > 0) List(treewindow) else Nil) ::: proofwindows.map(_.treewinid).filterNot(_ == treewindow)

  /** Hides the tree windows of this state, e.g. when another unit becomes current. */
  def hide_treewins: Unit = treewin_ids.foreach(id => dialog_fct.hide_treewin(id))

  /** Closes all tree windows of this state; afterwards it has none. */
  def close_treewins: Systeminfo = {
    treewin_ids.foreach(id => dialog_fct.close_treewin(id))
    setProofwindows(Nil).setTreewindow(0)
  }
}
