/*
 * Unit name for a specification, whose directory path is prefixed with specs/.
 */
package kiv.project

import kiv.communication.ISpecname

case class Specname(theuname: String) extends Unitname with ISpecname {
  override def specnamep: Boolean = true

  override def diruname: String = "specs/" + theuname
}
