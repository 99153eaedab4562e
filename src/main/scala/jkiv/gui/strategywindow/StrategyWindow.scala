/*
 * Keeps one lazily created strategy window that can take the strategy panel out of the unit
 * window's tabbed pane and give it back. Each time it is shown, it rebuilds its title and menu bar
 * from the current unit's type. Closing the frame ends the subproof or returns the panel,
 * depending on strategy.asWindow, and then hides it.
 */
package jkiv.gui.strategywindow

import jkiv.gui.menu._
import jkiv.gui.unitwindow.UnitWindow
import jkiv.{GlobalProperties, KIVSystem}
import kiv.communication._

import java.awt.event._

object StrategyWindow {
  /**
   * Holds the current StrategyWindow.
   */
  lazy val currentStrategyWindow = new StrategyWindow
  def theStrategyWindow: StrategyWindow = currentStrategyWindow
}

class StrategyWindow private() extends StrategyFrame {

  // attributes
  private val oldAsWindow = GlobalProperties.getBoolProp("strategy.asWindow")
  private var MenuBar: JKivMenuBar = _
  private var unittype: String = null
  private var subproof: Boolean = false
  setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE)
  addWindowListener(new WindowAdapter {
    override def windowClosing(e: WindowEvent) {
      if (GlobalProperties.getBoolProp("strategy.asWindow")) {
        KIVSystem.sendKIV(new EndSubproofCommand)
      }
      else {
        sendBackStrategyPanel()
      }
      setVisible(false)
    }
  })
  // Methods

  private def initWindow() {
    // Create menus
    unittype = KIVSystem.database.getCurrentUnit.getType
    // A null, empty or single-space type marks a subproof, so " " gives the title "KIV Strategy -
    // Subproof" and any other type is appended to the title.
    subproof = if (unittype == null || unittype.length == 0) true else unittype == " "
    if (subproof) {
      setTitle("KIV Strategy - Subproof")
    }
    else {
      setTitle("KIV Strategy " + unittype)
    }
    MenuBar = KIVSystem.getStrategyMenuBar(unittype)
    MenuBar.setBackground("StrategyFrame.MenuBar.BG")
    resetMenuBar()
  }

  /**
   * copies strategy panel to titled window
   */
  def grabStrategyPanel(idx: Int) {
    addStrategyPanel(idx)
    initWindow()
  }

  def sendBackStrategyPanel() {
    val target = UnitWindow.theUnitWindow.theUnitPanel.getJKivTabbedPane
    if (target != null) {
      // -1 means no recorded position, so the tab is appended after the last component.
      if (index == -1)
        index = target.getComponentCount
      target.insertTab("Strategy", null, StrategyPanel.getCurrentPanel,
        "proof a theorem", index)
      UnitWindow.theUnitWindow.setStrategy(true)
    }
  }

  override def setVisible(show: Boolean) {
    if (show) initWindow()
    super.setVisible(show)
  }

  /**
   * Unlike StrategyFrame.close, this only hides the shared instance, so it can be shown again.
   */
  override def close() {
    setVisible(false)
  }

  def resetMenuBar() {
    setJMenuBar(MenuBar)
  }

  pack()
}
