/*
 * Carries a rule argument made of a list of expression lists, exposed as the overridden Ruleargs
 * field thetermlistsarg. Callers holding a plain Ruleargs check termlistsargp before reading it.
 * Each lemma setter here throws a Typeerror, so this variant only supports reading and printing.
 * For printing, prep hands the object to the Prepenv's prep_termlistarg.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr._
import kiv.instantiation.Substlist
import kiv.printer.Prepenv
import kiv.printer.Prepobj

/**
 * The nested list is stored exactly as given, with no check on length or emptiness, so an empty
 * outer list or empty inner lists are kept as they are.
 */
case class Termlistsarg(override val thetermlistsarg: List[List[Expr]])
  extends Ruleargs {
  /**
   * Type test for this variant; returns true so dispatching code can safely read thetermlistsarg.
   */
  override def termlistsargp = true
  /**
   * From here on, each setter throws a Typeerror whose message names this class and the method
   * that was called.
   */
  def setXlemmaargspec(x: String): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x: String): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x: String): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargname undefined"))
  def setXlemmaargant(x: Fl): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x: Fl): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x: Substlist): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x: Boolean): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x: Boolean): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x: Boolean): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x: Boolean): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x: Boolean): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x: List[List[Int]]): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x: List[Boolean]): Ruleargs =
    throw Typeerror(List("Termlistsarg.setXlemmaargdummy undefined"))
  /**
   * The Speclemma setters also raise rather than return; a changed value has to be made with the
   * case-class copy instead.
   */
  def setSpeclemmaargfl1(x: Fl): Ruleargs =
    throw Typeerror(List("Termlistsarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x: Fl): Ruleargs =
    throw Typeerror(List("Termlistsarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x: Substlist): Ruleargs =
    throw Typeerror(List("Termlistsarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x: Boolean): Ruleargs =
    throw Typeerror(List("Termlistsarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x: String): Ruleargs =
    throw Typeerror(List("Termlistsarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x: String): Ruleargs =
    throw Typeerror(List("Termlistsarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x: String): Ruleargs =
    // After this last setter, prep forwards container and pos unchanged together with this.
    throw Typeerror(List("Termlistsarg.setSpeclemmaargname undefined"))
  //prettyprint

  override def prep(
      container: Any,
      pos: Int,
      pe: Prepenv): Prepobj = pe.prep_termlistarg(container, pos, this)

}
