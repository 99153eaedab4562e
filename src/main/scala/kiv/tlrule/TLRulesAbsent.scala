// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.util.basicfuns.fail

object TLRulesAbsent {
  val no_test: (Seq, Goalinfo, Devinfo) => Testresult = (_, _, _) => Notestres
  val no_rule: (Seq, Goalinfo, Testresult, Devinfo) => Ruleresult = (_, _, _, _) => fail
  val no_test_arg: (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult = (_, _, _, _) => Notestres
  val no_rule_arg: (Seq, Goalinfo, Testresult, Devinfo, Ruleargs) => Ruleresult = (_, _, _, _, _) => fail
  val no_update: (Tree, Goalinfo, Rulerestargs) => List[Goalinfo] = (_, _, _) => fail
}
import TLRulesAbsent._

object AtomicLemma {
  def tl_apply_atomic_lemma_test(allow_invariant: Boolean) = no_test; def tl_apply_atomic_lemma_rule(allow_invariant: Boolean) = no_rule
  val tl_apply_atomic_lemma_test_arg = no_test_arg; val tl_apply_atomic_lemma_rule_arg = no_rule_arg
}

object RGLemma {
  def rg_apply_lemma_test(allow_invariant: Boolean) = no_test; val rg_apply_lemma_rule = no_rule
  val rg_apply_lemma_test_arg = no_test_arg; val rg_apply_lemma_rule_arg = no_rule_arg
}

object CompoundSplit {
  val rg_compound_split_test = no_test; val rg_compound_split_rule = no_rule
  val rg_compound_split_test_arg = no_test_arg; val rg_compound_split_rule_arg = no_rule_arg
  val update_rg_compound_split_rule_fmaarg = no_update
}

object RGInvariant {
  val rg_inv_r_test = no_test; val rg_inv_r_rule = no_rule; val rg_inv_r_test_arg = no_test_arg; val rg_inv_r_rule_arg = no_rule_arg
}
