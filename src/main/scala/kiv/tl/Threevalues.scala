/*
 * Three-valued booleans with and, or, not, implication, choice and two joins, each giving unknown
 * when the known inputs do not settle the result.
 */
package kiv.tl

trait ThreevaluesBoolbot {
  this: Boolbot =>
  import threevalues._

  def trup = this == truebot
  def falp = this == falsebot
  def unkp = this == unknownbot

  def andbot (y : Boolbot) =
    (this, y) match {
      case (_, _) if ((trup && y.trup)) => truebot
      // Either side false makes the conjunction false; e.g. falsebot andbot unknownbot gives
      // falsebot, but truebot andbot unknownbot gives unknownbot.
      case (_, _) if (!((!falp && !y.falp)))  => falsebot
      case _  => unknownbot
    }

  def orbot (y : Boolbot) =
    (this, y) match {
      case (_, _) if (!((!trup && !y.trup))) => truebot
      case (_, _) if ((falp && y.falp)) => falsebot
      case _  => unknownbot
    }

  def notbot =
    this match {
      case _ if (falp) => truebot
      case _ if (trup) => falsebot
      case _  => unknownbot
    }

  def impbot (y : Boolbot) =
    (this, y) match {
      // True when the premise is false or the conclusion true, even if the other side is unknown.
      case (_, _) if (!((!falp && !y.trup))) => truebot
      case (_, _) if ((trup && y.falp)) => falsebot
      case _  => unknownbot
    }

  def chsbot (y : Boolbot) =
    (this, y) match {
      // Keeps the value only when both agree; truebot chsbot falsebot gives unknownbot.
      case (_, _) if ((this == y)) => this
      case _ => unknownbot
    }

  // unknown only if both are unknown, otherwise false wins
  def joinfbot (y : Boolbot) =
    (this, y) match {
      case (_, _) if ((unkp && y.unkp))  => unknownbot
      // With neither side false, one unknown still yields true: truebot joinfbot unknownbot is
      // truebot.
      case (_, _) if ((!falp && !y.falp)) => truebot
      case _  => falsebot
    }

  // unknown only if both are unknown, otherwise true wins
  def jointbot (y : Boolbot) =
    (this, y) match {
      case (_, _) if ((unkp && y.unkp))  => unknownbot
      case (_, _) if ((!trup && !y.trup)) => falsebot
      case _  => truebot
    }

}

// logical constants of the three-valued logic
object threevalues {

  val truebot = mkboolbot(1)
  val falsebot = mkboolbot(-1)
  val unknownbot = mkboolbot(0)

}
