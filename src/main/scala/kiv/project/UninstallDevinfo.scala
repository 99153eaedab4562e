/*
 * Command handlers that uninstall units from the development graph held in a Devinfo. Each handler
 * first refuses to run on a modified graph. It then discards the chosen units through
 * devinput_discard_units_arg and calls the Devgraphordummy uninstall methods on the resulting
 * graph. The unit-argument handler uninstalls one named spec or module. The spec and module
 * handlers gather candidates, let the user select and confirm, uninstall the selection, report
 * which units ended in created state, and store the graph back marked as modified.
 */
package kiv.project

import kiv.command.Commandparams
import kiv.command.CommandparamConstrs._
import kiv.gui.dialog_fct._
import kiv.gui.outputfunctions._
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._

trait UninstallDevinfo { this: Devinfo =>

def devinput_uninstall_unit_arg(unit_name_arg:Commandparams) : Devinfo = 
   { val unit_name = if(unit_name_arg.namecmdparamp) 
                        orl( () => devinfodvg.unitname_from_name(unit_name_arg.thenamecmdparam),
                             () => print_error_anyfail(lformat("Unknown unit ~A in install" ,unit_name_arg.thenamecmdparam)))
                     else unit_name_arg.theunitnamecmdparam
     if(!devinfodvg.devgraph_unmodifiedp) 
        print_error_fail("The development graph is modified! Exit and restart.")
     ok_to_discard_unit(unit_name)
     val devinfo = devinput_discard_units_arg(unit_name_arg) 
     val hide_libsp = devinfo.hide_libraryp
     var dvg = devinfo.devinfodvg
     // Whether the module or the spec uninstall runs follows the kind of the resolved unit name.
     dvg = { if(unit_name.modulenamep) dvg.uninstall_module(unit_name.theuname,false,hide_libsp) 
             else dvg.uninstall_spec(unit_name.theuname,false,hide_libsp) }
     write_projectdir() 
     devinfo.setDevinfodvg(dvg) }
     

def devinput_uninstall_spec() : Devinfo = 
  { var devinfo : Devinfo = this
    var dvg = devinfo.devinfodvg 
    //Warning about modified project:
    if(!dvg.devgraph_unmodifiedp) 
       print_error_fail("The development graph is modified! Exit and restart.") 
    //a list of all specs which can be uninstalled
    val ex_specs = mapremove((dev_spec:Devunit) => 
        if(!dev_spec.speclibp &&
           (dev_spec.specstatus.unitinstalledp || dev_spec.specstatus.unitinvalidp) && 
            devinfo.can_discard_unit(Specname(dev_spec.specname)))
            dev_spec.specname else throw fail,dvg.devspeclist)
    //no spec can be deleted->stop
    if(ex_specs==List()) 
       throw print_warning_anyfail("You can't uninstall any specification.")
    //let the user select some specs
    var res = if(1==ex_specs.length) ex_specs
              else get_selections("Select the specifications to uninstall",ex_specs) 
    // An empty selection cancels the command with fail.
    if(res==List()) throw fail
    // If the "All specifications" entry is selected first, it stands for every candidate.
    res = if(res.head=="###  All specifications  ###") ex_specs else res 
    if(confirm(lformat("Really uninstall the following specifications?~2%~{~A~%~}", res))) 
       { devinfo = devinfo.devinput_discard_units_arg(mkunitnamescmdparam(res.map(Specname(_)))) 
         dvg = devinfo.devinfodvg
         val hide_libsp = devinfo.hide_libraryp
         //works through the list res and uninstalls all specs that can be uninstalled
         dvg = dvg.uninstall_spec_ask(res,false,List(),hide_libsp) 
         //which spec was ok resp. which didn't work
         val info_l = res.filter((x:String) => { dvg.devget_spec(x).specstatus.unitcreatedp })
         if(res==info_l)
            print_info(lformat("I have uninstalled the following specifications:~%~\n                                                ~{~A~%~}",info_l),"")
         else
            print_info(lformat("I have uninstalled the following specifications:~%~\n                                                ~{~A~%~}~%~%~\n                                                The other specifications produced an error or ~%~\n                                                are used by installed specifications.",info_l),"")
         write_projectdir() 
         devinfo.setDevinfodvg(dvg.setDevmodified(true)) 
      } 
    else throw fail}

def devinput_uninstall_module() : Devinfo = 
   { var devinfo : Devinfo = this
     var dvg = devinfo.devinfodvg 
     //Warning about modified project
     if(!dvg.devgraph_unmodifiedp) 
        print_error_fail("The development graph is modified! Exit and restart.") 
     //get the installed modules
     val all_mods = dvg.devinstalledmods 
     val pos_mods = all_mods.filter((mo:String) => devinfo.can_discard_unit(Modulename(mo)))
     if(pos_mods==List()) 
        throw print_warning_anyfail("You currently can't uninstall any modules.")
     //let the user select the modules
     var res = if(1==pos_mods.length) pos_mods
               else print_multichoice_list("Uninstall which modules?",("###  All modules  ###"::pos_mods))._2
     if(res==List()) throw fail
     res = if(res.head=="###  All modules  ###") pos_mods else res
     //uninstall selected modules
     if(confirm(lformat("Really uninstall the following modules?~2%~{~A~%~}",res))) 
        { devinfo = devinfo.devinput_discard_units_arg(mkunitnamescmdparam(res.map(Modulename(_)))) 
          dvg = devinfo.devinfodvg
          val hide_libsp = devinfo.hide_libraryp
          // Modules are uninstalled one at a time, with the graph threaded through the fold. A
          // failing module leaves the graph as it was, and the remaining modules are still tried.
          dvg =  mapwork( (mo:String,dvg:Devgraphordummy) => 
                        {write_status(lformat("Uninstalling module ~A." ,mo))
                         orl(() => dvg.uninstall_module(mo,false,hide_libsp),
                             () => dvg) },res,dvg)
          //Print a message which modules were uninstalled
          val info_l = res.filter((x:String) => { dvg.devget_mod(x).modstatus.unitcreatedp })
          print_info(lformat("I have uninstalled the following modules:~%~\n                                            ~{~A~%~}",info_l),"")
          write_projectdir() 
          devinfo.setDevinfodvg(dvg.setDevmodified(true)) } 
     else throw fail} 

}
