package kiv.kivstate

import kiv.basic.{Failure, KIVError, Stoperror}
import kiv.command.{Commandparams, Devcommand}
import kiv.communication.SystemState
import kiv.gui.DialogFct
import kiv.printer.prettyprint
import kiv.util.{Cancelerror, basicfuns}

/**
 * The command loop: one step runs the next queued command (non-interactive mode) or waits for a
 * command from the GUI. An error ends the step with the state it started from.
 */
trait ControlloopDevinfo {
  self: Devinfo =>

  def apply_a_command: Devinfo =
    if (!devinfocurrentcommands.isEmpty) {
      val (cmd, params, tryp) = devinfocurrentcommands.head
      cmd.apply_devcommand(params, tryp, setDevinfocurrentcommands(devinfocurrentcommands.tail))
    } else {
      val devinfo = if (devinfononinteractivep) setDevinfononinteractivep(false) else this
      // a command the GUI sent during a heuristic run (the heuristics toggle) is read before the next heuristic
      if (kiv.communication.TheCommandQueue.pending) devinfo.read_and_apply_command
      else devinfo.apply_heuristics_once.getOrElse(devinfo.read_and_apply_command)
    }

  /**
   * With the heuristics on and a goal to work on: the first of the current heuristics that applies
   * to the current goal makes its step (None when none applies). The stop button or an error ends
   * the run with the heuristics switched off; the steps made so far stay in the proof.
   */
  def apply_heuristics_once: Option[Devinfo] = {
    lazy val sysinfo = devinfosysinfo
    if (!(devinfocurrentunitp && sysinfo.current_proofp && sysinfo.currentgoal > 0 && sysinfo.heuristics_enabledp)) None
    else try {
      DialogFct.write_sysstate(SystemState.Busy)
      DialogFct.checkInterrupted()
      val (seq, ginfo) = (devinfoseq, devinfogoalinfo)
      sysinfo.currentheuristics.view.flatMap(h => try Some(h._3(seq, ginfo, this)) catch { case Failure => None }).headOption
    } catch {
      case e: Throwable =>
        handle_command_error(e, "the heuristics")
        Some(set_devinfosysinfo(sysinfo.heuristics_set(true, sysinfo.currentheuristics)).setDevinfocurrentcommands(Nil))
    }
  }

  /** Runs the heuristics until none applies (a queued "heuristics" command: the commands after it see their result). */
  def run_heuristics: Devinfo = {
    var devinfo: Devinfo = this
    var next = apply_heuristics_once
    while (next.isDefined) { devinfo = next.get; next = devinfo.apply_heuristics_once }
    devinfo
  }

  /** Waits for the next command of the GUI and runs it. */
  def read_and_apply_command: Devinfo = {
    val devinfo = this
    DialogFct.write_sysstate(SystemState.Idle)
    devinfo.send_applicable_rules()
    val res = try {
      val cmd = DialogFct.read_cosicommand()
      DialogFct.write_sysstate(SystemState.Busy)
      cmd.apply(devinfo) match {
        case d: Devinfo => d
        case _ => devinfo
      }
    } catch {
      case e: Throwable => devinfo.handle_command_error(e, "")
    }
    DialogFct.write_sysstate(SystemState.Idle)
    res
  }

  /**
   * The strategy window shows the current goal, the proof's status line and the rule list: the
   * rules of the goal's type whose test succeeds on it (no goal and no rules once no goal is open,
   * also after a backtrack to the finished proof).
   */
  def send_applicable_rules(): Unit =
    if (devinfocurrentunitp && devinfosysinfo.current_proofp && devinfosysinfo.currentgoal > 0) {
      val (seq, ginfo) = (devinfoseq, devinfogoalinfo)
      kiv.gui.iofunctions.display_goal(seq, ginfo, devinfosysinfo)
      devinfosysinfo.restore_line
      val rules = ginfo.goaltype.rulebag_for_goaltype(devinfosysinfo.allrulebags, devinfosysinfo.sysoptions.usepartialrulesp)
      DialogFct.write_command(rules.filter(r => try !r.check(seq, ginfo, this).notestresp catch { case _: Throwable => false }).map(_.name))
    } else if (devinfocurrentunitp && devinfosysinfo.current_proofp) {
      devinfosysinfo.restore_line; DialogFct.write_goal(""); DialogFct.write_command(Nil) }

  /** Runs the command of the table named name as if the user chose it. */
  def execute_interactive_command(name: String): Devinfo = find_devcommand(name).interactivedevcmd(this)

  /**
   * After the stop button ended a rule or heuristic: the heuristics are switched off and the
   * queued commands dropped, so the user decides how to go on.
   */
  def update_devinfo_on_stop(): Devinfo = {
    DialogFct.write_status("Stop button pressed ...")
    val sysinfo = devinfosysinfo
    set_devinfosysinfo(sysinfo.heuristics_set(true, sysinfo.currentheuristics))
      .setDevinfocurrentcommands(Nil).setDevinfononinteractivep(false)
  }

  /** Reports an error of a command (named cmdname) and returns this state. */
  def handle_command_error(e: Throwable, cmdname0: String): Devinfo = {
    // a command that failed before it was read (e.g. a text line that does not parse) has no name
    val cmdname = if (cmdname0 == "") "the command" else cmdname0
    e match {
      case Failure => // the command has reported its error already
      case Stoperror => DialogFct.write_status("Stop button pressed ...")
      case c: Cancelerror => basicfuns.print_error(prettyprint.lformat("~A", c))
      case ie: InterruptedException => DialogFct.write_status("Interrupted ...")
      case err: KIVError => basicfuns.print_error(prettyprint.lformat("The following error occurred during ~A:~2%~A", cmdname, err))
      case err => basicfuns.print_error(prettyprint.lformat("The following error occurred during ~A:~2%~A", cmdname, err))
        err.printStackTrace()
    }
    this
  }
}

/**
 * Running a Devcommand non-interactively. If it fails and tryp is false, the commands still
 * queued are dropped; with tryp the next queued command runs as planned.
 */
trait ControlloopDevcommand {
  self: Devcommand =>

  def apply_devcommand(params: Commandparams, tryp: Any, devinfo: Devinfo): Devinfo =
    try {
      DialogFct.write_sysstate(SystemState.Busy)
      noninteractivedevcmd(params, devinfo)
    } catch {
      case e: Throwable =>
        val devinfo1 = devinfo.handle_command_error(e, cmdname)
        if (tryp == true) devinfo1 else devinfo1.setDevinfocurrentcommands(Nil)
    }
}
