/*
 * Argument kinds without lemma parts mix in this trait instead of writing each setter themselves.
 * The self type lets it be mixed only into Ruleargs, so it can use the argument's own
 * simpleClassName in the message.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist

/**
 * The lemma setters of Ruleargs for the argument kinds that carry no lemma parts: each throws a
 * Typeerror naming the kind and the setter.
 */
trait RuleargNoLemmaSetters { self: Ruleargs =>
  /**
   * The Nothing result lets each call stand as the body of a setter typed Ruleargs; the message
   * joins the class name and the setter name with a dot and adds "undefined".
   */
  private def nosetter(setter: String): Nothing = throw Typeerror(List(simpleClassName + "." + setter + " undefined"))

  /**
   * Every setter keeps the Ruleargs signature, so code that updates lemma parts compiles against
   * any argument and fails only at run time, ignoring the given value, when the argument has no
   * lemma parts.
   */
  def setXlemmaargspec(x: String): Ruleargs = nosetter("setXlemmaargspec")
  def setXlemmaarginst(x: String): Ruleargs = nosetter("setXlemmaarginst")
  def setXlemmaargname(x: String): Ruleargs = nosetter("setXlemmaargname")
  def setXlemmaargant(x: Fl): Ruleargs = nosetter("setXlemmaargant")
  def setXlemmaargsuc(x: Fl): Ruleargs = nosetter("setXlemmaargsuc")
  def setXlemmaargsulist(x: Substlist): Ruleargs = nosetter("setXlemmaargsulist")
  def setXlemmaargprecondsp(x: Boolean): Ruleargs = nosetter("setXlemmaargprecondsp")
  def setXlemmaargrewritep(x: Boolean): Ruleargs = nosetter("setXlemmaargrewritep")
  def setXlemmaargcurrentp(x: Boolean): Ruleargs = nosetter("setXlemmaargcurrentp")
  def setXlemmaargrotatep(x: Boolean): Ruleargs = nosetter("setXlemmaargrotatep")
  def setXlemmaargallp(x: Boolean): Ruleargs = nosetter("setXlemmaargallp")
  def setXlemmaargpaths(x: List[List[Int]]): Ruleargs = nosetter("setXlemmaargpaths")
  def setXlemmaargdummy(x: List[Boolean]): Ruleargs = nosetter("setXlemmaargdummy")
  def setSpeclemmaargfl1(x: Fl): Ruleargs = nosetter("setSpeclemmaargfl1")
  def setSpeclemmaargfl2(x: Fl): Ruleargs = nosetter("setSpeclemmaargfl2")
  def setSpeclemmaargsulist(x: Substlist): Ruleargs = nosetter("setSpeclemmaargsulist")
  def setSpeclemmaargbool(x: Boolean): Ruleargs = nosetter("setSpeclemmaargbool")
  def setSpeclemmaargspec(x: String): Ruleargs = nosetter("setSpeclemmaargspec")
  def setSpeclemmaarginst(x: String): Ruleargs = nosetter("setSpeclemmaarginst")
  def setSpeclemmaargname(x: String): Ruleargs = nosetter("setSpeclemmaargname")
}
