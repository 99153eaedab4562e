/*
 * Wraps a list of Int as a path; oldstmpathp returns true.
 */
package kiv.proofreuse
import kiv.util.KivType

case class Oldstmpath(theoldstmpath: List[Int]) extends KivType {

  def oldstmpathp: Boolean = true

}
