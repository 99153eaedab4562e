/**
 *
 * Erzeugungsfunktionen im Parser.
 *
 */
package kiv.signature
import kiv.util._
import kiv.parser.Parse
import kiv.expr._
import kiv.printer.prettyprint

trait DefnewsigParserActions {
  // This trait can only be mixed into a Parse.
  this: Parse =>

  /**
   * Looks up the current signature entries for sym and keeps only operations whose type equals ty.
   * Exactly one match is returned; no match or several matches raise a signature error instead.
   */
  def makeop1(sym: Symbol, ty: Type): Expr =
    sigfuns.current_sig_entries(sym) filter (x => x.isInstanceOf[Op] && x.asInstanceOf[Op].typ == ty) match {
      case List() => throw basicfuns.mksignatureerror(List(prettyprint.lformat("makeop: ~A has no entry with type ~A in the signature", sym, ty)))
      case List(op) => op.asInstanceOf[Op]
      case _ => throw basicfuns.mksignatureerror(List(prettyprint.lformat("unexpected error in makeop: ~A has SEVERAL entries with type ~A in the signature", sym, ty)))
    }
}
