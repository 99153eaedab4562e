/*
 * Singleton Goaltype case for goals of unknown kind, one shared value.
 */
package kiv.proof

 case object Unknowngoaltype extends Goaltype
