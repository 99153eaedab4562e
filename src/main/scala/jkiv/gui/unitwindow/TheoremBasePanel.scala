/*
 * A Swing panel showing a unit's theorem base: a header with the base's file name above a
 * five-column table that uses the theorem base itself as its model. The file-name field observes
 * the theorem base, so it must be deregistered from the old base in switchUnit and in dispose.
 * Each column's renderer maps the view row back to the base row, fetches that theorem and sets
 * text and tooltip. Popup listeners give a theorem menu on the table and an update action on the
 * panel.
 */
package jkiv.gui.unitwindow

import jkiv.GlobalProperties, jkiv.scalacommunication.KivAction
import jkiv.database.{TheoremBase, TheoremView}
import jkiv.gui.util.{JKivLabel, JKivScrollPane, JKivTabbedPanel, JKivTable, PopupListener, StringGUI}
import javax.swing.border.CompoundBorder
import javax.swing.table.{TableCellRenderer, TableColumn}
import java.awt.{BorderLayout, Component}
import java.awt.event.MouseEvent
import javax.swing.{BorderFactory, Box, JPopupMenu, JTable, ScrollPaneConstants, ToolTipManager}

/**
 * unit is a var because switchUnit replaces it; all base lookups go through unit.getTheoremBase so
 * they follow the current unit.
 */
class TheoremBasePanel (
                         private var unit: jkiv.database.Unit
                       ) extends JKivTabbedPanel {
  def theorembase: TheoremBase = unit.getTheoremBase
  private val namefield = new StringGUI("Theorem Base File:", theorembase.getFileName)
  namefield.setBackground("TheoremBasePanel.BG")
  namefield.labelGUI.setForeground("TheoremBasePanel.BaseFile.Label.FG")
  namefield.field.setBackground("TheoremBasePanel.BaseFile.BG")
  namefield.field.setForeground("TheoremBasePanel.BaseFile.FG")  
  // This registration is undone only by dispose or switchUnit; skipping those leaves the field
  // observing a stale base.
  theorembase.addObserverFileName(namefield)

  private val headerbox: Box = Box.createVerticalBox
  headerbox.add(namefield)
  headerbox.add(Box.createVerticalStrut(10))
  
  private val thmbaseTable = new JKivTable(theorembase)
  thmbaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS)
  // Mode 0 is single selection, so at most one theorem is selected at a time.
  thmbaseTable.setSelectionMode(0)
  // Row height is the SmallKIV font size plus the configured padding.
  thmbaseTable.setRowHeight(GlobalProperties.getFont("SmallKIV").getSize + GlobalProperties.getThmbaseTablePadY)
  // These calls must come after thmbaseTable is initialised, because Scala initialises class-body
  // vals in order.
  setPreferredSizesOfColumns()
  setRenderers()
  
  private val popupListener = new TheoremTablePopupListener
  thmbaseTable.addMouseListener(popupListener)
  
  private val scrollTable = new JKivScrollPane(thmbaseTable)
  scrollTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED)
    
  setLayout(new BorderLayout)    
  add(headerbox, BorderLayout.NORTH)
  add(scrollTable, BorderLayout.CENTER)  
  setBorder(new CompoundBorder(
      BorderFactory.createRaisedBevelBorder,
      BorderFactory.createEmptyBorder(3,3,3,3)))
  setBackground("TheoremBasePanel.BG")
  
  addMouseListener(new TheoremBasePopupListener)
  
  private val tooltipmgr: ToolTipManager = ToolTipManager.sharedInstance
  tooltipmgr.setDismissDelay(GlobalProperties.getSpecialProp("DismissDelay"))
  tooltipmgr.setEnabled(GlobalProperties.getBoolProp("EnableToolTips"))

  def setInitialFocus(): Unit = {
    scrollTable.requestFocus()
  }

  /**
   * Assumes the model has at least five columns; widths are 140, 700 and 100, then 10 for T and P,
   * whose maximum becomes 30.
   */
  private def setPreferredSizesOfColumns(): Unit = {
    val prefsizes = Array(140,700,100,10,10)
    var column: TableColumn = null
    for (i <- (0 until 5)) {
      column = thmbaseTable.getColumnModel.getColumn(i)
      column.setPreferredWidth(prefsizes(i))
      // the narrow "T" and "P" columns may grow only up to three times their preferred width
      if (i == 3 || i == 4)
        column.setMaxWidth(prefsizes(i)*3)
    }    
  }
  
  /**
   * Renderers are attached by column name and are lost when the model changes, so switchUnit calls
   * this again.
   */
  private def setRenderers(): Unit = {
    thmbaseTable.setColumnRenderer("Name", new NameColumnCellRenderer)
    thmbaseTable.setColumnRenderer("Sequent", new SequentColumnCellRenderer)
    thmbaseTable.setColumnRenderer("Comment", new CommentColumnCellRenderer)
    thmbaseTable.setColumnRenderer("T", new TypeColumnCellRenderer)
    thmbaseTable.setColumnRenderer("P", new ProofStatusColumnCellRenderer)    
  }

  def dispose(): Unit = {
    unit.getTheoremBase.deleteObserverFileName(namefield)
  }
  
  /**
   * Nothing happens for the same unit; otherwise the observer is moved before unit is reassigned,
   * so the old base is the one released.
   */
  def switchUnit(u: jkiv.database.Unit): Unit ={
    if (unit != u) {
      unit.getTheoremBase.deleteObserverFileName(namefield)
      unit = u
      val theorembase = unit.getTheoremBase
      theorembase.addObserverFileName(namefield)
      namefield.setText(theorembase.getFileName)
      // Replacing the model can discard column settings, hence the width and renderer calls that
      // follow.
      thmbaseTable.setModel(theorembase)
      setPreferredSizesOfColumns()
      setRenderers()
      scrollTable.revalidate()
    }
  }
  
  /**
   * One label per column is reused for every cell, so each call must reset all state it changes.
   */
  abstract class TheoremTableCellRenderer () 
  extends JKivLabel() with TableCellRenderer {
    protected var thm: TheoremView = _
    protected var content: String = _
    
    def getTableCellRendererComponent(
        table: JTable, value: AnyRef, isSelected: Boolean, 
        hasFocus: Boolean, row: Int, column: Int): Component = {
      // The view row can differ from the base row, so it is converted before fetching the theorem,
      // keeping cell and theorem in step.
      val realRow = thmbaseTable.convertRowIndexToBaseModel(row)
      thm = unit.getTheoremBase.getTheorem(realRow)
      content = value.asInstanceOf[String]
      // Resetting the background clears colours left from the previous cell; subclasses may
      // override it, and selection then darkens the final colour.
      setBackground("TheoremBasePanel.Table.BG")
      setCellProperties
      if (isSelected)
        setBackground(getBackground.darker)
      this      
    }
    def setCellProperties(): Unit
    
    setFont("SmallKIV")
    setForeground("TheoremBasePanel.Table.FG")
    setBackground("TheoremBasePanel.Table.BG")
    setOpaque(true)
  }
  
  class NameColumnCellRenderer () extends TheoremTableCellRenderer() {
    def setCellProperties(): Unit = {
      setBackground(thm.colorName)      
      setText(content)
      setToolTipText(content)
    }        
  }

  class SequentColumnCellRenderer () extends TheoremTableCellRenderer() {
    def setCellProperties(): Unit = {
      // Only the first 135 characters are shown, so a 200-character sequent displays characters 0
      // to 134; the tooltip carries the full multi-line form.
      setText(if (content.length > 135) content.substring(0,135) else content)
      setToolTipText(thm.multiLineSequent)
    }        
  }

  class CommentColumnCellRenderer () extends TheoremTableCellRenderer() {
    def setCellProperties(): Unit = {
      setText(if (content.length > 135) content.substring(0,135) else content)
      val mlc = thm.multiLineComment
      // An empty comment yields a null tooltip, so no tooltip appears rather than an empty one.
      if (mlc.length > 0)
        setToolTipText(mlc)
      else
        setToolTipText(null)
    }    
  }

  class TypeColumnCellRenderer () extends TheoremTableCellRenderer() {
    def setCellProperties(): Unit = {
      setText(content)
      setToolTipText(thm.typ.toString)
    }        
  }

  class ProofStatusColumnCellRenderer () extends TheoremTableCellRenderer() {
    override def setCellProperties(): Unit = {
      setText(content)
      setToolTipText(thm.getProofStatusVerbose)
    }        
  }
  
  
  
  class TheoremTablePopupListener () extends TheoremPopupListener() {    
    /**
     * The clicked row is selected first so the highlighted row is the theorem the menu acts on.
     */
    def getSelectedTheorem(e: MouseEvent): TheoremView = {
      val table: JTable = e.getSource.asInstanceOf[JTable]
      val row = table.rowAtPoint(e.getPoint)
      table.setRowSelectionInterval(row, row)        
      val s = thmbaseTable.convertRowIndexToBaseModel(row)
      unit.getTheoremBase.getTheorem(s)      
    }        
  }
  
  class TheoremBasePopupListener () extends PopupListener {
    protected def createPopupMenu(e: MouseEvent): JPopupMenu = {
      val action: KivAction = unit.getTheoremBase.getActionUpdate
      val popup = new JPopupMenu
      // Without an update action the popup is shown empty.
      if (action != null) popup.add(action)
      popup      
    }    
  }
}
