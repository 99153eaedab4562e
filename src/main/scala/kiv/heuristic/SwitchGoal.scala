/*
 * Holds proof heuristics and naming helpers. The batch-mode heuristic keeps a list of visited goal
 * numbers under "batch mode", and init_h_switch_goal must seed it before h_switch_goal reads it.
 * The new_names functions build fresh, distinct names against a list of taken names.
 * h_make_lemma_and_save uses them to turn the current premise of a long proof into a numbered
 * lemma, then queues its save and its proof.
 */
package kiv.heuristic

import kiv.communication.{BeginProofExtCommand, FileSaveCommand, MakeLemmaCommand}
import kiv.gui.IOFunctions
import kiv.kivstate.Devinfo
import kiv.printer.Prettyprint
import kiv.proof.{Goalinfo, Seq}
import kiv.util
import kiv.util.{basicfuns, listfct, string, stringfuns}
import kiv.util.basicfuns.fail

import scala.annotation.tailrec

object SwitchGoal {

def init_h_switch_goal(devinfo: Devinfo) = {
	val sysinfo = devinfo.devinfosysinfo
        val heu_info = Simplifierheuinfo(Nil)   
        val newsysinfo = sysinfo.set_heuristic_info("batch mode",heu_info)
	devinfo.set_devinfosysinfo(newsysinfo)
     }


/**
 * Visits each goal once. It moves to the goal select_goal gives after the current one, unless that
 * is 0 or already visited. Otherwise it drops the batch-mode info and returns to select_goal(0,
 * ...).
 */
def h_switch_goal(seq:Seq, goalinfo:Goalinfo, devinfo:Devinfo) : Devinfo = {

    val sysinfo = devinfo.devinfosysinfo
    val heu_info = sysinfo.get_heuristic_info("batch mode").thesimplifierheuinfo
    val seq_info = devinfo.devinfoseqinfo 
    val cur_goal = sysinfo.currentgoal
    val new_no = util.misc.select_goal(1 +cur_goal, seq_info)
    // The current goal joins the visited list, so a later pass that comes back to it stops instead
    // of looping.
    val oldnos = sysinfo.currentgoal::heu_info

   if (new_no!=0 && !oldnos.contains(new_no)) {
     IOFunctions.display_goal(seq, goalinfo, sysinfo)
     val sysinfo1 =  sysinfo.set_heuristic_info("batch mode",Simplifierheuinfo(oldnos))
     val sysinfo2 = sysinfo1.switch_to_goal(new_no, seq_info)      
     devinfo.set_devinfosysinfo(sysinfo2)
     }
     else { val new_goal = util.misc.select_goal(0, seq_info)
	    val sysinfo1 =  sysinfo.remove_heuristic_info("batch mode")
   	    val sysinfo2 = if(new_goal == cur_goal) sysinfo1 
			   else sysinfo1.switch_to_goal(new_goal,seq_info)
	   devinfo.set_devinfosysinfo(sysinfo2)
    }
}

/**
 * Tries pref with number no, no+1, and so on until the name is untaken. It stores no+1 for pref in
 * ex_pas so a later name with the same prefix keeps counting from there.
 */
@tailrec
def new_names_hh(no : Int, pref : String, ex_names : List[String], prefix : String, for_names : List[String], ex_pas : List[(String, Int)]) : List[String] = {
  val name1 = string.concat_prefix_zeronum(pref, no)
  if (!(ex_names.contains(name1)))
    name1::(new_names_h(prefix, for_names, name1::ex_names, listfct.set_assoc(pref, no + 1, ex_pas)))
  else new_names_hh(no + 1, pref, ex_names, prefix, for_names, ex_pas) }

/**
 * Handles each requested name in turn and adds each result to ex_names, so the returned names are
 * distinct from each other and from the taken ones. An empty name is numbered under prefix. A
 * taken name is numbered under itself with a "-" appended, unless its end already gives "-".
 */
def new_names_h(prefix : String,
                for_names : List[String],
                ex_names : List[String],
                ex_pas : List[(String, Int)]) : List[String] = 
    if (for_names.isEmpty) Nil else
    {
      val name = for_names.head
      val len = name.length
      if (len == 0)
        new_names_hh(basicfuns.orl(listfct.assocsnd(prefix, ex_pas), 1), prefix, ex_names, prefix, for_names.tail, ex_pas)
      else if (ex_names.contains(name))
      {
        val rest = stringfuns.substring(name, len, len)
        val pref = if ("-" ==  rest) name else (stringfuns.concat(List(name, "-")))
        new_names_hh(basicfuns.orl(listfct.assocsnd(pref, ex_pas), 1), pref, ex_names, prefix, for_names.tail, ex_pas)
      }
      else name::(new_names_h(prefix, for_names.tail, name::ex_names, ex_pas))
    }

/**
 * With two or more requested names and no taken names, all-empty or all-equal requests are
 * numbered by position through mapcount instead of the general path.
 */
def new_names(prefix: String, for_names: List[String], ex_names: List[String]) =
  if (for_names.length < 2 || ex_names.nonEmpty)
    new_names_h(prefix, for_names, ex_names, Nil)
  else // at least two names and no existing names
    if (for_names.forall(x => x == ""))
      listfct.mapcount((no: Int,dummynameforgetit: String) =>
               string.concat_prefix_minus_zeronum(prefix, no), for_names)
    else if (!for_names.isEmpty && (for_names.forall(x => x == for_names.head)))
      listfct.mapcount((no: Int, dummynameforgetit: String) =>
               (string.concat_prefix_minus_zeronum(for_names.head, no)),
               for_names)
    else new_names_h(prefix, for_names, ex_names, Nil)

def h_make_lemma_and_save[A,B](seq:A, goalinfo: B, devinfo:Devinfo) :Devinfo = try {
  val unit_info = devinfo.get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  // Runs only when the proof has more than 1000 steps.
  if(sysinfo.sysproofsteps <= 1000) fail
  val base = unit_info.unitinfobase
  val c_tree = unit_info.unitinfoctree
  val pro_name = sysinfo.proofname
  val b_name = string.trim_lemmaname(pro_name)
  val ex_names = for(x<-base.thelemmas) yield x.lemmaname
  // A single empty request yields one numbered name under the trimmed proof name plus "-", unused
  // by any lemma in the base.
  val new_name = new_names(Prettyprint.lformat("~A-", b_name),List(""), ex_names).head
  val c_prem = sysinfo.currentgoal
  val id = sysinfo.treewindow
  val t_path = c_tree.treepath_to_prem(c_prem)
  // Makes a lemma from the tree path to the current premise, saves, and opens a proof of the new
  // lemma.
  val coms = List(MakeLemmaCommand(id,Some((t_path,new_name))),
                FileSaveCommand(),BeginProofExtCommand(new_name, false, true, false))
  val devinfo1 =  devinfo.add_currentdevcommands_plus(coms,false)
  devinfo1.set_devinfosysinfo(sysinfo)
 }
 catch {case e : Throwable => throw(e)}

}
