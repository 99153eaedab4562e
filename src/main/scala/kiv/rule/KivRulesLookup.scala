package kiv.rule

import kiv.util.basicfuns.fail

/** finding the rules of the prover by their names */
object KivRules {
  /** the rules of the prover, as kivrules lists them */
  def rules: List[Anyrule] = kivrules.rules

  /** the rule with this name among rulebags, whatever its kind; fails if there is none */
  def get_any_rule(name: String, rulebags: List[Anyrule]): Anyrule =
    rulebags.find(_.name == name).getOrElse(fail())

  /** the rule (reducing the goal to premises) with this name among rulebags; fails if there is none */
  def get_rule(name: String, rulebags: List[Anyrule]): Rule =
    rulebags.collectFirst { case r: Rule if r.name == name => r }.getOrElse(fail())

  def assign_r_rule: Rule = get_rule("assign right", kivrules.totaldlrules)
  def assign_l_rule: Rule = get_rule("assign left", kivrules.totaldlrules)
  /** the assignment rules of DLRules, which assign to the heap when the option says so */
  def heap_assign_r_rule: Rule = get_rule("dl assign right", kivrules.partialdlrules)
  def heap_assign_l_rule: Rule = get_rule("dl assign left", kivrules.partialdlrules)
}
