/*
 * Opens the specification unit named by specname and returns the resulting development state. A
 * freshly created Devinfo is threaded through every step and reassigned after each call, so each
 * update sees the previous result. Commands and flags are set first, then the unit is loaded,
 * switched to and made current. Data, options, simplifier rules, Java type declarations and tree
 * info are refreshed last.
 */
package kiv.project

import kiv.kivstate.Devinfo
import kiv.gui.dialog_fct
import kiv.command.Commandparams
import kiv.command.CommandparamConstrs

object workonunit{
  def workonunit(specname : String) : Devinfo = {
    val indevinfo = create.create_devinfo_load()
    
    val coms : List[Tuple2[String, Commandparams]] = Nil;
    val close_winsp : Boolean = true
    val davincip : Boolean = false
    
    
    // Noninteractive mode is on only when commands are given; with coms empty, nonintp is false.
    val nonintp = !coms.isEmpty
    var devinfo = indevinfo.setDevinfononinteractivep(nonintp).setDevinfoclosewindowsp(close_winsp)
      
    //Add the given commands as current commands
    val the_coms = devinfo.find_devcommands(kiv.util.primitive.fsts(coms))
    val the_args = kiv.util.primitive.snds(coms)
    devinfo = devinfo.add_currentdevcommands(the_coms, the_args)
    
    // The spec name is wrapped as a command parameter and converted; its unit name then drives the
    // loading, switching and lookup below.
    val unit_name_arg: Commandparams = CommandparamConstrs.mkunitnamecmdparam(new Specname(specname)).convert_unit_name_arg
    val olddevinfopinfo = indevinfo.devinfopinfo
    val olddvg = indevinfo.devinfodvg
    val unit_name = unit_name_arg.theunitnamecmdparam
    devinfo = devinfo.update_cursig_devinfo
    devinfo = devinfo.update_specbases_devinfo
    //Load unit
    val old_unit : Option[kiv.kivstate.Unitinfo]= if (devinfo.devinfocurrentunitp)
    				Some(devinfo.get_unitinfo) else
    				None
    devinfo = devinfo.load_unit(unit_name)
    
    //Manually switch unit
    devinfo = devinfo.switch_unitinfo(unit_name)
    
    //Set current unit
    val unit_info = devinfo.find_unitinfo(unit_name)
    devinfo = devinfo.setCurrentUnit(Some(unit_info.unitinfoname))
    
    //Set current signature
    kiv.signature.defnewsig.setcurrentsig(unit_info.unitinfocursig)
    
    //Prepare data
    devinfo = devinfo.update_datas_devinfo
    
    //Update options
    devinfo = devinfo.update_options_devinfo
    
    //Update simplifier rules
    devinfo = devinfo.update_simprules_switch_unit
    // The status message is written only after the simplifier rule update has returned.
    dialog_fct.write_status("Update of simplifier rules ... done")

    //Update Java type declarations and tree info
    devinfo = devinfo.update_jktypedeclarations_devinfo
    devinfo = devinfo.update_treeinfo_switch_unit
    
    devinfo
  }
}
