/*
 * Abstract expressions binding a variable list over a body; Quantifier narrows Binder, and each
 * level declares a rebuild method plus a _noeqcheck variant.
 */
package kiv.expr

abstract class Binder() extends Expr {  
  def body : Expr
  def Binder(rvl : List[Xov], rbody : Expr) : Binder
  def Binder_noeqcheck(rvl : List[Xov], rbody : Expr) : Binder
}

abstract class Quantifier() extends Binder {
  def Quantifier(rvl : List[Xov], rbody : Expr) : Quantifier
  def Quantifier_noeqcheck(rvl : List[Xov], rbody : Expr) : Quantifier
}
