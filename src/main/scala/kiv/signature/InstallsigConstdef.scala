/*
 * Builds the signature entry for a constant: its symbol paired with a priority-0 operation of its
 * sort.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._

trait InstallsigConstdef {
    self : Constdef  =>
  def create_const_entry : (Sym, kiv.signature.Sigentry)  = {
    val const_sym = constdefsym
    val so : Sort = typefuns.mksort(sortsym)
    (const_sym, Opentry(globalsig.makerawop(const_sym, so, 0)))
  }
}
