package kiv.kivstate

import kiv.basic._
import kiv.util._
import scala.collection.immutable.List

/**KIV-Options are of three types: Booloptions, Intoptions, Tapoptions.
 * Booloption(x,b): x is the name, b is the boolean, whether it is set to true or false.
 * Intoption(x,i): x is the name, i the integer it is set to.
 * Tapoption(x,b): x is the name, b is the boolean, whether it is set to true or false. */
abstract class KIVOption extends KivType {
  /**
   * Each subclass overrides exactly one of these predicates to true. Test it before calling an
   * accessor below, because the accessors throw for every other kind.
   */
  def booloptionp: Boolean = false
  def intoptionp: Boolean = false
  def tapoptionp: Boolean = false

  /**
   * The matching case class overrides these with its constructor fields. Other kinds keep this
   * default, which throws a Typeerror naming the class.
   */
  def booloptionname: String = throw new Typeerror(List(this.simpleClassName + ".booloptionname undefined"))
  def thebooloption: Boolean = throw new Typeerror(List(this.simpleClassName + ".thebooloption undefined"))
  def intoptionname: String = throw new Typeerror(List(this.simpleClassName + ".intoptionname undefined"))
  def theintoption: Int = throw new Typeerror(List(this.simpleClassName + ".theintoption undefined"))
  def tapoptionname: String = throw new Typeerror(List(this.simpleClassName + ".tapoptionname undefined"))
  def thetapoption: Boolean = throw new Typeerror(List(this.simpleClassName + ".thetapoption undefined"))

  /**
   * Setters never change the receiver. They return a new option, or throw a Typeerror if this kind
   * lacks the field.
   */
  def setBooloptionname(x: String): KIVOption
  def setThebooloption(x: Boolean): KIVOption
  def setIntoptionname(x: String): KIVOption
  def setTheintoption(x: Int): KIVOption
  def setTapoptionname(x: String): KIVOption
  def setThetapoption(x: Boolean): KIVOption
}
