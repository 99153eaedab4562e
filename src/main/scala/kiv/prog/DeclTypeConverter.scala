/*
 * Rewrites AuxiliaryOperation and AuxiliaryOperation1 as AuxiliaryOperation2 with Nil names; every
 * other type is returned unchanged.
 */
package kiv.prog

object DeclTypeConverter {

  def convert(opType : OperationType) : OperationType =
    opType match {
      case AuxiliaryOperation => AuxiliaryOperation2(false, Nil)
      case AuxiliaryOperation1(invs) => AuxiliaryOperation2(invs, Nil)
      case _ => opType
    }

}
