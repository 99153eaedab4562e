/*
 * Case-class Systemstate carrying just cntexp; two instances are equal when flags match.
 */
package kiv.kivstate

case class Noproofstate(cntexp : Boolean) extends Systemstate
