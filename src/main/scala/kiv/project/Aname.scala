/*
 * Unit name whose anamep flag is true; it keeps the inherited diruname.
 */
package kiv.project

case class Aname(theuname: String) extends Unitname {
  override def anamep: Boolean = true

}
