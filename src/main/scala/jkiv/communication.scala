/*
 * Gives jkiv code the shared GUI instance as a GUICommunication.
 */
package jkiv

object communication {

  /**
   * Fetched again on each use; throws ClassCastException if the instance is another type.
   */
  def GUICommunication = scalacommunication.GUIInterfaceInstance.getInstance.asInstanceOf[scalacommunication.GUICommunication]
  
}
