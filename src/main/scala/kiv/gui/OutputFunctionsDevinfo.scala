package kiv.gui

import kiv.command.Commandparams
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns

/**
 * Printing a unit of the project: the LaTeX of the installed specification or module, written to the doc directory.
 */
trait OutputFunctionsDevinfo {
  self: Devinfo =>

  def devinput_print_unit_arg(arg: Commandparams): Devinfo = {
    val unit_name =
      if (arg.namecmdparamp)
        basicfuns.orl(() => devinfodvg.unitname_from_name(arg.thenamecmdparam),
                      () => basicfuns.print_error_anyfail(lformat("Unknown unit ~A to print", arg.thenamecmdparam)))
      else arg.theunitnamecmdparam
    devinput_latex_unit_arg(kiv.command.Unitnamecmdparam(unit_name))
  }
}
