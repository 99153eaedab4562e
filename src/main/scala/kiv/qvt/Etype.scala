/*
 * Represents an Ecore type as a class, primitive or enum type, each carrying a name, or as the
 * void type, which has none; the p predicates select the case.
 */
package kiv.qvt

import kiv.basic._
import kiv.util._


sealed abstract class Etype() extends KivType with EcoreqvtEtype with QvtEtype with Ecore2specEtype  {
   def etypep = true
   def eclasstypep = false
   def eprimtypep = false
   def evoidtypep = false
   def eenumtypep = false
   /**
    * Every case except Evoidtype overrides this, so it throws Typeerror only for Evoidtype.
    */
   def ename: String = throw Typeerror(List(simpleClassName + ".ename undefined"))
}
case class Eclasstype(override val ename : String)
     extends Etype() {
   override def eclasstypep = true
}
case class Eprimtype(override val ename : String)
     extends Etype() {
   override def eprimtypep = true
}
case object Evoidtype
     extends Etype() {
   def Evoidtype: Etype = this
   override def evoidtypep = true
}
case class Eenumtype(override val ename : String)
     extends Etype() {
   override def eenumtypep = true
}
