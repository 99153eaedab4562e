/*
 * Case class holding two PatFl values and a PatSubstlist as PatRuleargs.
 */
package kiv.mvmatch

import kiv.util._

case class PatFlssubstarg(override val pattheflarg1:PatFl,override val pattheflarg2:PatFl,
override val pattheflssubst:PatSubstlist)
 extends KivType with PatRuleargs{
}
