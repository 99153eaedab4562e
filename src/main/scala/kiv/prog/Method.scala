/*
 * A procedure that doubles as a signature entry, keyed by its own procedure symbol.
 */
package kiv.prog

import kiv.basic.Sym
import kiv.expr.Type
import kiv.signature.Sigentry



case class Method (override val procsym: Sym, override val mode: Mode, override val resulttype: Type, override val determp: Boolean)
  extends AnyProc with Sigentry {
  def entrysym: Sym = procsym

}
