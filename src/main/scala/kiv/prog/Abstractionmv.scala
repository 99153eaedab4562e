/*
 * Represents a pattern variable for a program abstraction, as a case class with its symbol and
 * mode, and answers the abstraction queries with fixed values.
 */
package kiv.prog

import kiv.basic.Sym
import kiv.expr.Expr
import kiv.mvmatch.PatAbstraction

// Matchvariable for Abstraction
case class Abstractionmv(override val abstractionmvsym:Sym, override val mode:Mode) extends Abstraction with PatAbstraction {
  override def abstractionmvp = true
  /**
   * Both list queries return None rather than a list.
   */
  override def globvars_abstraction(): Option[List[Expr]] = None
  override def functional_abstractionp() = false
  override def calledprocsyms_abstraction(): Option[List[Sym]] = None
}
