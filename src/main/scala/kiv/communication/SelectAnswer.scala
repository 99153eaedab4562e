/*
 * Answer that carries one integer position, a separate type from OKAnswer.
 */
package kiv.communication

case class SelectAnswer(pos : Int) extends Answer
