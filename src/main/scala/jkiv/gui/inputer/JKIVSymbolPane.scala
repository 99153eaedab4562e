/*
 * Shows a KIVSymbolModel's KivChar symbols as a headerless grid of cells with single-cell
 * selection. Each cell reads "unicode - first name" and has a multi-line tooltip listing every
 * name. Cells the model marks get their own background, and a cell that is both selected and
 * focused gets a bordered highlight. When the model fires a change, the view first scrolls the
 * event's first row towards the vertical middle, then lets JTable process the change. Tooltips
 * come from JKIVSymbolToolTip, whose UI lays out that newline-separated text.
 */
package jkiv.gui.inputer

import jkiv.GlobalProperties
import jkiv.gui.util.JKivLabel
import kiv.converter.KivChar
import java.awt.{Color, Component, Dimension}
import javax.swing.table.TableCellRenderer
import javax.swing._

class JKIVSymbolPane(private val kmodel: KIVSymbolModel) extends JTable {
  private val Font = GlobalProperties.getFont("SmallKIV")
  private val cMarked: Color = GlobalProperties.getColor("SpeedKIVSymbolInputer.MarkedBG")
  private val cBackground: Color = GlobalProperties.getColor("SpeedKIVSymbolInputer.TableCellBG")
  private val cSelected: Color = GlobalProperties.getColor("SpeedKIVSymbolInputer.SelectedBG")
  private val cFocusBorder: Color = GlobalProperties.getColor("SpeedKIVSymbolInputer.FocusBorder")
  private val cForeground: Color = GlobalProperties.getColor("SpeedKIVSymbolInputer.TableCellFG")
  private val cToolTipBG = GlobalProperties.getColor("SpeedKIVSymbolInputer.ToolTipBG")
  class KivCharRenderer extends JKivLabel with TableCellRenderer {
    setOpaque(true)
    setFont(Font)
    setBackground(cBackground)
    setForeground(cForeground)
    def getTableCellRendererComponent(table :JTable, value : Object,
				      isSelected :Boolean,  hasFocus : Boolean,
				      row :Int, column :Int) : Component = {
      val kc = value.asInstanceOf[KivChar]
      // A null cell value gets empty text and no tooltip, so blank grid positions show nothing on
      // hover.
      if(kc == null) { setText(""); setToolTipText(null) }
      else {
	setText("" + kc.unicode + " - " + kc.names(0))
	val toolTipText = new StringBuffer(10)
	// The unicode glyph goes on the first line and each name on its own line after it, because the
	// tooltip UI draws the first line large and stacks the rest beside it.
	toolTipText.append(kc.unicode).append('\n')
	for(i <- 0 until kc.names.length) toolTipText.append(kc.names(i)).append('\n')
	setToolTipText(toolTipText.toString)
      }

      // Swing reuses one renderer instance for every cell, so each branch sets both border and
      // background, or the previous cell's look would carry over.
      if(isSelected && hasFocus){
	setBackground(cSelected)
	setBorder(BorderFactory.createLineBorder(cFocusBorder))
      }
      else
	if(kmodel.isMarked(row, column)){
	  setBorder(null)
	  setBackground(cMarked)
	} else {
	  setBorder(null)
	  setBackground(cBackground)
	}
      this
    }
  }
  def scrollRowToMiddle(targetRow :Int){
    val vr :java.awt.Rectangle = getVisibleRect
    val wr :Dimension = getPreferredSize
    // With row height 20, row 30 gives targetY 600 and a 200-pixel view gives hh 100; from vr.y 0,
    // 600 > 100, so vr.y becomes 500, or wr.height - 200 if 700 passes the table's preferred
    // height.
    var targetY = targetRow * getRowHeight
    val hh = (vr.height / 2)
    if(targetY > vr.y + hh) {
      if((targetY + hh) > wr.height) vr.y = wr.height - vr.height
      else vr.y = targetY - hh
    }
    else if(targetY < vr.y + hh) {
      if((targetY - hh) < 0) vr.y = 0
      else vr.y = targetY - hh
    }

    scrollRectToVisible(vr)
  }

  // overrided EH of JTable
  override def tableChanged(e : javax.swing.event.TableModelEvent){
    scrollRowToMiddle(e.getFirstRow)
    super.tableChanged(e)
    repaint()
  }

  override def createToolTip() : JToolTip = {
    val tip = new JKIVSymbolToolTip
    tip.setBackground(cToolTipBG)
    tip.setFont(Font)
    tip.setBorder(BorderFactory.createBevelBorder(0))
    tip.setComponent(this)
    tip
  }
  setModel(kmodel)
  // Registered for Object, so this renderer draws every cell whatever the model's column class.
  setDefaultRenderer(classOf[Object], new KivCharRenderer)
  setCellSelectionEnabled(true)
  setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
  setShowGrid(false)
  setTableHeader(null)
  // This runs after setModel, so getColumnCount reflects kmodel's columns.
  for(i <- 0 until getColumnModel.getColumnCount)
    getColumnModel.getColumn(i).setPreferredWidth(JKIVSymbolPane.rendererWidth)
}

object JKIVSymbolPane {
  private val rendererWidth = 140
}
