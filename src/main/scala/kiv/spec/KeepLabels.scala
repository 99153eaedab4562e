/*
 * Reduction option that sets keeplabelp to true and carries a list of annotation kinds.
 */
package kiv.spec

case class KeepLabels(keepAnnotations: List[AnnotationType]) extends DataASMReductionOption {
  override val keeplabelp = true
}
