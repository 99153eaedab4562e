/*
 * Shows the current strategy panel in a frame of its own, adding it at construction when
 * strategy.asWindow is set.
 */
package jkiv.gui.strategywindow

import jkiv.gui.unitwindow.UnitWindow
import jkiv.{StatusFrame, GlobalProperties}

class StrategyFrame extends StatusFrame {

  /**
   * The panel's tab position in the unit panel's tabbed pane, recorded by addStrategyPanel.
   */
  protected var index:Int = _


  if (GlobalProperties.getBoolProp("strategy.asWindow")) {
  val up = UnitWindow.theUnitWindow.theUnitPanel
  val idx = up.getStrategyPanelIndex
  addStrategyPanel(idx)
  }

  // Methods

  override def close() {
    setVisible(false)
    dispose()
  }

  def addStrategyPanel(idx:Int){
    index = idx
    getContentPane.add(StrategyPanel.getCurrentPanel, "Center")

  }

  override def setVisible(show:Boolean) {
    super.setVisible(show)
  }
}
