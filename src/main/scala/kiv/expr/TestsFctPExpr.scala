/*
 * Declares the procedure-call tests that each PExpr kind implements, plus predicates that join the
 * plain and itl forms of if, while and calls.
 */
package kiv.expr

import kiv.prog.{Proc, Procdecl}

trait TestsFctPExpr{ self:PExpr=>

  def anyifp : Boolean = ifp || itlifp
  def anywhilep : Boolean = whilep || itlwhilep
  def acallp : Boolean = callp || bcallp

  def rec_called(doneprocs : List[Proc], apdl : List[Procdecl],
                   failonloop : Boolean): List[Proc]

  def is_flat_stm(alreadycalled:List[Proc], apdl:List[Procdecl]) : Boolean

}
