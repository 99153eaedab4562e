package kiv.command

import kiv.lemmabase._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.util.stringfuns._

trait CheckProofsLemmainfoList {
  this: LemmainfoList =>

  /**
   * Slots 0 to 2 of each lemma's goal lists hold the simplifier, elimination and forward rules it
   * uses. Returns whether no used rule merely lost its rule status, the names of lemmas with
   * missing rules, and the report texts for missing and for remaining rules.
   */
  def check_proofs_seqs[A](linfosandprops : List[(Lemmainfo, (A, List[List[Lemmagoal]]))])
  : (Boolean,List[String],String,String) = {
    // the theorems in the spec_solinfos
    val spec_seq_goals = lemmainfolist.map(_.lemmagoal)

    // the goals of the lemmas that are simplifier, elimination, and forward rules
    val spec_simp_goals = mapremove((li : Lemmainfo) => if(li.is_simprule) Seqgoal(li.thelemma) 
                                                          else fail,lemmainfolist)
    val spec_elim_goals = mapremove((li : Lemmainfo) => if(li.is_elimrule) Seqgoal(li.thelemma) 
                                                          else fail,lemmainfolist)
    val spec_forw_goals = mapremove((li : Lemmainfo) => if(li.is_forwardrule) Seqgoal(li.thelemma) 
                                                          else fail,lemmainfolist)

    // Unlike check_proofs_rest, a lemma is kept here even when nothing is left over; the empty
    // remainders are dropped by the divide steps below.
    val liandsimp = mapremove((pa : (Lemmainfo, (A, List[List[Lemmagoal]]))) => if(!pa._2._2(0).isEmpty)
                                      (pa._1,remove_elems[Lemmagoal](spec_simp_goals,pa._2._2(0)))
                                    else fail,linfosandprops)
    val liandelim = mapremove((pa : (Lemmainfo, (A, List[List[Lemmagoal]]))) => if(!pa._2._2(1).isEmpty)
                                      (pa._1,remove_elems[Lemmagoal](spec_elim_goals,pa._2._2(1)))
                                    else fail,linfosandprops)
    val liandforw = mapremove((pa : (Lemmainfo, (A, List[List[Lemmagoal]]))) => if(!pa._2._2(2).isEmpty)
                                      (pa._1,remove_elems[Lemmagoal](spec_forw_goals,pa._2._2(2)))
                                    else fail,linfosandprops)

    // liandsimp_remain : a list of pairs of lemmainfos and their used simplifier rules
    //   which are no simplifier rules of the spec, but remain as spec theorems
    // liandsimp_miss : see liandsimp_remain; these goals are not
    //   included in the current spec at all
    // liandelim_remain, liandelim_miss : the same for elimination rules
    // liandforw_remain, liandforw_miss : the same for forward rules
    val liandsimp_remandmiss = mapremove((pa : (Lemmainfo, List[Lemmagoal])) => if(!pa._2.isEmpty){
        // The first part holds goals still present as spec theorems, which are no longer rules but
        // remain; the second holds goals absent from the spec altogether, which are missing.
        val go_divided = divide[Lemmagoal](go => spec_seq_goals.contains(go),pa._2)
        (pa._1,go_divided)}
      else fail,liandsimp)
    val liandsimp_remain = mapremove((pa : (Lemmainfo, (List[Lemmagoal], List[Lemmagoal]))) => if(!pa._2._1.isEmpty) (pa._1,pa._2._1) else fail,
                                     liandsimp_remandmiss)
    val liandsimp_miss = mapremove((pa : (Lemmainfo, (List[Lemmagoal], List[Lemmagoal]))) => if(!pa._2._2.isEmpty) (pa._1,pa._2._2) else fail,
                                     liandsimp_remandmiss)
    val liandelim_remandmiss = mapremove((pa : (Lemmainfo, List[Lemmagoal])) => if(!pa._2.isEmpty){
        val go_divided = divide[Lemmagoal](go => spec_seq_goals.contains(go),pa._2)
        (pa._1,go_divided)}
      else fail,liandelim)
    val liandelim_remain = mapremove((pa : (Lemmainfo, (List[Lemmagoal], List[Lemmagoal]))) => if(!pa._2._1.isEmpty) (pa._1,pa._2._1) else fail,
                                     liandelim_remandmiss)
    val liandelim_miss = mapremove((pa : (Lemmainfo, (List[Lemmagoal], List[Lemmagoal]))) => if(!pa._2._2.isEmpty) (pa._1,pa._2._2) else fail,
                                   liandelim_remandmiss)
    val liandforw_remandmiss = mapremove((pa : (Lemmainfo, List[Lemmagoal])) => if(!pa._2.isEmpty){
        val go_divided = divide[Lemmagoal](go => spec_seq_goals.contains(go),pa._2)
        (pa._1,go_divided)}
      else fail,liandforw)
    val liandforw_remain = mapremove((pa : (Lemmainfo, (List[Lemmagoal], List[Lemmagoal]))) => if(!pa._2._1.isEmpty) (pa._1,pa._2._1) else fail,
                                     liandforw_remandmiss)
    val liandforw_miss = mapremove((pa : (Lemmainfo, (List[Lemmagoal], List[Lemmagoal]))) => if(!pa._2._2.isEmpty) (pa._1,pa._2._2) else fail,
                                   liandforw_remandmiss)

    // Only the remain lists count here. Missing rules appear in miss_nams but never make this flag
    // false.
    val no_miss_remainsp = liandsimp_remain.isEmpty && liandelim_remain.isEmpty && 
                                 liandforw_remain.isEmpty

    // miss_nams is a list of identifiers representing those theorems for which some 
    //   proof obligations are missing
    val miss_nams = mk_append(List(fsts(liandsimp_miss),
			           fsts(liandelim_miss),
                                   fsts(liandforw_miss))).map(_.lemmaname)

    // 1. these are three lists which are used as parameters for the function
    //   'check_result_to_string' in order to produce the final check_res_str
    // this is done by mapcar3, which calls
    //   'check_result_to_string' for each element of the lists the_results,
    //   goal_types and remain_strs-- in this way the check_res_str is 
    //   assembled from individual parts
    val goal_types_miss = List("simplifier rules",
		               "elimination rules",
		               "forward rules")
    val remain_strs_miss = List("",
			        "",
			        "")
    val the_results_miss = List(liandsimp_miss,
			        liandelim_miss,liandforw_miss)


    // 2. the same for remaining 
    // these are the three lists which are used as parameters for the function
    //   'check_result_to_string' in order to produce the final check_res_str
    // this is done by following mapcar3, which calls
    //   'check_result_to_string' for each element of the lists the_results,
    //   goal_types and remain_strs-- in this way the check_res_str is 
    //   assembled from the individual parts
    val goal_types_rem = List("simplifier rules",
		              "elimination rules",
		              "forward rules")
    // Passed to check_result_to_string as addstr, so a header reads, for example, "...use missing
    // simplifier rules," with "which remain as spec theorems." on the next line.
    val remain_strs_rem = List("which remain as spec theorems",
			       "which remain as spec theorems",
			       "which remain as spec theorems")
    val the_results_rem = List(liandsimp_remain,
			       liandelim_remain,liandforw_remain)

    // 1. and 2. Are there any missing proof obligations? --> 
    // then the variable check_res_str contains a string that represents those.

    val check_res_str_miss = concat(mapcar3(checkproofs.check_result_to_string,goal_types_miss,
				   remain_strs_miss,the_results_miss))

    val check_res_str_rem = concat(mapcar3(checkproofs.check_result_to_string,goal_types_rem,
				   remain_strs_rem,the_results_rem))

    (no_miss_remainsp,miss_nams,check_res_str_miss,check_res_str_rem)
  }

}
