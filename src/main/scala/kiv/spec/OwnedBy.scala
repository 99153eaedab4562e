/*
 * Pairs an ownee expression with the owner expression it belongs to.
 */
package kiv.spec

import kiv.expr.Expr

case class OwnedBy(ownee: Expr, owner: Expr)
