package kiv.proof

import kiv.gui.{PaintTree, dialog_fct}
import kiv.kivstate.{Options, Systeminfo}
import kiv.util.basicfuns

/**
 * Showing a proof tree in a tree window: the window of the current proof (its id is kept in the
 * system info), a node the user selected in it, and a tree shown until the user goes on.
 */
trait TreeDisplayTree { this: Tree =>

  /**
   * Shows the tree with the given goal infos; currentp: it is the tree of the current proof, whose
   * window is reused unless the options say otherwise and whose id goes into the system info. The
   * two collapse flags hold for this display only; focusp puts the current goal into view.
   */
  def display_tree(goalinfos: List[Goalinfo], sysinfo: Systeminfo, currentp: Boolean, collapse_closedp: Boolean,
                   collapse_symbexp: Boolean, focusp: Boolean): Systeminfo = {
    val options = sysinfo.sysoptions
    if (options.dontshowtreesp) sysinfo
    else {
      val opts = options.set_tree_collapse_closed_branchesp(collapse_closedp).set_tree_collapse_symbolic_executionp(collapse_symbexp)
      val id = if (currentp && !options.dontrecycletreewindowp) sysinfo.treewindow else 0
      val rid = dialog_fct.updatetree(this, id, sysinfo.proofname, currentp, sysinfo.currentgoal,
                                      infofct.set_outgoalnos(goalinfos, 1), opts)
      if (focusp && sysinfo.currentgoal > 0) dialog_fct.focus_proof_tree(rid, sysinfo.currentgoal)
      if (currentp) sysinfo.setTreewindow(rid) else sysinfo
    }
  }

  /**
   * After the tree of a proof changed: redraws it in the window of the current proof (only if
   * currentp) with the collapse options of the system info; focusp puts the current goal into view.
   */
  def update_tree_window(goalinfos: List[Goalinfo], sysinfo: Systeminfo, currentp: Boolean, focusp: Boolean): Systeminfo =
    if (!currentp) sysinfo
    else display_tree(goalinfos, sysinfo, true, sysinfo.sysoptions.tree_collapse_closed_branchesp,
                      sysinfo.sysoptions.tree_collapse_symbolic_executionp, focusp)

  /**
   * The node the user selected in tree window id, as the window id and the path to the node. A
   * window without a selection (or no window) shows the tree and fails with a request to select
   * a node.
   */
  def get_treepos(id: Int, title: String, goalinfos: List[Goalinfo], sysinfo: Systeminfo): (Int, List[Int]) = {
    val path = if (id > 0) PaintTree.last_selection_path(id) else null
    if (path != null) (id, path)
    else {
      dialog_fct.updatetree(this, id, title, id != 0 && id == sysinfo.treewindow, sysinfo.currentgoal,
                            infofct.set_outgoalnos(goalinfos, 1), sysinfo.sysoptions)
      basicfuns.print_error_anyfail("Please select a node in the tree window first.")
    }
  }

  /** shows the tree in window id (0: a new one) and waits until the user goes on */
  def pptree_wait(id: Int, title: String, currentp: Boolean): Unit = {
    dialog_fct.pptree(this, id, title, currentp, 0, Nil, Options.default_options)
    dialog_fct.confirm("Continue?")
  }

  /**
   * The predicate logic test after a rule: every open premise (a main or side goal, not the
   * theorem an insert lemma used) whose goal info (of goalinfos, one per premise) asks for it is simplified; a premise the simplifier proves is refined by the
   * simplifier tree and its goal info dropped. The result holds the new tree and the simplifier
   * rules used, with the goal infos of the premises left.
   */
  def pred_test(oldinfo: Goalinfo, goalinfos: List[Goalinfo], sysinfo: Systeminfo,
                base: kiv.lemmabase.Lemmabase): (kiv.rule.Testresult, List[Goalinfo]) = {
    val numbered = prems.zip(goalinfos).zipWithIndex.reverse
    val (tree, infos, used) =
      numbered.foldLeft((this: Tree, goalinfos, List[kiv.simplifier.Csimprule]())) {
        case ((t, gis, us), ((prem, gi), i)) =>
          if (!gi.get_predtestflag_goalinfo || !(gi.goaltype == Maingoaltype || gi.goaltype == Sidegoaltype)) (t, gis, us)
          else basicfuns.orl({
            val (ptree, pused, _, _, _) = prem.predlogic_test(gi, sysinfo)
            if (ptree.premno != 0) (t, gis, us)
            else (t.refine(i + 1, ptree), gis.take(i) ::: gis.drop(i + 1), kiv.util.primitive.detunion(pused, us))
          }, (t, gis, us))
      }
    (kiv.rule.Simplifierresult(tree, used, kiv.proofreuse.analogyfct.analogy_dummy), infos)
  }
}

