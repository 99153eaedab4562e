/*
 * Adds the defined operations of each element of papexprs onto dops by folding dfops over them.
 */
package kiv.expr

import kiv.spec.AnyDefOp
import kiv.util.primitive._

trait DefOpArgsPAp {
   this: PAp =>
   def dfops(dops: List[AnyDefOp]): List[AnyDefOp] = adjoinmap((x: PExpr, acc: List[AnyDefOp]) => x.dfops(acc),papexprs,dops)
}
