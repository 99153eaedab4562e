package kiv.command

import kiv.communication.CosiCommand
import kiv.gui.iofunctions
import kiv.kivstate.{Devinfo, Goalstate}
import kiv.proof.{Seq, Treeinfo}
import kiv.util.basicfuns._

/**
 * Subproofs: inside the proof under way, a proof of another sequent starts in its own tree
 * window. The commands, proof state and tree of the interrupted proof go on the unit's backup
 * stack ("end subproof" takes them back); the given commands then run on the subproof.
 */
trait SubproofDevinfo {
  self: Devinfo =>

  private def start_subproof(seq: Seq, coms: List[(Devcommand, Commandparams, Any)]): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    if (!sysinfo.current_proofp) print_error_fail("A subproof needs a proof under way.")
    val backup = (devinfocurrentcommands, sysinfo, unit_info.unitinfotreeinfo)
    // the goal info as a begin proof's (analyse_seq): a sequent of predicate logic is no main goal (whose
    // main formulas the simplifier keeps), and the goal is to be simplified
    val infos = List(if (seq.is_pl_seq) kiv.proof.Goalinfo.default_goalinfo.mk_big_pl_info(1, seq)
                     else kiv.proof.infofct.init_new_maininfo(seq.ant.fmalist1.length, 0, seq.suc.fmalist1.length))
      .map(_.set_simpheupredtest_flags(kiv.heuristic.LheuinfoConstrs.mklsimpheuinfo(true, true)))
    val sub_sysinfo = sysinfo.setProofunchangedp(true).setSyssavedstates(Nil).setBacktrackpoints(0)
      .setSysproofsteps(0).setSysopengoals(1).setCurrentgoal(1).setOutcurrentgoal(1)
      .setSysstate(Goalstate(false)).setTreewindow(0).setProofwindows(Nil)
    val unit_info1 = unit_info.setUnitinfobackup(backup :: unit_info.unitinfobackup)
      .setUnitinfotreeinfo(Treeinfo(seq, infos)).setUnitinfosysinfo(sub_sysinfo)
    val sub_sysinfo1 = sub_sysinfo.show_current_tree(true, unit_info1)
    val devinfo = put_unitinfo(unit_info1.setUnitinfosysinfo(sub_sysinfo1))
      .setDevinfocurrentcommands(coms).setDevinfononinteractivep(coms.nonEmpty)
    iofunctions.display_goal(seq, infos.head, sub_sysinfo1)
    sub_sysinfo1.restore_line
    devinfo
  }

  /** The "subproof" command: the subproof of the parameter's sequent runs the named commands. */
  def devinput_subproof_arg(arg: Commandparams): Devinfo = arg match {
    case Subproofcmdparam(seq, com_names, params) =>
      start_subproof(seq, find_devcommands(com_names).zip(params).map(cp => (cp._1, cp._2, true)))
    case _ => print_error_anyfail("subproof: the parameter names no sequent.")
  }

  /** A subproof of seq that runs the GUI commands given (e.g. select heuristics, end subproof). */
  def devinput_begin_subproof(seq: Seq, commands: List[CosiCommand]): Devinfo = {
    val run = (cmd: CosiCommand, d: Devinfo) => cmd.apply(d) match {
      case d1: Devinfo => d1
      case _ => d
    }
    start_subproof(seq, commands.map(cmd =>
      (Devcommand("subproof command", (d: Devinfo) => run(cmd, d), (p: Commandparams, d: Devinfo) => run(cmd, d)),
       CommandparamConstrs.mknullcmdparam: Commandparams, true)))
  }
}
