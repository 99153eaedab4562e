/*
 * Keeps a named boolean setting as an immutable KIVOption whose setters build new copies; the int
 * and tap setters throw Typeerror instead.
 */
package kiv.kivstate

import kiv.basic._
import scala.collection.immutable.List

case class Booloption(override val booloptionname: String,
                      override val thebooloption: Boolean)
     extends KIVOption {
  /**
   * Callers check this before reading booloptionname or thebooloption, which throw Typeerror on
   * the other kinds.
   */
  override def booloptionp = true
  /**
   * Returns a new Booloption; the receiver keeps its old name.
   */
  override def setBooloptionname(x : String): KIVOption = Booloption(x, thebooloption)
  override def setThebooloption(x : Boolean): KIVOption = Booloption(booloptionname, x)
  override def setIntoptionname(x : String): KIVOption = throw new Typeerror(List("Booloption.setIntoptionname undefined"))
  override def setTheintoption (x : Int): KIVOption = throw new Typeerror(List("Booloption.setTheintoption undefined"))
  override def setTapoptionname(x : String): KIVOption = throw new Typeerror(List("Booloption.setTapoptionname undefined"))
  override def setThetapoption(x : Boolean): KIVOption = throw new Typeerror(List("Booloption.setThetapoption undefined"))
}
