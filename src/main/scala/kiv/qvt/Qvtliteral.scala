/*
 * Represents QVT literals as a sealed hierarchy: each case answers true to one kind predicate and
 * overrides only the accessor for its own payload. Any other accessor throws a Typeerror, so
 * callers must check the predicate before reading a value.
 */
package kiv.qvt

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.expr.SubstReplQvtliteral
import kiv.util.KivType

// literals -----------------------------------------------



sealed abstract class Qvtliteral extends KivType with QvtQvtliteral with SubstReplQvtliteral {
  //<qvtliteral> ::=  <boolean literal>  | <integer literal>  |
  // <string literal>  | null | <logic expression>
  def qvtliteralp = true
  /**
   * Each predicate defaults to false, and every case overrides exactly one of them to true.
   */
  def qvtbooleanliteralp = false
  def qvtintegerliteralp = false
  def qvtstringliteralp = false
  def qvtnullliteralp = false
  def qvtlogicliteralp = false
  def qvtboolean : Boolean =
    // The message combines simpleClassName with the accessor's name, so it shows which literal
    // kind was misread.
    throw new Typeerror (List(simpleClassName + ".qvtboolean undefined")) //default
  def qvtinteger : Int =
    throw new Typeerror(List(simpleClassName + ".qvtinteger undefined")) //default
  def qvtstring: String = 
    throw new Typeerror(List(simpleClassName + ".qvtstring undefined")) //default
  def expr: Expr = 
    throw new Typeerror(List(simpleClassName + ".expr undefined")) //default
}

case object Qvtnullliteral extends Qvtliteral {
  /**
   * Returns the singleton itself, typed as the base Qvtliteral.
   */
  def Qvtnullliteral: Qvtliteral = this
  override def qvtnullliteralp = true
}

/**
 * A constructor val overrides the throwing def, so the payload can be read only on the matching
 * case.
 */
case class Qvtbooleanliteral (override val qvtboolean: Boolean) extends Qvtliteral {
  override def qvtbooleanliteralp = true
}

case class Qvtintegerliteral(override val qvtinteger:Int) extends Qvtliteral {
  override def qvtintegerliteralp = true
}

case class Qvtstringliteral(override val qvtstring: String) extends Qvtliteral {
  override def qvtstringliteralp = true
}

/**
 * This is the only case that defines expr.
 */
case class Qvtlogicliteral(override val expr: Expr) extends Qvtliteral {
  override def qvtlogicliteralp = true
}
