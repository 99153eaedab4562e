/*
 * Helpers for proof reuse: mode values, carrying a recorded reuse history over to a new proof
 * tree, numbering rule nodes in relation to their Reuse statistic entry, and message templates
 * with predicates that classify them. extract_reuse_info reads the old tree and history from the
 * Reuse heuristic, converts each entry's paths to node positions and sorts the entries by new
 * position. Messages are built with prettyprint.lformat from the templates below.
 */
package kiv.proofreuse

import kiv.kivstate.Systeminfo
import kiv.proof.Tree
import kiv.printer.prettyprint
import kiv.util.{basicfuns, listfct, stringfuns}

object reusefct {
def nopart_mode : Reusemode = Nopartmode

def part_mode : Reusemode = Partmode

def hole_mode : Reusemode = Holemode

/**
 * Keeps the history's order; each entry's old path is converted in the old tree, its new path in
 * the new tree, and its argument goes through convert_reuseinfoarg.
 */
def extract_reuse_info_h(infos : List[Reuseinfo],newtree : Tree,oldtree : Tree) : List[Reuseinfo] =  
      if(!infos.isEmpty)
        {
        val info = infos.head
        val (no1,no2) = (oldtree.convert_treepath(info.reuseinfooldpath),newtree.convert_treepath(info.reuseinfonewpath))
        val new_arg = info.reuseinfoarg.convert_reuseinfoarg(info.reuseinfotype,oldtree,newtree)
        val newinfo = info.setReuseinfoarg(new_arg).setReuseinfonewpos(no2).setReuseinfooldpos(no1)
        newinfo::extract_reuse_info_h(infos.tail,newtree,oldtree)
        }
    else Nil     

def extract_reuse_info(newtree : Tree,sysinfo : Systeminfo) : List[Reuseinfo] = {
    val rheu = sysinfo.get_heuristic_info("Reuse")
    val oldtree = rheu.reusetree 
    val the_infos = rheu.reusehist
    listfct.sortalist((x : Reuseinfo,y :Reuseinfo) => {x.reuseinfonewpos < y.reuseinfonewpos},extract_reuse_info_h(the_infos,newtree,oldtree))
    }

/**
 * Numbers nodes in preorder from no, treating the list as a worklist of pending subtrees; nodes
 * for which seqp holds get a number but are never reported. For a node whose comment passes
 * cosicommentp, two branches go to basicfuns.orl: the first looks up the Reuse statistic entry and
 * continues without reporting, and the second is the only place a number joins the result.
 * Example: a root numbered 1 whose two subtrees are seqp nodes numbered 2 and 3 gives either Nil
 * or List(1).
 */
def get_not_reuse_rules_h(no : Int,tree_list : List[Tree]) : List[Int] = 
      if(tree_list.isEmpty) Nil else
      if(tree_list.head.seqp) get_not_reuse_rules_h(no+1,tree_list.tail) else 
      if(tree_list.head.comment.cosicommentp){
	basicfuns.orl(() => {
	  val (tree,comm) = (tree_list.head,tree_list.head.comment)
          val info = comm.cominfo
          val heu_entry = info.get_from_statistic_lheuinfo("Reuse")
	  val subs = tree.subtr
	  val new_tree_list = subs:::(tree_list.tail)
	  get_not_reuse_rules_h(no+1,new_tree_list)
	  },() => 
	    {
	    no::get_not_reuse_rules_h(no+1,tree_list.head.subtr:::(tree_list.tail))
	    })
	           }
      else get_not_reuse_rules_h(no+1,tree_list.head.subtr:::(tree_list.tail))

/**
 * The root gets number 1.
 */
def get_not_reuse_rules(tree : Tree) : List[Int] = {
    get_not_reuse_rules_h(1,List(tree))}

/**
 * Templates use format directives such as ~A, ~R and ~{...~}; ~* takes an argument without
 * printing it, so each template accepts one.
 */
val param_no_old_goal = "No corresponding old goal for ~A."

val param_give_up_dont_know = "Give up for the ~:R new goal. End of fragment."

val param_new_mode = "~A."

val param_open_goal = "Reached an open goal in the old proof.~*" 

val param_apply_rule = "~A."

val param_apply_other_rule = "~{~A instead of ~A.~}"

val param_cannot_apply_rule = "Cannot apply rule.~*"

val param_other_new_goals = "~{Got ~R new goals instead of ~R.~}"

val param_no_decision = "Couldn't decide between the nodes ~A."

val param_didnt_apply_rule = "Decided not to apply ~A."

val param_current_position = "Fragment begins at current position.~*"

val param_all_possibilities_similar = "All possibilities ~A are similar."

val param_one_possibility_similar = "One possibility from ~A is similar to the goal."

val param_one_possibility_above = "Only one possibility exists.~*"

val param_part_not_in_proof = "The part does not appear in the proof.~*"

val param_no_matching_node = "Found no matching node.~*"

val param_no_message = ""

val param_identical_seq = "The goal is identical to the current sequent.~*"

val param_leave_out_rule = "Left out ~A."


val param_old_rulearg = "Took the old rule arg.~*"

val param_nogoodsubst = "Failed to adjust the substitution.~*"

val param_sigerror = "A signature error occurred.~*"

val param_replay_later = "Replay of goal will be tried again later.~*"

/**
 * Messages are compared with the templates by string equality; these five count as routine.
 */
def interesting_message(mess : String) = 
  mess!=param_no_message && mess!=param_apply_rule  && 
  mess!=param_identical_seq && mess!=param_leave_out_rule && mess!=param_old_rulearg

def leave_out_message(mess : String) = List(param_leave_out_rule).contains(mess)

/**
 * Six templates let reuse go on; any other string, including one matching no template, makes
 * giveup_message true.
 */
def continue_message(mess : String) = 
  List(param_apply_rule,param_apply_other_rule,param_no_message,param_identical_seq,param_old_rulearg,param_leave_out_rule).contains(mess)

def giveup_message(mess : String) = !continue_message(mess)

def make_pure_reuse_message[A](message : String,arg_list : A) : String = {
  prettyprint.lformat(message,arg_list)}

/**
 * Puts in front of the formatted text the same indented Reuse label that create_new_reuseinfo
 * writes before its mode.
 */
def make_reuse_message[A](message : String,arg_list : A) : String = {
  val mess_string = "       Reuse: "
  val mess_string1 = make_pure_reuse_message(message,arg_list)
  val mess_strings = List(mess_string,mess_string1)
  val mess_string2 = stringfuns.concat(mess_strings)
  mess_string2}}
