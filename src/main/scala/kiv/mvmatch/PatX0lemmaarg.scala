/*
 * An immutable record of pattern data for a lemma argument that implements PatRuleargs, with each
 * inherited member supplied directly by a constructor parameter.
 */
package kiv.mvmatch

import kiv.util._
/**
 * Being a case class, it gets structural equality, copy and pattern matching; all thirteen
 * parameters override inherited members, and the empty body computes nothing further.
 */
case class PatX0lemmaarg(override val patxlemmaargspec: String,
                         override val patxlemmaarginst: String,
                         override val patxlemmaargname: String,
                         override val patxlemmaargant: PatFl,
                         override val patxlemmaargsuc: PatFl,
                         override val patxlemmaargsulist: PatSubstlist,
                         override val patxlemmaargprecondsp: Boolean,
                         override val patxlemmaargrewritep: Boolean,
                         override val patxlemmaargcurrentp: Boolean,
                         override val patxlemmaargrotatep: Boolean,
                         override val patxlemmaargallp: Boolean,
                         override val patxlemmaargpaths: List[List[Int]],
                         override val patxlemmaargdummy: List[Boolean])
    extends KivType with PatRuleargs
