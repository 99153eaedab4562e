/*
 * A single shared frame shows the current database unit in a UnitPanel, titled with the unit's
 * type and name. Its menu bar depends on the unit type and on whether a strategy is active.
 * Closing the window does not hide it; it sends a CloseUnitsCommand to KIV instead. switchUnit
 * refreshes the title, menu bar and panel for another unit, and showStrategyTab keeps the
 * "Strategy" tab, hasStrategy and the menu bar in step.
 */
package jkiv.gui.unitwindow

import java.awt.BorderLayout
import java.awt.event.{WindowAdapter, WindowEvent}

import javax.swing.WindowConstants
import jkiv.{KIVSystem, StatusFrame}
import jkiv.database
import kiv.communication.CloseUnitsCommand

object UnitWindow {
  /**
   * Built on first access, so the constructor reads whatever unit is current at that moment.
   */
  lazy val currentUnitWindow: UnitWindow = new UnitWindow
}

class UnitWindow private extends StatusFrame {

  /**
   * May be null, in which case initWindow uses "unknown" for both the type and the name.
   */
  private var unit: database.Unit = KIVSystem.database.getCurrentUnit
  private var unittype: String = _
  private var unitname: String = _

  var hasStrategy: Boolean = false
  var autoShowTab: Boolean = jkiv.GlobalProperties.getBoolProp("strategy.autoShowTabOnNewProof")

  val innerpanel = new UnitPanel
  // Runs after hasStrategy is set, because setMenuBar reads that flag.
  initWindow()
  this.getContentPane.add(innerpanel, BorderLayout.CENTER)
  this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)
  this.addWindowListener(new WindowAdapter {
    override def windowClosing(e: WindowEvent): Unit = {
      KIVSystem.sendKIV(new CloseUnitsCommand)
    }
  })
  this.pack

  /**
   * The menu bar is rebuilt only when the flag actually changes.
   */
  def setStrategy(hasStrategy: Boolean): Unit = {
    if (hasStrategy != this.hasStrategy) {
      this.hasStrategy = hasStrategy
      setMenuBar()
    }
  }

  /**
   * Gives the index of the first tab titled exactly "Strategy", or -1 if there is none.
   */
  private def findStrategyTab(): Int = {
    val tabPane = innerpanel.tabbedPane
    (0 until tabPane.getTabCount) find {
      tabPane.getTitleAt(_) == "Strategy"
    } getOrElse (-1)
  }

  /**
   * Hiding never removes the tab; it only disables it and moves the selection to tab 0 if the tab
   * was selected. If show is false and no tab exists, hasStrategy simply becomes false.
   */
  def showStrategyTab(show: Boolean): Unit = {
    val tabPane = innerpanel.tabbedPane
    var stratPos = findStrategyTab
    if (stratPos == -1) {
      if (show) {
        stratPos = innerpanel.addStrategyTab()
      }
    }
    if (stratPos != -1) {
      tabPane.setEnabledAt(stratPos, show)
      if (show) {
        tabPane.setSelectedIndex(stratPos)
      } else if (tabPane.getSelectedIndex == stratPos) {
        tabPane.setSelectedIndex(0)
      }
      setStrategy(show)
    }
    else {
      setStrategy(false)
    }
  }

  def showSummaryTab(): Unit = {
    val tabPane = innerpanel.tabbedPane
    tabPane.setSelectedIndex(0)
  }

  private def initWindow(): Unit = {
    if (unit == null) {
      this.unittype = "unknown"
      this.unitname = "unknown"

    } else {
      this.unittype = unit.getType
      this.unitname = unit.getName
    }
    this.setTitle("KIV " + unittype + ' ' + unitname)
    setMenuBar()
  }

  private def setMenuBar(): Unit = {
    val menuBar = if (hasStrategy) KIVSystem.getStrategyMenuBar(unittype) else KIVSystem.getUnitMenuBar(unittype)
    // If no menu bar is returned, the previous one stays.
    if (menuBar != null) {
      menuBar.setBackground("UnitPanel.MenuBar.BG")
      this.setJMenuBar(menuBar)
    }
  }

  def theUnitPanel(): UnitPanel = innerpanel

  override def close() {
    this.setVisible(false)
  }

  override def dispose(): Unit = {
    this.innerpanel.dispose()
    super.dispose()
  }

  override def setVisible(b: Boolean): Unit = {
    this.innerpanel.setVisible(b)
    super.setVisible(b)
  }

  /**
   * Does nothing when u equals the current unit.
   */
  def switchUnit(u: database.Unit): Unit = if (unit != u) {
    this.unit = u
    initWindow()
    innerpanel.switchUnit(unit)
  }

}
