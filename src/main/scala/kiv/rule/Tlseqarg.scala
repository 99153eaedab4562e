/*
 * Holds a rule argument made of a formula position and an integer, and flags itself through
 * tlseqargp returning true. It supports none of the lemma-argument setters and hands its
 * preparation to whatever Prepenv it is given. As a case class, it gets structural equality, copy
 * and pattern matching from its two fields.
 */
package kiv.rule

import kiv.basic.{Typeerror}
import kiv.expr._
import kiv.instantiation.{Substlist}
import kiv.mvmatch.PatRuleargs
import kiv.printer.{Prepenv, Prepobj}

/**
 * Both constructor fields override vals declared in a parent trait, so code holding a plain
 * Ruleargs can read the position and the integer without matching on this class.
 */
case class Tlseqarg(override val thefmaposarg : Fmapos, override val thefirstprg : Int) extends Ruleargs with PatRuleargs {
  /**
   * Lets callers recognise this kind of argument by testing a flag rather than by a type match.
   */
  override def tlseqargp : Boolean = true
  /**
   * Every Xlemma setter here throws Typeerror naming itself instead of returning a new Ruleargs,
   * so a call fails at run time and its parameter is never read.
   */
  def setXlemmaargspec(x : String) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargspec undefined"))
  def setXlemmaarginst(x : String) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaarginst undefined"))
  def setXlemmaargname(x : String) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargname undefined"))
  def setXlemmaargant(x : Fl) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargant undefined"))
  def setXlemmaargsuc(x : Fl) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargsuc undefined"))
  def setXlemmaargsulist(x : Substlist) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargsulist undefined"))
  def setXlemmaargprecondsp (x : Boolean ) : Ruleargs = throw Typeerror (List("Tlseqarg.setXlemmaargprecondsp undefined") )
  def setXlemmaargrewritep (x : Boolean ) : Ruleargs = throw Typeerror (List("Tlseqarg.setXlemmaargrewritep undefined") )
  def setXlemmaargcurrentp (x : Boolean ) : Ruleargs = throw Typeerror (List("Tlseqarg.setXlemmaargcurrentp undefined") )
  def setXlemmaargrotatep (x : Boolean ) : Ruleargs = throw Typeerror (List("Tlseqarg.setXlemmaargrotatep undefined") )
  def setXlemmaargallp (x : Boolean ) : Ruleargs = throw Typeerror (List("Tlseqarg.setXlemmaargallp undefined") )
  def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargpaths undefined"))
  def setXlemmaargdummy(x : List[Boolean]) : Ruleargs = throw Typeerror(List("Tlseqarg.setXlemmaargdummy undefined"))
  /**
   * The Speclemma setters follow the same rule and throw with their own qualified names.
   */
  def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaargfl1 undefined"))
  def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaargfl2 undefined"))
  def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaargsulist undefined"))
  def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaargbool undefined"))
  def setSpeclemmaargspec(x : String) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaargspec undefined"))
  def setSpeclemmaarginst(x : String) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaarginst undefined"))
  def setSpeclemmaargname(x : String) : Ruleargs = throw Typeerror(List("Tlseqarg.setSpeclemmaargname undefined"))

  /**
   * Passes container and pos on unchanged and itself to the environment's dedicated prep_tlseqarg,
   * so the Prepenv decides how this argument is prepared.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_tlseqarg(container, pos, this)
}
