package kiv.command

import kiv.heuristic.HeuristicSwitch
import kiv.kivstate.Devinfo
import kiv.rule.Emptyarg
import kiv.util.basicfuns

/**
 * Handing a rule the user chose (from the rule list, a context menu or a theorem popup) to the
 * proof: the rule runs on the current goal, which the new subtree then refines.
 */
trait TocosiDevinfo {
  self: Devinfo =>

  /**
   * Applies the rule of an Applyrulecmdparam to the current goal, with its argument (asked for
   * when empty) and its test result (tested anew when there is none), on behalf of the named
   * heuristic.
   */
  def devinput_apply_rule_arg(arg: Commandparams): Devinfo = arg match {
    case Applyrulecmdparam(_, rule_name, rule_args, heu_name, testres) =>
      val sysinfo = devinfosysinfo
      if (!sysinfo.current_proofp) basicfuns.print_error_fail("No proof selected.")
      if (sysinfo.currentgoal == 0) basicfuns.print_error_fail("No goal selected!")
      val devinfo = HeuristicSwitch.heu_switch_apply_and_update(
        rule_name, if (rule_args == Emptyarg) None else Some(rule_args),
        if (testres.notestresp) None else Some(testres), heu_name, None, false, true,
        devinfoseq, devinfogoalinfo, this)
      devinfo.devinfosysinfo.restore_line
      devinfo
    case _ => basicfuns.print_error_anyfail("apply rule: the parameter names no rule.")
  }
}
