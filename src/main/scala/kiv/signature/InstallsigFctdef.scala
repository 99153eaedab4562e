/*
 * Builds the signature entry for a function: argument and result pretypes become types, joined
 * into a function type that is registered with the definition's priority.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._

import scala.language.postfixOps

trait InstallsigFctdef {
    self : Fctdef  =>
    def create_fct_entry : (Sym, kiv.signature.Sigentry)  = {
        val fct_sym = fctdefsym
        val sort_list = pretypelist map {x => x.pretypetotype}
        val so : Type = pretype pretypetotype
        val ty = globalsig.mkfuntype(sort_list, so)
        (fct_sym, Opentry(globalsig.makerawop(fct_sym, ty, prioint)))
    }
}
