/*
 * A PreDataASMType variant with a threadId variable, invariant theorems, a user rely expression,
 * ownership fields, and ownee-owner pairs forming the ownership hierarchy.
 */
package kiv.spec

import kiv.expr.Xov
import kiv.parser.PreExpr

case class PreConcurrentDataASM(threadId: Xov,
                                invariants: List[Theorem],
                                userrely: PreExpr,
                                ownershipfields: List[PreOwnershipField],
                                ownershiphierarchy: List[PreOwnedBy]) extends PreDataASMType
