// Placeholder: the content of these parameters is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.expr.{Expr, Vl}
import kiv.util.basicfuns.fail

trait ParamAbsent {
  def sparam_nfilv_ev(chi: Expr, vl: Vl, tau3: Expr, tau: Expr, tau0: Expr, phi: Expr, psi: Expr): Param_simple[Expr, ((Vl, Expr), ((Expr, Expr), (Expr, Expr)))] =
    Param_simple(chi, ((vl, tau3), ((tau, tau0), (phi, psi))), _ => fail)
  def sparam_nfilv_newev(chi: Expr, vl: Vl, tau3: Expr, tau: Expr, tau0: Expr, phi: Expr, psi: Expr): Param_simple[Expr, ((Vl, Expr), ((Expr, Expr), (Expr, Expr)))] =
    sparam_nfilv_ev(chi, vl, tau3, tau, tau0, phi, psi)
}
