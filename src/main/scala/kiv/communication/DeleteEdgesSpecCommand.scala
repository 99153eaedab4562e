/*
 * Command that applies a deletion of edges for one unit to the KIV interface.
 */
package kiv.communication

import kiv.project.Unitname

case class DeleteEdgesSpecCommand(unitname: Unitname) extends Command with CosiCommand {
   def apply(kiv: KIVInterface): KIVInterface = kiv.DeleteEdgesSpec(unitname)
 }
