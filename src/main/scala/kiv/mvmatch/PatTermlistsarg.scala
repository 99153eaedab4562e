/*
 * Holds nested lists of pattern expressions as a single pattern rule argument.
 */
package kiv.mvmatch

import kiv.util.KivType

/**
 * The constructor field overrides the patthetermlistsarg member inherited from PatRuleargs.
 */
case class PatTermlistsarg(override val patthetermlistsarg:List[List[PatExpr]]) extends KivType with PatRuleargs
