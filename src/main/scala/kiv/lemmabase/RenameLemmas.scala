/*
 * Renames lemmas in a lemma base by moving their proof and info files on disk and rewriting
 * references to the old names inside proofs. A single rename reloads the base, renames the entry
 * and its files, rewrites proofs, saves, and stores the updated proved-state locks in the system
 * info. rename_lemma does this while holding the lemma directory lock. The batch variant moves
 * files without locking and uses temporary names so that swapped names cannot collide.
 */
package kiv.lemmabase

import kiv.fileio.globalfiledirnames
import kiv.gui.file.rename_til_ok
import kiv.gui.{IOFunctions, OutputFunctions}
import kiv.kivstate.Systeminfo
import kiv.printer.Prettyprint
import kiv.signature.Currentsig
import kiv.util.string
import kiv.basic.Usererror
import kiv.util.basicfuns.orl
import kiv.lemmabase.Basicfuns.{lockdir_wait, unlockdir, unlockdir_fail}
import LemmainfoList.toLemmainfoList


object RenameLemmas
{ 

/**
 * Every pair whose key equals old_name gets new_name as its key. Order and the other pairs stay as
 * they are.
 */
def rename_lemma_provedstatelocks[A, B](old_name : A,new_name : A,locks :  List[(A,B)]):  List[(A,B)] = 
   locks.map(x => if (old_name == x._1) (new_name,x._2) else x)

/**
 * The steps run in order: reload the base, rename the base entry, move the files, rewrite proof
 * references, then save. The file step returns the locks that are stored into sysdatas.
 */
def rename_lemma_intern(old_name : String,new_name : String,base:Lemmabase,sysinfo:Systeminfo,csig : Currentsig):  (Systeminfo,Lemmabase) = {
  val base1 = base.reload_base_if_necessary(None)._2
  val datas = sysinfo.sysdatas
  val dir=datas.moduledirectory
  val new_base = base1.rename_lemma_base(old_name,new_name,sysinfo)
  val (base2,locks) = base1.rename_lemma_files(old_name,new_name,new_base,dir)
  val new_base0 = base2.rename_lemmas_in_proofs(scala.collection.mutable.HashMap(old_name -> new_name))
  val new_base1 = new_base0.save_lemmas_intern(List(),sysinfo.sysoptions.keepoldversionp,csig)
  val new_datas = datas.setProvedstatelocks(locks)
  val new_sysinfo = sysinfo.setSysdatas(new_datas)
  (new_sysinfo,new_base1) }

def rename_lemma(old_name : String,new_name : String,base:Lemmabase,sysinfo:Systeminfo,csig : Currentsig):  (Systeminfo,Lemmabase) = {
  val directory = base.lemmadir
  // The lock is taken before any work; the second argument of orl releases it with unlockdir_fail.
  lockdir_wait(directory)
  orl ( {
    val res = rename_lemma_intern(old_name, new_name, base,sysinfo, csig)
    unlockdir(directory)
    res},
    { unlockdir_fail(directory)})
}

def rename_lemmas_files_nolock(newbase:Lemmabase,renaming : scala.collection.mutable.HashMap[String,String]) : Lemmabase = {
    //overlapping old/new lemmanames are handled with a temporary renaming
  val linfos = newbase.thelemmas
  val oldnames = renaming.keySet
  val newnames = linfos.map(_.lemmaname ).toSet
  val usednames = oldnames ++ newnames
  // Since usednames contains all of oldnames, every old name ends up critical and gets a temporary
  // name.
  val critical = oldnames.intersect(usednames)
  var cnt = 0; 
  // cnt is shared across calls. If "a-temp" is taken, the loop tries "a-temp" followed by the next
  // counter value until it finds a free name.
  def new_tempname(x:String) : String = {
    var name = x+"-temp"
    cnt = cnt + 1
    while (usednames.contains(name)) 
	  {cnt = cnt + 1; name = x+"-temp"+cnt}
    name
  }
  val tempnames= Map() ++ critical.map(x=>(x,new_tempname(x))) 
  
  val dir = newbase.lemmadir.truename
  var critrenames:List[(String,String)] = List()
  for ((oldname,newname)<-renaming) { //first rename files, critical ones to temporary names
    val new_linfo = orl ( linfos.get_lemma(newname), 
			  throw(Usererror("Fatal Error in rename_lemmas_files_nolock_disjoint. Cannot find lemma "+ newname)))
    // Only lemmas with an existing proof have files to move.
    if (new_linfo.proofexistsp)  
    {
      val newproofname = dir + new_linfo.prooffilename
      val newinfoname = dir + new_linfo.infofilename
      // A temp name is found only when newname is itself an old name. For a->b and b->a, a's files
      // go to "b-temp…" first, so b's files are not overwritten.
      val opttempname = tempnames.get(newname) 
      val (new_proof_name,new_info_name) =      
	  if (opttempname.isEmpty) (newproofname,newinfoname) 
	  else { val tempproofname = dir + opttempname.get + globalfiledirnames.proof_string
		 val tempinfoname = dir + opttempname.get + globalfiledirnames.proof_info_string
                 critrenames = (tempproofname,newproofname)::critrenames
                 critrenames = (tempinfoname,newinfoname)::critrenames
		 (tempproofname,tempinfoname) 
	       }
      val old_proof_name = dir + oldname + globalfiledirnames.proof_string
      rename_til_ok(old_proof_name, new_proof_name)
    val old_info_name = dir + oldname+ globalfiledirnames.proof_info_string
    rename_til_ok(old_info_name, new_info_name)
    }
  }
  // Temporary files move to their final names only after every old file has been moved away.
  for ((tempname,newname)<-critrenames)  rename_til_ok(tempname, newname)

newbase.rename_lemmas_in_proofs(renaming)
}

def input_rename_lemma_new_name(old_name : String,sysinfo:Systeminfo,base : Lemmabase): String = {
  val str1=IOFunctions.print_one_linfo_string (old_name, sysinfo.sysdatas.provedstatelocks,sysinfo.is_specpt,base)
  val ex_ns=base.thelemmas.map(_.lemmaname)
  val str2=IOFunctions.format_names(5, ex_ns)
  val lbl=Prettyprint.lformat("The theorem to rename is ~2%~A~2%Existing theorems are:~2%~A~2%~\n                              Enter a new name for the theorem.", str1,str2)
  // The new name must differ from all existing lemma names and pass string.check_name.
  OutputFunctions.read_new_name_check("Lemmaname", lbl, ex_ns, string.check_name _)
}


} //end of object
