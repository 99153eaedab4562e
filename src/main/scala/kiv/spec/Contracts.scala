/*
 * Singleton annotation kind; its Contracts method returns this object as an AnnotationType.
 */
package kiv.spec

case object Contracts extends AnnotationType {
  def Contracts: AnnotationType = this
}
