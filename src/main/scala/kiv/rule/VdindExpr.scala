package kiv.rule
import kiv.expr.{Expr, exprconstrs}
import kiv.prog.{progconstrs, progfct}

/**
 * Additional methods for proof objects of class expr.
 */
trait VdindExpr { this: Expr =>

  /**
   * A VD hypothesis is an application whose function is a variable.
   */
  def vdindhypp =
      this.app && this.fct.xovp

  /*
    Is this formula a relevant formula for VD induction?
   */
  def is_relevant_vd_fma: Boolean = {
    if (varprogexprp) true
    else false
  }

  /*
     Get keys of table where this datum should be stored.
     For formulas with a program whose last part is an unconditional loop with the preceding
     program as body: The whole formula and the formula with only the loop.
     Else: The whole formula.
  */
  def keys_of_relevant_vd_fma(): List[Expr] = {
    // Formulas without a program are keyed only by themselves.
    if (!varprogexprp) return List(this)
    val progs = this.prog.single_comp
    if(progs.tail.isEmpty) return List(this) //There is only one subprog, hence no loop to consider
    val lastprog = progs.last
    if (lastprog.itlwhilep && lastprog.bxp.truep &&
        progfct.mk_comp(progs.init) == lastprog.prog)
      List(this, exprconstrs.mkvarprogexpr(this.vl, lastprog))
    else if (lastprog.whilep && lastprog.bxp.truep &&
      progfct.mk_comp(progconstrs.mkskip :: progs.init) == lastprog.prog)
      List(this, exprconstrs.mkvarprogexpr(this.vl, lastprog))
    else List(this)
  }
}
