/*
 * defops starts the dfops accumulation from an empty list, and implementers supply dfops.
 */
package kiv.expr

import kiv.spec.AnyDefOp

trait DefOpArgsPExpr {
   this: PExpr =>
   def defops(): List[AnyDefOp] = dfops(List())
   def dfops(dops: List[AnyDefOp]): List[AnyDefOp]
}
