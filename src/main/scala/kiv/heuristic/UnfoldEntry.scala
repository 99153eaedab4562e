/*
 * Pairs a procedure and its variables with its unfoldable call entries.
 */
package kiv.heuristic

import kiv.expr._
import kiv.prog._
import kiv.util._


case class UnfoldEntry(unfoldproc: Proc, unfoldvars: List[Xov], unfoldparams: List[Xov], unfoldcallentries: List[UnfoldCallentry]) extends KivType
