/*
 * A rule-argument value that carries three strings, a boolean flag and a substitution list. It
 * reports its kind through exnames3substargp and hands printing to the printer environment's
 * matching routine. Each of the lemma-argument setters it inherits throws a Typeerror naming the
 * class and method, so calling one on this kind ends in that error instead of yielding a new
 * Ruleargs.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist

/**
 * The five values are fixed at construction and exposed as overrides of Ruleargs members. As a
 * case class it has structural equality and copy, so any changed argument set is a new instance.
 */
case class Exnames3substarg(override val thename1arg : String,override val thename2arg : String,override val thename3arg : String,override val boolarg : Boolean,override val thesubstlist : Substlist) extends Ruleargs
 {
  /**
   * Returns true, so code holding a general Ruleargs can recognise this case before reading
   * thename3arg or thesubstlist.
   */
  override def exnames3substargp = true
  /**
   * Each setXlemma and setSpeclemma setter from here on has a Ruleargs result type but never
   * returns. Each throws a Typeerror with a one-element list such as
   * "Exnames3substarg.setXlemmaargname undefined".
   */
  def setXlemmaargspec(x:String) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x:String) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x:String) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargname undefined"))
  def setXlemmaargant(x:Fl) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x:Fl) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x:Substlist) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x:Boolean) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x:Boolean) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x:Boolean) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x:Boolean) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x:Boolean) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x:List[List[Int]]) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x:List[Boolean]) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setXlemmaargdummy undefined"))
  def setSpeclemmaargfl1(x:Fl) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x:Fl) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x:Substlist) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x:Boolean) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x:String) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x:String) : Ruleargs = throw new Typeerror(List("Exnames3substarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x:String) : Ruleargs =throw new Typeerror(List("Exnames3substarg.setSpeclemmaargname undefined"))
  /**
   * Printing is double-dispatched: prep_exnames3substarg receives this object with the enclosing
   * container and position and builds the Prepobj.
   */
  override def prep(container : Any,pos : Int,pe : kiv.printer.Prepenv) : kiv.printer.Prepobj = pe.prep_exnames3substarg(container,pos,this)
}
