package kiv.communication

import kiv.proof.Seq
import kiv.rule.Fmapos

/**
 * The goal of the strategy window: the sequent, the formulas to mark, and whether labels and
 * substitutions of rely-guarantee formulas are abbreviated.
 */
case class Goal(seq: Seq, fmaposses: List[Fmapos], abbreviate_rgi_labsubst: Boolean)
