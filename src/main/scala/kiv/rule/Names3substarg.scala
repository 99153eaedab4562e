/*
 * Holds a rule argument of three name strings and a substitution list as an immutable case class
 * in the Ruleargs family. Code holding a general Ruleargs can test for this shape with
 * names3substargp and then read the four overridden fields. Every Xlemma and Speclemma setter
 * throws a Typeerror, so none of those fields can be set on this shape. For printing, prep hands
 * the object to the matching Prepenv method.
 */
package kiv.rule

import kiv.basic._
import kiv.expr._
import kiv.instantiation._
import kiv.printer.{Prepenv, Prepobj}

case class Names3substarg(override val thename1arg: String, 
                          override val thename2arg:String, 
                          override val thename3arg:String,
                          override val thesubstlist: Substlist)  extends Ruleargs {
   /**
    * Answers true so callers can recognise this shape before reading the three names and the
    * substitution list; as a case class, equality and copy cover all four fields.
    */
   override def names3substargp = true

   /**
    * Each setter from here on fails at once with a one-element Typeerror list naming this class
    * and the setter, so a caller that treats this shape as a lemma argument stops instead of
    * getting a changed object back.
    */
   override def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargspec undefined"));
   override def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaarginst undefined"));
   override def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargname undefined"));
   override def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargant undefined"));
   override def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargsuc undefined"));
   override def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargsulist undefined"));
   override def setXlemmaargprecondsp(x : Boolean) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargprecondsp undefined"));
   override def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargrewritep undefined"));
   override def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargcurrentp undefined"));
   override def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargrotatep undefined"));
   override def setXlemmaargallp(x : Boolean) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargallp undefined"));
   override def setXlemmaargpaths (x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Names3substarg.setXlemmaargpaths undefined"));
   override def setXlemmaargdummy (x : List[Boolean]) : Ruleargs =throw new Typeerror(List("Names3substarg.setXlemmaargdummy undefined"));
   override def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaargfl1 undefined"));
   override def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaargfl2 undefined"));
   override def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaargsulist undefined"));
   override def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaargbool undefined"));
   override def setSpeclemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaargspec undefined"));
   override def setSpeclemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaarginst undefined"));
   override def setSpeclemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Names3substarg.setSpeclemmaargname undefined"));

   /**
    * Dispatches back to the environment's method for this shape, passing container and pos through
    * unchanged along with this object.
    */
   override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj =
      pe.prep_names3substarg(container, pos, this)
}
