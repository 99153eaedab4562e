/*
 * Reloads an installed module into the development graph and its theorem base, either by name from
 * the project level or for the unit that is currently open. Both paths hand the work to
 * reload_the_module on the lemma base. The open-unit path also saves the graph and puts the new
 * module data and lemma hierarchy into the unit's system info. It then returns a Devinfo that
 * holds the new graph and unit info.
 */
package kiv.project

import kiv.printer.prettyprint.lformat
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.fileio.{Directory, globalfiledirnames}
import kiv.kivstate.Devinfo
import kiv.lemmabase.basicfuns

trait ModreloadDevinfo extends {this : Devinfo =>

  def reload_module( mod_name : String ) : Devgraphordummy =
  { val dir = unitdir(new Modulename(mod_name))
    val lem_dir = new Directory(lformat("~A~A",dir.truename,globalfiledirnames.lemma_subdirectory))
    val base = kiv.lemmabase.basicfuns.load_dl_lemmabase_til_ok(lem_dir,false,true,true)
    // Only the graph of the returned triple is kept, because the lemma base was already saved to
    // disk during the reload.
    val new_dvg = base.reload_the_module(mod_name,dir,this)._3
    outputfunctions.write_projectdir
    new_dvg.setDevmodified(true) }

  def reload_current_module() : Devinfo =
  { val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas
    val unit_name = unit_info.unitinfoname
    val mod_name = unit_name.theuname
    // These checks run before anything is changed, so a failure here leaves the graph and the base
    // as they were.
    sysinfo.check_proofstate
    if ( !sysinfo.is_modulept ) kiv.util.basicfuns.print_warning_fail("This is not a module.")
    if ( basicfuns.one_lemma_locked(data.lemmadirectory) ) kiv.util.basicfuns.print_warning_fail("There are locked lemmas.")
    val dir = data.moduledirectory
    val dvg = devinfodvg
    val res = base.reload_the_module(mod_name,dir,this)
    val dat_module = res._1
    val new_base = res._2
    val new_dvg = res._3
    dialog_fct.write_status("Saving the project graph ...")
    val new_dvg1 = new_dvg.save_devgraph_til_ok
    val new_data = data.setDatadata(dat_module)
    val new_sysinfo = sysinfo.setSysdatas(new_data)
    val new_sysinfo2 = new_sysinfo.compute_lemma_hierarchy_sysinfo(new_base)
    new_sysinfo2.restore_line
    new_dvg1.update_davinci(hide_libraryp)
    // update devinfo
    val devinfo = setDevinfodvg(new_dvg1).put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo2).setUnitinfobase(new_base))
    devinfo.dlg_send_current_theorembase
    devinfo }

}
