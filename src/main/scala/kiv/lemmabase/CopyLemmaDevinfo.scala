package kiv.lemmabase

import kiv.command.{Commandparams, CommandparamConstrs}
import kiv.fileio.globalfiledirnames
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._

/**
 * Copying a theorem of the current unit under a new name: the copy is a user theorem with the
 * same sequent and comment and without a proof.
 */
trait CopyLemmaDevinfo {
  self: Devinfo =>

  /** The theorem named by arg (a name, or a name and the copy's name) copied to a new name. */
  def devinput_copy_lemmas_arg(arg: Commandparams): Devinfo = {
    val (lem_name, opt_new) =
      if (arg.namescmdparamp && arg.thenamescmdparam.length > 1) (arg.thenamescmdparam.head, Some(arg.thenamescmdparam(1)))
      else if (arg.namescmdparamp) (arg.thenamescmdparam.head, None)
      else (arg.thenamecmdparam, None)
    if (devinfosysinfo.provedstatep) print_error_fail("The unit is in proved state; no theorem can be added.")
    val base = devinfobase
    val linfo = orl(() => base.thelemmas.get_lemma(lem_name),
                    () => print_error_anyfail(lformat("There is no theorem ~A.", lem_name)))
    val names = base.thelemmas.map(_.lemmaname)
    val new_name = opt_new.getOrElse(
      outputfunctions.read_new_name("Copy theorem", lformat("Name of the copy of ~A:", lem_name), names))
    if (names.contains(new_name)) print_error_fail(lformat("A theorem ~A exists already.", new_name))
    val copy = linfo.make_copied_linfo.setLemmaname(new_name).reset_linfo
      .setProofexistsp(false).setProvedp(false).setValidity(Nil).setUsedlemmas(Nil)
      .setProofsteps(0).setUseractions(0)
      .setProoffilename(lformat("~A~A", new_name, globalfiledirnames.proof_string))
      .setInfofilename(lformat("~A~A", new_name, globalfiledirnames.proof_info_string))
    val base1 = base.setThelemmas(base.thelemmas ::: List(copy))
      .setAddedlemmas(new_name :: base.addedlemmas).setBasemodifiedp(true)
    val devinfo = set_devinfobase(base1)
    devinfo.dlg_send_current_theorembase
    dialog_fct.write_status(lformat("~A copied to ~A.", lem_name, new_name))
    devinfo
  }

  def devinput_copy_lemmas: Devinfo = {
    val cands = devinfobase.thelemmas.filter(_.lemmagoal.seqgoalp).map(_.lemmaname)
    if (cands.isEmpty) print_info_fail("Copy theorem", "There are no theorems to copy.")
    devinput_copy_lemmas_arg(CommandparamConstrs.mknamecmdparam(outputfunctions.get_one_selection("Copy which theorem?", cands)))
  }
}
