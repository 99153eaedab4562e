/*
 * Represents an Ecore reference as either local, holding an Int, or external, holding a String;
 * the p predicates tell which, and asking a variant for the other's field throws Typeerror.
 */
package kiv.qvt

import kiv.basic._
import kiv.util._


sealed abstract class Ecorereference() extends KivType  {
   def ecorereferencep = true
   def localrefp = false
   def externrefp = false
   def eint: Int = throw Typeerror(List(simpleClassName + ".eint undefined"))
   def estring: String = throw Typeerror(List(simpleClassName + ".estring undefined"))
}
case class Localref(override val eint : Int)
     extends Ecorereference() {
   override def localrefp = true
}
case class Externref(override val estring : String)
     extends Ecorereference() {
   override def externrefp = true
}
