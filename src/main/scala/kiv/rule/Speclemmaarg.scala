/*
 * An immutable rule-argument value holding two Fl values, a Substlist, a Boolean flag and three
 * strings, all exposed by overriding Ruleargs accessors. Each speclemma setter returns a new
 * Speclemmaarg with one field replaced, so existing instances stay unchanged. The xlemma setters,
 * which Ruleargs also requires, throw a Typeerror instead. prep hands the whole value to the
 * Prepenv printer for this case.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.{Prepenv, Prepobj}

case class Speclemmaarg(override val speclemmaargfl1 : Fl, override val speclemmaargfl2 : Fl, override val speclemmaargsulist : Substlist, override val speclemmaargbool : Boolean, override val speclemmaargspec : String, override val speclemmaarginst : String, override val speclemmaargname : String) extends Ruleargs {
/**
 * Returns true unconditionally, marking this Ruleargs case as the one whose speclemmaarg accessors
 * are backed by real fields.
 */
override def speclemmaargp = true;
/**
 * Each setter copies by calling the constructor with the other six fields as they are; for
 * example, setSpeclemmaargbool(false) on an instance with true yields a new instance differing
 * only in that flag.
 */
def setSpeclemmaargfl1(x : Fl) : Ruleargs = Speclemmaarg(x,speclemmaargfl2,speclemmaargsulist,speclemmaargbool,speclemmaargspec,speclemmaarginst,speclemmaargname);
def setSpeclemmaargfl2(x : Fl) : Ruleargs = Speclemmaarg(speclemmaargfl1,x,speclemmaargsulist,speclemmaargbool,speclemmaargspec,speclemmaarginst,speclemmaargname);
def setSpeclemmaargsulist(x : Substlist) : Ruleargs = Speclemmaarg(speclemmaargfl1,speclemmaargfl2,x,speclemmaargbool,speclemmaargspec,speclemmaarginst,speclemmaargname);
def setSpeclemmaargbool(x : Boolean) : Ruleargs = Speclemmaarg(speclemmaargfl1,speclemmaargfl2,speclemmaargsulist,x,speclemmaargspec,speclemmaarginst,speclemmaargname);
def setSpeclemmaargspec(x : String) : Ruleargs = Speclemmaarg(speclemmaargfl1,speclemmaargfl2,speclemmaargsulist,speclemmaargbool,x,speclemmaarginst,speclemmaargname);
def setSpeclemmaarginst(x : String) : Ruleargs = Speclemmaarg(speclemmaargfl1,speclemmaargfl2,speclemmaargsulist,speclemmaargbool,speclemmaargspec,x,speclemmaargname);
def setSpeclemmaargname(x : String) : Ruleargs = Speclemmaarg(speclemmaargfl1,speclemmaargfl2,speclemmaargsulist,speclemmaargbool,speclemmaargspec,speclemmaarginst,x);
// xlemma setters do not apply to a speclemma argument
def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargspec undefined"));
/**
 * Each of these throws a Typeerror whose one-element message names the class and method, so a
 * misplaced call fails instead of returning an unchanged copy.
 */
def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaarginst undefined"));
def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargname undefined"));
def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargant undefined"));
def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargsuc undefined"));
def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargsulist undefined"));
def setXlemmaargprecondsp(x : Boolean) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargprecondsp undefined"));
def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargrewritep undefined"));
def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargcurrentp undefined"));
def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargrotatep undefined"));
def setXlemmaargallp(x : Boolean) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargallp undefined"));
def setXlemmaargpaths(x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargpaths undefined"));
def setXlemmaargdummy(x : List[Boolean]) : Ruleargs = throw new Typeerror(List("Speclemmaarg.setXlemmaargdummy undefined"));
/**
 * Passes container and pos through unchanged with this instance, so the result is entirely
 * whatever pe.prep_speclemmaarg builds.
 */
override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_speclemmaarg(container, pos, this);
}
