/*
 * Puts development units into locked state and records the change in the Devinfo. A command
 * parameter is resolved to unit names, and a modified graph is refused. The units are then locked
 * one at a time, each step passing its Devinfo to the next. Each unit is loaded, its proof unit is
 * saved and discarded, and its proof infos are loaded under the unit's signature before it is
 * locked. The global current signature is put back on both the success and fallback paths.
 * Afterwards, provedstatelocks are reloaded for every unit and the graph is marked modified.
 */
package kiv.project

import kiv.basic.Signatureerror
import kiv.command.CommandparamConstrs
import kiv.gui.dialog_fct._
import kiv.gui.file._
import kiv.gui.outputfunctions._
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import kiv.signature.defnewsig
import kiv.util.basicfuns._
import kiv.util.listfct
//Devinfo, development graph

trait LockedstateDevinfo { this: Devinfo =>

/**
 * no and max_no only feed the status text: for example, 2 and 5 give "(2 of 5)". The unit info is
 * read from the Devinfo returned by save_and_discard_proof_unit, not from this one.
 */
def enter_locked_state_any_unit [A,B](unit_name:Unitname, no:A, max_no:B) : Devinfo =
  {
  write_status(lformat("Enter Locked State ~A (~A of ~A)",unit_name.pp_unitname,no,max_no))
  var devinfo = load_unit(unit_name)
  devinfo = devinfo.save_and_discard_proof_unit(unit_name)
  write_status(lformat("Enter Locked State ~A (~A of ~A)",unit_name.pp_unitname,no,max_no))
  val unit_info = devinfo.find_unitinfo(unit_name)
  val sysinfo = unit_info.unitinfosysinfo
  val base = unit_info.unitinfobase
  val sysdatas = sysinfo.sysdatas
  val dvg = devinfo.devinfodvg
  val project_name = dvg.projectname
  // The current signature is kept here because the unit's signature replaces it below, and both
  // orl branches restore it.
  val restore_sig = defnewsig.readcurrentsig
  val specbases =
    // For a specification the spec name is the unit's own name, for a module it is its
    // implementing spec. The third element of the matching triple in devinfobases is taken, and a
    // failed lookup produces a warning.
    orl(() =>
              listfct.assoctriple1((if (unit_name.specnamep) unit_name.theuname  
                else dvg.impspecname(unit_name.theuname)), devinfo.devinfobases)._3, 
        () => print_info_anyfail(lformat("Warning: spec theorems not found for ~A",
                                    unit_name),""))
  defnewsig.setcurrentsig(unit_info.unitinfocursig)
  orl(() => {
    val x_base =
      try {
        base.load_all_proofinfos_add(true)
      } catch {
        // A Signatureerror while loading proof infos is reported as a warning that names the unit
        // and asks for the proofs to be checked.
        case e: Signatureerror =>
          print_warning_anyfail(
            lformat(
              "The proofs of unit ~A contain conflicting signature ~\n                                          symbols:~%~A~2%Work on the unit and check the proofs!",
              unit_name.pp_unitname, e))
      }
    val dvg1 = devinfo.enter_locked_state_work_dev(unit_name, project_name,
                                                   ((x:String) => print_warning_fail(x)),
                                                   specbases, x_base)
    val new_dvg = dvg1.setDevmodified(true)    //copy dvg
    var devinfo1 = devinfo.setDevinfodvg(new_dvg)
    // Proved state is set on a copy of sysinfo, which is then stored back into the unit info.
    val new_sysinfo = sysinfo.setProvedstatep(true)  //copy sysinfo 
    defnewsig.setcurrentsig(restore_sig)
    devinfo1 = devinfo1.put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo))
    val junk = new_sysinfo.restore_line()
    devinfo1},
  ()=>{val junk = sysinfo.restore_line()
       defnewsig.setcurrentsig(restore_sig) 
       devinfo})};

/**
 * Each call passes its resulting Devinfo to the next and raises no by one. With three units the
 * status shows 1 of 3, 2 of 3 and 3 of 3, and an empty list returns this.
 */
def enter_locked_state_any_units [A](unit_names:List[Unitname], no:Int, max_no:A) : Devinfo =
  {
  if (unit_names.isEmpty) this
    else {val devinfo1 = enter_locked_state_any_unit(unit_names.head,no,max_no);
          devinfo1.enter_locked_state_any_units(unit_names.tail,no+1,max_no)} };

def devinput_enter_locked_state_arg(unit_names_arg : kiv.command.Commandparams) : Devinfo = 
  {
  var devinfo: Devinfo = this
  val unit_names = 
    // A single name is resolved through the graph, and an unknown name is an error. A unit-names
    // parameter is used as given, and any other parameter is taken as one unit name.
    if (unit_names_arg.namecmdparamp) orl(() => List(devinfodvg.unitname_from_name(unit_names_arg.thenamecmdparam)),
    			                              ()=>print_error_anyfail(lformat("Unknown unit ~A in enter locked state",unit_names_arg.thenamecmdparam)))
    else if (unit_names_arg.unitnamescmdparamp) unit_names_arg.theunitnamescmdparam
    else List(unit_names_arg.theunitnamecmdparam)
  val cur_unitp = devinfo.devinfocurrentunitp
  val dvg = devinfo.devinfodvg
  // The modified-graph check happens once, before any unit is touched.
  if (!dvg.devgraph_unmodifiedp)
    print_error_fail("The development graph is modified! Exit and restart.")
  devinfo = if (cur_unitp) devinfo.update_specbases_devinfo else devinfo 
  devinfo = devinfo.enter_locked_state_any_units(unit_names,1,unit_names.length)
  val dvg1 = devinfo.devinfodvg
  val dvg2 = dvg1.setDevmodified(true) //copy dvg
  write_status("Reloading provedstatelocks ...") 
  // Every unit in the Devinfo gets fresh provedstatelocks read from its directory, not only the
  // units just locked.
  val units =
   (devinfo.devinfounits.map(x => {val psls = load_provedstatelocks_til_ok(devinfo.unitdir(x.unitinfoname))
                                   val sysinfo = x.unitinfosysinfo
                                   val datas = sysinfo.sysdatas.setProvedstatelocks(psls)
                                    //copy x.unitinfo, sysdatas, sysinfo.
                                   x.setUnitinfosysinfo(sysinfo.setSysdatas(datas))})) 
  devinfo.restore_mess
  val ret = devinfo.setDevinfounits(units).setDevinfodvg(dvg2)
  ret};             

def devinput_enter_locked_state_current : Devinfo = 
  {import CommandparamConstrs._
   devinput_enter_locked_state_arg(mkunitnamescmdparam(List(devinfocurrentunit)))}

/**
 * The argument is ignored.
 */
def devinput_enter_locked_state_current_arg [A](arg:A): Devinfo =  devinput_enter_locked_state_current

def devinput_enter_locked_state_all : Devinfo =  
  {import CommandparamConstrs._
   // Locks every candidate unit without asking.
   devinput_enter_locked_state_arg(mkunitnamescmdparam(devinfodvg.possible_enter_locked_state_units))}

def devinput_enter_locked_state_all_arg[A](arg:A): Devinfo = devinput_enter_locked_state_all 

def enter_locked_state_ask(uso_units : List[Unitname]) : Devinfo = 
    {
     import select._;
     import CommandparamConstrs._;
     val pos_units = sort_units(uso_units)
     // With exactly one candidate, no dialog is shown.
     if (pos_units.isEmpty) print_warning_fail("No unit can enter locked state.")    
     val sel_units = if (1==pos_units.length) pos_units
     else {val buttons = "### All units ###"::pos_units.map(x => x.pp_unitname)
	   // With units A, B and C there are four buttons. Choosing 3 selects pos_units(1), which is
	   // B.
	   val res = print_multichoice_list("Enter locked state for",buttons)._1
           if (res.contains(1)) pos_units
           // choice 1 is the "all units" entry, so choice n is unit n-2
           else res.map(no => pos_units(no-1-1))  }
     devinput_enter_locked_state_arg(mkunitnamescmdparam(sel_units)) };


/**
 * These three commands differ only in their candidate list: specifications, modules, or both.
 */
def devinput_enter_locked_state_specification : Devinfo = enter_locked_state_ask(devinfodvg.possible_enter_locked_state_specs)
def devinput_enter_locked_state_module :Devinfo = enter_locked_state_ask(devinfodvg.possible_enter_locked_state_mods)
def devinput_enter_locked_state_unit :Devinfo = enter_locked_state_ask(devinfodvg.possible_enter_locked_state_units)

}
