/*
 * Bundles a method, its formal parameters and body program as a KivType.
 */
package kiv.scalameta

import kiv.expr.PExpr
import kiv.prog.{Fpl, Method}
import kiv.util.KivType

case class MethodDecl(method: Method, fpl: Fpl, p: PExpr) extends KivType
