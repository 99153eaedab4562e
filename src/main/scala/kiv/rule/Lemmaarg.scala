/*
 * Pairs a lemma name with a Substlist as a rule argument, exposed through the lemmanamearg and
 * substlistarg members overridden from Ruleargs. lemmaargp returns true so that generic Ruleargs
 * code can identify this kind without a pattern match. Each Xlemma and Speclemma setter here
 * throws a Typeerror naming the class and method, so any update must go through case-class copy.
 * prep forwards printing to the Prepenv's lemma-specific routine.
 */
package kiv.rule

import kiv.basic.Typeerror

import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.Prepobj
import kiv.printer.Prepenv

/**
 * Both fields are immutable vals, and equality compares the name and the substitution list.
 */
case class Lemmaarg(override val lemmanamearg : String, override val substlistarg : Substlist) extends Ruleargs {
  /**
   * Callers should test this before reading lemmanamearg or substlistarg or calling any setter.
   */
  override def lemmaargp : Boolean = true
  /**
   * From here to the last setter, every call throws, for example setXlemmaargname("x") raises
   * Typeerror with the message "Lemmaarg.setXlemmaargname undefined", and none of them returns a
   * new Ruleargs.
   */
  def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargname undefined"))
  def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x : Boolean) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x : Boolean) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x : List[Boolean]) : Ruleargs = throw new Typeerror(List("Lemmaarg.setXlemmaargdummy undefined"))
  def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Lemmaarg.setSpeclemmaargname undefined"))

  /**
   * The Prepenv does the formatting through prep_lemmaarg, and this method only passes along the
   * container, the position and the instance itself.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_lemmaarg(container, pos, this)
}
