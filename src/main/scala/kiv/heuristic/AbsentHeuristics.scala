// Placeholder: the content of these heuristics and rule tests is not part of the tree; each is never applicable (see README).
package kiv.heuristic

import kiv.expr.{Ap, Expr, TyCo}
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}
import kiv.util.basicfuns.fail

object AssignRule {
  def heap_dl_assign_test_phi(fma: Expr, antaps: List[Ap], congsorts: List[TyCo]): Boolean = false
}

object PLUnfold {
  def h_plunfold(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = fail
}
