/*
 * Event whose apply passes the state and text to the GUI.
 */
package kiv.communication

case class FutureSystemStateEvent(state: FutureSystemState, text: String) extends Event {
  override def apply(GUI: GUIinterface): Unit = GUI.setFutureSystemState(state, text)
}
