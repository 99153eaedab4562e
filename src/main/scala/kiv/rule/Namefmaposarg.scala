/*
 * Holds a rule argument made of a name and a formula position (Fmapos), mixing in Ruleargs and
 * PatRuleargs. The namefmaposargp flag marks this kind for callers. The Xlemma and Speclemma
 * setters refuse to change it by throwing Typeerror, and preparing it for printing is handed to
 * the Prepenv.
 */
package kiv.rule

import kiv.basic._
import kiv.expr._
import kiv.mvmatch._
import kiv.printer.{Prepenv, Prepobj}
import kiv.instantiation.Substlist

/**
 * Both fields override accessors declared in the inherited traits, so code holding the general
 * Ruleargs type can read the name and position without a cast.
 */
case class Namefmaposarg(override val namefmaposargname: String,
                         override val namefmaposargfmapos: Fmapos) extends Ruleargs with PatRuleargs {
  /**
   * Returns true so callers can test for this argument kind before reading its name and position.
   */
  override def namefmaposargp: Boolean = true

  /**
   * Each Xlemma setter throws a Typeerror carrying its own qualified name instead of returning a
   * new Ruleargs, since this kind stores no lemma fields. Callers must check the kind first.
   */
  def setXlemmaargspec(x: String): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargspec undefined"))

  def setXlemmaarginst(x: String): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaarginst undefined"))

  def setXlemmaargname(x: String): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargname undefined"))

  def setXlemmaargant(x: Fl): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargant undefined"))

  def setXlemmaargsuc(x: Fl): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargsuc undefined"))

  def setXlemmaargsulist(x: Substlist): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargsulist undefined"))

  def setXlemmaargprecondsp(x: Boolean): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargprecondsp undefined"))

  def setXlemmaargrewritep(x: Boolean): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargrewritep undefined"))

  def setXlemmaargcurrentp(x: Boolean): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargcurrentp undefined"))

  def setXlemmaargrotatep(x: Boolean): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargrotatep undefined"))

  def setXlemmaargallp(x: Boolean): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargallp undefined"))

  def setXlemmaargpaths(x: List[List[Int]]): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargpaths undefined"))

  def setXlemmaargdummy(x: List[Boolean]): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setXlemmaargdummy undefined"))

  /**
   * The Speclemma setters keep the same rule: any call throws Typeerror rather than yielding a
   * modified argument.
   */
  def setSpeclemmaargfl1(x: Fl): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaargfl1 undefined"))

  def setSpeclemmaargfl2(x: Fl): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaargfl2 undefined"))

  def setSpeclemmaargsulist(x: Substlist): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaargsulist undefined"))

  def setSpeclemmaargbool(x: Boolean): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaargbool undefined"))

  def setSpeclemmaargspec(x: String): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaargspec undefined"))

  def setSpeclemmaarginst(x: String): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaarginst undefined"))

  def setSpeclemmaargname(x: String): Ruleargs =
    throw Typeerror(List("Namefmaposarg.setSpeclemmaargname undefined"))

  /**
   * Passes itself, with the enclosing container and its position in it, to the Prepenv hook for
   * this argument kind, which builds the Prepobj.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_namefmaposarg(container, pos, this)
}
