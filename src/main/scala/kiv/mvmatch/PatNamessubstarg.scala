/*
 * Bundles two name strings and a PatSubstlist as rule arguments, with its constructor fields
 * overriding the matching PatRuleargs members.
 */
package kiv.mvmatch

import kiv.util.KivType

case class PatNamessubstarg(override val patthename1arg: String,
                            override val patthename2arg: String,
                            override val patthesubstlist: PatSubstlist
                          ) extends KivType with PatRuleargs
