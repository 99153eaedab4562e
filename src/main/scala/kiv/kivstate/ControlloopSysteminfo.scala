package kiv.kivstate

import kiv.gui.dialog_fct
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns

/**
 * The status line of a unit's proof state, written after each command (restore_line) and while
 * a rule runs (restore_linex), and the check that a proof is under way.
 */
trait ControlloopSysteminfo {
  self: Systeminfo =>

  /** The status text: the proof (name, steps, open goals, backtrack points) and the extra entries. */
  def status_line: String = {
    val extra = sysstatustext.map(_._2).mkString
    if (current_proofp)
      lformat("~A~A: ~A steps, ~A open goals, ~A backtrack points~A",
              extra, proofname, sysproofsteps, sysopengoals, backtrackpoints,
              if (heuristicsoffp) " (heuristics off)" else "")
    else lformat("~A~A", extra, sysunitname.pp_unitname)
  }

  def restore_line(): Unit = dialog_fct.write_status(status_line)

  /** The status line while the rule rule_name is applied. */
  def restore_linex(rule_name: String): Unit =
    dialog_fct.write_status(lformat("~A  [~A]", status_line, rule_name))

  /** Fails with a message while a proof is under way (before commands that rewrite the theorem base:
   *  module reload, Load Java File, Load QVT). */
  def check_proofstate: Unit =
    if (current_proofp) basicfuns.print_error_fail("A proof is under way; end it first.")
}
