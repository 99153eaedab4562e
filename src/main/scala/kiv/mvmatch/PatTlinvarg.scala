/*
 * Rule-argument pattern that overrides the inherited fields with a formula position and a list of
 * pattern-expression lists, each paired with one pattern expression.
 */
package kiv.mvmatch

import kiv.rule._
import kiv.util._



case class PatTlinvarg(override val patthefmaposarg : Fmapos,
                       override val pattheinvarglist : List[(List[PatExpr],PatExpr)])
     extends KivType with PatRuleargs
