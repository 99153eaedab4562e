/*
 * Rebuilds an InvariantAssertion from four loaded fields: a name wrapped in a ProofScope, an
 * expression, exception specifications and an optional expression.
 */
package kiv.prog

import kiv.expr._

object Invariantassert {
  def convertLoad() : (Int,Array[Any] => Any) =
    (4,fields => 
      InvariantAssertion(ProofScope(List(fields(0).asInstanceOf[String])),
                         fields(1).asInstanceOf[Expr],
                         fields(2).asInstanceOf[List[ExceptionSpecification]],
                         fields(3).asInstanceOf[Option[Expr]]))  
}
