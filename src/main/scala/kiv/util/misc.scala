/*
 * Helpers over goal lists, proof trees, heuristic tables and library and project tables. Goal
 * selection scans a Goalinfo list cyclically from a requested 1-based position and returns 0 when
 * no usable goal exists. Library rows are string lists of unit name, kind ("spec" or "module") and
 * project, and project rows pair a project name with its directory. Lookups rely on find and the
 * lambdas throwing fail, which orl or mapremove turn into a fallback value or a skipped row.
 */
package kiv.util
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.printer.prettyprint.xformat
import kiv.proof.{Goalinfo, Tree, infofct, Maingoaltype, Sidegoaltype, Lemmagoaltype}
import kiv.fileio.file.expand_filename
import kiv.fileio.globalfiledirnames
import kiv.project.Unitname
import basicfuns._
import primitive._
import stringfuns._
import kiv.fileio.Directory

object misc{
/**
 * A goal is usable only if it is not flagged donotconsiderp and is of main or side type, so lemma
 * goals never qualify.
 */
def is_good_goal(goal : Goalinfo) : Boolean = {!goal.donotconsiderp &&
                 (goal.goaltype == Maingoaltype || goal.goaltype == Sidegoaltype)}
/**
 * Cyclic 1-based scan from start that wraps past maxlen back to 1 and stops when position stop_at
 * comes round again, so the caller must test stop_at itself. It returns the first matching
 * position or 0. Example: 3 goals, start 3, stop_at 2 checks goal 3, wraps to 1, checks goal 1,
 * then stops.
 */
def select_goal_h(stop_at:Int,maxlen:Int,start:Int,testfun:Goalinfo => Boolean,ginfo:List[Goalinfo]): Int = {
  var s = start
  while(stop_at!=s){
    if (s > maxlen)
      s = 1
    else {
      val goal = ginfo(s-1)
      if (is_good_goal(goal) && testfun(goal))
        return s
      s = s+1
    }
  }
  0
}

/**
 * Returns no when that goal is usable and passes testfun, otherwise the next such goal after it in
 * cyclic order. A no of 0 or one beyond the list length starts the search at goal 1, and an empty
 * list gives 0.
 */
def select_goal_if(no:Int,testfun:Goalinfo => Boolean,ginfo:List[Goalinfo]) : Int= {
  val maxlen = ginfo.length
  if (maxlen==0)
    0
  else if (no!=0 && no<=maxlen)
    {val goal = ginfo(no-1); if (is_good_goal(goal) && testfun(goal)) no else
    select_goal_h(no,maxlen,no+1,testfun,ginfo)}
  else {val goal = ginfo.head; if (is_good_goal(goal) && testfun(goal)) 1 else
    select_goal_h(1,maxlen,2,testfun,ginfo)}
}

/**
 * A testfun that accepts everything leaves is_good_goal as the only filter.
 */
def select_goal(no:Int,ginfos:List[Goalinfo]):Int = select_goal_if(no,(x => true),ginfos)

/* ---------------------------------------------------------------------- */
/* is_normalize_step - tests whether a tree is a normalize proof step     */
/* ---------------------------------------------------------------------- */
def is_normalize_step(tree:Tree): Boolean = (!tree.seqp) && (tree.comment.textp ||
  (tree.comment.cosicommentp && infofct.system_heu.equals(tree.comment.comhist.histheuname)))

/* ---------------------------------------------------------------------- */
/* get_tree_lemma_names - picks the names (!) of the lemmas out of        */
/* goaltypeinfo.                                                          */
/* ---------------------------------------------------------------------- */
def get_tree_lemma_names_h(infos:List[Goalinfo],result:List[String]): List[String] =
{var result1 = result
  var infos1 = infos
 while(!infos1.isEmpty){
    // Only lemma goals whose goaltypeinfo is not a proof-lemma info contribute. Names are
    // prepended, so new names come out in reverse order of first occurrence, ahead of the given
    // result, and a name already present is skipped.
    if(infos1.head.goaltype == Lemmagoaltype && !infos1.head.goaltypeinfo.prooflemmagoaltypeinfop){
      if(!result1.contains(infos1.head.goaltypeinfo.thelemmagtinfo)){
        result1 = infos1.head.goaltypeinfo.thelemmagtinfo::result1
        infos1 = infos1.tail
      }
      else{
        infos1 = infos1.tail
      }
    }
    else{
      infos1 = infos1.tail
    }
  }
result1
}

def get_tree_lemma_names(infos:List[Goalinfo]): List[String] =
  get_tree_lemma_names_h(infos, Nil)

/* ---------------------------------------------------------------------- */
/* -find-heuristics - removes the specified names (call with heu-names!)    */
/* from heu-entries-list and returns the correspoding heu-entries types   */
/* ---------------------------------------------------------------------- */

def find_heuristics[A,B,C](names:List[A],heu_list: List[(A,B,C)]):
  // Each name is mapped to the first heu_list entry whose first component equals it. Names with no
  // entry make find fail and are left out by mapremove, and the result follows the order of names.
  List[(A,B,C)] = mapremove[A,(A,B,C)](x => find((y : (A,B,C)) => y._1.equals(x),heu_list),names)

/**
 * Drops every entry whose first component equals n, not just the first one.
 */
def remove_heuristic[A,B,C](n:A,heu_list: List[(A,B,C)]): List[(A,B,C)] =
  heu_list.filterNot(x => x._1.equals(n))

/* ---------------------------------------------------------------------- */
/*                              project-directory                           */
/* looks for project pro-name in pros, returns the corresponding directory    */
/* for the project; if it is not found and errorp is set an error is      */
/* raised, else the empty string is returned with a warning               */
/* ---------------------------------------------------------------------- */

def project_directory(pro_name:String,pros:List[List[String]],errorp:Boolean): String =
{
  orl(
    try{
      // A project row has the project name at its head and the directory as its second element. A
      // missing row or a row with fewer than two elements goes to the fail branch.
      val en = find((x : List[String]) => !x.isEmpty && x.head.equals(pro_name),pros)
      if(1<en.length){
        val dir = en(1)
        expand_filename(dir)
      }
      else{
        throw fail
      }
    },
    {
      // With errorp set, the failure is raised as an error that includes the call stack. Otherwise
      // a warning is printed and "" is returned.
      if(errorp) throw print_error_anyfail(xformat("project-directory: Can't find project ~A in ~%~A~%called from ~A",pro_name,pros,printstacktrace()))
      else println(xformat("project-directory: Can't find project ~A.~%~\n                             Continuing with an empty project directory.",pro_name))
      ""
    }
  )
}

/* get_specs_in_libs (libs)                                               */
/*                                                                        */
/* get all specs in libs and push them into list.                         */

def get_specs_in_libs(libs:List[List[String]]): List[String] =
{mapremove((x : List[String]) => if(3==x.length && "spec"==x(1)) x.head else throw fail,libs)}

/**
 * Like get_specs_in_libs, but keeps the names of three-element rows whose kind is "module".
 */
def get_mods_in_libs(libs:List[List[String]]): List[String] =
{mapremove((x : List[String]) => if(3==x.length && "module"==x(1)) x.head else throw fail,libs)}

/* is_lib_in_libs (unit_name, libs)                                       */
/*                                                                        */
/* returns true iff there is an entry with unit_name in libs.             */

def is_lib_in_libs(unit_name:Unitname,libs:List[List[String]]): Boolean =
{
  orl(try {
    val ty = (if(unit_name.modulenamep) "module" else "spec")
    val str = unit_name.theuname
    // The result of find is discarded: reaching true means a row with matching name and kind
    // exists, while a failed find is caught by orl and gives false.
    find((e : List[String]) => e.length>1 && e.head.equals(str) && e(1).equals(ty),libs)
    true
  },false)
}

/* get_lib_in_libs_project (unit_name, libs)                              */
/*                                                                        */
/* returns project to which unit unit_name belongs.                       */

def get_lib_in_libs_project(unit_name:Unitname,libs:List[List[String]]): String =
{
   val ty = if(unit_name.modulenamep) "module" else "spec"
   val str = unit_name.theuname
   // Reads the third element of the matching row, the project name. If no row matches, find's
   // failure escapes to the caller.
   find((e : List[String]) => e.length>1 && e.head.equals(str) && e(1).equals(ty),libs)(2)
}

/* get_lib_in_libs_dir (unit_name, libs, devinfo)                         */
/*                                                                        */
/* returns directory to which unit unit_name belongs.                     */

def get_lib_in_libs_dir(unit_name:Unitname,libs:List[List[String]],devinfo:Devinfo): Directory =
{
  val ty = if(unit_name.modulenamep) "module" else "spec"
  var str = unit_name.theuname
  val pro = find((e : List[String]) => e.length>1 && e.head.equals(str) && e(1).equals(ty),libs)(2)
  // errorp is true here, so an unknown project raises an error instead of yielding "".
  val lib_dir = project_directory(pro,devinfo.devinfoprojects,true)
  // Builds lib_dir/<default module or specs directory>/<unit name>/. The row lookup picks the kind
  // with modulenamep, but the subdirectory is chosen with moduleunitp.
  str = lformat("~A/",
    string.concdir(lib_dir,
      string.concdir(if(unit_name.moduleunitp) globalfiledirnames.default_module_directory
  else globalfiledirnames.default_specs_directory,unit_name.theuname)))
  new Directory(str)
}

}
