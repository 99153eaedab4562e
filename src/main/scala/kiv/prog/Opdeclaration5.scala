/*
 * Pairs the count 11 with a converter that builds an interface-operation Opdeclaration: contract
 * expressions come from fields 2, 3 and 6, caching from fields 7 to 9, and the final string from
 * field 10.
 */
package kiv.prog

import kiv.expr.Expr

object Opdeclaration5 {

  def convertLoad(): (Int, (Array[Any]) => Any) =
    (11, {case fields : Array[Any] =>
      Opdeclaration(fields(0).asInstanceOf[String],
        fields(1).asInstanceOf[Procdecl],
        InterfaceOperation,
        Some(Contract(fields(2).asInstanceOf[Expr],
          fields(3).asInstanceOf[Expr],
          fields(6).asInstanceOf[Expr],
          Nil)),
        Some(CachingSpecification(CachingSpecification.convertToExprOption(fields(7)),
          CachingSpecification.convertToExprOption(fields(8)),
          fields(9).asInstanceOf[Option[Expr]])),
        fields(10).asInstanceOf[String])})

}
