/*
 * Holds a rule argument made of one integer and two booleans, exposed through the overriding
 * accessors ibbintarg, ibb1arg and ibb2arg. The type test intboolboolargp answers true, so callers
 * can tell this kind apart before reading those fields. The lemma-argument setters reject use by
 * throwing, and printing preparation is handed to the Prepenv together with this object.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.{Prepenv, Prepobj}


/**
 * As a case class, equality and copy come from the three fields; for example Intboolboolarg(3,
 * true, false) equals any other built from the same three values.
 */
case class Intboolboolarg(override val ibbintarg:Int,override val ibb1arg:Boolean,override val ibb2arg:Boolean) extends Ruleargs with kiv.mvmatch.PatRuleargs
{ override def intboolboolargp = true
/**
 * Each setter from here down to setSpeclemmaargname ignores its argument and throws a Typeerror
 * whose single message names the class and method, so callers must check the argument kind first
 * rather than update an Intboolboolarg this way.
 */
def setXlemmaargspec(x: String): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargspec undefined"))
def setXlemmaarginst(x: String): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaarginst undefined"))
def setXlemmaargname(x: String): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargname undefined"))
def setXlemmaargant(x: Fl): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargant undefined"))
def setXlemmaargsuc(x: Fl): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargsuc undefined"))
def setXlemmaargsulist(x: Substlist): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargsulist undefined"))
def setXlemmaargprecondsp(x: Boolean): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargprecondsp undefined"))
def setXlemmaargrewritep(x: Boolean): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargrewritep undefined"))
def setXlemmaargcurrentp(x: Boolean): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargcurrentp undefined"))
def setXlemmaargrotatep(x: Boolean): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargrotatep undefined"))
def setXlemmaargallp(x: Boolean): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargallp undefined"))
def setXlemmaargpaths(x: List[List[Int]]): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargpaths undefined"))
def setXlemmaargdummy(x: List[Boolean]): Ruleargs = throw new Typeerror(List("Intboolboolarg.setXlemmaargdummy undefined"))
def setSpeclemmaargfl1(x: Fl): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaargfl1 undefined"))
def setSpeclemmaargfl2(x: Fl): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaargfl2 undefined"))
def setSpeclemmaargsulist(x: Substlist): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaargsulist undefined"))
def setSpeclemmaargbool(x: Boolean): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaargbool undefined"))
def setSpeclemmaargspec(x: String): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaargspec undefined"))
def setSpeclemmaarginst(x: String): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaarginst undefined"))
def setSpeclemmaargname(x: String): Ruleargs = throw new Typeerror(List("Intboolboolarg.setSpeclemmaargname undefined"))

/**
 * Passes the enclosing container and position through unchanged, letting the Prepenv choose the
 * layout for this argument kind.
 */
override def prep(container : Any,pos : Int, pe : Prepenv): Prepobj =
        pe.prep_intboolboolarg(container,pos,this)}
