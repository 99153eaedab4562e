// Placeholder: the content of this test is not part of the tree; it accepts no formula (see README).
package kiv.tl

import kiv.expr.Expr
import kiv.prog.Procdecl

trait ExprTLpAbsent { self: Expr =>
  def TLp(pdecls: List[Procdecl]): Option[List[Procdecl]] = None
}
