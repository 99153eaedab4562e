/*
 * Enters proved state for one or more units of a development graph and reports the outcome. The
 * command entries turn their parameter into a list of unit names and refuse to run on a modified
 * graph. They then process the units one at a time, passing the updated Devinfo from each unit to
 * the next and collecting error messages per unit instead of aborting. Afterwards the graph is
 * marked modified, proved-state locks are reloaded when a unit was current, the display is updated
 * and the failures are shown.
 */
package kiv.project

import kiv.basic._
import kiv.command._
import kiv.gui._
import kiv.kivstate._
import kiv.printer.prettyprint._
import kiv.signature._
import kiv.util._
import kiv.util.basicfuns._


trait ProvedstateDevinfo {self: Devinfo =>

   /**
    * Loads and saves the unit, then does the work with the unit's own signature as current. On
    * success the graph is flagged modified, the unit's sysinfo is marked proved and an empty
    * message list is returned.
    */
   def enter_proved_state_any_unit[A, B](unit_name : Unitname, no: A, max_no: B) : (List[String], Devinfo) = {
      var devinfo : Devinfo = this
      dialog_fct.write_status(lformat("Enter Proved State ~A (~A of ~A)", unit_name.pp_unitname, no, max_no))
      devinfo = devinfo.load_unit(unit_name)
      devinfo = devinfo.save_and_discard_proof_unit(unit_name)
      dialog_fct.write_status(lformat("Enter Proved State ~A (~A of ~A)", unit_name.pp_unitname, no, max_no))
      val unit_info = devinfo.find_unitinfo(unit_name)
      val sysinfo = unit_info.unitinfosysinfo
      val base = unit_info.unitinfobase
      sysinfo.sysdatas
      val dvg = devinfo.devinfodvg
      val project_name = dvg.projectname
      val restore_sig = defnewsig.readcurrentsig
      // For a specification, the theorem bases are looked up under the unit's own name. For a
      // module, they are looked up under its implementation specification.
      val specbases = orl(listfct.assoctriple1(if (unit_name.specnamep) unit_name.theuname else dvg.impspecname(unit_name.theuname), devinfo.devinfobases)._3, 
                           print_info_anyfail(lformat("Warning: spec theorems not found for ~A", unit_name),""))
      defnewsig.setcurrentsig(unit_info.unitinfocursig)
      try {
         val dvg1 : Devgraphordummy = devinfo.enter_proved_state_work_dev(unit_name, project_name, basicfuns.kivthrow, specbases, base)
         val new_dvg = dvg1.setDevmodified(true)
         var devinfo1 = devinfo.setDevinfodvg(new_dvg)
         val new_sysinfo = sysinfo.setProvedstatep(true)
         defnewsig.setcurrentsig(restore_sig)
         devinfo1 = devinfo1.put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo))
         new_sysinfo.restore_line
         (Nil, devinfo1)
      } catch {
      case error : Throwable => {
         // A stop request is rethrown and aborts the whole batch. Any other error restores the
         // status line and signature and becomes this unit's message list, returned with the
         // Devinfo as it was after loading and saving.
         if (error == Stoperror) throw error
         sysinfo.restore_line
         defnewsig.setcurrentsig(restore_sig)
         val mess = basicfuns.throwable2KIVerror(error).errorstringlist
         (mess, devinfo)
      }}
   }

   /**
    * Processes units head first and counts no up for the status line. Failures are prepended, so
    * they come out in reverse order: with units A, B, C where A and C fail, the result is (C, ...)
    * then (A, ...).
    */
   def enter_proved_state_any_units[A](unit_names : List[Unitname], no: Int, max_no: A,
      failure_messages : List[(Unitname, List[String])]): (List[(Unitname, List[String])], Devinfo) =
      if (unit_names.isEmpty) (failure_messages, this)
      else {
         val (mess, devinfo1) = enter_proved_state_any_unit(unit_names.head, no, max_no)
         val new_fails = if (mess.isEmpty) failure_messages
                         else (unit_names.head, mess) :: failure_messages
         devinfo1.enter_proved_state_any_units(unit_names.tail, no + 1, max_no, new_fails)
      }

   /**
    * The parameter may be a name to resolve in the graph, a list of units or a single unit. An
    * unknown name stops with an error.
    */
   def devinput_enter_proved_state_arg(unit_names_arg : Commandparams) : Devinfo = {
      var devinfo : Devinfo = this
      val unit_names = 
         if (unit_names_arg.namecmdparamp)
            orl(List(devinfo.devinfodvg.unitname_from_name(unit_names_arg.thenamecmdparam)),
             print_error_anyfail(lformat("Unknown unit ~A in enter proved state", unit_names_arg.thenamecmdparam)))
         else if (unit_names_arg.unitnamescmdparamp) unit_names_arg.theunitnamescmdparam
         else List(unit_names_arg.theunitnamecmdparam)
      val cur_unitp = devinfo.devinfocurrentunitp
      var dvg = devinfo.devinfodvg
      if (!dvg.devgraph_unmodifiedp) 
	print_error_fail("The development graph is modified! Exit and restart.")
      // When a unit is open, the specification bases are refreshed before any work starts.
      devinfo = if (cur_unitp) devinfo.update_specbases_devinfo else devinfo
      val (mess, devinfo1) = devinfo.enter_proved_state_any_units(unit_names, 1, unit_names.length, Nil)
      devinfo = devinfo1
      dvg = devinfo.devinfodvg
      dvg = dvg.setDevmodified(true)
      if (cur_unitp) dialog_fct.write_status("Reloading provedstatelocks ...")
      // Only when a unit is current are the proved-state locks of every loaded unit reloaded from
      // that unit's directory. Otherwise the unit list is set to empty below.
      val units = if (cur_unitp)
      for(x <- devinfo.devinfounits) yield {
         val psls = file.load_provedstatelocks_til_ok(devinfo.unitdir(x.unitinfoname))
         x.setUnitinfosysinfo(x.unitinfosysinfo.setSysdatas(x.unitinfosysinfo.sysdatas.setProvedstatelocks(psls)))
      } else Nil
      devinfo.restore_mess
      dvg.update_davinci(devinfo.hide_libraryp)
      provedstate.handle_eps_message(unit_names.length, mess)
      devinfo = devinfo.setDevinfounits(units).setDevinfodvg(dvg)
      devinfo.dlg_send_current_unit_summary
      devinfo
   }

   // The _arg variants ignore their argument. The all-units variant fails on a modified graph
   // while collecting its candidates.
   def devinput_enter_proved_state_current: Devinfo = devinput_enter_proved_state_arg (CommandparamConstrs.mkunitnamescmdparam(List(devinfocurrentunit)))
   def devinput_enter_proved_state_current_arg[A](arg: A): Devinfo = devinput_enter_proved_state_current
   def devinput_enter_proved_state_all: Devinfo = devinput_enter_proved_state_arg (CommandparamConstrs.mkunitnamescmdparam(devinfodvg.possible_enter_proved_state_units))
   def devinput_enter_proved_state_all_arg[A](arg: A): Devinfo = devinput_enter_proved_state_all

   // Sorts the candidates, warns when there are none and skips the dialog when there is exactly
   // one. Example: for U1, U2 the buttons are All, U1, U2, and choice 3 maps to index 3 - 1 - 1 =
   // 1, which is U2.
   def enter_proved_state_ask(uso_units : List[Unitname]) : Devinfo = {
      val pos_units = select.sort_units(uso_units)
      if (pos_units.isEmpty) print_warning_fail("No unit can enter proved state.")
      val sel_units = if (1 == pos_units.length) pos_units
           else {val buttons = "### All units ###" :: pos_units.map(_.pp_unitname)
                 val res = outputfunctions.print_multichoice_list("Enter proved state for", buttons)._1
                 // choice 1 is the "All units" button, the units follow from choice 2 on
                 if (res contains 1) pos_units else res map (no => pos_units(no - 1 - 1))
            }
      devinput_enter_proved_state_arg(CommandparamConstrs.mkunitnamescmdparam(sel_units))
   }

   def devinput_enter_proved_state_specification : Devinfo = enter_proved_state_ask(devinfodvg.possible_enter_proved_state_specs)
   def devinput_enter_proved_state_module : Devinfo = enter_proved_state_ask(devinfodvg.possible_enter_proved_state_mods)
   def devinput_enter_proved_state_unit : Devinfo =enter_proved_state_ask(devinfodvg.possible_enter_proved_state_units)

}
