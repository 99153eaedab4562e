/*
 * Helpers that build (path, value) pairs and turn programs or formulas into rule arguments.
 */
package kiv.util
import kiv.expr.Expr
import kiv.prog._
import kiv.rule.{RuleargConstrs, Ruleargs}

object contextrewrite
{
  /**
   * Both helpers prepend to the path and leave the value unchanged. For example, xcons(1,
   * (List(2), p)) returns (List(1, 2), p).
   */
  def xcons[A,B](no: A, path_fmaprog : (List[A], B)) = (no :: path_fmaprog._1, path_fmaprog._2)
  def xappend[A,B](li :List[A], path_fmaprog : (List[A], B)) = (li ::: path_fmaprog._1, path_fmaprog._2)

  def mkppair[A](path : A, alpha : Prog) : (A, Ruleargs) = (path, RuleargConstrs.mkprogarg(alpha))
  def mkepair[A](path : A, phi : Expr) : (A, Ruleargs) = (path, RuleargConstrs.mkfmaarg(phi))

}
