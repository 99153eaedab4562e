/*
 * Matches the lemma goals a proof uses against the goals of the specification bases, returning a
 * (specification, List(lemma)) pair for each match. eps_work_find_info recurses over spec_lems,
 * removing each matched goal, until no used goals remain. Goals that are still unmatched when the
 * candidates run out are reported.
 */
package kiv.project

import kiv.lemmabase.{Declgoal, Gengoal, Lemmagoal, Noethgoal, Seqgoal}
import kiv.printer.prettyprint.xformat
import kiv.util.basicfuns.fail
import kiv.util.primitive

object devproved {

   def eps_work_find_info[A, B, C, D, E, F, G](used_lem_goals : List[Lemmagoal], lock_onlyp : Boolean,
                         unit_name : Unitname, project_name : A,
                         printcmd : String => Unit, spec_bases : B,
                         cur_lems : C,
                         spec_lems : List[(Lemmagoal, (D, E, F))],
                         lemmaname_for_error : G)
                        : List[(D, List[F])] = {
      // All used goals have been matched, so the recursion ends here.
      if (used_lem_goals.isEmpty)
        return Nil
      // Goals remain but no candidates are left. The goals are reported with their kind and the
      // check fails, or with lock_onlyp the result is Nil, keeping matches found earlier.
      if (spec_lems.isEmpty){
         if (! lock_onlyp){
             val type_goali = used_lem_goals.map(gl => gl match {
                 case _ : Seqgoal => ("theorem", gl)
                 case _ : Declgoal => ("procedure declaration", gl)
                 case _ : Noethgoal => ("noetherian predicate", gl)
                 case _ : Gengoal => ("induction principle", gl)
                 case _ => ("unknown goaltype", gl)
             })
            printcmd(xformat("The proof for theorem ~A in the unit ~A~%~\n" +
                             "                                    uses unknown lemmas. The lemmas are:~%~{~A~%~}",
                             lemmaname_for_error, unit_name.pp_unitname, type_goali));
            fail
        }
        else
            Nil
      }
      else
        // A match keeps spec_lems unchanged and retries the head against the reduced goals; only a
        // miss moves on to the tail. Example: used [g1, g2] with spec_lems [(g2, (S, I, L2)), (g1,
        // (T, J, L1))] first gives (S, [L2]). Then g2 misses and g1 gives (T, [L1]), and the empty
        // goal list ends the recursion.
        if (used_lem_goals.contains(spec_lems.head._1)){
            val spec_lem = spec_lems.head
            val new_used = primitive.remove(spec_lem._1, used_lem_goals)
            val res = spec_lem._2
            (res._1, List(res._3))::
            eps_work_find_info(new_used, lock_onlyp, unit_name, project_name, printcmd,
                            spec_bases, cur_lems, spec_lems, lemmaname_for_error)
        }
        else
         eps_work_find_info(used_lem_goals, lock_onlyp, unit_name, project_name, printcmd,
                         spec_bases, cur_lems, spec_lems.tail, lemmaname_for_error)

    }
}
