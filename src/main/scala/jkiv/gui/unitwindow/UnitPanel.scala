/*
 * Builds the unit view: a tabbed pane with summary, theorem base, specification, signature and
 * development-graph tabs, plus a disabled strategy tab when the strategy is not shown in its own
 * window. The inner toolbar factory builds one toolbar per tab and watches the current unit's
 * modified flag, enabling every save button it created. switchUnit moves that observer to the new
 * unit and forwards the unit to each sub-panel. Tab changes are reported to the current unit
 * window through hasStrategyPanel, and dispose undoes the registrations made here.
 */
package jkiv.gui.unitwindow

import java.util.Observer
import javax.swing._
import javax.swing.event.{ChangeEvent, ChangeListener}
import java.awt.BorderLayout

import jkiv.devgraph.DevgraphMenu
import jkiv.gui.strategywindow.StrategyPanel
import jkiv.gui.util.{JKivButton, JKivPanel, JKivTabbedPane, JKivTabbedPanel, JKivToolBar}
import jkiv.{GlobalProperties, KIVSystem}
import kiv.communication.GraphListenable
import kiv.project.Unitname

object UnitPanel {
  private var oldAsWindow = GlobalProperties.getBoolProp("strategy.asWindow")
}

class UnitPanel extends JKivPanel with ChangeListener {
  private var unit = KIVSystem.database.getCurrentUnit
  val tabbedPane = new JKivTabbedPane
  private val theoremBasePanel = new TheoremBasePanel(unit)
  private val summaryPanel = new UnitSummaryPanel
  val specPanel = new SpecPanel
  val signaturePanel = new SignaturePanel
  private val devgraphMenu = new DevgraphMenu
  private var devgraphListenable: GraphListenable[Unitname] = null
  private var tf = new ToolBarFactory

  // These are process-wide Swing defaults, so they affect other tabbed panes in the application
  // too.
  UIManager.put("TabbedPane.contentBorderInsets", new javax.swing.plaf.InsetsUIResource(0, 0, 0, 0))
  UIManager.put("TabbedPane.selected", new javax.swing.plaf.ColorUIResource(GlobalProperties.getColor("UnitPanel.Pane.BG")))

  def setDevgraph(devgraph: GraphListenable[Unitname]): Unit = {
    // The menu is detached from the previous graph and its view emptied before attaching, so it
    // never listens to two graphs; passing null just detaches it.
    if (devgraphListenable != null) devgraphListenable.unregister(devgraphMenu)
    devgraphMenu.graphView.clear
    devgraphListenable = devgraph
    if (devgraphListenable != null) devgraphListenable.register(devgraphMenu)
  }

  def stateChanged(ev: ChangeEvent): Unit = {
    val uw = UnitWindow.currentUnitWindow
    if (uw != null) // can be null during initialization
      // Reports whether the strategy tab exists and is enabled, on every tab change registered at
      // the end of the constructor.
      uw.setStrategy(hasStrategyPanel)
  }

  def getJKivTabbedPane() : JKivTabbedPane = this.tabbedPane

  def addStrategyTab(): Int = {
    if (!GlobalProperties.getBoolProp("strategy.asWindow")) {
      // determine meaningful position for inserting the strategy panel
      var pos = tabbedPane.getComponentCount
      if (pos < 0) pos = 0

      // add the strategy panel and disable it
      tabbedPane.insertTab("Strategy", null, StrategyPanel.getCurrentPanel, "Prove a theorem", pos)
      // The tab is inserted disabled, so hasStrategyPanel reports false until something enables
      // it.
      tabbedPane.setEnabledAt(pos, false)
    }
    -1
  }

  def hasStrategyPanel(): Boolean = {
    val idx = getStrategyPanelIndex()
    // True only when a tab titled "Strategy" exists and is enabled; a missing tab gives false.
    if (idx > -1) tabbedPane.isEnabledAt(idx) else false
  }

  def getStrategyPanelIndex(): Int = {
    if (tabbedPane == null) return -1
    // Linear search by title, returning the first match; with tabs Summary, Theorem Base,
    // Specification, Signature, Devgraph, Strategy this yields 5.
    for (i <- 0 until tabbedPane.getTabCount if tabbedPane.getTitleAt(i)=="Strategy"){
      return i
    }
    -1
  }

  def dispose() {
    if (devgraphListenable != null) devgraphListenable.unregister(devgraphMenu)
    // Undoes the observer registration done in the constructor or by the last switchUnit.
    unit.deleteObserverModified(tf)
    theoremBasePanel.dispose
  }

  private def updateGUI() {
    tf.setButtonEnable()
  }

  def switchUnit(u: jkiv.database.Unit) {
    if (unit != u) {
      // The observer is moved rather than added, so modification events from the old unit stop
      // toggling the save buttons.
      unit.deleteObserverModified(tf)
      unit = u
      unit.addObserverModified(tf)
      // Refreshes save buttons from the new unit's modified flag before any event arrives.
      updateGUI()
      specPanel.switchUnit(unit)
      signaturePanel.switchUnit(unit)
      summaryPanel.switchUnit(unit)
      theoremBasePanel.switchUnit(unit)
    }
  }

  // Needs tf, which is why ToolBarFactory is created in a field initialised earlier.
  unit.addObserverModified(tf)

  // Each call builds a new toolbar, because a Swing component can have only one parent; all four
  // save buttons go into the shared saveButts list.
  summaryPanel.add(tf.getToolBar(), BorderLayout.NORTH)
  specPanel.add(tf.getToolBar(), BorderLayout.NORTH)
  signaturePanel.add(tf.getToolBar(), BorderLayout.NORTH)
  theoremBasePanel.add(tf.getToolBar(), BorderLayout.NORTH)
  tabbedPane.setBackground("UnitPanel.Pane.BG")
  tabbedPane.addTab("Summary", null, summaryPanel, "Summary/status report")
  tabbedPane.addTab("Theorem Base", null, theoremBasePanel, "View/edit theorem base")
  tabbedPane.addTab("Specification", null, specPanel, "View unit's specification text")
  tabbedPane.addTab("Signature", null, signaturePanel, "View available signature entries")
  tabbedPane.addTab("Devgraph", devgraphMenu)
  addStrategyTab()
  // Moves focus into the newly selected tab when it is a JKivTabbedPanel; other tabs such as
  // Devgraph are left alone.
  tabbedPane.addChangeListener(new ChangeListener {
    def stateChanged(e: ChangeEvent) {
      tabbedPane.getSelectedComponent match {
        case a: JKivTabbedPanel => a.setInitialFocus
        case _ =>
      }
    }
  })

  setLayout(new BorderLayout)
  setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))
  add(tabbedPane, BorderLayout.CENTER)
  setBackground("UnitPanel.BG")

  tabbedPane.addTabListener(this)

  class ToolBarFactory extends Observer {
    private var saveButton : JKivButton = _
    /**
     * Initial capacity four matches the four toolbars built by the constructor.
     */
    private var saveButts = new java.util.Vector[JKivButton](4)

    def update(o: java.util.Observable, arg: Object) {
      for (i <- 0 until saveButts.size) {
        // The notifier's value is taken as the new modified flag, a java.lang.Boolean; a different
        // observable type or value would fail the casts.
        saveButts.elementAt(i).setEnabled(o.asInstanceOf[jkiv.database.ObservableObject[_]].get.asInstanceOf[java.lang.Boolean])
      }
    }

    def getToolBar(): JComponent = {
      val pane = new JPanel
      pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS))

      var butt : JKivButton = null
      val toolbar = new JKivToolBar
      toolbar.setFloatable(false)
      // The button actions are bound to the theorem base of the unit current when this toolbar is
      // built.
      val theorembase = unit.getTheoremBase

      saveButton = new JKivButton(theorembase.getActionSave, new ImageIcon(GlobalProperties.saveImg))
      saveButton.setToolTipText("Saves the theorembase.")
      saveButton.setBackground("UnitPanel.ToolBar.Button.BG")
      saveButton.setForeground("UnitPanel.ToolBar.Button.FG")
      // Starts in the unit's present modified state; later changes arrive through update or
      // setButtonEnable.
      saveButton.setEnabled(unit.isModified)
      saveButts.add(saveButton)
      toolbar.add(saveButton)
      toolbar.addSeparator

      butt = new JKivButton(theorembase.getActionEditFile, new ImageIcon(GlobalProperties.editImg))
      toolbar.add(butt)
      butt.setToolTipText("Opens the sequent file in the editor.")
      butt.setBackground("UnitPanel.ToolBar.Button.BG")
      butt.setForeground("UnitPanel.ToolBar.Button.FG")

      butt = new JKivButton(theorembase.getActionLoadTheorems, new ImageIcon(GlobalProperties.loadTheoremsImg))
      toolbar.add(butt)
      butt.setToolTipText("Adds or changes theorems of the theorem base by loading from sequents file.")
      butt.setBackground("UnitPanel.ToolBar.Button.BG")
      butt.setForeground("UnitPanel.ToolBar.Button.FG")
      toolbar.addSeparator

      butt = new JKivButton(theorembase.getActionViewDepGraph, new ImageIcon(GlobalProperties.depGraphImg))
      toolbar.add(butt)
      butt.setToolTipText("Display the theorems' dependencies in a daVinci graph.")
      butt.setBackground("UnitPanel.ToolBar.Button.BG")
      butt.setForeground("UnitPanel.ToolBar.Button.FG")

      // Glue pushes the buttons to the left edge of the bar.
      toolbar.add(Box.createHorizontalGlue())
      toolbar.setBackground("UnitPanel.ToolBar.BG")

      pane.add(toolbar)
      return pane
    }

    def setButtonEnable() {
      for (i <- 0 until saveButts.size) {
        saveButts.elementAt(i).setEnabled(unit.isModified)
      }
    }
  }
}
