/*
 * Concrete forward-rule set holding equation and predicate entries for antecedent and succedent.
 */
package kiv.simplifier

import kiv.expr.Type
import kiv.expr.Expr

case class Dlforwardrules(override val feqant:List[(Type,Mterm)],
                          override val fpredant:List[(Expr,Cont)],
                          override val feqsuc:List[(Type,Mterm)],
                          override val fpredsuc:List[(Expr,Cont)])
  extends Forwardrules
{
  /**
   * Overrides the base default of false.
   */
  override def dlforwardrulesp = true
}
