/*
 * An immutable option name with its boolean setting, compared by value.
 */
package kiv.communication

case class BooleanOption (val name: String, val value: Boolean)
