/*
 * Unions the compare tuples of every base in speclemmabasesbases into a single list.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.util.primitive._

trait ConstructorCutFctSpeclemmabases { self: kiv.lemmabase.Speclemmabases =>
  import self._

  def mk_compare_tuples_for_speclemmabase(): List[(Expr, Expr)] = {
    val ilbases = speclemmabasesbases
    val ress = ilbases.map(_.mk_compare_tuples_for_speclemmabase_h())
    mk_union(ress)
  }
}
