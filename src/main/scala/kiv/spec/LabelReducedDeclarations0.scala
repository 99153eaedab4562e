/*
 * Reduction option that sets relabelp to true and holds a LabelOptions value; the
 * LabelReducedDeclarations loader always builds it with OnlyTL.
 */
package kiv.spec

import kiv.prog.LabelOptions.LabelOptions

case class LabelReducedDeclarations0(options: LabelOptions) extends DataASMReductionOption {
  override val relabelp = true
}
