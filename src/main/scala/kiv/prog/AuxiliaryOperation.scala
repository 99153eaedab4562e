package kiv.prog

/**
 * Older plain auxiliary type; DeclTypeConverter.convert turns it into AuxiliaryOperation2(false,
 * Nil).
 */
case object AuxiliaryOperation extends OperationType {
  def AuxiliaryOperation = this
}
