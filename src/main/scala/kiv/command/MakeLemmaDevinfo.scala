package kiv.command

import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.{AddLemma, Userlemma}
import kiv.printer.prettyprint.lformat
import kiv.proof.Tree
import kiv.util.basicfuns._

/**
 * "Make lemma" of a tree window: the sequent of a node of the tree becomes a new theorem of the
 * current unit.
 */
trait MakeLemmaDevinfo {
  self: Devinfo =>

  private def subtree_at(tree: Tree, path: List[Int]): Tree =
    path.foldLeft(tree)((t, i) =>
      if (i >= 1 && i <= t.subtr.length) t.subtr(i - 1)
      else print_error_anyfail("make lemma: the tree has no such node."))

  /**
   * arg: the tree window with the path of the node and the new theorem's name, or only the tree
   * window (then the current goal is taken and the name asked for).
   */
  def devinput_make_lemma_arg(arg: Commandparams): Devinfo = {
    val sysinfo = devinfosysinfo
    if (sysinfo.provedstatep) print_error_fail("The unit is in proved state; no theorem can be added.")
    val id = if (arg.intcmdparamp) arg.theintcmdparam else arg.treepathcmdparamid
    val tree = if (sysinfo.current_proofp && (id == sysinfo.treewindow || id == 0)) devinfoctree
               else get_treewininfo(id).treewintree
    val path = if (arg.treepathcmdparamp) arg.thetreepathcmdparam.thetreepath
               else if (sysinfo.current_proofp && sysinfo.currentgoal > 0) tree.treepath_to_prem(sysinfo.currentgoal).thetreepath
               else Nil
    val seq = subtree_at(tree, path).concl
    val base = devinfobase
    val names = base.thelemmas.map(_.lemmaname)
    val name = arg match {
      case Treepathnamecmdparam(_, _, n) if n != "" => n
      case _ => outputfunctions.read_new_name("Make lemma", lformat("Name of the new theorem for~2%~A", seq), names)
    }
    if (names.contains(name)) print_error_fail(lformat("A theorem ~A exists already.", name))
    val linfo = AddLemma.create_new_linfo(name, seq,
      if (sysinfo.current_proofp) lformat("made in the proof of ~A", sysinfo.proofname) else "",
      Userlemma, Nil, sysinfo.sysoptions.loghistoryfortheoremsp)
    val base1 = base.setThelemmas(base.thelemmas ::: List(linfo))
      .setAddedlemmas(name :: base.addedlemmas).setBasemodifiedp(true)
    val devinfo = set_devinfobase(base1)
    devinfo.dlg_send_current_theorembase
    dialog_fct.write_status(lformat("New theorem ~A.", name))
    devinfo
  }
}
