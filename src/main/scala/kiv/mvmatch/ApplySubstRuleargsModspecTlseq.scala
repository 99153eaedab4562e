/*
 * Applies an Mvmatch substitution to the environment and the expression of a Tlseq, rebuilding it
 * only if either comes back as a different object.
 */
package kiv.mvmatch

import kiv.tl._
import kiv.expr._

trait ApplySubstRuleargsModspecTlseq {
  self: Tlseq =>

  def apply_mvsubst(subst : List[Mvmatch]) : Tlseq = {
    val Tlseq(tlseq_env : Expr, tlseq_expr : Expr) = this
    val new_tlseq_env = tlseq_env apply_mvsubst subst
    val new_tlseq_expr = tlseq_expr apply_mvsubst subst
    if (  (tlseq_env eq new_tlseq_env)  &&  (tlseq_expr eq new_tlseq_expr) )     this
    else     Tlseq(new_tlseq_env, new_tlseq_expr)
  }

}
