/*
 * Wraps a list of integers as a statement path; stmpathp always answers true.
 */
package kiv.proofreuse 

import kiv.util.KivType

case class Stmpath(thestmpath: List[Int]) extends KivType with TrackstmFctStmpath {
  def stmpathp = true
}
