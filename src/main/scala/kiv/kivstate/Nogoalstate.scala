/*
 * Systemstate variant whose sole field, cntexp, implements the abstract member.
 */
package kiv.kivstate

case class Nogoalstate(cntexp : Boolean) extends Systemstate
