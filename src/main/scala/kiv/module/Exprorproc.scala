/*
 * Holds either an expression or a procedure as a closed two-case type, so callers test isexprp or
 * isprocp before reading the matching accessor. Reading the accessor for the case that is absent
 * throws Typeerror naming the concrete class. Only Isexpr overrides prep here, forwarding to the
 * Prepenv.
 */
package kiv.module

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.latex.LatexSpecificationExprorproc
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog.Proc
import kiv.util.KivType
sealed abstract class Exprorproc() extends KivType with LatexSpecificationExprorproc with GenerateConditionsExprorproc {
  def exprorprocp = true
  def isexprp = false
  def isprocp = false
  /**
   * Isexpr overrides this with its field, while Isproc leaves it throwing.
   */
  def expr: Expr = throw new Typeerror(List(simpleClassName + ".expr undefined"))
  def proc: Proc = throw new Typeerror(List(simpleClassName + ".proc undefined"))
}
case class Isexpr(override val expr: Expr) extends Exprorproc {
  override def isexprp = true
  override def prep(container : Any , pos : Int, pe : Prepenv) : Prepobj = pe.prep_isexpr(container, pos, this)
}
case class Isproc(override val proc: Proc) extends Exprorproc {
  override def isprocp = true
}
