/*
 * Holds a rule argument made of two Fl values and a Substlist, and exposes them through the
 * theflarg1, theflarg2 and theflssubst members that it overrides from Ruleargs. Code holding a
 * plain Ruleargs can call flssubstargp to recognise this case before reading those fields. Every
 * lemma-argument setter in this class raises a Typeerror rather than producing a new Ruleargs. For
 * printing, prep hands the instance to the Prepenv, which picks the layout.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.{Prepobj, Prepenv}

/**
 * Being a case class, it gets structural equality and copy for free, so a changed argument is
 * built with copy rather than by any of the setters below.
 */
case class Flssubstarg(override val theflarg1: Fl, override val theflarg2: Fl, override val theflssubst: Substlist) extends Ruleargs {
  /**
   * Type test that replaces pattern matching: this override answers true here.
   */
  override def flssubstargp: Boolean = true

  /**
   * From here to the last setter, each call throws a Typeerror whose single message names this
   * class and the method, for example "Flssubstarg.setXlemmaargspec undefined", so check the kind
   * of argument before calling any of them.
   */
  def setXlemmaargspec(x: String): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargspec undefined"))

  def setXlemmaarginst(x: String): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaarginst undefined"))

  def setXlemmaargname(x: String): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargname undefined"))

  def setXlemmaargant(x: Fl): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargant undefined"))

  def setXlemmaargsuc(x: Fl): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargsuc undefined"))

  def setXlemmaargsulist(x: Substlist): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargsulist undefined"))

  def setXlemmaargprecondsp(x: Boolean): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargprecondsp undefined"))

  def setXlemmaargrewritep(x: Boolean): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargrewritep undefined"))

  def setXlemmaargcurrentp(x: Boolean): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargcurrentp undefined"))

  def setXlemmaargrotatep(x: Boolean): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargrotatep undefined"))

  def setXlemmaargallp(x: Boolean): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargallp undefined"))

  def setXlemmaargpaths(x: List[List[Int]]): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargpaths undefined"))

  def setXlemmaargdummy(x: List[Boolean]): Ruleargs = throw new Typeerror(List("Flssubstarg.setXlemmaargdummy undefined"))

  def setSpeclemmaargfl1(x: Fl): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaargfl1 undefined"))

  def setSpeclemmaargfl2(x: Fl): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaargfl2 undefined"))

  def setSpeclemmaargsulist(x: Substlist): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaargsulist undefined"))

  def setSpeclemmaargbool(x: Boolean): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaargbool undefined"))

  def setSpeclemmaargspec(x: String): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaargspec undefined"))

  def setSpeclemmaarginst(x: String): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaarginst undefined"))

  def setSpeclemmaargname(x: String): Ruleargs = throw new Typeerror(List("Flssubstarg.setSpeclemmaargname undefined"))

  /**
   * Double dispatch: the Prepenv chooses the formatting through prep_flssubstarg, and container
   * and pos are passed through unchanged to locate this argument inside its parent.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_flssubstarg(container, pos, this)
}
