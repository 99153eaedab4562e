/*
 * Red outline rectangle drawn one pixel inside the given area, with a hit box padded four pixels
 * around the drawn outline.
 */
package jkiv.gui.tree.treeobjects

import java.awt.{Rectangle, Graphics2D}

import java.awt.Color._

class InvRect(var x:Int, var y:Int, var w:Int, var h:Int) extends PaintObject(red, -1) {
  bounds = new Rectangle()
  setRect(x,y,w,h)

  /**
   * Example: setRect(10,10,20,20) draws at (11,11) sized 18x18, with bounds (7,7) sized 26x26.
   */
  def setRect(x:Int, y:Int, w:Int, h:Int)  {
    this.x = x + 1
    this.y = y + 1

    this.w = w - 2
    this.h = h - 2

    calculateBounds()
  }

  def paintComponent(g2d:Graphics2D)  {
    g2d.setColor(color)
    g2d.drawRect(x,y,w,h)
  }

  def calculateBounds() {
    bounds.x = x - 4
    bounds.y = y - 4
    bounds.width = w + 8
    bounds.height = h + 8
  }

}
