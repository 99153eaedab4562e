/*
 * Singleton Goaltype case for side goals, carrying no data of its own.
 */
package kiv.proof

 case object Sidegoaltype extends Goaltype
