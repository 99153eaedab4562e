/*
 * Supplies a field count and a builder that turns a loaded four-element array into an
 * Opdeclaration.
 */
package kiv.prog

import kiv.expr.Expr
import kiv.signature.globalsig

object Oxdeclaration {
  def convertLoad(): (Int, Array[AnyRef] => Opdeclaration) = {
    (4, {
      case Array(loadna: String, declprocdecl: Procdecl, precondition: Expr, declcomment: String) =>
        // The loaded array has no postcondition, so the global boolean true is used.
        val postcondition = globalsig.bool_true
        new Opdeclaration(loadna, declprocdecl, precondition, postcondition, declcomment)
    })
  }

}
