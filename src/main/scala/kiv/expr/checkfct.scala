/*
 * Validates procedure declarations in two stages: check_okpdl first checks for duplicate
 * declarations and called-but-undeclared procedures, and runs the var-parameter check only if that
 * passes. Each stage returns None on success or Some error text that includes the caller-supplied
 * name.
 */
package kiv.expr

import kiv.prog._
import kiv.util._
import kiv.printer.prettyprint._

/**
 * Checks on pdl procedure declarations.
 */

object checkfct {

/*******************  Checks for pdl procedure declarations *******************/

def check_for_pascalpdlp(procdecls: List[Procdecl], nam: String): Option [String] = {
  val def_procs = procdecls.map(p=>p.proc)
  val dup_defs = primitive.get_duplicates(def_procs)
  // Gathers every procedure called from any declared body, with duplicates removed, so that the
  // missing ones are the called names minus the declared ones.
  val all_procs = primitive.mk_append(procdecls.map(p=>p.prog.get_procnames)).distinct
  val mis_procs = primitive.detdifference(all_procs, def_procs)

  val er1 = if(dup_defs.isEmpty) ""
    else lformat("The following ~A procedures are declared more than once: ~A~%", nam, dup_defs)
  val er2 = if(mis_procs.isEmpty) ""
    else lformat("The following ~A procedures are not declared but called: ~A", nam, mis_procs)

  // Both messages can appear together in one result, and an empty declaration list yields None.
  if ((!dup_defs.isEmpty) || (!mis_procs.isEmpty)) Some(lformat("~A~A", er1, er2))
  else None
}

def check_for_functionalp(procdecls: List[Procdecl], nam: String): Option [String] = {
  // procedures without var parameters are reported
  val bad_procdecls = procdecls.filterNot(p=> !p.mode.mvarparams.isEmpty)
  if(bad_procdecls.isEmpty) return None
  // Each offending procedure is appended on its own line after the header.
  var the_text = lformat("The ~A is not functional:~%~A", nam, bad_procdecls.foldLeft("")((x,y)=>lformat("~A~%~A", x, y.proc)))
  Some(the_text)
}

def check_okpdl(procdecls: List[Procdecl], nam: String): Option [String] = {
  val ce0 = check_for_pascalpdlp(procdecls, nam)
  if(!ce0.isEmpty) return ce0
  val ce1 = check_for_functionalp(procdecls, nam)
  if(!ce1.isEmpty) return ce1
  None
}

/*******************  End: Checks for pdl procedure declarations *******************/

}
