/*
 * Singleton Goaltype case for specification lemma goals, with no fields to compare.
 */
package kiv.proof

 case object Speclemmagoaltype extends Goaltype
