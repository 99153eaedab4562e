package kiv.command

import kiv.lemmabase._
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.util.stringfuns._
import kiv.gui.outputfunctions.print_buttonlist

object checkproofs {

  /**
   * Returns "" for an empty pali, so a kind with nothing missing adds nothing to the concatenated
   * report. Otherwise the header names hstr and, only when addstr is not empty, adds addstr on a
   * new line; each lemma name then follows with its goals indented below it.
   */
  def check_result_to_string[A](hstr : A, addstr : String, pali : List[(Lemmainfo,List[Lemmagoal])]) : String =
    if(pali.isEmpty) ""
    else {
      val header_str = lformat("The proofs for following theorems use missing ~A~A.~2%",
                               hstr, if ("" == addstr) addstr else lformat(",~%~A",addstr))
      // Declaration goals print only their procedure. Noetherian goals print the goal followed by
      // its argument types joined by " × ", for example "lt : nat × nat".
      val palistr = pali.map(pa => (pa._1.lemmaname,
                                    pa._2.map(go => if (go.declgoalp) xformat("~A",go.goaldecl.proc)
                                                    else if (go.noethgoalp) xformat("~A : ~{~A~^ × ~}",go,go.goalnoeth.typ.typelist)
                                                    else xformat("~A",go))))
      val res_str = concat(palistr.map(pa => xformat("~A :~%~{  ~A~%~}~%",pa._1,pa._2)))
      concat(List(header_str,res_str))
    }

  /* the return values are miss_nams and check_res_str, where
     - miss_nams is the list of names of the theorems for which some
        proof obligations are missing
     - check_res_str is a string that is returned to the user at the end of the check command;
       it contains a summary of all the missing properties
  */
  def check_proofs_rest(spec_solinfos : List[List[Lemmainfo]], 
                        linfosandprops : List[(Lemmainfo,List[List[Lemmagoal]])]) :
       (List[String],String) = {
    // the theorems in the spec_solinfos
    val spec_seq_goals = spec_solinfos(0).map(_.lemmagoal)
    val spec_gen_goals = spec_solinfos(1).map(_.lemmagoal)
    val spec_decl_goals = spec_solinfos(2).map(_.lemmagoal)
    val spec_noeth_goals = spec_solinfos(3).map(_.lemmagoal)

    // liandgen_miss : a list of pairs of lemmainfos and their missing generated properties;
    //   only those lemmainfos are included in the list which use such properties
    //   and miss at least one of them
    // lianddecl_miss : see liandgen_miss; only for procedure declarations
    // liandnoeth_miss : see liandgen_miss; only for noetherian predicates
    val lianddecl_miss = mapremove((pa : (Lemmainfo,List[List[Lemmagoal]])) => if(!pa._2(3).isEmpty) {
        // fail drops the pair, so a lemma is listed only if it uses such goals and remove_elems
        // leaves at least one of them over.
        val miss = remove_elems[Lemmagoal](spec_decl_goals,pa._2(3))
        if(!miss.isEmpty) (pa._1,miss) else fail}
      else fail,linfosandprops)
    val liandgen_miss = mapremove((pa : (Lemmainfo,List[List[Lemmagoal]])) => if(!pa._2(4).isEmpty) {
        val miss = remove_elems[Lemmagoal](spec_gen_goals,pa._2(4))
        if(!miss.isEmpty) (pa._1,miss) else fail}
      else fail,linfosandprops)
    val liandnoeth_miss = mapremove((pa : (Lemmainfo,List[List[Lemmagoal]])) => if(!pa._2(5).isEmpty) {
        val miss = remove_elems[Lemmagoal](spec_noeth_goals,pa._2(5))
        if(!miss.isEmpty) (pa._1,miss) else fail}
      else fail,linfosandprops)

    // liandspec_miss : a list of pairs of lemmainfos and their missing specification 
    //   theorems; see liandgen_miss
    val liandspec_miss = mapremove((pa : (Lemmainfo,List[List[Lemmagoal]])) => if(!pa._2(6).isEmpty) {
        val miss = remove_elems[Lemmagoal](spec_seq_goals,pa._2(6))
        if(!miss.isEmpty) (pa._1,miss) else fail}
      else fail,linfosandprops)

    // miss_nams is a list of identifiers representing those theorems for which some 
    //   proof obligations are missing
    val miss_nams = mk_append(List(fsts(liandgen_miss),fsts(lianddecl_miss),
                                     fsts(liandnoeth_miss),fsts(liandspec_miss))).map(_.lemmaname)

    // these are lists which are used as parameters for the function
    //   'check_result_to_string' in order to produce the final check_res_str
    // this is done by the following function mapcar3, which calls
    //   'check_result_to_string' for each element of the lists the_results,
    //   goal_types and remain_strs-- in this way the check_res_str is 
    //   assembled from individual parts
    val goal_types = List("spec theorems",
			  "procedure declarations",
			  "induction principles",
			  "noetherian predicates")
    val remain_strs = List("",
			   "",
			   "",
			   "",
	                   "")
    // Must stay in the same order as goal_types, which differs from the order used to build
    // miss_nams.
    val the_results = List(liandspec_miss,lianddecl_miss,
			                 liandgen_miss,liandnoeth_miss)

    // are there any missing proof obligations? -->
    // then the variable check_res_str contains a string that represents those.
    val check_res_str = concat(mapcar3(check_result_to_string,goal_types,remain_strs,the_results))

    (miss_nams,check_res_str)
  }

   val check_proofs_adjust_string = "Adjust the theorem base"
   val check_proofs_view_rest_string = "View additional information"

   // Loops until the adjust button is chosen. The view button shows rest and asks again, and any
   // other choice simply asks again. It always returns true.
   def check_proofs_output_loop[A](header : String, butts : List[String], rest : A) : Boolean = {
     var res = ""
     var done = false
     while (!done) {
       res = print_buttonlist(header,butts)._2
       if (res == check_proofs_view_rest_string){
         print_info("check spec theorems",rest)
       }
       done = (res == check_proofs_adjust_string)
     }
     true
   }
}
