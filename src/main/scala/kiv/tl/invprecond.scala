// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.rule.notapplicable._

object invprecond {
  val establish_inv_test = test; val establish_inv_rule = rule; val establish_inv_test_arg = test_arg; val establish_inv_rule_arg = rule_arg
  val establish_precond_test = test; val establish_precond_rule = rule
  val establish_precond_test_arg = test_arg; val establish_precond_rule_arg = rule_arg
  val execute_always_test = test; val execute_always_rule = rule; val execute_always_test_arg = test_arg; val execute_always_rule_arg = rule_arg
  val execute_eventually_test = test; val execute_eventually_rule = rule
  val execute_eventually_test_arg = test_arg; val execute_eventually_rule_arg = rule_arg
}
