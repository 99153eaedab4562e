/*
 * Declares five abstract Boolean status queries on a unit, all left for implementers to define.
 */
package kiv.communication

trait IUnitStatus {

  def unitcreatedp : Boolean
  def unitinstalledp : Boolean
  def unitinvalidp : Boolean
  def unitprovedp : Boolean
  def unitlockedp : Boolean

}
