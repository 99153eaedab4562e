/*
 * Pairs an operator's flattened pattern and concrete arguments with its matching rules.
 */
package kiv.expr

import kiv.simplifier.Csimprule

case class ACarg(instop: InstOp,
                 pargs: List[Expr],
                 cargs: List[Expr],
                 assoc: Csimprule,
                 commp: Option[Csimprule])
