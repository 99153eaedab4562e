/*
 * Holds a simplifier's rule tables by kind: rewrites, associative and commutative functions,
 * antecedent and succedent equations and predicates, and modulo-function rewrites. The sealed base
 * class gives each table a default that throws a Typeerror. The case class overrides all eight
 * tables with its constructor fields. The companion keeps an all-empty instance that nosimpllistp
 * compares against.
 */
package kiv.simplifier
import kiv.rewrite.installcode
import kiv.expr._
import kiv.basic._
import kiv.util._
import kiv.newrewrite

abstract sealed class Simpllist extends KivType with GenerateRulesSimpllist with MtermFctSimpllist {
  /**
   * Uses case-class equality, so any Dlsimpllist whose eight lists are all empty counts, not only
   * the shared instance.
   */
  def nosimpllistp = (this == Simpllist.null_dlsimpllist); 
  def simpllistp = true; 
  def dlsimpllistp = false; 
  /**
   * The error names the runtime class, so a subclass must override every table it is read through.
   */
  def rewrite: List[(Expr, List[Cont])] = throw new Typeerror(List(simpleClassName + ".rewrite undefined")); 
  def assocfcts: List[(Expr, Csimprule)]  = throw new Typeerror(List(simpleClassName + ".assocfcts undefined")); 
  def commfcts: List[(Expr, Csimprule)] = throw new Typeerror(List(simpleClassName + ".commfcts undefined")); 
  def eqant: List[(Type, (Mterm, List[(Expr, List[(Expr, Csimprule)])]))] = throw new Typeerror(List(simpleClassName + ".eqant undefined")); 
  def predant: List[(Expr, Cont)] = throw new Typeerror(List(simpleClassName + ".predant undefined")); 
  def eqsuc: List[(Type, (Mterm, List[(Expr, List[(Expr, Csimprule)])]))] = throw new Typeerror(List(simpleClassName + ".eqsuc undefined")); 
  def predsuc: List[(Expr, Cont)] = throw new Typeerror(List(simpleClassName + ".predsuc undefined")); 
  def modfunrewrite: List[(Type, Mterm)] = throw new Typeerror(List(simpleClassName + ".modfunrewrite undefined")); 
  /** the associative and commutative operations of the rules, for matching modulo ac */
  def acilist: kiv.rewrite.ACIList = kiv.rewrite.ACIList(assocfcts, commfcts, Nil)


  /**
   * Runs the rewrite installer first, then the newrewrite one, and always returns true.
   */
  def maybe_install_rewrite_functions(): Boolean = {
    installcode.maybe_install_rewrite_functions(this)
    newrewrite.installcode.maybe_install_rewrite_functions(this)
    true
  }
}

case class Dlsimpllist(
                        override val rewrite: List[(Expr, List[Cont])],
                        override val assocfcts: List[(Expr, Csimprule)],
                        override val commfcts: List[(Expr, Csimprule)],
                        override val eqant: List[(Type, (Mterm, List[(Expr, List[(Expr, Csimprule)])]))],
                        override val predant: List[(Expr, Cont)],
                        override val eqsuc: List[(Type, (Mterm, List[(Expr, List[(Expr, Csimprule)])]))],
                        override val predsuc: List[(Expr, Cont)],
                        override val modfunrewrite: List[(Type, Mterm)]) extends Simpllist {
  /**
   * The only override of dlsimpllistp in this code.
   */
  override def dlsimpllistp = true 
}

object Simpllist  {
  val null_dlsimpllist: Simpllist = new Dlsimpllist(List(), List(), List(), List(), List(), List(), List(), List())
}
