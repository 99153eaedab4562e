/*
 * Answer that carries a list of integer positions, which may be empty.
 */
package kiv.communication

case class OKAnswers(posses : List[Int]) extends Answer
