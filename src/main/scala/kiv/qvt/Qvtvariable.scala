/*
 * Base of variable cases such as Qvtvar and Qvtlocvar, where flags default to false and accessors
 * throw Typeerror unless a case overrides them.
 */
package kiv.qvt

import kiv.expr.{SubstReplQvtvariable, VarsQvtvariable, Xov}
import kiv.prog.AsgvQvtvariable
import kiv.util.KivType
import kiv.basic.Typeerror

abstract class Qvtvariable extends KivType with QvtQvtvariable with SubstReplQvtvariable with AsgvQvtvariable with VarsQvtvariable {
  def qvtvariablep = true
  //For Qvtvar
  def qvtvarp = false
  /**
   * For example, qvtname on a Qvtlocvar throws a Typeerror naming Qvtlocvar.
   */
  def qvtname : String = throw new Typeerror(List(simpleClassName + ".qvtname undefined"))
  //For Qvtlocvar
  def qvtlocvarp = false
  def qvtlocvar : Xov = throw new Typeerror(List(simpleClassName + ".qvtlocvar undefined"))
  //For Qvtvar and Qvtlocvar
  def qvttype : Qvttype = throw new Typeerror(List(simpleClassName + ".qvttype undefined"))
}
