// Placeholder: the content of this normalisation is not part of the tree (see README).
package kiv.tl

import kiv.basic.Usererror
import kiv.expr.Expr

trait TlfctAbsent {
  def call_norm(phi: Expr, avars: List[Expr]): Expr = throw Usererror(List("call_norm is not part of this build"))
}
