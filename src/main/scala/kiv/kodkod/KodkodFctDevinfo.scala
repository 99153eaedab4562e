package kiv.kodkod

import kiv.command.Commandparams
import kiv.kivstate.Devinfo
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.util.basicfuns.print_info
import kodkod.engine.Solution

/**
 * The kodkod model finder on the current unit: kodkod_start and kodkod_init (when the unit is
 * opened) and the check of one theorem.
 */
trait KodkodFctDevinfo extends KodkodFctDevinfoOld {
  self: Devinfo =>

  /** Checks the named theorem (a name parameter) with kodkod against the current unit's specification (scope 2). */
  def devinput_kodkod_check_theorem_arg(arg: Commandparams): Devinfo = {
    val name = arg.thenamecmdparam
    val sol = revised.SpecChecker.checkTheorem(get_unitinfo.unitinfobase.thelemmas.get_lemma(name), devinfocurrentunit.theuname, 2)
    val sat = sol.outcome == Solution.Outcome.SATISFIABLE || sol.outcome == Solution.Outcome.TRIVIALLY_SATISFIABLE
    print_info("Kodkod", if (sat) "Counterexample for " + name + ":\n" + sol.instance else "No counterexample for " + name + " in scope 2.")
    this
  }
}
