/*
 * Immutable record holding an Int type, a Partidentifier and a list of Int hooks.
 */
package kiv.proofreuse
import kiv.util.KivType

case class Partbase(partptype: Int, partbaseid: Partidentifier, parthooks: List[Int]) extends KivType {
  def partbasep: Boolean = true

  /**
   * Each setter builds a new Partbase with one field replaced and leaves the receiver unchanged.
   */
  def setPartptype(x: Int): Partbase = Partbase(x, partbaseid, parthooks)
  def setPartbaseid(x: Partidentifier): Partbase = Partbase(partptype, x, parthooks)
  def setParthooks(x: List[Int]): Partbase = Partbase(partptype, partbaseid, x)
}
