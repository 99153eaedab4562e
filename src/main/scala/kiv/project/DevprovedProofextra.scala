/*
 * Turns one Java proof extra into locks. It finds the Java type declarations the extra uses, looks
 * up the (specification, instance, lemma) names recorded for each in jk_tdsx, and returns
 * (specification, List(lemma)) pairs.
 */
package kiv.project

import kiv.java.Jktypedeclaration
import kiv.java.JktypedeclarationList.toJktypedeclarationList
import kiv.printer.prettyprint.xformat
import kiv.proof.Proofextra
import kiv.util.basicfuns.{fail, orl}
import kiv.util.listfct

trait DevprovedProofextra {
self: Proofextra =>

   def eps_work_find_java_info[A, B, C, D](lock_onlyp : Boolean,
                               unit_name : Unitname, project_name : A,
                               printcmd : String => Unit,
                               lemmaname_for_error : B,
                               jk_tds : List[Jktypedeclaration],
                               jk_tdsx : List[(Jktypedeclaration, (String, C, D))])
                              : List[(String, List[D])] =
      orl({ val tds = jk_tds.get_jktds_for_proofextra(this)
           // assocsnd gives the names paired with the declaration; only the specification name
           // (first) and the lemma name (third) are kept.
           val used = tds.map(td => {val res = listfct.assocsnd(td, jk_tdsx)
                                        (res._1, List(res._3))})
           // Entries with an empty specification name, as built for the unit's own goals, are
           // dropped.
           used.filterNot(x => x._1 == "")
         }, {
            // If the lookup fails, the proof extra is printed. With lock_onlyp the result is then
            // Nil; otherwise the check fails.
            printcmd(xformat("The proof for theorem ~A in the unit ~A~%~\n" +
                             "                                 uses an unknown Java type declaration. The entry is:~%~A",
                             lemmaname_for_error, unit_name.pp_unitname, this));
            if (lock_onlyp) Nil else fail
         },
         if (lock_onlyp) Nil else fail)

}
