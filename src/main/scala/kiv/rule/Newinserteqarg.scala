/*
 * Holds the arguments of an equation-insertion rule: a formula position, rotate and drop flags,
 * and a list of paths, each path a list of integers. It marks itself with newinserteqargp and
 * hands printing to Prepenv. Each lemma and spec-lemma setter throws a Typeerror naming itself
 * instead of returning a modified copy.
 */
package kiv.rule

import kiv.basic._
import kiv.expr._
import kiv.instantiation._
import kiv.mvmatch._
import kiv.printer.{Prepenv, Prepobj}

/**
 * The four constructor fields override accessors of the inherited traits, so code typed against
 * Ruleargs or PatRuleargs reads these stored values directly.
 */
case class Newinserteqarg(override val inserteqfmapos: Fmapos, override val inserteqrotatep: Boolean, override val inserteqdropp: Boolean,
                          override val inserteqpaths: List[List[Int]]) extends Ruleargs with PatRuleargs {
  /**
   * Returns true so callers holding a plain Ruleargs can tell this variant apart before using the
   * inserteq fields.
   */
  override def newinserteqargp = true
  /**
   * Setters for the lemma-argument fields do not apply here, so each one throws a Typeerror whose
   * message names the class and the setter that was called.
   */
  def setXlemmaargspec(x: String) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x: String) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x: String) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargname undefined"))
  def setXlemmaargant(x: Fl) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x: Fl) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x: Substlist) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp(x: Boolean) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargprecondsp undefined"))
  def setXlemmaargrewritep(x: Boolean) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargrewritep undefined"))
  def setXlemmaargcurrentp(x: Boolean) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargcurrentp undefined"))
  def setXlemmaargrotatep(x: Boolean) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargrotatep undefined"))
  def setXlemmaargallp(x: Boolean) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargallp undefined"))
  def setXlemmaargpaths(x: List[List[Int]]) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x: List[Boolean]) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setXlemmaargdummy undefined"))
  /**
   * The spec-lemma setters behave the same way, each throwing a Typeerror that names itself.
   */
  def setSpeclemmaargfl1(x: Fl) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x: Fl) : Ruleargs = throw
    new Typeerror(List("Newinserteqarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x: Substlist) : Ruleargs = throw new
      Typeerror(List("Newinserteqarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x: Boolean) : Ruleargs = throw new
      Typeerror(List("Newinserteqarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x: String) : Ruleargs = throw new
      Typeerror(List("Newinserteqarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x: String) : Ruleargs = throw new
      Typeerror(List("Newinserteqarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x: String) : Ruleargs = throw new
      Typeerror(List("Newinserteqarg.setSpeclemmaargname undefined"))
  /**
   * Passes the container, the position and this object on to the environment's dedicated method
   * for this variant.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv) : Prepobj = pe.prep_newinserteqarg(container, pos, this)
}
