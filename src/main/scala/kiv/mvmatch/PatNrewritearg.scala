/*
 * Immutable case-class record holding two strings, a boolean and a PatSubstlist as inherited
 * members.
 */
package kiv.mvmatch

import kiv.util.KivType

/**
 * Each constructor field overrides an inherited member, so code typed by the parent traits reads
 * these values.
 */
case class PatNrewritearg(override val patthename1arg: String,
                          override val patthename2arg: String,
                          override val patboolarg: Boolean,
                          override val patthesubstlist: PatSubstlist) extends KivType with PatRuleargs
