/*
 * Annotation program node holding assertions and an optional label, flagged by annotationp and
 * printed via prep_annotation.
 */
package kiv.prog

import kiv.mvmatch.PatProg
import kiv.printer.{Prepobj, Prepenv}

case class LabeledAnnotation(override val assertionlist : List[Assertion], override val assertionlabel : Option[String]) extends Annotation with PatProg {
  override def annotationp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_annotation(container, pos, this)
}
