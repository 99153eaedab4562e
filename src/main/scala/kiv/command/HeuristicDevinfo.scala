package kiv.command

import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.proof.{Goalinfo, Seq}
import kiv.util.basicfuns._
import kiv.util.misc

/**
 * Choosing the heuristics of the current proof.
 */
trait HeuristicDevinfo {
  self: Devinfo =>

  /**
   * Queues commands of the GUI (as a heuristic does for a subproof or a lemma) to run next, in
   * their order; each runs on the state as the command loop runs it.
   */
  def add_currentdevcommands_plus(coms: List[kiv.communication.CosiCommand], tryp: Boolean): Devinfo = {
    val devcoms = coms.map(com => Devcommand(com.toString,
      (d: Devinfo) => com.apply(d).asInstanceOf[Devinfo],
      (_: Commandparams, d: Devinfo) => com.apply(d).asInstanceOf[Devinfo]))
    add_currentdevcommands_plus(devcoms, devcoms.map(_ => CommandparamConstrs.mknullcmdparam), tryp)
  }

  def add_currentdevcommands(coms: List[kiv.communication.CosiCommand]): Devinfo =
    add_currentdevcommands_plus(coms, true)

  /** Makes heus the current heuristics and runs the initialisation of each, in their order. */
  def init_heuristics(heus: List[(String, Devinfo => Devinfo, (Seq, Goalinfo, Devinfo) => Devinfo)]): Devinfo = {
    val devinfo = set_devinfosysinfo(devinfosysinfo.setCurrentheuristics(heus))
    heus.foldLeft(devinfo)((d, heu) => heu._2(d))
  }

  /**
   * The heuristics named by arg (a list of names, or a parameter with heuristics) become the
   * current ones and are switched on (unless the parameter says off); no names switch them off.
   */
  def devinput_select_heuristics_arg(arg: Commandparams): Devinfo = {
    val (names, offp) = arg match {
      case Cmdandheuscmdparam(heus, _) => (heus, false)
      case Boolnamescmdparam(off, heus) => (heus, off)
      case _ if arg.namescmdparamp => (arg.thenamescmdparam, false)
      case _ if arg.namecmdparamp => (List(arg.thenamecmdparam), false)
      case _ => (Nil, false)
    }
    val sysinfo = devinfosysinfo
    val heus = misc.find_heuristics(names, sysinfo.allheuristics)
    val unknown = names.filterNot(heus.map(_._1).contains(_))
    if (unknown.nonEmpty) print_error_fail(lformat("Unknown heuristics:~%~{~A~%~}", unknown))
    val devinfo = init_heuristics(heus)
    val sysinfo1 = devinfo.devinfosysinfo.heuristics_set(offp || heus.isEmpty, heus)
    sysinfo1.restore_line
    devinfo.set_devinfosysinfo(sysinfo1)
  }

  /** The user selects the heuristics for the current goal. */
  def devinput_select_heuristics: Devinfo = {
    val sysinfo = devinfosysinfo
    if (!sysinfo.current_proofp) print_error_fail("No proof selected.")
    val names = sysinfo.select_heuristics(devinfoseq, devinfogoalinfo)
    val devinfo = set_a_backtrackpoint_devinfo
    devinfo.devinput_select_heuristics_arg(CommandparamConstrs.mknamescmdparam(names))
  }
}
