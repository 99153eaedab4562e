/*
 * Locates the induction hypothesis in the antecedent using the goal info. In a main goal it comes
 * right after the antmainfmano main formulas; in a side goal it is the last antecedent formula.
 */
package kiv.proof

import kiv.util._
import kiv.expr.Expr

trait InfoFctSeq{
  this : Seq =>
  /**
   * Example: with antmainfmano 2 and five antecedent formulas, the result is (first two, third,
   * last two). The antecedent must be longer than antmainfmano.
   */
  def split_ant(goalinfo : Goalinfo) : (List[Expr], Expr, List[Expr]) = {
    val antfmas = this.ant.fmalist1
    val ihnr = goalinfo.antmainfmano
    val res = listfct.divide_list(ihnr, antfmas)
    val antmains = res._1
    val ih = res._2.head
    val antsides = res._2.tail
    (antmains, ih, antsides)
  }

  def get_indhyppos(goalinfo : Goalinfo) : Int = if(goalinfo.goaltype == Sidegoaltype) this.ant.fmalist1.length else  1+goalinfo.antmainfmano

  /**
   * The index 1+n-1 is n counted from zero, so with antmainfmano 2 the third formula is returned.
   */
  def get_indhyp(goalinfo : Goalinfo) : Expr = if(goalinfo.goaltype == Sidegoaltype) this.ant.fmalist1.last else this.ant.fmalist1(1+goalinfo.antmainfmano - 1)
}
