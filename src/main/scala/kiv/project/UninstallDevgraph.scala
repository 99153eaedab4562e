/*
 * Uninstalls specifications and modules from the development graph. uninstall_spec and
 * uninstall_module reject units that are not installed or are proved or locked, and ask the graph
 * to uninstall the unit. Unless it is a library unit, they delete its lock file and theorem base,
 * then save the project directory and return the graph marked modified. uninstall_spec_ask runs
 * uninstall_spec over a list, deferring specifications that still have installed users.
 */
package kiv.project

import kiv.util._
import kiv.gui.{dialog_fct, file}
import kiv.fileio.globalfiledirnames._
import kiv.printer.prettyprint._
import kiv.gui.outputfunctions
import primitive.detdifference
import string._

trait UninstallDevgraph { self : Devgraph =>
  def uninstall_spec[A](spec_name : String, silentp : A) : Devgraph = {
    val dir = new Specname(spec_name).localunitdir
    val lem_dir = dir.lemmadir_dir

    val dev_spec = devget_spec(spec_name)
    val libp = dev_spec.libp
    if (dev_spec.specstatus.unitcreatedp)
      basicfuns.print_error_fail("The specification is not installed.")

    if (dev_spec.specstatus.unitprovedp || dev_spec.specstatus.unitlockedp)
      basicfuns.print_error_fail("I can't uninstall a specification in proved/locked state.")

    val dvg = devspec_uninstall(spec_name)
    // Library units keep their theorem base; only local units lose the lock and lemma files in
    // their lemma directory.
    if (!libp) {
      val lem_name = concdir(lem_dir.truename, global_lemma_filename) 
      val lockna = concdir(lem_dir.truename, directory_lock)
      /* delete the lock file and the theorem base */
      dialog_fct.write_status("Deleting theorem base")
      file.delete_til_ok(lockna)
      file.delete_til_ok(lem_name)
    }
    outputfunctions.write_projectdir()
    dvg.setDevmodified(true)
  }

  /**
   * Same steps as uninstall_spec, using the module status and devmod_uninstall.
   */
  def uninstall_module[A](mod_name : String, silentp : A) : Devgraph = {
    val dev_mod = devget_mod(mod_name)
    val dir = new Modulename(mod_name).localunitdir
    val lem_dir = dir.lemmadir_dir
    val libp = dev_mod.libp

    if (dev_mod.modstatus.unitcreatedp)
      basicfuns.print_error_fail("The module is not installed.")

     if (dev_mod.modstatus.unitprovedp || dev_mod.modstatus.unitlockedp)
       basicfuns.print_error_fail("I can't uninstall a module in proved/locked state.")

    val dvg = devmod_uninstall(mod_name)
    if (!libp) {
      val lem_name = concdir(lem_dir.truename, global_lemma_filename) 
      val lockna = concdir(lem_dir.truename, directory_lock)
      /* delete the lock file and the theorem base */
      dialog_fct.write_status("Deleting theorem base")
      file.delete_til_ok(lockna)
      file.delete_til_ok(lem_name)
    }
    outputfunctions.write_projectdir()
    dvg.setDevmodified(true)
  }

  /**
   * spec_l is the work list and cont_l holds deferred specs, those with a user outside
   * devcreatedspecs. contp records whether an uninstall succeeded since cont_l was last taken up;
   * only then does an empty work list restart on cont_l, so a pass with no progress ends.
   */
  def uninstall_spec_ask(spec_l : List[String], contp : Boolean, cont_l: List[String]) : Devgraph = {
    if (spec_l.isEmpty)
      if (contp) uninstall_spec_ask(cont_l,false, List[String]())
      else self
    else if (!detdifference(devusersof(spec_l.head), devcreatedspecs).isEmpty) uninstall_spec_ask(spec_l.tail, contp, spec_l.head :: cont_l)
    else {
      val spname = spec_l.head
      dialog_fct.write_status(lformat("Uninstalling specification ~A.", List(spname)))
      // Example: B uses A and the list is [A, B]. A is deferred, B is uninstalled and contp
      // becomes true, so the next pass uninstalls A.
      val (test, new_dvg) = basicfuns.orl(() => (true, uninstall_spec(spname, false)),
                                          () => (false, self))
      // On failure the spec and every spec using it are removed from both lists, so none of them
      // is retried.
      val del_sp = if(test) List[String]()
                   else spname :: devallusing(spname)
      val new_spec_l = if (test) spec_l.tail
                       else spec_l.filterNot(del_sp.contains(_))
      val new_cont_l = if (test) cont_l
                       else cont_l.filterNot(del_sp.contains(_))
      val new_contp = test || contp
      new_dvg.uninstall_spec_ask(new_spec_l, new_contp, new_cont_l)
    }
  }

}
