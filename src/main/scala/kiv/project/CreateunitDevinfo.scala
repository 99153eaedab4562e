/*
 * Creates a new specification or module in the development graph of the current Devinfo, in
 * response to a user command. Each entry point refuses to run while the graph has unsaved changes,
 * asks for a fresh name, and gathers the used specifications (and, for specifications, a skeleton)
 * through dialogs or the given argument. It then registers the unit in the graph, lays out its
 * directory and skeleton files through createunit, and rewrites the project directory. The result
 * is a Devinfo whose graph is flagged as modified.
 */
package kiv.project
import kiv.fileio.Directory
import kiv.fileio.globalfiledirnames.default_module_directory
import kiv.fileio.globalfiledirnames.default_specs_directory
import kiv.kivstate.Devinfo
import kiv.spec.installskels._
import kiv.proof.Modulelemmapt
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._
import kiv.util.stringfuns.string_downcase
import kiv.util.string
import kiv.util.listfct
import kiv.command.Commandparams
import kiv.gui.dialog_fct.display
import kiv.gui.iofunctions.format_stringlist
import kiv.gui.outputfunctions.read_new_name_check
import kiv.gui.outputfunctions.get_one_selection
import kiv.gui.outputfunctions.write_projectdir
import kiv.command.CommandparamConstrs.mkunitnamecmdparam
import kiv.gui.file.create_dir_til_ok
import kiv.command.CommandparamConstrs
trait CreateunitDevinfo{
self : Devinfo =>

/**
 * Non-interactive tail of specification creation: used_skel pairs the used specification names
 * with the skeleton text for the new specification file. The graph node is registered before the
 * files are written.
 */
def devinput_create_spec_arg_nonint(spec_name : String, used_skel:(List[String],String)):Devinfo = {
def dvg = devinfodvg
   val used_specs = used_skel._1
   val spec_skel = used_skel._2
   //directory of the new specification
   val dir = new Directory(lformat("~A~A/",default_specs_directory,spec_name))
   //create new graph and update data structure
   val new_dvg = dvg.devspec_create(spec_name,used_specs,dir.truename,hide_libraryp)
   //create specfiles
   createunit.create_spec_files(spec_name,spec_skel,dir)
   //write_projectdir must necessarily follow create_dir_til_ok
   write_projectdir
   // Returns a copy of this Devinfo holding the extended graph, marked modified so that the change
   // counts as unsaved.
   setDevinfodvg((new_dvg.setDevmodified(true)))
}
/**
 * An old-style name argument is first resolved to a unit name through the graph; the other orl
 * branch shows a warning and converts the argument with convert_unit_name_arg. Any other argument
 * is used unchanged.
 */
def devinput_create_spec_arg(arg:Commandparams):Devinfo = {
   val unit_name_arg = if(arg.namecmdparamp)
                  orl(mkunitnamecmdparam(devinfodvg.unitname_from_name(arg.thenamecmdparam)),{display("Warning","Old style namecmdparam in work on unit");arg.convert_unit_name_arg})
                  else 
                  arg
   def dvg = devinfodvg
   // Creation is refused while the graph has unsaved changes.
   if(!dvg.devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
   //ask for name
   val ex_specs = dvg.devspecnames
   // Existing names are passed lower-cased, so the check against them sees names in lower case
   // only.
   val spec_name = read_new_name_check(lformat("Enter a new name for the specification.~%~\n                                       Existing specifications are:~2%~A",
                                               format_stringlist(3,listfct.sort_strings(ex_specs))),
                                       ex_specs map string_downcase,string.check_specname)
   // A unit-name argument makes the new specification a plain enrichment of that single
   // specification. Without one, the user picks the specification type and the used
   // specifications.
   val used_skel = if(unit_name_arg.unitnamecmdparamp)
                   {val used_specs=List(unit_name_arg.theunitnamecmdparam.theuname)
                    (used_specs,get_skel_enrichedspec(used_specs))}
                   else  
                   //all Specifications which are currently valid
                   createunit.get_used_specs(dvg.devspecnames)
   devinput_create_spec_arg_nonint(spec_name,used_skel)}

  // Passes an empty command parameter, so the name and used specifications are all asked for
  // interactively.
  def devinput_create_spec():Devinfo = {
     devinput_create_spec_arg(CommandparamConstrs.mknullcmdparam)}

  def devinput_create_module():Devinfo = {
   def dvg = devinfodvg
   if( !dvg.devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
   //all Modules which are currently valid
   val spec_names = dvg.devspecnames
   val ex_mods = dvg.devmodnames
   val mod_names = ex_mods
   val mo_name = read_new_name_check(lformat("Enter a name for the module.~%~\n                                         Existing modules are:~2%~A",
               format_stringlist(3,listfct.sort_strings(ex_mods))),mod_names,string.check_name)
   // Makes sure the common module directory exists before the module's own subdirectory is used.
   create_dir_til_ok(new Directory(default_module_directory))
   //get others 
   val dir = new Directory(lformat("~A~A/",default_module_directory,mo_name))
   // Export and import are each picked independently from all specifications, so both may name the
   // same one.
   val expspec_name = get_one_selection("Select the export specification.",spec_names)
   val expspec_dir = new Directory(lformat("~A~A/",default_specs_directory,expspec_name))
   val impspec_name = get_one_selection("Select the import specification.",spec_names)
   val impspec_dir = new Directory(lformat("~A~A/",default_specs_directory,impspec_name))
   // Registers the module with its export and import specification names before its files are
   // written.
   val new_dvg = dvg.devmod_create(mo_name,dir.truename,expspec_name, impspec_name,false)
   //insert skeleton
   createunit.install_new_module_skel(Modulelemmapt,mo_name,
                          impspec_name,impspec_dir,expspec_name,expspec_dir,dir)
   write_projectdir
   // Refreshes the graph display, passing the library-hiding flag, once the files and project
   // directory are written.
   new_dvg.update_davinci(hide_libraryp)
   setDevinfodvg((new_dvg.setDevmodified(true)))}

  // The argument is ignored; creation is always fully interactive.
  def devinput_create_module_arg[A](arg:A):Devinfo ={
    devinput_create_module}
}
