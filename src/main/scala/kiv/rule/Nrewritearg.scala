/*
 * Holds one set of rule arguments as an immutable case class made of two name strings, a boolean
 * flag and a substitution list, each served through the Ruleargs accessor of the same name. The
 * nrewriteargp test marks this shape for callers. None of the Xlemma or Speclemma setters applies
 * here: each one raises a Typeerror, so argument-editing code must branch on the kind before
 * calling them. For printing, prep sends the object back to the Prepenv so that its own handler
 * for this shape runs.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.Prepenv


/**
 * Unlike Crewritearg, this shape has two names, thename1arg and thename2arg, next to the flag and
 * the substitution list. Case-class equality compares all four fields.
 */
case class Nrewritearg(override val thename1arg : String, override val thename2arg : String,
                        override val boolarg : Boolean, override val thesubstlist : Substlist) extends Ruleargs
{
  /**
   * Kind test that lets callers pick this shape before they use thename1arg or thename2arg.
   */
  override def nrewriteargp = true;
  /**
   * Every setter below raises a Typeerror naming this class and the method instead of returning a
   * changed Ruleargs, since this shape carries no Xlemma or Speclemma data.
   */
  def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaarginst undefined"))
  def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargname undefined"))
  def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp (x : Boolean) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x : Boolean) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x : List[Boolean]) : Ruleargs = throw new Typeerror(List("Nrewritearg.setXlemmaargdummy undefined"))
  def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Nrewritearg.setSpeclemmaargname undefined"))
  /**
   * The Prepenv picks the handling for this shape through prep_nrewritearg, and the container and
   * position are passed on as the caller gave them.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) =
    pe.prep_nrewritearg(container, pos, this)
}
