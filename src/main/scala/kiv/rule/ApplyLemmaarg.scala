package kiv.rule

import kiv.instantiation.Instlist
import kiv.proof.Seq

/**
 * A lemma applied to a goal: the specification and instance it comes from (None for a lemma of
 * the unit), its name and sequent, the instantiation of its variables, and whether it is applied
 * rotated (right to left).
 */
case class ApplyLemmaarg(applylemmaoptspecinst: Option[(String, String)], applylemmaname: String, override val applylemmaseq: Seq,
                         applylemmainst: Instlist, applylemmarotatedp: Boolean) extends Ruleargs with RuleargNoLemmaSetters
