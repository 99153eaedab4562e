/*
 * Checks one lemma before its unit enters proved state, and returns the lock list extended by what
 * its proof uses. Unless lock_onlyp is set, invalid lemmas and unproved non-axioms are reported.
 * If proof infos are stored, the generated-by clauses the proof uses are checked against the
 * specification's clauses. Its Java proof extras are resolved through DevprovedProofextra and its
 * used properties through devproved.eps_work_find_info, and both results are merged into the
 * incoming locks.
 */
package kiv.project

import kiv.java.Jktypedeclaration
import kiv.lemmabase.{Lemmagoal, Lemmainfo}
import kiv.printer.prettyprint.lformat
import kiv.proof.Proofextra
import kiv.spec.Gen
import kiv.util.listfct.union_assoclists
import kiv.util.primitive.{detdifference, mapcan}

trait DevprovedLemmainfo {
self: Lemmainfo =>

  def eps_work_check_one_lemma[A, B, C, D, E, F](lock_onlyp : Boolean,
                              unit_name : Unitname,
                              project_name : A,
                              printcmd : String => Unit,
                              spec_gens : List[Gen],
                              spec_bases : B,
                              cur_goals : C,
                              lem_goals : List[(Lemmagoal, (String, D, E))],
                              jk_tds : List[Jktypedeclaration],
                              jk_tdsx : List[(Jktypedeclaration, (String, F, E))],
                              locks : List[(String, List[E])])
                             : List[(String, List[E])] = {
    if (! lock_onlyp)
      if (validp)
        // Axioms need no proof, so only unproved non-axioms are reported.
        if (!provedp && ! is_axiom)
          printcmd(lformat("Lemma ~A in the unit ~A is not proved.~%~\n" +
                           "                                         The unit cannot be set in the proved state.",
                           lemmaname, unit_name.pp_unitname))
        else ()
      else
        printcmd(lformat("Lemma ~A in the unit ~A is invalid.~%~\n" +
                         "                                       The unit cannot be set in the proved state.",
                         lemmaname, unit_name.pp_unitname));

    // Without stored proof infos nothing about the proof is known, so the incoming locks are
    // returned unchanged.
    if (infosstoredp){
      val pinfo = lemmaproofinfo
      val used_gens = pinfo.generatedbys_of_proofinfo

        // Any generated-by clause the proof uses that is absent from spec_gens is listed. This
        // only prints and does not change the result.
        if (! (detdifference(used_gens, spec_gens)).isEmpty)
          printcmd(lformat("The following generated-by clauses used in the proof of ~A~%~\n" +
                           "                                      in the unit ~A no longer exist:~%~{~A~^,~% ~}~2%~\n" +
                           "                                      The unit cannot be set in the proved state.",
                           lemmaname, unit_name.pp_unitname, detdifference(used_gens, spec_gens)))
        else ();

      val jexs = pinfo.javaproofextras_of_proofinfo
      val used_lem_infos = mapcan((x : Proofextra) => x.eps_work_find_java_info(
                                         lock_onlyp, unit_name,
                                         project_name, printcmd, lemmaname, jk_tds, jk_tdsx),
                                  jexs)
      // Locks from Java declarations are merged first, then locks from used lemma goals.
      val locks_so_far = union_assoclists(used_lem_infos, locks)

      val used_goals = pinfo.used_properties_proofinfo_flat
      // Used goals are matched against lem_goals, the goals of the specification bases, and each
      // match yields its specification and lemma name.
      val found_lem_infos = devproved.eps_work_find_info(used_goals, lock_onlyp, unit_name, project_name, printcmd,
                                   spec_bases, cur_goals, lem_goals, lemmaname)
      return union_assoclists(found_lem_infos, locks_so_far)
    }
    else
      locks
  }

}
