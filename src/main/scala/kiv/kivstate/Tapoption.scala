/*
 * Keeps a named boolean setting of the tap kind, which differs from Booloption only by its type;
 * its tap setters return new copies and all other setters throw Typeerror.
 */
package kiv.kivstate

import kiv.basic._
import scala.collection.immutable.List

case class Tapoption(override val tapoptionname: String,
                     override val thetapoption: Boolean)
     extends KIVOption {
  /**
   * Callers check this before reading tapoptionname or thetapoption, which throw Typeerror on the
   * other kinds.
   */
  override def tapoptionp = true
  override def setBooloptionname(x : String): KIVOption = throw new Typeerror(List("Tapoption.setBooloptionname undefined"))
  override def setThebooloption(x : Boolean): KIVOption = throw new Typeerror(List("Tapoption.setThebooloption undefined"))
  override def setIntoptionname(x : String): KIVOption = throw new Typeerror(List("Tapoption.setIntoptionname undefined"))
  override def setTheintoption(x : Int): KIVOption = throw new Typeerror(List("Tapoption.setTheintoption undefined"))
  override def setTapoptionname(x : String): KIVOption = Tapoption(x, thetapoption)
  override def setThetapoption(x : Boolean): KIVOption = Tapoption(tapoptionname,x)
}
