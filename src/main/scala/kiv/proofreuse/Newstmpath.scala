/*
 * Wraps a list of Int as a path, mixing in TrackstmFctNewstmpath.
 */
package kiv.proofreuse
import kiv.util.KivType

case class Newstmpath(thenewstmpath: List[Int]) extends KivType with TrackstmFctNewstmpath {
  /**
   * Returns true for every Newstmpath.
   */
  def newstmpathp: Boolean = true

  
}
