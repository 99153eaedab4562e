package kiv.project

import kiv.communication.IModulename

case class Specname(theuname: String) extends Unitname with IModulename {
  override def specnamep: Boolean = true

  /**
   * The directory name is the unit name under "specs/", e.g. "specs/foo".
   */
  override def diruname: String = "specs/" + theuname
}
