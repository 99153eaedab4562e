/*
 * Tells whether a formula is a box, diamond or Sdia over Abort.
 */
package kiv.rule

import kiv.expr._
import kiv.prog._

object AbortCheck {
   def apply(p:Expr) : Boolean =
   p match {
    case Box(Abort,_) => true
    case Dia(Abort,_) => true
    case Sdia(pr ,_) if pr == Abort => true
    case _ => false
  }	
}
