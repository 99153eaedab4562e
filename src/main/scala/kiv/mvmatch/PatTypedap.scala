/*
 * Pattern applying patfct to pattermlist, carrying an explicit type list pataptypelist.
 */
package kiv.mvmatch

import kiv.expr.Type
import kiv.util.KivType

case class PatTypedap(override val patfct : PatExpr,
                      override val pataptypelist : List[Type],
                      override val pattermlist : List[PatExpr]) extends KivType with PatExpr {
  override def pattypedapp = true
  /**
   * Takes typ of patfct's type, ignoring the argument patterns.
   */
  def typ: Type = patfct.typ.typ
}
