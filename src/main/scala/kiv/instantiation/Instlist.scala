package kiv.instantiation

import kiv.expr.{Expr, TyOv, Type, Xov}
import kiv.util.KivType

/**
 * An instantiation found by matching: a map from variables to terms and one from type variables
 * to types.
 */
case class Instlist(subst: Map[Xov, Expr], tysubst: Map[TyOv, Type]) extends KivType {
  /** the variables the instantiation binds */
  def instvarlist: List[Xov] = subst.keys.toList
  /** the instantiation of the variables as a substitution (the type instantiation is dropped) */
  def to_substlist: Substlist = { val (vs, ts) = subst.toList.unzip; Substlist(vs, ts) }
}
