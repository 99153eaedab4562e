/*
 * Applies a type substitution to every antecedent and succedent formula; an empty map returns this
 * unchanged.
 */
package kiv.expr

import kiv.proof.Seq

trait TypeSubstSeq{ self:Seq =>

  def typesubst (tysub : Map[TyOv,Type]) : Seq = 
    if (tysub.isEmpty) this
    else tysubst(tysub)

  def tysubst (tysub : Map[TyOv,Type]) : Seq =
    Seq(ant.map(_.tysubst(tysub)), suc.map(_.tysubst(tysub)))

}
