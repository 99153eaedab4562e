/*
 * Simplifier step with a structured sequence, a name and a proof tree; it overrides all three base
 * accessors and flags itself as complex.
 */
package kiv.simplifier
import kiv.proof.Tree

case class Complexstructsimplifierstep(override val simpstepstrseq: Structseq, override val simpstepname: String,
                                       override val complexsimpsteptree: Tree) extends Anystructsimplifierstep {
  override def complexstructsimplifierstepp = true

}
