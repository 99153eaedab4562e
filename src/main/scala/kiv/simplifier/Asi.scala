/*
 * Holds two integers, ai and si, and answers true to asip.
 */
package kiv.simplifier
import kiv.kivstate.{DLNormalizeAsi}
import kiv.util._

case class Asi(ai:Int, si: Int) extends KivType with DLNormalizeAsi{
  def asip = true
}
