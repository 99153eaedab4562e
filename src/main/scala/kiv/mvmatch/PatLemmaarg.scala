/*
 * Pattern form of a lemma rule argument, holding a lemma name and a pattern substitution list.
 */
package kiv.mvmatch

import kiv.util._

// ---------------------------------
// Lemma argument (part of pattern)
// ---------------------------------

case class PatLemmaarg (override val patlemmanamearg: String, override val patsubstlistarg:PatSubstlist  ) extends KivType with PatRuleargs {
  /**
   * Answers true so code holding a PatRuleargs can recognize this lemma-argument case.
   */
  override def patlemmaargp = true
}
