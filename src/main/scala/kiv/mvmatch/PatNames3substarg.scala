/*
 * Case class bundling three pattern-name strings with a pattern substitution list, usable wherever
 * PatRuleargs is expected.
 */
package kiv.mvmatch

import kiv.util.KivType

/**
 * Each field is declared override, so it supplies a member inherited from KivType or PatRuleargs.
 */
case class PatNames3substarg(override val patthename1arg : String, 
		             override val patthename2arg : String, 
			     override val patthename3arg : String, 
                             override val patthesubstlist : PatSubstlist)
    extends KivType with PatRuleargs
