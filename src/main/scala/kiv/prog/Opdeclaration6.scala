/*
 * Pairs the count 12 with a converter that reads the operation type from field 2 instead of fixing
 * it, takes the contract from fields 3, 4 and 7, and takes caching from fields 8 to 10.
 */
package kiv.prog

import kiv.expr.Expr

object Opdeclaration6 {

  def convertLoad(): (Int, (Array[Any]) => Any) =
    (12, {case fields : Array[Any] =>
      Opdeclaration(fields(0).asInstanceOf[String],
        fields(1).asInstanceOf[Procdecl],
        DeclTypeConverter.convert(fields(2).asInstanceOf[OperationType]),
        Some(Contract(fields(3).asInstanceOf[Expr],
          fields(4).asInstanceOf[Expr],
          fields(7).asInstanceOf[Expr],
          Nil)),
        Some(CachingSpecification(CachingSpecification.convertToExprOption(fields(8)),
          CachingSpecification.convertToExprOption(fields(9)),
          fields(10).asInstanceOf[Option[Expr]])),
        fields(11).asInstanceOf[String])})

}
