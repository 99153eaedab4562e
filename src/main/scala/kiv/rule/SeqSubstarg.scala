package kiv.rule

import kiv.instantiation.Substlist
import kiv.proof.Seq

/** a sequent given as the argument of a rule (the generalised goal), with a substitution */
case class SeqSubstarg(override val theseq: Seq, seqsubstlist: Substlist) extends Ruleargs with RuleargNoLemmaSetters {
  override def seqsubstargp = true
}
