/*
 * Carries a rule argument of two name strings and one substitution list, an immutable case class
 * in the Ruleargs family with no third name field. Callers holding a general Ruleargs can check
 * names3substargp's sibling namessubstargp to pick this shape and then read thename1arg,
 * thename2arg and thesubstlist. All Xlemma and Speclemma setters throw a Typeerror rather than
 * returning a new Ruleargs. The printer reaches this object through prep, which calls back into
 * Prepenv.
 */
package kiv.rule

import kiv.basic._
import kiv.expr._
import kiv.instantiation._
import kiv.printer.{Prepenv, Prepobj}

case class Namessubstarg(override val thename1arg: String, 
                         override val thename2arg:String, 
                         override val thesubstlist: Substlist)  extends Ruleargs {
   /**
    * Returns true to mark this two-name shape; case-class equality compares both names and the
    * substitution list.
    */
   override def namessubstargp = true

   /**
    * Every setter below throws a Typeerror whose single message names this class and the setter
    * called, so lemma fields can never be set on this shape.
    */
   override def setXlemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargspec undefined"));
   override def setXlemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaarginst undefined"));
   override def setXlemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargname undefined"));
   override def setXlemmaargant(x : Fl) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargant undefined"));
   override def setXlemmaargsuc(x : Fl) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargsuc undefined"));
   override def setXlemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargsulist undefined"));
   override def setXlemmaargprecondsp(x : Boolean) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargprecondsp undefined"));
   override def setXlemmaargrewritep(x : Boolean) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargrewritep undefined"));
   override def setXlemmaargcurrentp(x : Boolean) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargcurrentp undefined"));
   override def setXlemmaargrotatep(x : Boolean) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargrotatep undefined"));
   override def setXlemmaargallp(x : Boolean) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargallp undefined"));
   override def setXlemmaargpaths (x : List[List[Int]]) : Ruleargs = throw new Typeerror(List("Namessubstarg.setXlemmaargpaths undefined"));
   override def setXlemmaargdummy (x : List[Boolean]) : Ruleargs =throw new Typeerror(List("Namessubstarg.setXlemmaargdummy undefined"));
   override def setSpeclemmaargfl1(x : Fl) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaargfl1 undefined"));
   override def setSpeclemmaargfl2(x : Fl) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaargfl2 undefined"));
   override def setSpeclemmaargsulist(x : Substlist) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaargsulist undefined"));
   override def setSpeclemmaargbool(x : Boolean) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaargbool undefined"));
   override def setSpeclemmaargspec(x : String) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaargspec undefined"));
   override def setSpeclemmaarginst(x : String) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaarginst undefined"));
   override def setSpeclemmaargname(x : String) : Ruleargs = throw new Typeerror(List("Namessubstarg.setSpeclemmaargname undefined"));

   /**
    * Lets the Prepenv choose the formatting: the call goes to prep_namessubstarg with the caller's
    * container and pos untouched and this object as the argument.
    */
   override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj =
      pe.prep_namessubstarg(container, pos, this)
}
