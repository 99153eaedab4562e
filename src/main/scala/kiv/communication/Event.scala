package kiv.communication

/**
 * A message of the prover to the GUI; apply runs on the Swing thread and shows it through the GUI.
 */
trait Event {
  def apply(GUI: GUIinterface): Unit
}

object Event {
  /** The unit type the GUI's database keys its units with. */
  def unittype(u: kiv.project.Unitname): String = if (u.specnamep) "specification" else "module"
}
