// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tlrule

import kiv.rule._

object AtomicLemma {
  /**
   * Each test and rule member here, as in the other three objects, forwards to the matching member
   * of notapplicable, so a caller gets the same result from all of these entries.
   */
  def tl_apply_atomic_lemma_test(allow_invariant: Boolean) = notapplicable.test; def tl_apply_atomic_lemma_rule(allow_invariant: Boolean) = notapplicable.rule
  /**
   * The _arg pair is the variant that takes explicit rule arguments; it too forwards to
   * notapplicable.
   */
  val tl_apply_atomic_lemma_test_arg = notapplicable.test_arg; val tl_apply_atomic_lemma_rule_arg = notapplicable.rule_arg
}

object RGLemma {
  def rg_apply_lemma_test(allow_invariant: Boolean) = notapplicable.test; val rg_apply_lemma_rule = notapplicable.rule
  val rg_apply_lemma_test_arg = notapplicable.test_arg; val rg_apply_lemma_rule_arg = notapplicable.rule_arg
}

object CompoundSplit {
  val rg_compound_split_test = notapplicable.test; val rg_compound_split_rule = notapplicable.rule
  val rg_compound_split_test_arg = notapplicable.test_arg; val rg_compound_split_rule_arg = notapplicable.rule_arg
  /**
   * This is the only update member in these four objects, and it forwards to notapplicable.update
   * like the rest.
   */
  val update_rg_compound_split_rule_fmaarg = notapplicable.update
}

object RGInvariant {
  /**
   * All four members sit on one line, each bound to the notapplicable member of the same kind.
   */
  val rg_inv_r_test = notapplicable.test; val rg_inv_r_rule = notapplicable.rule; val rg_inv_r_test_arg = notapplicable.test_arg; val rg_inv_r_rule_arg = notapplicable.rule_arg
}
