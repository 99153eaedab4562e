package kiv.lemmabase

import kiv.command.Commandparams
import kiv.command.CommandparamConstrs.mknamecmdparam
import kiv.gui.{iofunctions, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.util.basicfuns

/** Shows theorems of the current unit's base (name, sequent, state, comment). */
trait ShowLemmasDevinfo {
  self: Devinfo =>

  /** Shows the theorem named by the parameter; like the other show commands it ends by failing. */
  def devinput_show_lemma_arg(arg: Commandparams): Devinfo = {
    val base = devinfobase
    val sysinfo = devinfosysinfo
    val name = arg.thenamecmdparam
    kiv.util.basicfuns.print_info(name, iofunctions.print_one_linfo_string(name, sysinfo.sysdatas.provedstatelocks,
                                                                   sysinfo.is_specpt, base))
    kiv.util.basicfuns.fail
  }

  /** Asks for the theorem to show. */
  def devinput_show_lemma: Devinfo = {
    val names = devinfobase.thelemmas.map(_.lemmaname)
    if (names.isEmpty) kiv.util.basicfuns.print_error_fail("There are no theorems.")
    devinput_show_lemma_arg(mknamecmdparam(outputfunctions.get_one_selection("Show which theorem?", names)))
  }
}
