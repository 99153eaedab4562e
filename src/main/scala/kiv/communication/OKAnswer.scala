/*
 * Answer that carries one integer position and no other data.
 */
package kiv.communication

case class OKAnswer(pos : Int) extends Answer
