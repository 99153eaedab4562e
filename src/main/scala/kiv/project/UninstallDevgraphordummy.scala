/*
 * Removes installed specifications and modules from the development graph, and deletes each one's
 * theorem-base files unless it is a library unit. uninstall_spec and uninstall_module follow the
 * same steps: reject a unit that is not installed or is proved/locked, have the graph uninstall
 * it, delete the lock and lemma files, write the project directory and mark the graph modified.
 * uninstall_spec_ask runs uninstall_spec over a list of names. It defers specs whose users are
 * still installed and retries them after any pass that had a success.
 */
package kiv.project

import kiv.fileio.globalfiledirnames._
import kiv.gui.dialog_fct._
import kiv.gui.file._
import kiv.gui.outputfunctions._
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.string._


trait UninstallDevgraphordummy { this : Devgraphordummy => 

def uninstall_spec [A](spec_name:String,silentp:A,hide_libsp:Boolean):Devgraphordummy =
   { val dir = Specname(spec_name).localunitdir 
     val lem_dir = dir.lemmadir_dir 
     val dev_spec = devget_spec(spec_name) 
     val libp = dev_spec.speclibp 
     // unitcreatedp marks a spec that is only created, which means it is not installed, so there
     // is nothing to undo.
     if (dev_spec.specstatus.unitcreatedp) print_error_fail("The specification is not installed.") 
     if (dev_spec.specstatus.unitprovedp || dev_spec.specstatus.unitlockedp)
        print_error_fail("I can't uninstall a specification in proved/locked state.") 
     val dvg = devspec_uninstall(spec_name,hide_libsp) 
     // Library specs keep their theorem base on disk, and only the graph entry is uninstalled.
     if(!libp) 
         { val lem_name = concdir(lem_dir.truename,global_lemma_filename) 
           val lockna = concdir(lem_dir.truename,directory_lock)
           val lem_lona = concdir(lem_dir.truename,lemma_lock) 
           write_status("Deleting theorem base")
           // Both lock files are deleted before the lemma file itself, using the same order as
           // uninstall_module.
           delete_til_ok(lockna)
           delete_til_ok(lem_lona)
           delete_til_ok(lem_name) }
   write_projectdir() 
   dvg.setDevmodified(true) }

   
def uninstall_module [A](mod_name:String,silentp:A,hide_libsp:Boolean):Devgraphordummy =
   { val dev_mod = devget_mod(mod_name) 
     val dir = Modulename(mod_name).localunitdir 
     val lem_dir = dir.lemmadir_dir 
     val libp = dev_mod.modlibp
     if (dev_mod.modstatus.unitcreatedp) print_error_fail("The module is not installed.") 
     if (dev_mod.modstatus.unitprovedp || dev_mod.modstatus.unitlockedp)
        print_error_fail("I can't uninstall a module in proved/locked state.") 
     val dvg = devmod_uninstall(mod_name,hide_libsp) 
     // As in uninstall_spec, a library module keeps its lemma directory contents.
     if(!libp) 
         { val lem_name = concdir(lem_dir.truename,global_lemma_filename) 
           val lockna = concdir(lem_dir.truename,directory_lock) 
           val lem_lona = concdir(lem_dir.truename,lemma_lock) 
           write_status("Deleting theorem base")
           delete_til_ok(lockna)
           delete_til_ok(lem_lona)
           delete_til_ok(lem_name) }
     write_projectdir() 
     dvg.setDevmodified(true) }

   
//ON EXIT: returns a devgraph where cont_l is still composed. this means that 
//  we can continue correctly if something fails, but all specs in cont_l   
//  can be uninstalled.                                                     
// --------------------------------------------------------------------------
def uninstall_spec_ask(spec_l:List[String],contp:Boolean,cont_l:List[String],hide_libsp:Boolean):Devgraphordummy =
   // A pass over spec_l has ended. If any uninstall succeeded in it, the deferred specs get one
   // more pass. The flag is cleared for that pass, so a pass with no success ends the recursion.
   if(spec_l.isEmpty && contp)  uninstall_spec_ask(cont_l,false,List(),hide_libsp) 
   else if(spec_l.isEmpty) this
   else if(detdifference(devusersof(spec_l.head),devcreatedspecs).isEmpty) // immediately uninstallable 
          { val spname = spec_l.head 
            write_status(lformat("Uninstalling specification ~A." ,spname))
            // res pairs a success flag with the graph to continue from. On failure, orl's second
            // closure keeps the unchanged graph.
            val res = orl(() => (true,uninstall_spec(spname,false,hide_libsp)),
                          () => (false,this))
            val test = res._1
            val new_dvg = res._2
            // After a failure, the spec and every spec using it are dropped from both lists, so
            // none of them is retried. This also consumes the head, so the recursion shrinks.
            val del_sp = if(test) List() else spname::devallusing(spname)
            val new_spec_l = if(test) spec_l.tail else spec_l.filterNot(del_sp.contains(_)) 
            val new_cont_l = if(test) cont_l else cont_l.filterNot(del_sp.contains(_)) 
            val new_contp = test || contp
            new_dvg.uninstall_spec_ask(new_spec_l,new_contp,new_cont_l,hide_libsp) }
   else uninstall_spec_ask(spec_l.tail,contp,spec_l.head::cont_l,hide_libsp)
 }
