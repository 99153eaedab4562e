/*
 * Builds a procedure's signature entry from its symbol, its premode converted to a mode, and its
 * functp and determp flags.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.prog._

import scala.language.postfixOps

trait InstallsigProcdef {
    self : Procdef =>
    def create_proc_entry : (Sym, kiv.signature.Sigentry) = {
        val proc_sym = procdefsym
        val mode = premode.create_mode_entry
        (proc_sym, typefuns.mkprocentry(Proc(proc_sym, mode, functp, determp)))
    }

}
