/*
 * Same ownee-owner pairing as OwnedBy, but over PreExpr rather than Expr values.
 */
package kiv.spec

import kiv.parser.PreExpr

case class PreOwnedBy(ownee: PreExpr, owner: PreExpr)
