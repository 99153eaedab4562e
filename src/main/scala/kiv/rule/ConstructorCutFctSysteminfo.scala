/*
 * Gathers compare tuples for the system's data spec from each pair that split_spec yields and from
 * its spec lemma bases, then appends the two unions.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.kivstate.Systeminfo
import kiv.spec.Spec
import kiv.util.primitive._

trait ConstructorCutFctSysteminfo { self: Systeminfo =>
  import self._

  def function_hierarchy(): List[(Expr, Expr)] = {
    val the_spec:Spec = sysdatas.dataspec

    val splitres  = kiv.spec.splitspec.split_spec(the_spec)

    val tupless = splitres.map(tup => tup._1.mk_compare_tuples(tup._2))
    val tuples = mk_union(tupless)
    val slbases = sysdatas.speclemmabases
    val tupless1 = slbases map (_.mk_compare_tuples_for_speclemmabase)
    val tuples1 = mk_union(tupless1)
    tuples ::: tuples1
  }

}
