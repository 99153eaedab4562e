/*
 * Pairs the count 8 with a converter that casts stored fields directly: the type from 2, the
 * optional contract from 5, the optional caching from 6 and the string from 7.
 */
package kiv.prog

object Opdeclaration7 {

  def convertLoad(): (Int, (Array[Any]) => Any) =
    (8, {case fields : Array[Any] =>
      Opdeclaration(fields(0).asInstanceOf[String],
        fields(1).asInstanceOf[Procdecl],
        fields(2).asInstanceOf[OperationType],
        fields(5).asInstanceOf[Option[Contract]],
        fields(6).asInstanceOf[Option[CachingSpecification]],
        fields(7).asInstanceOf[String])})

}
