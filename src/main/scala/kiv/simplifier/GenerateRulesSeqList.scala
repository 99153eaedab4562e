package kiv.simplifier

import kiv.proof._

trait GenerateRulesSeqList { self : SeqList =>

  /**
   * Returns the sequents that fail the simplifier-rule check; an empty result means all pass.
   */
  def check_simplify_rules : List[Seq] = self.seqlist.filterNot(_.good_as_simplifier_rule)

}
