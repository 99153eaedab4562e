/*
 * Groups several Stmpath values in one list; stmpathsp always answers true.
 */
package kiv.proofreuse

import kiv.util.KivType
  
case class Stmpaths(stmpath: List[Stmpath]) extends KivType {
  def stmpathsp = true
}
