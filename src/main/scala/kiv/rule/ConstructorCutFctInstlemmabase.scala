/*
 * Pairs each top signature with the signature at the same position, builds compare tuples for each
 * pair and unions the results.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.lemmabase.Instlemmabase
import kiv.signature.Anysignature
import kiv.util.primitive._

trait ConstructorCutFctInstlemmabase { self: Instlemmabase =>
  import self._

  def mk_compare_tuples_for_speclemmabase_h(): List[(Expr, Expr)] = {
    val topsigs = instlbtopsigs
    val sigs = instlbsigs
    val ress = mapcar2((topsig: Anysignature, sig: Anysignature) => topsig.mk_compare_tuples(sig), topsigs, sigs)
    mk_union(ress)
  }
}
