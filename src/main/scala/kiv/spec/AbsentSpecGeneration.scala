// Placeholder: the content of these generation steps is not part of the tree; they adapt nothing, derive no extras, or are not available (see README).
package kiv.spec

import kiv.basic.Usererror
import kiv.expr.{Expr, NamedExpr, Xov}
import kiv.prog.Anydeclaration

object spec_gen_adaptions {
  def adapt_decl_list(decllist: List[Anydeclaration]): List[Anydeclaration] = decllist
  def adapt_theorem_list(theoremlist: List[Theorem], decllist: List[Anydeclaration]): List[Theorem] = theoremlist
}

trait GenerateAbsent {
  private def absent(name: String): Nothing = throw Usererror(List(name + " is not part of this build"))
  def preInvariants(invariants: List[NamedExpr]): List[Expr] = absent("preInvariants")
  def preInvariant(invariants: List[NamedExpr]): Expr = absent("preInvariant")
  def postInvariant(invariants: List[NamedExpr], ghoststatevars: List[Xov]): Expr = absent("postInvariant")
  def postInvariants(invariants: List[NamedExpr], ghoststatevars: List[Xov]): List[Expr] = absent("postInvariants")
  def generateVariantTheorems(theorems: List[Theorem]): List[Theorem] = Nil
}
