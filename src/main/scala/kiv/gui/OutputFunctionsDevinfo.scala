package kiv.gui

import kiv.command.Commandparams
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns

/**
 * Printing a unit of the project: the installed specification or module is shown pretty printed.
 */
trait OutputFunctionsDevinfo {
  self: Devinfo =>

  def devinput_print_unit_arg(arg: Commandparams): Devinfo = {
    val unit_name =
      if (arg.namecmdparamp)
        basicfuns.orl(() => devinfodvg.unitname_from_name(arg.thenamecmdparam),
                      () => basicfuns.print_error_anyfail(lformat("Unknown unit ~A to print", arg.thenamecmdparam)))
      else arg.theunitnamecmdparam
    val dvg = devinfodvg
    val text =
      if (unit_name.modulenamep)
        dvg.devget_mod(unit_name.theuname).modmodule.map(prettyprint.pp(_))
      else
        dvg.devget_spec(unit_name.theuname).specspec.map(prettyprint.pp(_))
    if (text.isEmpty) basicfuns.print_error_fail(lformat("~A is not installed.", unit_name.pp_unitname))
    basicfuns.print_titled_info(unit_name.pp_unitname, "", text.get)
    basicfuns.fail
  }
}
