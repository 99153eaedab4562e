/*
 * Loads a specification or a module from its directory during a reload and lets the user recover
 * when loading fails. Each function repeats the load while the user asks for it, and returns the
 * loaded unit, None to leave it invalid, or fails to cancel the reload.
 */
package kiv.project

import kiv.basic.Failure
import kiv.gui
import kiv.module.Module
import kiv.printer.prettyprint.lformat
import kiv.spec.Spec
import kiv.util.basicfuns.fail


object devreload {

  def reload_spec_error_fun[A,B,C](spec_name:A, dir : kiv.fileio.Directory, flag : B, old_dvg : C, devinfo : kiv.kivstate.Devinfo): Option[Spec] = {
    var again = true
    var c_spec : Option[Spec] = None
    while (again) {
      // Each pass clears again, so only an answer of 1 repeats the load.
      again = false
      try {
        c_spec = Some(devinfo.load_specification_til_ok(spec_name,dir, true))
      } catch {
        case Failure =>
          val but1 = "Try to load it again."
          val but2 = "Continue and leave it invalid."
          val but3 = "Cancel complete reload operation."
          val res = gui.outputfunctions.print_buttonlist(lformat("Loading of specification ~A failed:~2%~A",spec_name,Failure),List(but1,but2,but3))._1
          if (res == 1) again = true
          if (res == 2) c_spec = None
          // Any answer other than 1 or 2 fails, which aborts the caller's whole reload.
          if (res != 2 && res != 1) fail
      }
    }
    return c_spec
  }

  def reload_module_error_fun[A,B,C](mod_name:A, dir : kiv.fileio.Directory, flag : B, old_dvg : C, devinfo : kiv.kivstate.Devinfo): Option[Module] = {
    var again = true
    var c_mod : Option[Module] = None
    while (again) {
      again = false
      try {
        // Uses the same retry loop as for specifications, with the module loader.
        c_mod = Some(devinfo.load_module_til_ok(mod_name, dir, true))
      } catch {
        case Failure =>
          val but1 = "Try to load it again."
          val but2 = "Continue and leave it invalid."
          val but3 = "Cancel complete reload operation."
          val res = gui.outputfunctions.print_buttonlist(lformat("Loading of module ~A failed:~2%~A",mod_name,Failure),List(but1,but2,but3))._1
          if (res == 1) again = true
          if (res == 2) c_mod = None
          if (res != 2 && res != 1) fail
      }
    }
    return c_mod
  }

}
