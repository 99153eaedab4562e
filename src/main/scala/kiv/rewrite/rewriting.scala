package kiv.rewrite

import kiv.basic.Usererror
import kiv.expr.{Expr, Type}
import kiv.printer.prettyprint._
import kiv.simplifier.{Okstructseq, globalsimpopts}

/**
 * Calls of the installed rewrite code (Rwop.code) of the structure sequent simplifier. The code
 * reads the top level flag from globalsimpopts.simp_topp, which is set for the call and restored
 * afterwards.
 */
object rewriting {

  /** the argument variables and the top symbol of the code being generated */
  var argli : List[vr[Expr]] = null
  var topsym : Any = null

  private def with_topp(topp : Boolean)(body : => Expr) : Expr = {
    val oldtopp = globalsimpopts.simp_topp
    globalsimpopts.simp_topp = topp
    try body finally globalsimpopts.simp_topp = oldtopp
  }

  /** the code of the n-th rewrite operation of op (n argument lists applied) on args */
  def apply_n(op : Expr, n : Int, args : List[Expr], strseq : Okstructseq) : Expr =
    if (n >= op.rwops.length) throw new Usererror(List("apply_n for " + op.opsym.symstring + ":" + pp(op.typ) + " and too large " + n))
    else {
      val rwcode = op.rwops(n).code
      if (rwcode == null) null else rwcode(strseq, args)
    }

  /** rewriting at the top level of a formula: the result is not tested against the sequent */
  def apply_top_n(op : Expr, n : Int, args : List[Expr], strseq : Okstructseq) : Expr =
    with_topp(true)(apply_n(op, n, args, strseq))

  /** rewriting of a subterm */
  def apply_rec_n(op : Expr, n : Int, args : List[Expr], strseq : Okstructseq) : Expr =
    with_topp(false)(apply_n(op, n, args, strseq))

  def apply_toprec_n(op : Expr, n : Int, args : List[Expr], strseq : Okstructseq, topp : Boolean) : Expr =
    with_topp(topp)(apply_n(op, n, args, strseq))

  def call_fwprd(aprd : Expr, strseq : Okstructseq, tlist : List[Expr]) : Expr = aprd.fwop.code(strseq, tlist)

  /** the forward code of the sort on both argument orders; null if neither gives a result */
  def call_fwsort_symmetric(s : Type, strseq : Okstructseq, t1 : Expr, t2 : Expr) : Expr = {
    val res = s.fwop.code(strseq, List(t1, t2))
    if (res == null) s.fwop.code(strseq, List(t2, t1)) else res
  }

  /** the equation code of the type on both argument orders */
  def call_eqfun(ty : Type, strseq : Okstructseq, simpt1 : Expr, simpt2 : Expr, topp : Boolean) : Expr =
    with_topp(topp) {
      val res1 = ty.eqop.code(strseq, List(simpt1, simpt2))
      if (res1 == null) ty.eqop.code(strseq, List(simpt2, simpt1)) else res1
    }

  def apply_modfun(ty : Type, tl : List[Expr], strseq : Okstructseq) : Expr = ty.modfunop.code(strseq, tl)
}
