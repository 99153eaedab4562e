/*
 * Passes a unit name and a flag for including proofs to ExportHTML on the interface.
 */
package kiv.communication

import kiv.project.Unitname

case class ExportHTMLCommand(unitname : Unitname, includeProofs : Boolean) extends Command with CosiCommand {
  def apply(kiv : KIVInterface) = kiv.ExportHTML(unitname, includeProofs)
}
