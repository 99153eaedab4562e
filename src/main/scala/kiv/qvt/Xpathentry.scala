/*
 * Each XPath entry holds either an integer or a string.
 */
package kiv.qvt

import kiv.basic.Typeerror

import kiv.util.KivType

sealed abstract class Xpathentry extends KivType {
  def xpathentryp = true
  def xpathintp = false
  def xpathstringp = false
  /**
   * The base accessors throw a Typeerror naming the class; each case class overrides only its own
   * accessor, so calling the other one fails.
   */
  def getint :Int = throw new Typeerror(List(simpleClassName+".getint undefined"))
  def getstring : String = throw new Typeerror(List(simpleClassName+".getstring undefined"))
}
case class Xpathint(override val getint : Int) extends Xpathentry { override def xpathintp = true}
case class Xpathstring(override val getstring : String) extends Xpathentry { override def xpathstringp = true}
