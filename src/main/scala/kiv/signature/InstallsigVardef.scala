/*
 * Builds variable entries: a name with trailing digits also registers its digit-free prefix with
 * the same type and flexibility, so x12 yields entries for x12 and x, while x yields one entry.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.util._

import scala.language.postfixOps

trait InstallsigVardef {
    self : Vardef =>
    def create_var_entries : List[(Sym, kiv.signature.Sigentry)] = {
        val var_sym = vardefsym
        val varprefix_sym = Sym(stringfuns.string_right_trim("1234567890", var_sym symstring))
        val so = pretype.pretypetotype
        val flexp = flexiblep
        if(var_sym == varprefix_sym)
          List((var_sym, typefuns.mkxoventry(Xov(var_sym, so, flexp))))
        else List((var_sym, typefuns.mkxoventry(Xov(var_sym, so, flexp))), (varprefix_sym, typefuns.mkxoventry(Xov(varprefix_sym, so, flexp))))
    }
}
