/*
 * Keeps a named integer setting as an immutable KIVOption; only the int setters apply, each
 * returning a new copy, and all other setters throw Typeerror.
 */
package kiv.kivstate

import kiv.basic._
import scala.collection.immutable.List

case class Intoption(override val intoptionname: String,
                     override val theintoption: Int)
     extends KIVOption {
  /**
   * Callers check this before reading intoptionname or theintoption, which throw Typeerror on the
   * other kinds.
   */
  override def intoptionp = true
  override def setBooloptionname(x : String): KIVOption = throw new Typeerror(List("Intoption.setBooloptionname undefined"))
  override def setThebooloption(x : Boolean): KIVOption = throw new Typeerror(List("Intoption.setThebooloption undefined"))
  override def setIntoptionname(x : String): KIVOption = Intoption(x, theintoption)
  override def setTheintoption (x : Int): KIVOption = Intoption(intoptionname,x)
  override def setTapoptionname(x : String): KIVOption = throw new Typeerror(List("Intoption.setTapoptionname undefined"))
  override def setThetapoption(x : Boolean): KIVOption = throw new Typeerror(List("Intoption.setThetapoption undefined"))
}
