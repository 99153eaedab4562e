/*
 * Systemstate variant holding only the cntexp flag; equality compares that flag.
 */
package kiv.kivstate

case class Goalstate(cntexp : Boolean) extends Systemstate
