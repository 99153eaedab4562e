package kiv.project

import kiv.kivstate.Devinfo
import kiv.lemmabase.{Lemmabase, Speclemmabases}
import kiv.util.basicfuns.orl

/**
 * Entering the proved (or locked) state of a unit in the project graph: all its theorems must be
 * proved, and the specification theorems its proofs use are locked for it (the unit's proved-state info lists
 * the specifications holding its locks).
 */
trait DevprovedDevinfo {
  self: Devinfo =>

  private def unit_spec_gens(unit_name: Unitname) = {
    val dvg = devinfodvg
    val spec_name = if (unit_name.specnamep) unit_name.theuname else dvg.impspecname(unit_name.theuname)
    orl(() => dvg.get_spec_dvg(spec_name).specgens, () => Nil)
  }

  /**
   * Checks the theorems of base (printcmd reports a theorem that is unproved, or a proof that
   * can't be trusted, and ends the check by throwing), writes the locks of the used specification
   * theorems and marks the unit proved. The graph is returned.
   */
  def enter_proved_state_work_dev(unit_name: Unitname, project_name: String, printcmd: String => Unit,
                                  specbases: List[Speclemmabases], base: Lemmabase): Devgraphordummy = {
    val locks = base.eps_work_check_all_lemmas(false, unit_name, project_name, printcmd, unit_spec_gens(unit_name), specbases)
    unit_name.eps_work_write_new_locks(project_name, locks, this)
    kiv.gui.file.save_provedstateinfo_til_ok(locks.map(_._1), unitdir(unit_name)) // the specs leaving the state unlocks
    if (unit_name.specnamep) devinfodvg.devspec_mkproved(unit_name.theuname, hide_libraryp)
    else devinfodvg.devmod_mkproved(unit_name.theuname, hide_libraryp)
  }

  /** Like enter_proved_state_work_dev, but the theorems need not be proved: only the locks are written. */
  def enter_locked_state_work_dev(unit_name: Unitname, project_name: String, printcmd: String => Unit,
                                  specbases: List[Speclemmabases], base: Lemmabase): Devgraphordummy = {
    val locks = base.eps_work_check_all_lemmas(true, unit_name, project_name, printcmd, unit_spec_gens(unit_name), specbases)
    unit_name.eps_work_write_new_locks(project_name, locks, this)
    kiv.gui.file.save_provedstateinfo_til_ok(locks.map(_._1), unitdir(unit_name)) // the specs leaving the state unlocks
    if (unit_name.specnamep) devinfodvg.devspec_mklocked(unit_name.theuname, hide_libraryp)
    else devinfodvg.devmod_mklocked(unit_name.theuname, hide_libraryp)
  }
}
