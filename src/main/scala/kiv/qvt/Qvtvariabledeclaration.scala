/*
 * Represents a variable declaration as a variable paired with a list of initializer expressions,
 * which may be empty. The declaration mixes in traits from the latex, expr and prog packages. A
 * wrapper case class and its implicit conversion let plain declaration lists use the methods of
 * QvtQvtvariabledeclarationList.
 */
package kiv.qvt

import kiv.latex.LatexJavaQvtvariabledeclaration
import kiv.expr.{SubstReplQvtvariabledeclaration, VarsQvtvariabledeclaration}
import kiv.prog.AsgvQvtvariabledeclaration
import kiv.util.KivType

import scala.language.implicitConversions

object QvtvariabledeclarationList {
  /**
   * Wraps a plain List[Qvtvariabledeclaration] in a new wrapper so the members inherited from
   * QvtQvtvariabledeclarationList apply to it.
   */
  implicit def toQvtvariabledeclarationList(qvtvariabledeclarationlist:List[Qvtvariabledeclaration]) = new QvtvariabledeclarationList(qvtvariabledeclarationlist)
}
case class QvtvariabledeclarationList(qvtvariabledeclarationlist:List[Qvtvariabledeclaration]) extends QvtQvtvariabledeclarationList


/*
 Qvtvariabledeclaration(qvtvariable: Qvtvariable, qvtinits: Qvtexpression list)
 
 */

case class Qvtvariabledeclaration(qvtvariable: Qvtvariable, qvtinits : List[Qvtexpression])  extends KivType with LatexJavaQvtvariabledeclaration with QvtQvtvariabledeclaration with SubstReplQvtvariabledeclaration with AsgvQvtvariabledeclaration with VarsQvtvariabledeclaration {
  /**
   * Type-test predicate that is always true for this class.
   */
  def qvtvariabledeclarationp = true
}
