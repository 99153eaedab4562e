/*
 * Holds one set of rule arguments as an immutable case class made of a name string, a boolean flag
 * and a substitution list, each served through the accessor of the same name declared by Ruleargs.
 * Callers can recognise this shape through crewriteargp before reading its fields. Every Xlemma
 * and Speclemma setter here raises a Typeerror, so code that edits arguments has to check the kind
 * first. Printing preparation runs through prep, which hands the object back to the Prepenv.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.Prepenv


/**
 * The parameters override the Ruleargs members of the same names, so generic code reading
 * thenamearg, boolarg or thesubstlist gets these values, and case-class equality and copy are
 * based on these three fields.
 */
case class Crewritearg(override val thenamearg : String,
                        override val boolarg : Boolean,
                        override val thesubstlist : Substlist) extends Ruleargs
{
  /**
   * Kind test that callers use to pick this argument shape before they read its fields.
   */
  override def crewriteargp = true;
  /**
   * Each setter below fails with a Typeerror whose message names the class and the method, because
   * this shape has no Xlemma or Speclemma fields to replace. A caller that skips the kind check
   * gets this error instead of a new Ruleargs.
   */
  def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaarginst undefined"))
  def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargname undefined"))
  def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp (x : Boolean) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x : Boolean) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x : List[Boolean]) : Ruleargs = throw new Typeerror(List("Crewritearg.setXlemmaargdummy undefined"))
  def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Crewritearg.setSpeclemmaargname undefined"))
  /**
   * The Prepenv chooses the handling for this shape through prep_crewritearg, and the container
   * and position from the caller are passed on unchanged.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) =
    pe.prep_crewritearg(container, pos, this)
}
