/*
 * Classifies a program expression by its top-level shape: whether it is an application of either
 * kind, which connective or operator heads it, and whether it is a formula, a program term or an
 * equation.
 */
package kiv.expr

import kiv.basic.Typeerror
import kiv.signature.globalsig

trait ExprfunsPExpr {
  this: PExpr =>
  def anyfct : PExpr =
    // Only Ap and PAp have a function part; anything else raises a Typeerror.
    this match {case Ap(fct,_) => fct case PAp(pfct,_) => pfct case _ => throw Typeerror(List(simpleClassName+".anyfct undefined")) }
  def anyapp : Boolean = this match {case _:Ap => true case _:PAp => true case _ => false }
  def truep : Boolean = globalsig.true_op.equals(this)
  def falsep: Boolean = globalsig.false_op.equals(this)
  /**
   * The any forms accept both Ap and PAp, while the p forms accept only PAp.
   */
  def anynegp : Boolean = anyapp && anyfct == globalsig.not_op
  def pnegp : Boolean = papp && pfct == globalsig.not_op
  def anyconp : Boolean = anyapp && anyfct == globalsig.and_op
  def pconp : Boolean = papp && pfct == globalsig.and_op
  def anydisp : Boolean = anyapp && anyfct == globalsig.or_op
  def pdisp : Boolean = papp && pfct == globalsig.or_op
  def anyimpp : Boolean = anyapp && anyfct == globalsig.imp_op
  def pimpp : Boolean = papp && pfct == globalsig.imp_op
  def pequivp : Boolean = papp && pfct == globalsig.equiv_op
  def anyequivp : Boolean = anyapp && anyfct == globalsig.equiv_op
  def pitep : Boolean = papp && pfct.asInstanceOf[Expr].iteopp
  def anyitep : Boolean = anyapp && anyfct.asInstanceOf[Expr].iteopp
  def pmodfunp : Boolean = papp && pfct.asInstanceOf[Expr].modfunopp
  def anymodfunp : Boolean = anyapp && anyfct.asInstanceOf[Expr].modfunopp
  
  def fmap : Boolean = typ eq globalsig.bool_type 

    // The check recurses: an application qualifies when its function and all its arguments do, and
    // lambdas and numexprs qualify through lambdaexpr or numexpr.
    def progtermp : Boolean = instopp || this.isInstanceOf[NumOp] ||  xovp || 
  (app && fct.termp && termlist.forall(_.termp)) || (papp && pfct.progtermp && ptermlist.forall(_.progtermp))|| 
    lambdap&&lambdaexpr.progtermp || numexprp&&(numexpr.progtermp) || progp
  
  def peqp : Boolean = papp && (pfct.eqopp || (pnegp && fma.xovp))
 
  /**
   * Unlike peqp, this also counts a boolean variable on its own, as well as a negation whose fma
   * is a variable.
   */
  def anyeqp : Boolean = (anyapp && (anyfct.eqopp || (anynegp && fma.xovp))) || (xovp && (typ eq globalsig.bool_type))
}
