/*
 * Case class pairing a PatExpr with an Fmapos, usable as PatRuleargs.
 */
package kiv.mvmatch

import kiv.rule._
import kiv.util._

case class PatSpecopfmaposarg(override val patthespecopfmaposspecoparg: PatExpr,
                              override val patthespecopfmaposfmaposarg: Fmapos) extends KivType with PatRuleargs
