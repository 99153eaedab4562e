/*
 * Straight coloured segment tagged with source and target node numbers; initLine reuses an
 * instance, the shift methods move it vertically or renumber its nodes, and its bounds pad the
 * segment by three pixels.
 */
package jkiv.gui.tree.treeobjects

import java.awt.{Rectangle, Color, Graphics2D}

//TODO: make this and Arrow conform to a common supertype
class Line(var x1:Int, var y1:Int, var x2:Int, var y2:Int, c:Color, ci:Int, var srcNodeNo:Int, var trgNodeNo:Int) extends PaintObject(c,ci) {
  bounds = new Rectangle()
  calculateBounds()

  /**
   * Bounds are recomputed last because they depend on the new endpoints.
   */
  def initLine(x1:Int,y1:Int,x2:Int,y2:Int,color:Color,colorIndex:Int,srcNodeNo:Int,trgNodeNo:Int)  {
    this.x1 = x1
    this.y1 = y1
    this.x2 = x2
    this.y2 = y2
    this.color = color
    this.colorIndex = colorIndex
    this.srcNodeNo = srcNodeNo
    this.trgNodeNo = trgNodeNo
    calculateBounds()
  }

  def getSrcNodeNo = srcNodeNo
  def getTrgNodeNo = trgNodeNo

  /**
   * Moves bounds.y in place instead of recomputing, since a vertical shift keeps the width and
   * height.
   */
  def shiftY(yshift:Int)  {
    y1 += yshift
    y2 += yshift
    bounds.y += yshift
  }

  def shiftSrcNodeNo(shift:Int)  {
    srcNodeNo += shift
  }

  def shiftTrgNodeNo(shift:Int)  {
    trgNodeNo += shift
  }

  /**
   * Example: (5,10)-(20,4) gives bounds x=2, y=1, width 21, height 12.
   */
  def calculateBounds()  {
    bounds.x = math.min(x1,x2) - 3
    bounds.y = math.min(y1,y2) - 3
    bounds.width = math.max(x1,x2) - bounds.x + 3
    bounds.height = math.max(y1,y2) - bounds.y + 3
  }

  def paintComponent(g2d:Graphics2D)  {
    g2d.setColor(color)
    g2d.drawLine(x1,y1,x2,y2)
  }

  /** to be used in print preview*/
  def paintComponent2(g2d:Graphics2D,ratio:Int)  {
    g2d.setColor(color)
    g2d.drawLine(x1/ratio,y1/ratio,x2/ratio,y2/ratio)
  }

}
