/*
 * Singleton Goaltype case for lemma goals, matched by identity as one value.
 */
package kiv.proof

 case object Lemmagoaltype extends Goaltype
