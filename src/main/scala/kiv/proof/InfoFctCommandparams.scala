/*
 * Turns a name parameter of the form "Specification <name>" or "Module <name>" into a unit name
 * parameter holding a Specname or Modulename. Parameters that are not names come back unchanged,
 * and any other string is reported as an error.
 */
package kiv.proof

import kiv.project.{Modulename, Specname}
import kiv.util.basicfuns._
import kiv.printer.prettyprint
import kiv.command.{CommandparamConstrs, Commandparams}
import kiv.util.stringfuns

trait InfoFctCommandparams{
  this : Commandparams => 
  def convert_unit_name_arg: Commandparams =
    if (!this.namecmdparamp) 
      this
    else {
      val str = this.thenamecmdparam
      if (stringfuns.substring(str, 1, 14) == "Specification ")
        CommandparamConstrs.mkunitnamecmdparam(new Specname(stringfuns.substring(str, 15, str.length)))
      else if (stringfuns.substring(str, 1, 7) != "Module ")
        // A string that starts with neither prefix fails through print_error_anyfail, so no
        // parameter is returned.
        print_error_anyfail(prettyprint.lformat("Wrong string as argument to 'work-on-unit':~2%'~A'", str))
      else
        CommandparamConstrs.mkunitnamecmdparam(new Modulename(stringfuns.substring(str, 8, str.length)))
    }

}
