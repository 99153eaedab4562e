/*
 * Copies chosen specifications and modules from another project's development graph into this one.
 * add_work collects the chosen specifications plus every export and import specification of the
 * chosen modules, asks for confirmation and makes sure the default unit directories exist. It then
 * runs add_specification_work before add_module_work. Both walk their name lists recursively, each
 * step returning a new graph on which the rest is added. Names already present here are skipped,
 * as are units whose content already exists here under another name; each added unit gets a node,
 * its installed content where that succeeds, and a copy of its source directory.
 */
package kiv.project

import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.gui._
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import kiv.util.{basicfuns, primitive, string}

/**
 * Mixed into Devgraphordummy: the methods read this graph's names and create nodes on it, while
 * xdvg is the source graph and is only read from.
 */
trait AddDevgraphordummy {
   this: Devgraphordummy =>

   def add_specification_work(spec_l: List[String],
                              xdvg: Devgraphordummy,
                              xprodir: String,
                              xdevinfo: Devinfo): Devgraphordummy =
      // Recursion ends on the empty list and returns the graph built so far. For [A, B] where A is
      // already a node here, A is skipped and only B is added.
      if (spec_l.isEmpty) this
      else {
         if (devspecnames.contains(spec_l.head)) add_specification_work(spec_l.tail, xdvg, xprodir, xdevinfo)
         else {
            val xname = spec_l.head
            val xdvspec = xdvg.devget_spec(xname)
            basicfuns.orl(
               () => {
                  // If this graph already holds the same specification under another name, it is
                  // reported and skipped rather than added again (a created one holds none).
                  val new_devspec = devfind_fspec_spec(xdvspec.specspec.getOrElse(basicfuns.fail))
                  val name = new_devspec.specname
                  val str = lformat("Specification ~A already exists as ~A.", xname, name)
                  dialog_fct.write_status(str)
                  println(str)
                  add_specification_work(spec_l.tail, xdvg, xprodir, xdevinfo)
               },
               () => {
                  val str = lformat("Adding specification ~A.", xname)
                  dialog_fct.write_status(str)
                  println(str)
                  // The local unit directory is the copy target. The source is the library unit
                  // directory from xdevinfo for a library specification, otherwise the same
                  // relative directory under the source project's directory xprodir.
                  val dir = Specname(xname).localunitdir
                  val xdir =
                     if (xdvspec.speclibp) xdevinfo.unitdir(Specname(xname))
                     else Directory(string.concdir(xprodir, dir.truename))
                  val hide_libsp = xdevinfo.hide_libraryp
                  val dvg1 = {
                     val dvg = devspec_create(xname, xdvspec.specusing, dir.truename, hide_libsp)
                     // If installing fails, the newly created node is kept without its installed
                     // content; a created specification is added created.
                     basicfuns.orl(() => xdvspec.specspec.map(dvg.devspec_install_always(xname, _, false, hide_libsp)).getOrElse(dvg),
                                   () => dvg)
                  }
                  // The directory is copied after the node is made. The recursion continues on
                  // dvg1, so each later name sees this specification in devspecnames.
                  file.copydir(string.dirfilename(xdir),
                               string.dirfilename(dir))
                  dvg1.add_specification_work(spec_l.tail, xdvg, xprodir, xdevinfo)
               }
            )
         }
      }

   def add_module_work(mod_l: List[String], xdvg: Devgraphordummy, xprodir: String, xdevinfo: Devinfo): Devgraphordummy =
      if (mod_l.isEmpty) this
      else {
         // Same walk as for specifications: names that are already modules here are skipped, and a
         // module whose content matches an existing one is reported under that name instead of
         // being added.
         if (devmodnames.contains(mod_l.head)) add_module_work(mod_l.tail, xdvg, xprodir, xdevinfo)
         else {
            val xname = mod_l.head
            val xdvmod = xdvg.devget_mod(xname)
            basicfuns.orl(
               () => {
                  val new_devmod = devfind_fmod_mod(xdvmod.modmodule.getOrElse(basicfuns.fail))
                  val name = new_devmod.modname
                  val str = lformat("Module ~A already exists as ~A.", xname, name)
                  dialog_fct.write_status(str)
                  println(str)
                  add_module_work(mod_l.tail, xdvg, xprodir, xdevinfo)
               },
               () => {
                  val str = lformat("Adding module ~A.", xname)
                  dialog_fct.write_status(str)
                  println(str)
                  val dir = Modulename(xname).localunitdir
                  val xdir =
                     if (xdvmod.modlibp) xdevinfo.unitdir(Modulename(xname))
                     else Directory(string.concdir(xprodir, dir.truename))
                  val dvg1 = {
                     // The node takes the source module's export and import specification names,
                     // which add_work adds as specifications before any module.
                     val dvg = devmod_create(xname, dir.truename, xdvmod.modexport, xdvmod.modimport, true)
                     // a created module is added created
                     basicfuns.orl(() => xdvmod.modmodule.map(dvg.devmod_install_always(xname, _,
                                                                   xdvmod.moduniforms,
                                                                   xdvmod.moduniseqs,
                                                                   true,
                                                                   xdevinfo.hide_libraryp)).getOrElse(dvg),
                                   () => dvg)
                  }

                  file.copydir(string.dirfilename(xdir),
                               string.dirfilename(dir))
                  dvg1.add_module_work(mod_l.tail, xdvg, xprodir, xdevinfo)
               }
            )
         }
      }

   //source dir muss das richtige projektverzeichnis sein.
   //Die devgraphs muessen in xdvg und devinfo in xdevinfo sein.
   // Ausserdem muss das target dvg unveraendert ab devgraph-original sein!!!

   def add_work(spec_l: List[String],
                mod_l: List[String],
                xdvg: Devgraphordummy,
                xprodir: String,
                xdevinfo: Devinfo): Devgraphordummy = {
      val mod_specs =
         primitive.detunion(mod_l.map(x => xdvg.devget_mod(x).modexport), mod_l.map(x => xdvg.devget_mod(x).modimport))
      val all_specs = primitive.remove_duplicates(primitive.detunion(spec_l, mod_specs))
      // The confirmation list and the adding order are both the reverse of the order devsortspecs
      // returns.
      val so_specs = xdvg.devsortspecs(all_specs)
      val rev_specs = so_specs.reverse
      if (!dialog_fct.confirm(
             lformat("""Adding the following modules:~%~%~
                                               ~{~A~%~}~%~
                                               Adding the following specifications:~%~%~
                                               ~{~A~%~}~%~
                                               Really add all these units?""",
                     mod_l, rev_specs)))
         // Declining the dialog fails and leaves this graph untouched.
         basicfuns.fail
      else {
         // Both default unit directories are created here, before any unit is added or copied.
         if (!file.file_existsp(globalfiledirnames.default_specs_directory))
            kiv.gui.file.create_dir_til_ok(Directory(globalfiledirnames.default_specs_directory))
         if (!file.file_existsp(globalfiledirnames.default_module_directory))
            kiv.gui.file.create_dir_til_ok(Directory(globalfiledirnames.default_module_directory))
         var dvg1 = add_specification_work(rev_specs, xdvg, xprodir, xdevinfo)
         dvg1 = dvg1.add_module_work(mod_l, xdvg, xprodir, xdevinfo)
         // The combined graph is returned marked as modified.
         dvg1.setDevmodified(true)
      }
   }

}
