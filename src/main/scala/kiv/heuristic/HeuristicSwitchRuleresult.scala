/*
 * Adds to Ruleresult a check that fails when a rule leaves its goal unchanged.
 */
package kiv.heuristic

import kiv.rule._
import kiv.expr._
import kiv.util.basicfuns._

trait HeuristicSwitchRuleresult
{this: Ruleresult =>
  def was_identity_rule: Unit =
    { val tree = redtree
      // Returns () unless the reduction tree has exactly one premise that equals the conclusion,
      // in which case fail is called.
      if (1 != tree.premno || !testsfct.seq_equal(tree.concl, tree.prem(1))) () else fail }
}
