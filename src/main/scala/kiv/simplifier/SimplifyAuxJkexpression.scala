/*
 * Decides recursively whether a Java expression consists only of literals, local variable reads,
 * parentheses, and method or constructor calls whose target and all arguments qualify in turn.
 * Anything else is rejected.
 */
package kiv.simplifier

import kiv.java._
import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.prog._
import kiv.printer._
import kiv.signature._
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.expr.FormulaPattern._
import kiv.prog.ProgFormulaPattern._

trait SimplifyAuxJkexpression {
  self: Jkexpression =>

  def simplifyable_jkexprp: Boolean =
    {
      val res = jkliteralexprp ||
        jklocvaraccessp ||
        (jkparenthesizedexprp && jkexpr.simplifyable_jkexprp) ||
        ((jkmethodcallp || jkconstrcallp) &&
          jkexpr.simplifyable_jkexprp &&
          jkexprs.forall(_.simplifyable_jkexprp))
      res

    }

}
