/*
 * Pairs the count 9 with a converter that builds an interface-operation Opdeclaration from fields
 * 0 to 8, including a caching specification.
 */
package kiv.prog

import kiv.expr.Expr

object Opdeclaration4 {

  def convertLoad(): (Int, (Array[Any]) => Any) =
    (9, {case fields : Array[Any] =>
      Opdeclaration(fields(0).asInstanceOf[String], fields(1).asInstanceOf[Procdecl], InterfaceOperation,
        Some(Contract(fields(2).asInstanceOf[Expr], fields(3).asInstanceOf[Expr],
          fields(4).asInstanceOf[Expr], Nil)),
        Some(CachingSpecification(CachingSpecification.convertToExprOption(fields(5)),
          CachingSpecification.convertToExprOption(fields(6)),
          fields(7).asInstanceOf[Option[Expr]])),
        fields(8).asInstanceOf[String])})

}
