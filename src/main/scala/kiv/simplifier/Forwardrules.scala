/*
 * Base class for forward-rule sets, with list accessors, kind flags and a hook installing forward
 * functions.
 */
package kiv.simplifier

import kiv.basic._
import kiv.expr.{Expr, Type}
import kiv.util.KivType

abstract class Forwardrules extends KivType with ForwardFctForwardrules {
   /**
    * Each accessor throws Typeerror naming the concrete class unless a subclass overrides it.
    */
   def feqant : List[(Type,Mterm)] = throw new Typeerror(List(simpleClassName + ".feqant undefined"))
   def fpredant : List[(Expr,Cont)] = throw new Typeerror(List(simpleClassName + ".fpredant undefined"))
   def feqsuc : List[(Type,Mterm)] = throw new Typeerror(List(simpleClassName + ".feqsuc undefined"))
   def fpredsuc : List[(Expr,Cont)] = throw new Typeerror(List(simpleClassName + ".fpredsuc undefined"))
   def forwardrulesp = true
   def dlforwardrulesp = false
   /**
    * Passes this set to both installcode modules in order, then returns true.
    */
   def maybe_install_forward_functions(): Boolean =
   { kiv.rewrite.installcode.maybe_install_forward_functions(this);
     kiv.newrewrite.installcode.maybe_install_forward_functions(this);
     true }
}

/**
 * Shared empty dl set.
 */
object Forwardrules
{  val null_dlforwardrules = Dlforwardrules(List(),List(),List(),List()) }
