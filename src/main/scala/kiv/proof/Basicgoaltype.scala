/*
 * Singleton Goaltype case for basic goals, usable directly in pattern matches.
 */
package kiv.proof

 case object Basicgoaltype extends Goaltype
