/*
 * Holds a call to unfold with its conditions and blocked variables.
 */
package kiv.heuristic

import kiv.expr._
import kiv.prog._
import kiv.util._


case class UnfoldCallentry(unfoldconds: List[Expr], unfoldblockedvars: List[Xov], unfoldcall: Prog) extends KivType
