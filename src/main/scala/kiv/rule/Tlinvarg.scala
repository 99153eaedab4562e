/*
 * Wraps a formula position and a list of invariants, each invariant paired with its variable list,
 * as one Ruleargs variant for a rule. Code that holds a generic Ruleargs tests tlinvargp to
 * recognise this variant before reading the two fields. Each lemma setter here throws a Typeerror
 * naming itself instead of returning an updated argument. Printing preparation is routed back to
 * the Prepenv through prep.
 */
package kiv.rule

import kiv.basic._
import kiv.expr._
import kiv.instantiation._
import kiv.printer.Prepenv
import kiv.printer.Prepobj
import kiv.printer.StringW
import kiv.printer.fmaposW


/* Rule argument holding a formula position and a list of invariants,
   each paired with its variables. */

case class Tlinvarg(override val thefmaposarg: Fmapos, 
                    override val theinvarglist: List[(List[Xov], Expr)]) extends Ruleargs {
/**
 * Returning true marks this object as the invariant-argument kind, so callers can check the kind
 * before relying on thefmaposarg or theinvarglist.
 */
override def tlinvargp = true

  // lemma argument setters are not defined for this argument kind
  def setXlemmaargspec(x: String): Ruleargs =
    // Each setter fails at once with a Typeerror whose message names the method, rather than
    // yielding a changed copy.
    throw new Typeerror(List("Tlinvarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x: String): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x: String): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargname undefined"))
  def setXlemmaargant(x: Fl): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x: Fl): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x: Substlist): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x: Boolean): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x: Boolean): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x: Boolean): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x: Boolean): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x: Boolean): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x: List[List[Int]]): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x: List[Boolean]): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setXlemmaargdummy undefined"))
  // The special-lemma setters throw the same way, since this argument carries only a position and
  // invariants.
  def setSpeclemmaargfl1(x: Fl): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x: Fl): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x: Substlist): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x: Boolean): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x: String): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x: String): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x: String): Ruleargs =
    throw new Typeerror(List("Tlinvarg.setSpeclemmaargname undefined"))
  // Delegates to the environment's prep_tlinvarg, passing the enclosing container and position
  // through unchanged along with this object.
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_tlinvarg(container, pos, this) 
}
