/*
 * Bundles two names, a flag and a substitution list as rule arguments.
 */
package kiv.mvmatch

/**
 * Each field overrides a PatRuleargs member, so reads through PatRuleargs return these values.
 */
case class PatExnamessubstarg(override val patthename1arg : String, override val patthename2arg : String, override val patboolarg : Boolean, override val patthesubstlist : PatSubstlist) extends PatRuleargs
