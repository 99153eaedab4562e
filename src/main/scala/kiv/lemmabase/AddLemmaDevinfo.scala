package kiv.lemmabase

import kiv.command.{Commandparams, Listofcmdparams, Namecmdparam, Nullcmdparam, Theoremscmdparam}
import kiv.gui.dialog_fct
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.spec.Theorem
import kiv.util.basicfuns._

/**
 * Adding theorems the user enters (the GUI's "New Theorem") to the current unit's base.
 */
trait AddLemmaDevinfo {
  self: Devinfo =>

  /** The theorems of arg (a list of theorems, possibly after the name the dialog started from) become user theorems. */
  def devinput_new_theorem_arg(arg: Commandparams): Devinfo = {
    val ths: List[Theorem] = arg match {
      case Theoremscmdparam(ths) => ths
      case Listofcmdparams(ps) => ps.collect { case Theoremscmdparam(ths) => ths }.flatten
      // "New Theorem" without a theorem: the window for a new theorem opens
      case Nullcmdparam => dialog_fct.new_theorem(); return this
      case _ => print_error_anyfail("new theorem: the parameter holds no theorem.")
    }
    if (devinfosysinfo.provedstatep) print_error_fail("The unit is in proved state; no theorem can be added.")
    val base = devinfobase
    val names = base.thelemmas.map(_.lemmaname)
    val dups = ths.map(_.theoremname).filter(names.contains(_))
    if (dups.nonEmpty) print_error_fail(lformat("These theorems exist already:~%~{~A~%~}", dups))
    val logp = devinfosysinfo.sysoptions.loghistoryfortheoremsp
    val linfos = ths.map(th => AddLemma.create_new_linfo(th.theoremname, th.theoremseq, th.theoremcomment,
                                                         Userlemma, th.theoremusedfors, logp))
    val base1 = base.setThelemmas(base.thelemmas ::: linfos)
      .setAddedlemmas(ths.map(_.theoremname) ::: base.addedlemmas).setBasemodifiedp(true)
    val devinfo0 = set_devinfobase(base1) // the new theorems join the lemma hierarchy (users, uses); their rule flags take effect
    val devinfo = devinfo0.set_devinfosysinfo(devinfo0.devinfosysinfo.compute_lemma_hierarchy_sysinfo(base1).adjust_sysinfo_simpstuff(base1, devinfodvg))
    devinfo.dlg_send_current_theorembase
    dialog_fct.write_status(lformat("New theorems ~{~A~^, ~}.", ths.map(_.theoremname)))
    arg match { case Listofcmdparams(Namecmdparam(old) :: _) => dialog_fct.theorem_accepted(old) case _ => }
    devinfo
  }
}
