/*
 * Models a transformation as a sealed base whose name, parameter and operation accessors throw a
 * Typeerror unless overridden; Qvtoperationaltransformation, the only subclass here, overrides all
 * three with constructor fields.
 */
package kiv.qvt

import kiv.basic.Typeerror
import kiv.util.KivType

sealed abstract class Qvttransformation extends KivType with QvtadjustQvttransformation with QvtQvttransformation {
 def qvttransformationp : Boolean = { true }
 /**
  * False in the base and true only in Qvtoperationaltransformation, so callers can test it before
  * using the accessors that would otherwise throw.
  */
 def qvtoperationaltransformationp : Boolean = { false }

 /* undef in qvttransformation */
 def qvtname : String = {
   throw new Typeerror(List(simpleClassName + ".qvtname undefined"))
 }
 /* undef in qvttransformation */
 def qvtmodelparameters : List[Qvtparameter] = {
   throw new Typeerror(List(simpleClassName + ".qvtmodelparameters undefined"))
 }
 /* undef in qvttransformation */
 def qvtownedoperations : List[Qvtoperation] = {
   throw new Typeerror(List(simpleClassName + ".qvtownedoperations undefined"))
 }
}

case class Qvtoperationaltransformation(override val qvtname : String,
                                        override val qvtmodelparameters : List[Qvtparameter],
                                        override val qvtownedoperations : List[Qvtoperation])
                   extends Qvttransformation
{
 override def qvtoperationaltransformationp : Boolean = { true }
}
