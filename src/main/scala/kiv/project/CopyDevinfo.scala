/*
 * Copies a specification of the development graph under a new name. devinput_copy_spec asks which
 * specification to copy and for the new name, then passes both to devinput_copy_spec_arg.
 * devinput_copy_spec_arg creates the new graph node with the same used specifications and installs
 * it if the source was installed. It then copies the source's files, taken from a library
 * project's specs directory for a library specification, and stores the graph marked as modified.
 * Both entry points stop with an error unless the graph is unmodified.
 */
package kiv.project

import kiv.basic.Usererror
import kiv.command.Commandparams
import kiv.command.CommandparamConstrs.{mkunitnamecmdparam, mknamescmdparam}
import kiv.fileio.{Directory, ProjectsFile}
import kiv.fileio.file.{FileOperations, resolveKIVPath, copydir}
import kiv.fileio.globalfiledirnames.default_specs_directory
import kiv.gui.dialog_fct.{display, write_status}
import kiv.gui.iofunctions.format_stringlist
import kiv.gui.outputfunctions.{read_new_name_check, print_buttonlist, write_projectdir}
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.{orl, fail, print_error_fail, print_info_anyfail}
import kiv.util.listfct.sort_strings
import kiv.util.primitive.mapremove
import kiv.util.stringfuns.string_downcase
import kiv.util.string.check_specname

trait CopyDevinfo {
  self: Devinfo =>
  /**
   * Takes either a pair of names (source first, new name second) or a single unit name, for which
   * the new name is asked interactively. Returns this Devinfo holding the extended graph.
   */
  def devinput_copy_spec_arg(arg: Commandparams): Devinfo = {
    val unit_name_arg: Commandparams =
      if (arg.namecmdparamp)
        orl(mkunitnamecmdparam(devinfodvg.unitname_from_name(arg.thenamecmdparam)), {
          display("Warning", "Old style namecmdparam in work on unit")
          arg.convert_unit_name_arg
        })
      else arg

    val dvg = devinfodvg
    //check: development graph must be unmodified.
    if(!dvg.devgraph_unmodifiedp)
      print_error_fail("The development graph is modified! Exit and restart.")

    // the_names must hold the source name at index 0 and the new name at index 1, e.g.
    // List("list", "list2").
    val the_names =
      if(unit_name_arg.namescmdparamp)
        unit_name_arg.thenamescmdparam
      else {
        val unit_name = unit_name_arg.theunitnamecmdparam
        // Specifications that are neither installed nor invalid are left out of the list shown in
        // the prompt.
        val ex_specs = mapremove((dev_spec: Devunit) => if(dev_spec.specstatus.unitinstalledp ||
          dev_spec.specstatus.unitinvalidp) dev_spec.specname else throw fail, dvg.devspeclist)
        val spec_name = read_new_name_check(lformat("Enter a new name for the specification.~%~\n                                         Existing specifications are:~2%~A",format_stringlist(3,sort_strings(ex_specs))),
          dvg.devspecnames.map(str => string_downcase(str)), check_specname)
        List(unit_name.theuname, spec_name)
      }

    val (to_copy,new_name) = (the_names(0), the_names(1))
    //now copy the specification and its directory.

    write_status("Copying the specification ...")

    val dir = new Directory(lformat("~A~A/",default_specs_directory,new_name))
    val dev_spec = dvg.devget_spec(to_copy)
    val used_specs = dev_spec.specusing
    val hide_libsp = hide_libraryp
    // The new node reuses the source's used specifications, so it sits at the same place in the
    // graph.
    val new_dvg = dvg.devspec_create (new_name, used_specs, dir.truename,hide_libsp)
    // the copy of an installed specification is installed, that of a created one is created
    val new_dvg1 = dev_spec.specspec.map(new_dvg.devspec_install(new_name, _, false,hide_libsp)).getOrElse(new_dvg)

    // A library specification's files live under its library project's specs directory, found by
    // library name in the projects file; no entry stops with a Usererror.
    val srcdir = if (dev_spec.libp)
                 {
                   	val project=ProjectsFile.lookup(dev_spec.libname)
		                if (project==None) throw Usererror(List("Could not find the library \"" + dev_spec.libname + "\""))

		                FileOperations(FileOperations(resolveKIVPath(project.get/*project file entry*/.path)) /default_specs_directory )/to_copy
                 }
                else
                    FileOperations(resolveKIVPath(default_specs_directory))/to_copy
    // The copy always goes into the current project's specs directory, even when the source comes
    // from a library.
    val destdir = FileOperations(resolveKIVPath(default_specs_directory))/new_name

    // The graph is built before the files are copied, and the result is stored with the modified
    // flag set only after copying and refreshing the display.
    copydir(srcdir,destdir)
    write_projectdir()
    new_dvg1.update_davinci(hide_libraryp)
    setDevinfodvg(new_dvg1.setDevmodified(true))
  }

  def devinput_copy_spec = {
    val dvg = devinfodvg
    //check: development graph must be unmodified.
    if(!dvg.devgraph_unmodifiedp)
      print_error_fail("The development graph is modified! Exit and restart.")
    val ex_specs = mapremove((dev_spec: Devunit) =>
      if(dev_spec.specstatus.unitinstalledp ||
          dev_spec.specstatus.unitinvalidp) dev_spec.specname else throw fail, dvg.devspeclist)
    val ex_names = sort_strings(ex_specs)
    // With no installed or invalid specification there is nothing to copy, so this stops with an
    // info message.
    if(ex_specs.isEmpty)
      throw print_info_anyfail("You can't copy any specifications.","")
    // A single candidate is taken without asking; otherwise the second element of the button-list
    // result is the chosen name.
    val res = if(1 == ex_specs.length) ex_names.head
              else print_buttonlist("Copy which specification?",ex_names)._2
    val spec_name = read_new_name_check(lformat("Enter a new name for the specification.~%~\n                                         Existing specifications are:~2%~A",format_stringlist(3,sort_strings(ex_specs))),
      dvg.devspecnames.map(str => string_downcase(str)), check_specname)
    // Passing both names as a names parameter makes devinput_copy_spec_arg skip its own name
    // prompt.
    val arg = mknamescmdparam(List(res,spec_name))
    devinput_copy_spec_arg(arg)
  }

}
