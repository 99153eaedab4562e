/*
 * Wraps a list of Boolean flags as a rule argument that reports itself as the options variant
 * through optionsargp. Printing goes through Prepenv.prep_optionsarg. Each lemma setter throws
 * Typeerror, because this variant holds only its flag list.
 */
package kiv.rule

import kiv.expr.Fl
import kiv.basic.Typeerror
import kiv.instantiation._
import kiv.printer.Prepenv
import kiv.mvmatch._

/*DEFINITION
datatype optionsarg = optionsarg "bool list"
and ruleargs = ruleargs | optionsarg optionsarg
END*/



case class Optionsarg(override val theoptionsarg: List[Boolean]) extends Ruleargs with PatRuleargs {
  /**
   * Returns true so code can recognise this variant before reading theoptionsarg, the stored flag
   * list.
   */
  override def optionsargp = true
  /**
   * Each setXlemmaarg setter from here down throws Typeerror with a one-element message naming
   * this class and method. Setting a lemma field on an options argument therefore fails at the
   * call instead of returning a changed value.
   */
  def setXlemmaargspec(x:String): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x:String): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x:String): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargname undefined"))
  def setXlemmaargant(x:Fl): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x:Fl): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x:Substlist): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x:Boolean): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x:Boolean): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x:Boolean): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x:Boolean): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x:Boolean): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x:List[List[Int]]): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x:List[Boolean]): Ruleargs = throw new Typeerror(List("Optionsarg.setXlemmaargdummy undefined"))
  /**
   * The setSpeclemmaarg setters behave the same way, each throwing Typeerror with its own method
   * name in the message.
   */
  def setSpeclemmaargfl1(x:Fl): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x:Fl): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x:Substlist): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x:Boolean): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x:String): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x:String): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x:String): Ruleargs = throw new Typeerror(List("Optionsarg.setSpeclemmaargname undefined"))
  /**
   * Passes the container, the position and this value itself to pe.prep_optionsarg and returns
   * that call's result unchanged.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) = pe.prep_optionsarg(container,pos,this)

}
