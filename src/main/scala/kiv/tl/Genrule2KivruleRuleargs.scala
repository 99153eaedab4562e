package kiv.tl
import kiv.rule.Ruleargs

/**
 * A generalized rule argument list has two entries and the first is an ints argument, as built by
 * r2k_state2ruleresult.
 */
trait Genrule2KivruleRuleargs {self: Ruleargs =>
  //special predicate for generalized rules
  def tlruleargp : Boolean = rulearglistp && 2==therulearglist.length && therulearglist.head.intsargp
}
