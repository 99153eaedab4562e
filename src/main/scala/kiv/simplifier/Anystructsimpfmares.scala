/*
 * Holds the result of structurally simplifying a formula: the simplified formula, the rules used
 * and, in the complex variant, a proof tree. The predicates tell the variants apart, and the base
 * accessors throw Typeerror unless a subclass overrides them.
 */
package kiv.simplifier

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.proof.Tree
import kiv.util.KivType

sealed abstract class Anystructsimpfmares() extends KivType {
  def anystructsimpfmaresp = true
  def structsimpfmaresp = false
  def complexstructsimpfmaresp = false
  /**
   * Both case classes override these accessors with constructor fields, so only
   * Structsimpfmares.sftree still throws.
   */
  def sffma: Expr = throw new Typeerror(List(simpleClassName + ".sffma undefined"))
  def sfusedrules: List[Csimprule] = throw new Typeerror(List(simpleClassName + ".sfusedrules undefined"))
  def sftree: Tree = throw new Typeerror(List(simpleClassName + ".sftree undefined"))
}

case class Complexstructsimpfmares(override val sffma: Expr, override val sfusedrules: List[Csimprule],
                                     override val sftree: Tree)
  extends Anystructsimpfmares() {
    override def complexstructsimpfmaresp = true
}

case class Structsimpfmares(override val sffma: Expr, override val sfusedrules: List[Csimprule])
  extends Anystructsimpfmares() {
    override def structsimpfmaresp = true
}
