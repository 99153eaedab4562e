/*
 * Collects the procedures declared locally and globally in this lemma base and the given
 * specification lemma bases, and asks the user to confirm before continuing when a procedure
 * appears on both sides.
 */
package kiv.project

import kiv.lemmabase._
import kiv.lemmabase.SpeclemmabasesList._
import kiv.util._
import kiv.util.basicfuns
import kiv.printer.prettyprint


trait LoadLemmabase {
  this: Lemmabase =>

  /* asks for confirmation if procedures have both local and global declarations */
  def check_loc_glob_decls(spbases: List[Speclemmabases]) {
    val locdecltris = spbases.get_all_lemmadecls_from_specbases:::lemmadecls
    // Local procedures come from the procedure lists in the middle element of each declaration
    // triple; duplicates are then removed.
    val locpdecls = primitive.mapcan((_: (String, kiv.prog.Pdl, String))._2.procdecllist1, locdecltris)
    val locprocs = primitive.remove_duplicates(locpdecls.map(_.proc))

    val globdecls = (spbases.get_all_decllinfos_from_specbases:::thedecllemmas).map(_.thedecllemma)

    val globprocs = globdecls.map(_.proc)
    // Only a non-empty intersection of local and global procedures opens the confirmation, and it
    // lists exactly those procedures.
    val loc_glob_procs = primitive.detintersection(locprocs,globprocs)
    if(!loc_glob_procs.isEmpty) {
      basicfuns.print_confirm_fail(prettyprint.xformat(
        """~% ATTENTION !!!~% ~
           The following procedures have both local ~% ~
           and global declarations:~2% ~
           ~A~2% ~
           YOU SHOULD REALLY FIX THAT !!!~2% ~
           Would you continue anyway ?""",loc_glob_procs))
    }
  }
}
