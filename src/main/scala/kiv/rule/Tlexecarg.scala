/*
 * Tlexecarg is a rule argument that holds only two integer positions and is both a Ruleargs and a
 * PatRuleargs. It answers true to tlexecargp, throws Typeerror from every lemma-argument setter,
 * and hands printing to the printer environment.
 */
package kiv.rule

import kiv.basic._
import kiv.expr.Fl
import kiv.mvmatch._
import kiv.instantiation._

/**
 * Both positions override members of the parent traits; as a case class, equality and copy depend
 * only on these two fields.
 */
case class Tlexecarg(override val theleftpos        : Int,
                     override val therightpos       : Int) extends Ruleargs with PatRuleargs {
  /**
   * Returns true for this class, marking it as the tlexec kind of argument.
   */
  override def tlexecargp = true
  /**
   * This class has no lemma fields, so each Xlemma setter throws a Typeerror that names the setter
   * instead of returning an updated argument.
   */
  def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargname undefined"))
  def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x : Boolean) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x : Boolean) : Ruleargs  = throw new Typeerror(List("Tlexecarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x : Boolean) : Ruleargs  = throw new Typeerror(List("Tlexecarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x : Boolean) : Ruleargs   = throw new Typeerror(List("Tlexecarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x : Boolean) : Ruleargs      = throw new Typeerror(List("Tlexecarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Tlexecarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x : List[Boolean]) : Ruleargs  = throw new Typeerror(List("Tlexecarg.setXlemmaargdummy undefined"))
  /**
   * The Speclemma setters follow the same rule: each throws a Typeerror that names the setter.
   */
  def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw new Typeerror(List("Tlexecarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw new Typeerror(List("Tlexecarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Tlexecarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x : Boolean) : Ruleargs   = throw new Typeerror(List("Tlexecarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x : String) : Ruleargs    = throw new Typeerror(List("Tlexecarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x : String) : Ruleargs    = throw new Typeerror(List("Tlexecarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x : String) : Ruleargs    = throw new Typeerror(List("Tlexecarg.setSpeclemmaargname undefined"))

  /**
   * Printing is passed to pe.prep_tlexecarg along with the enclosing container, the position and
   * this argument object.
   */
  override def prep(container : Any, pos : Int, pe : kiv.printer.Prepenv) = pe.prep_tlexecarg(container, pos, this)
}
