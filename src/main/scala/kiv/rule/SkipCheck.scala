/*
 * Reports whether an expression is a box, dia or sdia modality whose program is Skip.
 */
package kiv.rule

import kiv.expr._
import kiv.prog._


object SkipCheck
{
  def apply(e : Expr) : Boolean = e match {
    case Box(Skip, _) => true
    case Dia(Skip, _) => true
    case Sdia(Skip, _) => true
    case _ => false
  }
}
