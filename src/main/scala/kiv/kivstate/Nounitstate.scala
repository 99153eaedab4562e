/*
 * Systemstate variant with one Boolean, cntexp, supplied at construction and immutable.
 */
package kiv.kivstate

case class Nounitstate(cntexp : Boolean) extends Systemstate
