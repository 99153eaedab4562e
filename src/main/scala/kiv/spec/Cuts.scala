/*
 * Singleton annotation kind; its Cuts method returns this object as an AnnotationType.
 */
package kiv.spec

case object Cuts extends AnnotationType {
  def Cuts: AnnotationType = this
}
