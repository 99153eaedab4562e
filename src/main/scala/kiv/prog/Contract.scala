/*
 * Bundles an operation's pre, guar and post expressions with its exception specifications.
 */
package kiv.prog

import kiv.dataasm.rmghostContract
import kiv.expr.{Expr, OpExceptionSpecification}

case class Contract(pre: Expr, guar: Expr, post: Expr, throws: List[OpExceptionSpecification]) extends rmghostContract
