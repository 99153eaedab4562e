package kiv.simplifier

import kiv.proof.Seq
import kiv.util.KivType

/**
 * A rewrite lemma offered for context rewriting: where it comes from (specification and instance,
 * empty for a lemma of the unit), its name and sequent, whether it rewrites from right to left,
 * whether it has low priority, and whether it states the associativity or commutativity of an
 * operation.
 */
case class RewriteLemmaEntry(specname: String, instname: String, lemmaname: String, seq: Seq,
                             righttoleftp: Boolean, lowpriop: Boolean,
                             assocrulep: Boolean, commrulep: Boolean) extends KivType {
  /** the lemma is an associativity or commutativity law */
  def acirulep: Boolean = assocrulep || commrulep
}
