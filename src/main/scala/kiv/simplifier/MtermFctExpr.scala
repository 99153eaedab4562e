package kiv.simplifier

import kiv.expr.Expr
import kiv.util.basicfuns.{fail, orl}
import kiv.util.primitive.get_duplicates

trait MtermFctExpr {
  self: Expr =>
  /**
   * Flattens curried applications; n counts the head plus one per application level. Example:
   * f(a)(b, c) gives (f, [a, b, c], 3), inner arguments first.
   */
  def split_ap : (Expr,List[Expr],Int) = 
  if (anyopp) (this,Nil,1) 
  else {
    val tri = fct.split_ap
    (tri._1,tri._2 ::: termlist,1+tri._3)
  }

  // an equation is simple if the top-level operations differ and
  // no variable term occurs twice
  def simpleeqp = 
    orl({
          val ter1 = term1; val ter2 = term2
          val op1 = mtermfct.getop(ter1); val op2 = mtermfct.getop(ter2)
          // Equal operators are signalled by fail, which orl turns into false, as it does for any
          // other failure here.
          if (op1 == op2) fail
          get_duplicates(mtermfct.getvarterms(ter1):::mtermfct.getvarterms(ter2)).isEmpty},
        false)

}
