/*
 * Runs the wrapped computation and, if it returns null, restores the used-rule list and rule
 * number saved before it ran.
 */
package kiv.rewrite
import kiv.simplifier._

case class backtrack_ur[T](body: C[T]) extends C[T] {
  def eval(): T = {
      val rules = globalsimpopts.simp_used_rules
      val rulno = globalsimpopts.simp_used_rulno
      val r = body.eval
      if (r == null) {
        globalsimpopts.simp_used_rules = rules
        globalsimpopts.simp_used_rulno = rulno
      }
      r
  }
}
