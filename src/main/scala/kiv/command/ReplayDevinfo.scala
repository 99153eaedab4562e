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
    replay_on_goal(win.treewintree, win.treewininfo.proofgoalinfos, adjustp)
  }

  /** The theorem's proof begins anew (from its sequent as it is now) and its stored proof is replayed on it, from the
   *  goal the beginning left (after the normalize step that beginning a proof makes, as it made in the stored proof). */
  private def replay_proof(name: String): Devinfo = {
    val linfo = orl(() => devinfobase.thelemmas.get_lemma(name), () => print_error_anyfail(lformat("There is no theorem ~A.", name)))
    if (!(linfo.proofexistsp || linfo.proofstoredp)) print_error_fail(lformat("~A has no proof to replay.", name))
    val (tree, infos) = load_lemma_proof(devinfobase, linfo)
    val devinfo = devinput_begin_proof_arg_loadp(Beginproofcmdparam(name, false, true, true), false)
    (devinfo: ReplayDevinfo).replay_on_goal(tree, infos, false, devinfo.devinfogoalinfo.goaltreepath)
  }

  private def replay_on_goal(tree: kiv.proof.Tree, infos: List[kiv.proof.Goalinfo], adjustp: Boolean,
                             start: Treepath = Treepath(Nil)): Devinfo = {
    val ginfo = devinfogoalinfo.set_goal_heuristic_info("Replay",
      Lreplayheuinfo(tree, start, infos, None, None, adjustp))
    val devinfo = set_devinfogoalinfo(ginfo).set_a_backtrackpoint_devinfo
      .init_heuristics(devinfosysinfo.currentheuristics.filterNot(_._1 == "Replay"))
    val sysinfo1 = devinfo.devinfosysinfo
    val heus = replay.replay_heuristic ::: sysinfo1.currentheuristics.filterNot(_._1 == "Replay")
    val sysinfo2 = sysinfo1.set_heuristic_info("Replay", Replayheuinfo(sysinfo1.globalheuinfos, Nil))
      .heuristics_set(false, heus)
    val devinfo1 = devinfo.set_devinfosysinfo(sysinfo2)
    sysinfo2.restore_line
    devinfo1
  }

  /** A tree window's tree is replayed on the current goal; a theorem's name (its popup's "Replay Proof") replays its proof. */
  def devinput_replay_tree_arg(arg: Commandparams): Devinfo =
    if (arg.namecmdparamp) replay_proof(arg.thenamecmdparam) else replay_tree(arg, false)

  /** Each theorem of the unit with a stored proof is replayed as by its "Replay Proof", the result stored and the proof
   *  closed; the saved base frees the theorems the replay locked. */
  def devinput_replay_all_proofs: Devinfo =
    devinfobase.thelemmas.filter(l => l.proofexistsp || l.proofstoredp).foldLeft(this: Devinfo) { (d, l) =>
      var d1 = (d: ReplayDevinfo).replay_proof(l.lemmaname)
      var next = d1.apply_heuristics_once
      while (next.isDefined) { d1 = next.get; next = d1.apply_heuristics_once }
      d1.devinput_update_lemma.devinput_drop_proof_dont_ask // closed as by Close Proof, so the save frees its lock
    }.save_theorembase_unit(devinfocurrentunit)

  /** Like devinput_replay_tree_arg, but rules whose arguments no longer fit are adjusted. */
  def devinput_replay_tree_adjust_arg(arg: Commandparams): Devinfo = replay_tree(arg, true)
}
