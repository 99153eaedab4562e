package kiv.rewrite
import kiv.basic.Sym
import kiv.expr.Expr
import kiv.simplifier.Okstructseq
import kiv.simplifier.SimpExpEnv

case class Rwop(sym: Sym) {

  /**
   * Both hooks default to functions returning null until real code is assigned.
   */
  var code: (Okstructseq,List[Expr]) => Expr = Rwop.empty
  var newcode: (SimpExpEnv,List[Expr]) => Expr = Rwop.newempty
}

object Rwop {

  def empty = (strseq:Okstructseq,es:List[Expr]) => null:Expr
  
  def newempty = (expenv:SimpExpEnv,es:List[Expr]) => null:Expr

  private val table = scala.collection.mutable.HashMap[Sym, Rwop]()

  /** the rewrite operation of a symbol: one object for each symbol, which holds the installed code */
  def of(sym: Sym): Rwop = table.synchronized(table.getOrElseUpdate(sym, Rwop(sym)))

}
