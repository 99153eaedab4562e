/*
 * Holds a pattern rule argument: two formula lists, a substitution list, a flag and three strings,
 * all overriding PatRuleargs members.
 */
package kiv.mvmatch

import kiv.util.KivType

case class PatSpeclemmaarg(override val patspeclemmaargfl1: PatFl,override val patspeclemmaargfl2: PatFl,override val patspeclemmaargsulist: PatSubstlist,override val patspeclemmaargbool: Boolean,override val patspeclemmaargspec: String,override val patspeclemmaarginst: String,override val patspeclemmaargname: String)extends KivType with PatRuleargs {
  /**
   * Returns true, marking this PatRuleargs value as the patspeclemmaarg variant for callers that
   * test it.
   */
  override def patspeclemmaargp = true
}
