/*
 * Declares the type-substitution entry points that each PExpr kind implements.
 */
package kiv.expr

trait TypeSubstPExpr{ self:PExpr =>

  def typesubst (tysub : Map[TyOv,Type]) : PExpr

  def tysubst(tysub : Map[TyOv,Type]) : PExpr

}
