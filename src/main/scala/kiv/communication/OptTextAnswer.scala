/*
 * Answer that carries a text string together with a discard flag.
 */
package kiv.communication

case class OptTextAnswer(str : String, discard : Boolean) extends Answer
