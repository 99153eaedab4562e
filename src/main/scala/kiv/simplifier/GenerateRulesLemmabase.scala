/*
 * Returns the sequents of all sequent lemmas of a lemma base.
 */
package kiv.simplifier

import kiv.proof.Seq

trait GenerateRulesLemmabase { self : kiv.lemmabase.Lemmabase =>

  def simprules_To_seqs : List[Seq] = this.theseqlemmas.map({_ thelemma})

}
