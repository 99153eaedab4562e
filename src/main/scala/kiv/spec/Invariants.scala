/*
 * Singleton annotation kind; its Invariants method returns this object as an AnnotationType.
 */
package kiv.spec

case object Invariants extends AnnotationType {
  def Invariants: AnnotationType = this
}
