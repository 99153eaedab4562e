/*
 * Coloured string drawn at a baseline point and tagged with a node number, with a placeholder box
 * whose width is set lazily from font metrics.
 */
package jkiv.gui.tree.treeobjects

import java.awt.{Rectangle, Color, Graphics2D, FontMetrics}

class Text(var x:Int, var y:Int, var s:String, c:Color, ci:Int, var nodeNo:Int) extends PaintObject(c,ci) {
  bounds = new Rectangle(x,y-20,60,40)
  private var bounds_ok = false
  calculateBounds()

  def initText(x:Int,y:Int,s:String,color:Color,colorIndex:Int,nodeNo:Int)  {
    this.x = x
    this.y = y
    this.s = s
    this.color = color
    this.colorIndex = colorIndex
    this.nodeNo = nodeNo
    calculateBounds()
  }

  def getNodeNo = nodeNo

  def shiftY(yshift:Int)  {
    y += yshift
    bounds.y += yshift
  }
  def shiftNodeNo(shift:Int)  {
    nodeNo += shift
  }

  def paintComponent(g2d:Graphics2D)  {
    g2d.setColor(color)
    g2d.drawString(s,x,y)
  }

  /**
   * Resets to a 60x40 box starting 20 above the baseline and marks the width stale, so the next
   * getBounds(fm) measures it again.
   */
  def calculateBounds()  {
    bounds_ok = false
    bounds.x = x
    bounds.y = y - 20
    bounds.height = 40
    bounds.width = 60
  }

  /**
   * Measures the string once per reset; the placeholder height of 40 is kept.
   */
  def getBounds(fm:FontMetrics) = {
    if (!bounds_ok){
      bounds.width = fm.stringWidth(s)
      bounds_ok = true
    }
    bounds
  }

}
