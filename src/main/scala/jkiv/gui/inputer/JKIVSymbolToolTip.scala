/*
 * Draws a tooltip whose first text line, the symbol, appears in a 40-point font on the left, with
 * the remaining lines stacked to its right in the component's font. getPreferredSize splits the
 * tip text into lines and caches them, the widest line and the height in fields. paint relies on
 * that cache and draws nothing while strs is still null.
 */
package jkiv.gui.inputer

import jkiv.GlobalProperties
import jkiv.gui.util.JMultiLineToolTip
import java.awt.{Font, Graphics, Dimension}
import javax.swing._
import scala.collection.mutable.ListBuffer
class JKIVSymbolToolTip extends JMultiLineToolTip {
  setUI(new KIVSymbolToolTipUI)
}

object KIVSymbolToolTipUI {
  private val gapWidth = 20
  private val fontBIGw = 40
}

class KIVSymbolToolTipUI extends javax.swing.plaf.metal.MetalToolTipUI {
  private val fontBIG :Font = GlobalProperties.getFont("SmallKIV").deriveFont(40f)
  private var strs : Array[String] = _
  /**
   * Only ever raised, never reset, so it holds the widest line measured by this UI instance across
   * all tips.
   */
  private var maxWidth = 0
  private var height = 0
  import KIVSymbolToolTipUI._
  import SwingUtilities.computeStringWidth

  override def paint(g :Graphics, c : JComponent){
    if(strs == null) return
    val metrics = c.getFontMetrics(c.getFont())
    val size = c.getSize()

    g.setColor(c.getBackground())
    g.fillRect(0, 0, size.width, size.height)
    g.setFont(fontBIG)
    val metricsBIG = c.getFontMetrics(fontBIG)
    // draw unicode char
    g.setColor(c.getForeground())
    g.drawString(strs(0), 10, metricsBIG.getHeight)
    g.setFont(c.getFont())
    // draw names
    val x = metricsBIG.stringWidth(strs(0)) + gapWidth
    // Centres the name lines vertically: height 60, two names and line height 15 give (60 - 30 -
    // 5) / 2 = 12, so the names sit at y 27 and 42.
    val drawBeginPos = (height - (strs.length - 1) * metrics.getHeight - 5) / 2
    for (i <- 1 until strs.length) g.drawString(strs(i), x, drawBeginPos + i * metrics.getHeight)
  }

  override def getPreferredSize(c : JComponent) : Dimension = {
    val metrics = c.getFontMetrics(c.getFont())
    val tipText = c.asInstanceOf[JToolTip].getTipText match {
      case null => ""
      case str => str
    }
    val br = new java.io.BufferedReader(new java.io.StringReader(tipText))
    var line = br.readLine
    val v = new ListBuffer[String]
    try{
      while(line != null){val width = computeStringWidth(metrics, line); maxWidth = if(maxWidth < width) width else maxWidth; v += line; line = br.readLine}
    } catch{
      case ioe :java.io.IOException => {} // ignore
    }
    strs = v.toArray
    height = metrics.getHeight * strs.length
    // A floor of 60 pixels keeps the large glyph fitting when there are only a few lines; the
    // width reserves 60 pixels beyond the widest line.
    height = Math.max(height, gapWidth + fontBIGw)
    new java.awt.Dimension(maxWidth + gapWidth + fontBIGw , height)
  }
}
