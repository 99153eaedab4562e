package kiv.rule

import kiv.command.PatternsFmapos
import kiv.util.KivType

/**
 * The side of a sequent a formula stands on: Leftloc (antecedent), Rightloc (succedent) or
 * Otherloc.
 */
abstract class Fmaloc extends KivType {
  def leftlocp: Boolean = false
  def rightlocp: Boolean = false
  def otherlocp: Boolean = false
}

case object Leftloc extends Fmaloc {
  override def leftlocp: Boolean = true
}

case object Rightloc extends Fmaloc {
  override def rightlocp: Boolean = true
}

/**
 * The position of a formula in a sequent: its side and its number there (1-based).
 */
case class Fmapos(theloc: Fmaloc, thepos: Int) extends KivType with PatternsFmapos
