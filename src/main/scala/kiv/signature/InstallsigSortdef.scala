/*
 * Builds the signature entry pairing a sort definition's symbol with a new sort.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._

trait InstallsigSortdef {
    self : Sortdef  =>
    def create_sort_entry : (Sym, kiv.signature.Sigentry)  = {
        val sort_sym = sortsym
        (sort_sym, typefuns.mksortentry(Sort(sort_sym)))
    }

}
