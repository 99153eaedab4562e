/*
 * Shared helpers for the kiv code: turning throwables into KIV error values, showing messages in
 * dialogs or on the console, trying alternatives, and 1-based list access. Many display helpers
 * end by calling fail, which throws Failure. The orl overloads catch exactly that Failure and
 * evaluate the next alternative, so a helper that shows a message and fails makes the enclosing
 * orl move on to its next choice. Any other exception passes through orl unchanged.
 */
package kiv.util 

import kiv.expr._
import kiv.gui.dialog_fct 
import kiv.printer.prettyprint._
import kiv.basic._

object basicfuns {

  /**
   * Checks every element with xovp and casts the list itself to List[Xov], so an empty list
   * passes; if any element fails the check, a Typeerror naming the whole list is thrown.
   */
  def el2xl(el: List[Expr]) = if(el.forall(x => x.xovp)) el.asInstanceOf[List[Xov]] 
    else throw Typeerror(List(lformat("Nonvariables in ~A", el), "Type error in el2xl"))

  // reference identity, not structural equality
  def equ[A](x: A, y: A) = x.asInstanceOf[AnyRef] eq y.asInstanceOf[AnyRef]


  /**
   * A KIVError is returned as it is; any other throwable becomes a Javaerror whose only message is
   * its toString.
   */
  def throwable2KIVerror(x: Throwable) = x match {
    case e: KIVError => e
    case _ => Javaerror(List(x.toString))
  }

  /**
   * Always throws a Usererror whose first message is str, followed by the KIVError's own messages
   * or by the other throwable's toString.
   */
  def kivrethrow(str: String, x: Throwable) = x match {
    case e: KIVError => throw(Usererror(str :: e.errorstringlist))
    case _ => throw(Usererror(List(str, x.toString)))
  }

  def kivrethrow2(str: String, x: KIVError) = {
    val errs = x.errorstringlist
    // Merges str into the last message instead of adding a new entry: for messages List(a, b) the
    // result is List(a, lformat(b, str)), and for no messages it is List(str).
    val newvar = if (errs.isEmpty) List(str) else errs.init :+ lformat("~A~%~A", errs.last, str)
    throw Usererror(newvar)
  }

  def print_confirm(str: String) : Boolean = dialog_fct.confirm(str)
  def print_confirm_or_cancel(str: String) : Boolean = dialog_fct.confirm_or_cancel(str)

  /**
   * Throws Failure when the user does not confirm.
   */
  def print_confirm_fail(str: String) = if (!print_confirm(str)) fail

  def print_error(str: String) = dialog_fct.warn(str)

  def print_error_fail(str: String) : Unit = {print_error(str); fail}
  def print_error_anyfail(str: String) : Nothing = {print_error(str); fail}

  def show_info(msg: String) : Unit=  dialog_fct.display("Display",msg)

  def show_titled_info(title: String,msg:String) : Unit =  dialog_fct.display(title,msg)

  def show_info_anyfail(msg: String) : Nothing =  {dialog_fct.display("Display",msg); fail}

  def show_info_fail(msg: String) : Unit =  {dialog_fct.display("Display",msg); fail}

  def show_titled_info_fail[A](title: String,x:A) : Nothing =  {dialog_fct.display(title,lformat("~A", x)); fail}

  def print_info[A,B](lbl: A, x: B) : Unit=  dialog_fct.display("Display",lformat("~A~2%~A", lbl, x))

  def print_titled_info[A,B](title: String,lbl: A, x: B) : Unit=  dialog_fct.display(title,lformat("~A~2%~A", lbl, x))

  def print_titled_info_html[A,B](title: String,lbl: A, x: B) : Unit=  dialog_fct.display(title,lformat("<HTML><PRE>~%~A~2%~A~%</PRE></HTML>~%", lbl, x))

  /**
   * The fail variants are typed Unit and the anyfail variants Nothing, so an anyfail call can
   * stand where a value of any type is expected.
   */
  def print_info_fail[A,B](lbl: A, x: B)                { print_info(lbl, x); fail }
  def print_info_anyfail[A,B](lbl: A, x: B) : Nothing = { print_info(lbl, x); fail } 
  def print_warning_fail[A](str: A)                     { print_info("",str); fail }
  def print_warning_anyfail[A](str: A): Nothing =       { print_info("",str); fail }


  def print_debug(mess: String) =
    if (globaloptions.global_ppldebug) println(mess)

  def print_debug_fail(mess: String) = {print_debug(mess); fail}

  def kivdebug (str: String): Nothing = {println(str); fail}
  def kivthrow(str : String) : Nothing= throw(mkusererror(List(str)))
  def kivthrows(strs : List[String]) : Nothing= throw(mkusererror(strs))
  def kivthrow2(str1: String, str2 : String) : Nothing= throw(mkusererror(List(str2,str1)))

  /**
   * Prints to the console when dialog_fct.currentwindow equals the empty string, otherwise shows a
   * warning dialog; both branches then throw Failure.
   */
  def break(lbl: String) : Unit = if ("" == dialog_fct.currentwindow) {println(lbl); fail} else {dialog_fct.warn(lbl); fail}
  def breakany(lbl: String) : Nothing = if ("" == dialog_fct.currentwindow) {println(lbl); fail} else {dialog_fct.warn(lbl); fail}

  def mktypeerror = Typeerror
  def mksignatureerror = Signatureerror
  def mkusererror = Usererror
  def mkcancelerror = Cancelerror

  /**
   * Evaluates x1 and returns its value; only if it throws Failure is x2 evaluated, so orl(fail(),
   * 3) gives 3. The DummyImplicit parameters keep the overloads below from clashing after erasure.
   */
  def orl[T](x1: =>T, x2 : =>T) : T = try {x1} catch {case Failure => x2}
  /** The same with the alternatives given as functions without arguments. */
  def orl[T](x1: () => T, x2: () => T)(implicit d: DummyImplicit) : T = orl(x1(), x2())
  /** The same with the alternatives in two argument lists: orl{...}{...}. */
  def orl[T](x1: => T)(x2: => T)(implicit d1: DummyImplicit, d2: DummyImplicit) : T = orl(x1, x2)
  def fail(): Nothing = throw Failure
  /**
   * Nests to the right, so orl(a, b, c) is orl(a, orl(b, c)): the alternatives run left to right,
   * the first one that does not throw Failure wins, and if all fail the Failure from the last one
   * escapes.
   */
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T) : T= 
     orl(x1, orl(x2, x3))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T) : T= 
     orl(x1, orl(x2, x3, x4))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T, x7 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6, x7))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T, x7 : =>T, x8 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6, x7, x8))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T, x7 : =>T, x8 : =>T, x9 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6, x7, x8, x9))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T, x7 : =>T, x8 : =>T, x9 : =>T, x10 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6, x7, x8, x9, x10))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T, x7 : =>T, x8 : =>T, x9 : =>T, x10 : =>T, x11 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6, x7, x8, x9, x10, x11))
  def orl[T](x1: =>T, x2 : =>T, x3 : =>T, x4 : =>T, x5 : =>T, x6 : =>T, x7 : =>T, x8 : =>T, x9 : =>T, x10 : =>T, x11 : =>T, x12 : =>T) : T= 
     orl(x1, orl(x2, x3, x4, x5, x6, x7, x8, x9, x10, x11, x12))

  /**
   * Positions count from 1, so get(1, List(a, b)) is a; any n below 1 or above the size throws a
   * Typeerror.
   */
  def get[A](n0: Int, li0: List[A]) : A = {
    val n = n0
    val li = li0
    if(n >= 1 && n <= li.size) li(n - 1)
    else throw(mktypeerror(List(n0+" is not a number between 1 and the length "+li0.length+"  "+"of the list",
                                   "type error in get"))) }

  /**
   * Builds a new list with position n replaced: set(2, x, List(a, b, c)) gives List(a, x, c).
   * Elements before n are rebuilt and the tail after n is reused.
   */
  def set[A](n0: Int, newval: A, li0: List[A]) : List[A] = {
    val n = n0
    val li = li0
    if (n < 1 || n > li0.size) throw(mktypeerror(List(n+" is not a number between 1 and the length "+li0.length+" "+"of the list",
                         "type error in set")))
    else 
    {def st( n : Int, li: List[A]) : List[A] = 
		if(li.isEmpty || n == 0) throw(mktypeerror(List(n0+" is not a number between 1 and the length "+li0.length+" "+"of the list",
                         "type error in set"))) else 
             // Counts n down while walking the list; at 1 the head is swapped for newval.
             if(n == 1) newval::li.tail else li.head::st(n-1,li.tail)
     st(n0,li0) }
   }
 
}
