/*
 * Maps each entry of the davinci unit popup menu to the predicate that decides whether it is
 * enabled, plus a help string. Each entry is a (label, test, help) triple. The test takes the
 * clicked unit, the modification flag and the devinfo, and forwards them to the matching method of
 * PopuptestsUnitname. Some labels share one predicate and so are always enabled together: both
 * Reload entries use reload_unit_test, Enter Proved State and Enter Locked State both use
 * enter_proved_state_unit_test, and both html entries use create_html_unit_test.
 */
package kiv.project

import kiv.kivstate.Devinfo

//Davinci which command in popup when clicking on a unit.

object popuptests {
  // popupnames -> (popuptest, help-string)
  type davinci_devcommand_popups_type = List[(String, (Unitname, Boolean, Devinfo) => Boolean, String)]

  /**
   * The label is the first element and the help text the last. For example, "Copy" shows the help
   * "Project Copy Spec" and is enabled only through copy_unit_test, which requires specnamep, so
   * it never appears for modules. Generic tests such as view_unit_test receive modifyokp as a
   * Boolean here, which fixes their type parameter.
   */
  val davinci_devcommand_popups: davinci_devcommand_popups_type = List(
    ("View", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.view_unit_test(modifyokp, devinfo), "view unit"),
    ("Work on ...", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.work_on_unit_test(modifyokp, devinfo), "work on unit"),
    ("Reload", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.reload_unit_test(modifyokp, devinfo), "reload unit"),
    ("Reload Only This", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.reload_unit_test(modifyokp, devinfo), "reload this unit"),
    ("Install", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.install_unit_test(modifyokp, devinfo), "install unit"),
    ("Edit", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.edit_unit_test(modifyokp, devinfo), "edit unit"),
    ("Enter Proved State", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.enter_proved_state_unit_test(modifyokp, devinfo), "enter proved state unit"),
    ("Enter Locked State", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.enter_proved_state_unit_test(modifyokp, devinfo), "enter locked state unit"),
    ("Leave Proved State", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.leave_proved_state_unit_test(modifyokp, devinfo), "leave proved state unit"),
    ("Rename", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.rename_unit_test(modifyokp, devinfo), "rename unit"),
    ("Copy", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.copy_unit_test(modifyokp, devinfo), "Project Copy Spec"),
    ("Uninstall", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.uninstall_unit_test(modifyokp, devinfo), "uninstall unit"),
    ("Delete", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.delete_unit_test(modifyokp, devinfo), "delete unit"),
    ("Delete edges", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.delete_edges_ask_unit_test(modifyokp, devinfo), "delete edges unit"),
    ("Print", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.print_unit_test(modifyokp, devinfo), "print unit"),
    ("Create html", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.create_html_unit_test(modifyokp, devinfo), "create html unit"),
    ("Create html (including proofs)", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.create_html_unit_test(modifyokp, devinfo), "create html unit (including proofs)"),
    ("View Signature", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.view_signature_unit_test(modifyokp, devinfo), "view signature unit"),
    ("Enrich", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.enrich_unit_test(modifyokp, devinfo), "enrich this spec"),
    ("Insert Speclemma", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.insert_speclemma_unit_test(modifyokp, devinfo), "insert speclemma unit"),
    ("Add Theorem", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.add_theorem_unit_test(modifyokp, devinfo), "add theorem unit"),
    ("Toggle ellipse", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.ellipsify_test(modifyokp, devinfo), "Toggle ellipse unit"),
    ("Check Signature", (unit: Unitname, modifyokp: Boolean, devinfo: Devinfo) => unit.davinci_check_signature_test(modifyokp, devinfo), "check signature unit"))

}
