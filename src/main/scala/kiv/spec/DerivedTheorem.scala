/*
 * Pairs a theorem with the list of names it was derived from. Each setter returns a new
 * DerivedTheorem with one field replaced, and theorem fields go through the wrapped Theorem's own
 * setters.
 */
package kiv.spec

import kiv.expr.Xov
import kiv.printer.{Prepobj, Prepenv}
import kiv.proof.Seq
import kiv.util.KivType

case class DerivedTheorem(theorem : Theorem, derivedfrom : List[String]) extends KivType  {
  def setDerivedfrom(x : List[String]) = DerivedTheorem(theorem, x)
  def setTheoremname(x : String) = DerivedTheorem(theorem.setTheoremname(x), derivedfrom)
  def setTheoremseq(x : Seq) = DerivedTheorem(theorem.setTheoremseq(x), derivedfrom)
  def setTheoremusedfors(x : List[String]) = DerivedTheorem(theorem.setTheoremusedfors(x), derivedfrom)
  def setTheoremcomment(x : String) = DerivedTheorem(theorem.setTheoremcomment(x), derivedfrom)
  /**
   * Printing and free variables come only from the wrapped theorem, so derivedfrom is not printed.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_theorem(container, pos, theorem)

  def free_theorem : List[Xov] = {
    theorem.free_theorem
  }
}
