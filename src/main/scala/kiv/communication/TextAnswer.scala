/*
 * Answer that carries a single text string and no discard flag.
 */
package kiv.communication

case class TextAnswer(str : String) extends Answer
