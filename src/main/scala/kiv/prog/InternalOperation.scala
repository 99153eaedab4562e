/*
 * Singleton operation type that marks an operation as internal.
 */
package kiv.prog

case object InternalOperation extends OperationType {
  def InternalOperation = this
}
