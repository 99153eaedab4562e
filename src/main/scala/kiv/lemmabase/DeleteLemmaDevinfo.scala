/*
 * Deletes theorems of the current unit, given by name or picked in a dialog. The dialog entry
 * offers only deletable candidates, asks for confirmation and passes the picks to the parameter
 * form. That form runs every check (proved state, existence, deletability, rule use) before the
 * base changes, so a failing check leaves it untouched. The new base is then marked for saving and
 * sent to the GUI.
 */
package kiv.lemmabase

import kiv.command.{Commandparams, CommandparamConstrs}
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._

/**
 * Deleting theorems of the current unit. Axioms and proof obligations stay; a theorem in use as
 * a simplifier, forward, cut or elimination rule must be taken out of these rules first. The
 * proofs of theorems that used a deleted one become invalid.
 */
trait DeleteLemmaDevinfo {
  self: Devinfo =>

  /**
   * The theorem whose proof is under way is left out even when deletable_linfop holds, so it can't
   * be deleted during its own proof.
   */
  private def deletable_lemmas(base: Lemmabase): List[Lemmainfo] =
    base.thelemmas.filter(l => l.deletable_linfop(false) &&
      !(devinfosysinfo.current_proofp && devinfosysinfo.proofname == l.lemmaname))

  def devinput_delete_lemmas_arg(arg: Commandparams): Devinfo = {
    val names = if (arg.namescmdparamp) arg.thenamescmdparam else List(arg.thenamecmdparam)
    val sysinfo = devinfosysinfo
    if (sysinfo.provedstatep) print_error_fail("The unit is in proved state; no theorem can be deleted.")
    val base = devinfobase
    // Each name is looked up first, so an unknown name fails with its own message before the
    // deletability check.
    val linfos = names.map(n => orl(() => base.thelemmas.get_lemma(n),
                                    () => print_error_anyfail(lformat("There is no theorem ~A.", n))))
    val ok_names = deletable_lemmas(base).map(_.lemmaname)
    // For names a and b where only a is deletable, bad is b and the whole command fails.
    val bad = names.filterNot(ok_names.contains(_))
    if (bad.nonEmpty) print_error_fail(lformat("These theorems can't be deleted:~%~{~A~%~}", bad))
    val rules = linfos.filter(l => l.is_simprule || l.is_localsimprule || l.is_forwardrule || l.is_localforwardrule ||
                                   l.is_cutrule || l.is_localcutrule || l.is_elimrule)
    if (rules.nonEmpty)
      print_error_fail(lformat("Delete these theorems from the rules first:~%~{~A~%~}", rules.map(_.lemmaname)))
    val base1 = base.setThelemmas(base.thelemmas.remove_some_linfos(names))
    // Pairs of user and deleted theorem let each invalidation record the name it used; a user of
    // two deleted theorems is invalidated once per name.
    val users = names.flatMap(n => base1.users_of(n).map(u => (u.lemmaname, n)))
    val base2 = users.foldLeft(base1)((b, un) => b.make_invalid(un._1, Usedchanged(List(un._2))))
      .setModifiedlemmas(base.modifiedlemmas.filterNot(names.contains(_)))
      .setAddedlemmas(base.addedlemmas.filterNot(names.contains(_)))
      .setBasemodifiedp(true).setSavelemmasp(true)
    val devinfo = set_devinfobase(base2)
    devinfo.dlg_send_current_theorembase
    dialog_fct.write_status(lformat("Deleted ~{~A~^, ~}.", names))
    devinfo
  }

  def devinput_delete_lemmas: Devinfo = {
    val cands = deletable_lemmas(devinfobase).map(_.lemmaname)
    if (cands.isEmpty) print_info_fail("Delete theorems", "There are no theorems you can delete.")
    val names = outputfunctions.get_selections("Delete which theorems?", cands)
    // An empty selection or a declined confirmation fails before the base is touched.
    if (names.isEmpty) fail
    if (!print_confirm(lformat("Really delete the following theorems?~2%~{~A~%~}", names))) fail
    devinput_delete_lemmas_arg(CommandparamConstrs.mknamescmdparam(names))
  }
}
