/*
 * Pairs a call with ownership pre- and postcondition expressions.
 */
package kiv.dataasm

import kiv.expr.Expr
import kiv.prog.Call

case class CustomConcurrentCall(call: Call, ownershippre: Expr, ownershippost: Expr)
