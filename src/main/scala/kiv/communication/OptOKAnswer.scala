/*
 * Answer that carries one integer position together with a discard flag.
 */
package kiv.communication

case class OptOKAnswer(pos : Int, discard : Boolean) extends Answer
