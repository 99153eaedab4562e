/*
 * Base of the QVT type variants: qvttypep is true, the other kind predicates default to false, and
 * each subclass overrides its own.
 */
package kiv.qvt

import kiv.basic.Typeerror
import kiv.util.KivType

abstract class Qvttype extends KivType with QvtQvttype {
  def qvttypep = true
  def qvtmodeltypep = false
  def qvtecoretypep = false
  def qvtvoidtypep = false
  def qvtundeterminedtypep = false
  
  /**
   * Unless a subclass overrides them, these accessors throw Typeerror with the class name, so test
   * the kind predicate first.
   */
  def qvtname: String = throw Typeerror(List(simpleClassName + ".qvtname undefined"))
  def qvtmetamodelname: String = throw Typeerror(List(simpleClassName + ".qvtmetamodelname undefined"))
  def qvtetype: Etype = throw Typeerror(List(simpleClassName + ".qvtetype undefined"))
  def qvtmultip: Boolean = throw Typeerror(List(simpleClassName + ".qvtmultip undefined"))
  def qvtorderedp: Boolean = throw Typeerror(List(simpleClassName + ".qvtorderedp undefined"))
  def qvtuniquep: Boolean = throw Typeerror(List(simpleClassName + ".qvtuniquep undefined"))
}
