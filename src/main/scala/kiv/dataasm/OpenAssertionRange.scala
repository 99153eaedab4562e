package kiv.dataasm

import kiv.expr.Expr;

// An open assertion range: the assertion with its global and local variables, the label
// of the lock call where the range starts, whether that start label is the correct one,
// and the label where the range ends, once it is known.
class OpenAssertionRange(val assertionExpression: Expr, val globalVars: List[Expr],
                         val localVars: List[Expr], var startLabel: String, var correctStartLabel: Boolean,
                         var maxLabel: Option[String]) {

}
