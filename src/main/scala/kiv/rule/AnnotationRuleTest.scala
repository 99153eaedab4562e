package kiv.rule

import kiv.expr.Expr
import kiv.kivstate.Devinfo

/** the test of the annotation rules for callers that name the side and whether a heuristic asks */
object AnnotationRule {
  /**
   * Whether the annotation rule of the side (antecedent if leftp) applies to phi: a box, diamond
   * or strong diamond whose program is an annotation. The rule removes the annotation on both
   * sides alike, and a heuristic may apply it wherever the rule applies.
   */
  def annotationPred(leftp: Boolean, heuristicp: Boolean, phi: Expr, devinfo: Devinfo): Boolean =
    annotationRule.annotation_pred(phi, devinfo)
}
