/*
 * Carries an invariant-style rule argument made of an expression, a formula expression and a
 * formula position, exposed through the overridden Ruleargs fields indvar, thefmaarg and
 * thefmapos. Callers holding a plain Ruleargs can test invariantargp before reading those fields.
 * Each lemma setter here throws a Typeerror, so the fields cannot be changed through the Ruleargs
 * setters. For printing, prep passes the object to the Prepenv's invariant handler.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr._
import kiv.instantiation.Substlist
import kiv.printer.Prepenv
import kiv.printer.Prepobj

/**
 * The case class gives structural equality and copy, so a changed argument is made with copy
 * rather than the setters below, which all fail.
 */
case class Invariantarg(override val indvar : Expr,
			override val thefmaarg : Expr, override val thefmapos : Fmapos) extends Ruleargs {
  /**
   * Type test for this variant; returns true so callers that dispatch on the predicates reach the
   * invariant fields.
   */
  override def invariantargp = true
  /**
   * From here to the end of the setters, each method throws a Typeerror whose single message names
   * this class and the method, so a wrong call shows which variant received it.
   */
  def setXlemmaargspec(x: String): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x: String): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x: String): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargname undefined"))
  def setXlemmaargant(x: Fl): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x: Fl): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x: Substlist): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x: Boolean): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x: Boolean): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x: Boolean): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x: Boolean): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x: Boolean): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x: List[List[Int]]): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x: List[Boolean]): Ruleargs =
    throw Typeerror(List("Invariantarg.setXlemmaargdummy undefined"))
  /**
   * The Speclemma setters follow the same rule as the Xlemma ones above: none of them build a
   * Ruleargs, each one raises.
   */
  def setSpeclemmaargfl1(x: Fl): Ruleargs =
    throw Typeerror(List("Invariantarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x: Fl): Ruleargs =
    throw Typeerror(List("Invariantarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x: Substlist): Ruleargs =
    throw Typeerror(List("Invariantarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x: Boolean): Ruleargs =
    throw Typeerror(List("Invariantarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x: String): Ruleargs =
    throw Typeerror(List("Invariantarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x: String): Ruleargs =
    throw Typeerror(List("Invariantarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x: String): Ruleargs =
    // After this last setter, prep passes the container and pos along unchanged together with
    // this, and returns whatever Prepobj the Prepenv builds.
    throw Typeerror(List("Invariantarg.setSpeclemmaargname undefined"))
  //prettyprint

  override def prep(
      container: Any,
      pos: Int,
      pe: Prepenv): Prepobj = pe.prep_invariantarg(container, pos, this)

}
