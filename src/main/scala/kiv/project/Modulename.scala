/*
 * Unit name for a module, whose directory path is prefixed with mods/.
 */
package kiv.project

import kiv.communication.IModulename

case class Modulename(theuname: String) extends Unitname with IModulename {
  override def modulenamep: Boolean = true

  override def diruname: String = "mods/" + theuname
}
