/*
 * Runs code attached to expressions and types (fwop, eqop, rwops, modfunop) with a simplifier
 * environment and an argument list. A null result from that code means it produced nothing, so the
 * symmetric helpers retry once with the two arguments swapped.
 */
package kiv.newrewrite

import kiv.basic.{Stoperror, Usererror}
import kiv.expr.{Expr, Type}
import kiv.simplifier.SimpExpEnv
import kiv.printer.prettyprint._
object rewriting {

  var argli : List[vr[Expr]] = null
  var topsym : Any = null

  def call_fwprd(aprd : Expr, expenv : SimpExpEnv, tlist : List[Expr]) : Expr = aprd.fwop.newcode(expenv, tlist)

  /**
   * If the call with (t1, t2) returns null, the result of (t2, t1) is returned as is, so it can
   * still be null.
   */
  def call_fwsort_symmetric(s : Type, expenv : SimpExpEnv, t1 : Expr, t2 : Expr) = {
    val res = s.fwop.newcode(expenv, List(t1, t2))
    if (res == null)
      s.fwop.newcode(expenv, List(t2, t1))
    else res
  }

  def call_eqfun(ty : Type, expenv : SimpExpEnv, simpt1 : Expr, simpt2 : Expr) : Expr = {
    val res1 = ty.eqop.newcode(expenv, List(simpt1,simpt2))
    if (res1 == null)
      ty.eqop.newcode(expenv, List(simpt2,simpt1))
    else res1
  }

  /**
   * n indexes op.rwops, and an n at or above its length raises Usererror naming the operator and
   * its type. A null code entry yields null.
   */
  def apply_n(op : Expr, n : Int, args : List[Expr], expenv : SimpExpEnv) : Expr =
    if (n >= op.rwops.length) throw new Usererror(List("apply_n for " + op.opsym.symstring + ":" + pp(op.typ) + " and too large " + n))
    else {
      val rwcode = op.rwops(n).newcode
      try { if (rwcode != null) rwcode(expenv, args) else null }
      catch {
        case e =>
          // a stop is passed on; any other failure is reported and the code is run once more
          if (e == Stoperror) throw e
          e.printStackTrace()
          // The retry is not guarded, so an exception it throws reaches the caller.
          rwcode(expenv, args)
      }
    }

  def apply_modfun(ty : Type, tl : List[Expr], expenv : SimpExpEnv) : Expr = ty.modfunop.newcode(expenv, tl)

}
