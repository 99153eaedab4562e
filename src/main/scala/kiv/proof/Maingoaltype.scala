/*
 * Singleton Goaltype case for main goals, one shared value without fields.
 */
package kiv.proof

 case object Maingoaltype extends Goaltype
