/*
 * Pairs a procedure with its formal parameter list and body program.
 */
package kiv.prog

import kiv.expr.PExpr



case class NProcdecl(proc: AnyProc,
                     fpl:Fpl,
                     prog: PExpr)
