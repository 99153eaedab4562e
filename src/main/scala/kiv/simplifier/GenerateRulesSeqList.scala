package kiv.simplifier

import kiv.proof._

trait GenerateRulesSeqList { self : SeqList =>

  /**
   * Returns the sequents that fail the simplifier-rule check; an empty result means all pass.
   */
  def check_simplify_rules : List[Seq] = self.seqlist.filterNot(_.good_as_simplifier_rule)

}

/** A list of sequents with the checks of GenerateRulesSeqList; a List[Seq] converts to it. */
class SeqList(val seqlist: List[Seq]) extends GenerateRulesSeqList

object SeqList {
  implicit def toSeqList(seqlist: List[Seq]): SeqList = new SeqList(seqlist)
}
