/*
 * Returns the symbol of a variable or metavariable by matching this object's runtime class.
 */
package kiv.signature

import kiv.util.basicfuns.mksignatureerror
import kiv.expr.{Xov, Xmv, Exprmv, Termmv}
import kiv.printer.prettyprint._





trait DefnewsigExprorPatExpr {

  def xov_xmv_termmv_sym =
    this match {
      case e:Xov => e.xovsym
      case e:Xmv => e.xmvsym
      case e:Termmv => e.termmvsym
      case e:Exprmv => e.exprmvsym
      // Any other expression raises a signature error that prints the expression.
      case e => throw mksignatureerror(List(lformat("Cannot select symbol of expression ~A", e)))
    }

}
