/*
 * Mirrors OwnershipField, with a PreExpr field instead of an Expr.
 */
package kiv.spec

import kiv.parser.PreExpr

case class PreOwnershipField(name: Option[String], field: PreExpr)
