/*
 * Holds a rule argument made of an expression and an Fmapos position, carried through the fields
 * that Ruleargs declares as overridable vals. The class mixes in both Ruleargs and PatRuleargs.
 * None of the lemma-argument setters apply here, so each one throws a Typeerror. The only
 * behaviour it adds is the true type flag and delegating print preparation to Prepenv.
 */
package kiv.rule

import kiv.instantiation._
import kiv.mvmatch.PatRuleargs
import kiv.printer.Prepenv
import kiv.expr._
import kiv.basic._

// Rule argument consisting of a spec-op and a formula position.

case class Specopfmaposarg(override val thespecopfmaposspecoparg : Expr, override val thespecopfmaposfmaposarg : Fmapos) extends Ruleargs with PatRuleargs
{
  /**
   * Each Xlemma setter here throws a Typeerror whose message names this class and the setter. Any
   * attempt to set lemma fields on this argument therefore fails at call time rather than yielding
   * a Ruleargs.
   */
  override def setXlemmaargspec(x : String) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargspec undefined"))
  override def setXlemmaarginst(x : String) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaarginst undefined"))
  override def setXlemmaargname(x : String) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargname undefined"))
  override def setXlemmaargant(x : Fl) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargant undefined"))
  override def setXlemmaargsuc(x : Fl) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargsuc undefined"))
  override def setXlemmaargsulist(x : Substlist) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargsulist undefined"))
  override def setXlemmaargprecondsp(x : Boolean) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargprecondsp undefined"))
  override def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargrewritep undefined"))
  override def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargcurrentp undefined"))
  override def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargrotatep undefined"))
  override def setXlemmaargallp(x : Boolean) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargallp undefined"))
  override def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargpaths undefined"))
  override def setXlemmaargdummy(x : List[Boolean]) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setXlemmaargdummy undefined"))
  /**
   * The Speclemma setters follow the same rule: every one throws a Typeerror tagged with its own
   * name, whatever value it is given.
   */
  override def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaargfl1 undefined"))
  override def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaargfl2 undefined"))
  override def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaargsulist undefined"))
  override def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaargbool undefined"))
  override def setSpeclemmaargspec(x : String) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaargspec undefined"))
  override def setSpeclemmaarginst(x : String) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaarginst undefined"))
  override def setSpeclemmaargname(x : String) : Ruleargs = throw Typeerror (List("Specopfmaposarg.setSpeclemmaargname undefined"))
  /**
   * Returns true for this class, marking it as the expression-plus-position kind of Ruleargs.
   */
  override def specopfmaposargp = true
  /**
   * Passes the container, the position and this object to Prepenv.prep_specopfmaposarg, and
   * returns that method's result unchanged.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) = pe.prep_specopfmaposarg(container, pos, this)
}
