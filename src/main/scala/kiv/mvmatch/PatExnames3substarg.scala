/*
 * Holds three name strings, a boolean and a PatSubstlist, exposing them through PatRuleargs
 * accessors.
 */
package kiv.mvmatch

import kiv.util.KivType

/**
 * Case-class equality and hashing compare all five constructor values.
 */
case class PatExnames3substarg(override val patthename1arg: String, override val patthename2arg: String, override val patthename3arg: String,
                               override val patboolarg: Boolean, override val patthesubstlist: PatSubstlist) extends KivType with PatRuleargs
