/*
 * A command that, when applied, simply calls the interface's axiom dependency view.
 */
package kiv.communication

case class ViewAxiomDependenciesCommand() extends Command with CosiCommand {
  def apply(kiv : KIVInterface) = kiv.viewAxiomDependenciesCommand
}
