/*
 * Stores one immutable set of lemma-argument settings as a case class that implements Ruleargs.
 * Each of the thirteen xlemmaarg fields has a matching set method, and each set method returns a
 * new X0lemmaarg with that one field replaced. The receiver is never changed, so instances can be
 * shared freely. The seven setSpeclemmaarg methods throw instead of building anything. x0lemmaargp
 * and prep let general Ruleargs code test for this variant and dispatch its printing.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Fl
import kiv.instantiation.Substlist
import kiv.printer.{Prepenv, Prepobj}

/**
 * Every field overrides an abstract member of Ruleargs. Case-class equality compares all thirteen
 * fields, so two instances built from equal values are equal. The lists are stored exactly as
 * passed, and empty lists are accepted.
 */
case class X0lemmaarg(override val xlemmaargspec : String,
                      override val xlemmaarginst : String,
                      override val xlemmaargname : String,
                      override val xlemmaargant : Fl,
                      override val xlemmaargsuc : Fl,
                      override val xlemmaargsulist : Substlist,
                      override val xlemmaargprecondsp : Boolean,
                      override val xlemmaargrewritep : Boolean,
                      override val xlemmaargcurrentp : Boolean,
                      override val xlemmaargrotatep : Boolean,
                      override val xlemmaargallp : Boolean,
                      override val xlemmaargpaths : List[List[Int]],
                      override val xlemmaargdummy : List[Boolean]) extends Ruleargs {
   /**
    * Always true here, so code that holds a plain Ruleargs can check for this variant before
    * reading any xlemmaarg field or calling one of its setters.
    */
   override def x0lemmaargp = true
   /**
    * Each setter calls the constructor with all thirteen arguments in declaration order, swapping
    * in x at one position, which has the same effect as copy with one named field. Adding or
    * reordering a field therefore means editing all thirteen calls. The static result type is
    * Ruleargs, not X0lemmaarg.
    */
   def setXlemmaargspec (x : String) : Ruleargs = X0lemmaarg(x, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaarginst (x : String) : Ruleargs = X0lemmaarg(xlemmaargspec, x, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargname (x : String) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, x, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargant (x : Fl) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, x, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargsuc (x : Fl) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, x, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   /**
    * Replaces only the substitution list; the other twelve fields are carried over unchanged into
    * the new instance.
    */
   def setXlemmaargsulist (x : Substlist) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, x, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargprecondsp (x : Boolean) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, x, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargrewritep (x : Boolean) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, x, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargcurrentp (x : Boolean) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, x, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   def setXlemmaargrotatep (x : Boolean) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, x, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
   /**
    * For example, setXlemmaargallp(true) on an instance whose allp is false returns a new instance
    * with allp true, while the original still reports false.
    */
   def setXlemmaargallp (x : Boolean) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, x, xlemmaargpaths, xlemmaargdummy)
   /**
    * The nested path list is passed through as is, with no check on its length or contents.
    */
   def setXlemmaargpaths (x : List[List[Int]]) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, x, xlemmaargdummy)
   def setXlemmaargdummy (x : List[Boolean]) : Ruleargs = X0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, x)
   // the special-lemma setters do not apply to this kind of lemma argument
   def setSpeclemmaargfl1 (x : Fl) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaargfl1 undefined"))
   /**
    * Each of these throws Typeerror carrying a one-element message list that names the method.
    * Callers that only know they hold a Ruleargs must therefore rule out this variant before
    * calling a setSpeclemmaarg method.
    */
   def setSpeclemmaargfl2 (x : Fl) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaargfl2 undefined"))
   def setSpeclemmaargsulist (x : Substlist) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaargsulist undefined"))
   def setSpeclemmaargbool (x : Boolean) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaargbool undefined"))
   def setSpeclemmaargspec (x : String) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaargspec undefined"))
   def setSpeclemmaarginst (x : String) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaarginst undefined"))
   def setSpeclemmaargname (x : String) : Ruleargs = throw new Typeerror(List("X0lemmaarg.setSpeclemmaargname undefined"))
   /**
    * Passes container and pos through untouched along with this, so the Prepenv chooses the
    * printing path from the concrete argument kind.
    */
   override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_x0lemmaarg(container, pos, this)
}
