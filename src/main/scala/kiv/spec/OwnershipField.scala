/*
 * Holds a field expression together with an optional name for it.
 */
package kiv.spec

import kiv.expr.Expr

case class OwnershipField(name: Option[String], field: Expr)
