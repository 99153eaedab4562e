package kiv.rule

import kiv.proof.Tree
import kiv.proofreuse.Analogy
import kiv.heuristic.HeuristicSwitchRuleresult
import kiv.util.KivType

/** how a rule result is to be used: refining the goal, or adjusting it (proof reuse) */
abstract class Redtype extends KivType {
  def refineredtypep: Boolean = false
  def adjustredtypep: Boolean = false
}

case object Refineredtype extends Redtype {
  override def refineredtypep: Boolean = true
}

case object Adjustredtype extends Redtype {
  override def adjustredtypep: Boolean = true
}

/**
 * The result of applying a rule: the rule name, the tree with the goal as conclusion and the new
 * goals as premises, the reduction type, the rule arguments used (for replay), the rest
 * arguments for the update function, the test result, the analogies for proof reuse and the
 * comment of the proof step (e.g. the lemmas an SMT solver used).
 */
case class Ruleresult(rulename: String, redtree: Tree, ruleredtype: Redtype, redruleargs: Ruleargs,
                      redrestargs: Rulerestargs, redtestresult: Testresult, redanalogies: List[Analogy] = Nil,
                      redcomment: String = "")
  extends KivType with HeuristicSwitchRuleresult
