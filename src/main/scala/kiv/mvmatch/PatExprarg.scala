/*
 * Wraps one pattern expression as a rule argument.
 */
package kiv.mvmatch

import kiv.util.KivType

/**
 * The constructor parameter itself implements pattheexprarg from PatRuleargs.
 */
case class PatExprarg(override val pattheexprarg: PatExpr) extends KivType with PatRuleargs {}
