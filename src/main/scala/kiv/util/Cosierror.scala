/*
 * Holds a Boolean error flag together with its message text, as a KivType value.
 */
package kiv.util

case class Cosierror(cosierror: Boolean, errormessage: String) extends KivType
