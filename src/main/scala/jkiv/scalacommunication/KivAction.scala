/*
 * Swing action that sends its KIV command when triggered; a work-on-unit command first makes the
 * current strategy panel show its current tree.
 */
package jkiv.scalacommunication

import jkiv.KIVSystem
import jkiv.gui.strategywindow.StrategyPanel
import kiv.communication.{Command, WorkOnUnitCommand}
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class KivAction(title: String, private val command: Command ) extends AbstractAction(title){
  override def actionPerformed(e: ActionEvent): Unit = {
    if (command.isInstanceOf[WorkOnUnitCommand]){
      val sp : StrategyPanel = jkiv.gui.strategywindow.StrategyPanel.getCurrentPanel
      sp.showCurrentTree()
    }
    // Every command is sent, after any tree refresh.
    KIVSystem.sendKIV(command)
  }
}
