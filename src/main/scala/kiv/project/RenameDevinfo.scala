/*
 * Renames specifications, modules and the libraries they come from in the development graph held
 * by a Devinfo, through interactive dialogs. The devinput_* entry points check that the graph is
 * unmodified, ask whether loaded units may be discarded, and let the user pick a target from
 * button lists. They then hand the name to rename_spec_ask, rename_module_ask or
 * rename_library_ask, which return a new graph marked modified that the caller stores with
 * setDevinfodvg. Spec and module renames also move the unit's directory on disk, unless the unit
 * comes from a library. devinput_rename_unit_arg sends library units to
 * devinput_rename_library_unit_arg, where the user chooses between renaming the unit and relinking
 * it to another library.
 */
package kiv.project

import kiv.command.Commandparams
import kiv.command.CommandparamConstrs.mkunitnamecmdparam
import kiv.kivstate.Devinfo
import kiv.fileio.file
import kiv.gui.iofunctions.format_stringlist
import kiv.gui.outputfunctions.{print_buttonlist, read_new_name_check}
import kiv.gui.dialog_fct.display
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.{print_info_anyfail, print_error_fail, print_warning_fail, fail, orl}
import kiv.util.listfct.sort_strings
import kiv.util.primitive.{mapremove, remove_duplicates}
import kiv.util.string.{dirfilename, check_specname, check_name}
import kiv.util.stringfuns.string_downcase

/**
 * The self type lets every method call Devinfo members such as devinfodvg, setDevinfodvg, unitdir
 * and devinput_discard_all_units directly.
 */
trait RenameDevinfo {
  self: Devinfo =>

  //*************************************************************************************
  //                        Devinfo methods -- Rename
  //*************************************************************************************  §devinfo§
  //solid      devinput-rename-library-all  
  //anywhere   ctl-v ctl-w devinput-rename-unit-arg
  //hidden     work-on-unit devinput-rename-unit-arg
  //hidden     devinput-rename-specification-ask devinput-rename-specification-ask-arg
  //hidden     devinput-rename-module-ask devinput-rename-module-ask-arg
  //hidden     devinput-rename-library-unit devinput-rename-library-unit-arg

  /**renames library to new lib (not yet implemented)*/
  def devinput_rename_library_all_arg(arg : Commandparams) : Devinfo =
    // The value of print_info_anyfail is thrown, so this command never returns a Devinfo.
    throw print_info_anyfail("devinput-rename-library-all-arg:", "Not yet implemented.")
 
  def devinput_rename_library_all : Devinfo = {
    var dvg = devinfodvg 
    if(!dvg.devgraph_unmodifiedp) 
      print_error_fail("The development graph is modified! Exit and restart.")
    // Units that are not from a library reach fail, and mapremove leaves them out, so only library
    // names of specs remain.
    val spec_libs = mapremove((dev_spec : Devunit) => if(dev_spec.speclibp) dev_spec.speclibname else fail, dvg.devspeclist)
    val mod_libs = mapremove((dev_spec : Devunit) => if(dev_spec.modlibp) dev_spec.modlibname else fail, dvg.devmodlist)
    // Several units can share a library, so duplicates are removed before the sorted names are
    // shown as buttons.
    val ex_names = sort_strings(remove_duplicates(spec_libs:::mod_libs))
    var res = print_buttonlist(lformat("Change which library name?"),ex_names)
    // The first component of print_buttonlist is a 1-based index; choosing the second button gives
    // 2, which selects ex_names(1).
    val old_name = ex_names(res._1 - 1)
    val pros = devinfoprojects
    // The offered replacement names are the first element of each entry in devinfoprojects.
    val new_names = pros map (_.head)
    res = print_buttonlist(lformat("Select a new library name for the old name ~A.", old_name), new_names)
    val new_name = new_names(res._1 -1)
    // Every spec whose library name equals old_name is relinked, not just one; the module pass
    // below does the same for modules.
    val new_specs = dvg.devspeclist map 
                    ({case dev_spec if dev_spec.speclibp && dev_spec.speclibname == old_name => 
                      dev_spec.setSpeclibname(new_name)
		     case x => x})
    val new_mods = dvg.devmodlist map 
                   ({case  dev_spec if dev_spec.modlibp && dev_spec.modlibname == old_name => 
                      dev_spec.setModlibname(new_name)
		     case x => x})
    dvg = dvg.setDevmodlist(new_mods).setDevspeclist(new_specs)
    // Marking the graph modified makes the devgraph_unmodifiedp checks in this trait refuse
    // further renames until a restart.
    dvg = dvg.setDevmodified(true)
    setDevinfodvg(dvg)
  }

  /**rename_library_ask renames the library of unit_name
     @param[unit_name unit name of unit whose library is to be renamed
     @return new devgraphordummy
     @error is thrown, when the devgraph is modified*/
  def rename_library_ask(unit_name : Unitname) : Devgraphordummy= {
    var dvg : Devgraphordummy = devinfodvg
    if(!dvg.devgraph_unmodifiedp) print_error_fail(
      "The development graph is modified! Exit and restart.")   
    var dev_unit = dvg.devget_unit(unit_name)
    val pros = devinfoprojects
    val ex_names = sort_strings(pros map (_.head))
    val res = print_buttonlist(lformat("Select a new name library name for the unit."), ex_names)
    val new_name = ex_names(res._1 - 1)
    // The chosen name goes into the spec or the module library field, depending on devspecp.
    dev_unit = if(dev_unit.devspecp) dev_unit.setSpeclibname(new_name)
	     else dev_unit.setModlibname(new_name)
    dvg = if(dev_unit.devspecp) dvg.devset_spec(unit_name.theuname, dev_unit)  
          else dvg.devset_mod(unit_name.theuname, dev_unit)  
    // The new graph is only returned; storing it in the Devinfo is left to the caller.
    dvg.setDevmodified(true)
  }
   

  /**rename_spec_ask renames the spec old_name
     @param old_name name of spec to be renamed
     @return new devgraph*/ 	     	 	      
  def rename_spec_ask(old_name : String) : Devgraphordummy = {
    var dvg = devinfodvg 
    val ex_specs = dvg.devspecnames
    val ex_names = ex_specs
    // Existing spec names are passed downcased, together with check_specname, to the dialog that
    // validates the new name.
    val new_name = read_new_name_check(lformat("Enter a new name for specification ~A.~%~\n                                       Existing specifications are:~2%~A", old_name,
			   format_stringlist(3, sort_strings(ex_specs))), ex_names map string_downcase,
		       check_specname)
    // unitdir reads the graph stored in the Devinfo, so the old directory must be taken before the
    // renamed graph replaces it.
    val old_path = unitdir(Specname(old_name)) //wegen file renaming
    val olddev_spec = dvg.devget_spec(old_name)
    var dev_spec = olddev_spec.setSpecname(new_name)
    dvg = dvg.rename_spec_dvgandjgraph(hide_libraryp, old_name, new_name)
    val devinfo1 = setDevinfodvg(dvg)
    // The new directory is resolved on devinfo1, whose stored graph already knows the new name.
    val new_path = devinfo1.unitdir(Specname(new_name)) //wegen file renaming
    // The spec is re-read from the renamed graph so that the path update applies to the entry
    // rename_spec_dvgandjgraph produced.
    dev_spec = dvg.devget_spec(new_name) 
    dev_spec = dev_spec.setSpecpath(new_path.truename)
    dvg = dvg.devset_spec(new_name, dev_spec)
    val libp = dev_spec.speclibp		       
    // Library specs keep their files where they are; only a non-library spec's directory is
    // renamed on disk.
    if (!libp) file.rename_file(dirfilename(old_path), dirfilename(new_path))
    dvg.setDevmodified(true)
  }


  /**renames unit to new*/
  def devinput_rename_specification_ask : Devinfo = {
    var dvg = devinfodvg
    if(!dvg.devgraph_unmodifiedp) print_error_fail(
      "The development graph is modified! Exit and restart.")
    // Only devnormalspecs are offered, and an empty list aborts with a warning before any units
    // are discarded.
    val ex_specs = dvg.devnormalspecs  
    if(ex_specs.isEmpty) print_warning_fail("You can't rename any specifications.")
    // The user confirms discarding before choosing; the discard itself happens after the choice,
    // and the rename runs on the resulting Devinfo.
    ok_to_discard_units  
    // The second component of print_buttonlist is the chosen label, which here is the spec name
    // itself.
    val the_spec = print_buttonlist("Rename which specification?", ex_specs)._2
    val devinfo1 = devinput_discard_all_units
    dvg = devinfo1.devinfodvg
    val new_dvg = devinfo1.rename_spec_ask(the_spec)
    devinfo1.setDevinfodvg(new_dvg)
  }

  /**
   * The argument is ignored; the command always asks interactively.
   */
  def devinput_rename_specification_ask_arg[A](arg : A) : Devinfo = devinput_rename_specification_ask 
  

  /**rename_module_ask asks for new Name, renames and sets all necessary modifies
     @param[mod_name current module name
     @return new devgraph
     @error is thrown, when the devgraph is modified*/   
  def rename_module_ask(mod_name : String) : Devgraphordummy = {
    var dvg : Devgraphordummy = devinfodvg
    if(!dvg.devgraph_unmodifiedp) print_error_fail(
      "The development graph is modified! Exit and restart.")
    val ex_names = dvg.devmodnames
    // Unlike the spec variant, module names are passed to the check without downcasing, and
    // check_name is used.
    val new_name = read_new_name_check(lformat("Enter a new name for module ~A.~%~\n                                       Existing module are:~2%~A", mod_name,
			    format_stringlist(3, sort_strings(ex_names))), ex_names,
		       check_name)
    var dev_mod = dvg.devget_mod(mod_name)		
    // Whether the module is from a library is read before the rename, since it decides whether
    // files are moved.
    val libp = dev_mod.modlibp
    val old_path = unitdir(Modulename(mod_name)) //wegen file renaming
    dev_mod = dev_mod.setModname(new_name)     
    dvg = dvg.rename_mod_dvgandjgraph(hide_libraryp, mod_name, new_name)
    val devinfo1 = setDevinfodvg(dvg)
    val new_path = devinfo1.unitdir(Modulename(new_name)) //wegen file renaming
    // Here the graph is re-read from devinfo1 before the module entry is updated with its new
    // path.
    dvg = devinfo1.devinfodvg
    dev_mod = dvg.devget_mod(new_name) 
    dev_mod = dev_mod.setModpath(new_path.truename)
    dvg = dvg.devset_mod(new_name, dev_mod)
    if (!libp) 	file.rename_file(dirfilename(old_path),
			   dirfilename(new_path))
    dvg.setDevmodified(true)
  }


  /**rename a module*/
  def devinput_rename_module_ask : Devinfo = {
    val dvg = devinfodvg
    if(!dvg.devgraph_unmodifiedp) print_error_fail(
      "The development graph is modified! Exit and restart.")
    val ex_mods = dvg.devnormalmods  
    if(ex_mods.isEmpty) print_warning_fail("You can't rename any modules.")
    ok_to_discard_units  
    val the_mod = print_buttonlist("Rename which module?", ex_mods)._2
    val devinfo1 = devinput_discard_all_units
    val new_dvg = devinfo1.rename_module_ask(the_mod)
    devinfo1.setDevinfodvg(new_dvg)
  }


  /**
   * The argument is ignored, as in the spec variant.
   */
  def devinput_rename_module_ask_arg[A](arg : A) : Devinfo = devinput_rename_module_ask

 
  /**renames a library unit*/
  def devinput_rename_library_unit_arg(unit_name_arg : Commandparams): Devinfo = {
    // Confirmation is asked before the modification check, so a modified graph still fails after
    // the user agreed to discard.
    ok_to_discard_units
    if(!devinfodvg.devgraph_unmodifiedp) print_error_fail(
      "The development graph is modified! Exit and restart.")
    val devinfo = devinput_discard_all_units
    val unit_name = unit_name_arg.theunitnamecmdparam
    val dvg = devinfo.devinfodvg
    // The library name is only used to fill the explanatory dialog text.
    val lib = dvg.unitlibname(unit_name) //library name
    val title = lformat("Note: ~A is from library ~A.~2%~\n1. You can either rename the unit\n\n   You should do this only if the unit in the library was also renamed,~%~\n   and then you should choose the same name. Otherwise you will no ~%~\n   longer be able to work on this unit or a super unit!~2%~\n\n2. You can change the name of the library where this unit comes from.\n\n   You should do this only if the new library contains a unit of this name,\n   and then you should reload this unit to make sure that the new unit fits\n   the current one. Otherwise you may get errors when trying to work on a \n   super unit.", unit_name.theuname, lib)
    val buts = List("Rename the unit.", "Change the name of the library.")
    // Button 1 means renaming the unit; any other choice changes the library name instead.
    val ren_unitp = 1 == print_buttonlist(title, buts)._1    
    // A module or spec rename keeps the unit's files in place because the unit is from a library,
    // as the checks in those methods show.
    val new_dvg = if(ren_unitp) 	      
		  if(unit_name.moduleunitp) 
		    devinfo.rename_module_ask(unit_name.theuname)
		  else devinfo.rename_spec_ask(unit_name.theuname)
		else devinfo.rename_library_ask(unit_name)
    devinfo.setDevinfodvg(new_dvg) 	
  }


  /**check if spec have to be renamed, or if library*/
  def devinput_rename_unit_arg(arg : Commandparams) : Devinfo = {
    ok_to_discard_units
    // An old-style name parameter is first resolved through unitname_from_name; if that fails, orl
    // falls back to a warning and convert_unit_name_arg.
    val unit_name_arg = if (arg.namecmdparamp) 
			orl(mkunitnamecmdparam(devinfodvg.unitname_from_name(arg.thenamecmdparam)),
			    {display("Warning", "Old style namecmdparam in work on unit"); 
			     arg.convert_unit_name_arg})
			else arg
    if(!devinfodvg.devgraph_unmodifiedp) print_error_fail(
      "The development graph is modified! Exit and restart.")   
    val devinfo = devinput_discard_all_units
    val unit_name = unit_name_arg.theunitnamecmdparam
    val dvg = devinfo.devinfodvg
    // This test decides whether the user gets the library dialog or a direct rename.
    val lib = dvg.unit_lib_p(unit_name) //unit from a library?
    // A cancelled dialog keeps devinfo: its graph is the one devinput_discard_all_units saved, with the file's date.
    val devinfo1 = orl(if(lib) devinfo.devinput_rename_library_unit_arg(unit_name_arg) 
		   else {
                     // A non-library unit is renamed as a module or a spec according to
                     // moduleunitp, and the result is stored in devinfo.
                     val new_dvg = if(unit_name.moduleunitp) 
                                   devinfo.rename_module_ask(unit_name.theuname)
	       		           else devinfo.rename_spec_ask(unit_name.theuname)
                     devinfo.setDevinfodvg(new_dvg)                                
                   }, devinfo)
    devinfo1              	 	     
  }
  
}
