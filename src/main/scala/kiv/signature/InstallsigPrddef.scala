/*
 * Builds the signature entry for a predicate: argument pretypes become types, the result type is
 * the boolean sort, and a definition with no arguments is refused with a user error.
 */
package kiv.signature

import kiv.basic._
import kiv.printer.prettyprint._
import kiv.util._

trait InstallsigPrddef {
  self : Prddef =>
  def create_prd_entry : (Sym, kiv.signature.Sigentry) = {
    val prd_sym = prddefsym
    val sort_list = pretypelist map {_.pretypetotype}
    //if empty list of arguments, should be tested earlier
    sort_list.isEmpty match {
      case false => {}
      case _ => throw basicfuns.mkusererror(List(lformat("What's that: ~A is defined as 0-ary predicate. This should not happen")))
    }
    val ty = globalsig.mkfuntype(sort_list, globalsig.bool_sort)
    (prd_sym, Opentry(globalsig.makerawop(prd_sym, ty, prioint)))
  }
}
