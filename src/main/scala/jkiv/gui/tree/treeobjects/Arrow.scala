package jkiv.gui.tree.treeobjects

import java.awt.{Point, Rectangle, Color, Graphics2D}

import Arrow._

object Arrow {
  //todo: remove global access to thes
  val arrowHeight: Double = 10.0
  val factor: Double = 0.5
}

class Arrow(var x1:Int, var y1:Int, var x2:Int, var y2:Int, c:Color, ci:Int, var srcNodeNo:Int, var trgNodeNo:Int) extends PaintObject(c,ci) {

  // Must exist before calculateBounds writes into it below.
  bounds = new Rectangle()
  // arrow geometry
  var xl, yl, xr, yr, xsb, ysb, xsl, ysl, xsr, ysr = 0
  // Head and stub come first because calculateBounds reads their points.
  calculateArrowHeadAndStub()
  calculateBounds()
  
  var visible = false

  def initArrow(x1:Int,y1:Int,x2:Int,y2:Int,color:Color,colorIndex:Int,srcNodeNo:Int,trgNodeNo:Int)  {
    this.x1 = x1
    this.y1 = y1
    this.x2 = x2
    this.y2 = y2
    this.color = color
    this.colorIndex = colorIndex
    this.srcNodeNo = srcNodeNo
    this.trgNodeNo = trgNodeNo
    calculateArrowHeadAndStub()
    calculateBounds()
  }

  /**
   * End x pushed 3 pixels further in the direction away from x1.
   */
  def getX2 = if (x1 < x2) x2 + 3 else x2 - 3
  def getY2 = y2

  def getSrcNodeNo = srcNodeNo
  def getTrgNodeNo = trgNodeNo

  /**
   * Shifts the derived head and stub points too, so no recalculation is needed; x values are
   * unaffected.
   */
  def shiftY(yshift:Int)  {
    y1 += yshift
    y2 += yshift
    ysb += yshift
    ysl += yshift
    ysr += yshift
    bounds.y += yshift

    yl += yshift
    yr += yshift
  }

  def shiftSrcNodeNo(shift:Int)  {
    srcNodeNo += shift
  }

  def shiftTrgNodeNo(shift:Int)  {
    trgNodeNo += shift
  }

  def calculateBounds()  {
    bounds.x = Math.min(Math.min(xsl,xsr),Math.min(Math.min(xl,xr),Math.min(x1,x2))) - 3
    bounds.y = Math.min(Math.min(ysl,ysr),Math.min(Math.min(yl,yr),Math.min(y1,y2))) - 3
    bounds.width = Math.max(Math.max(xsl,xsr),Math.max(Math.max(xl,xr),Math.max(x1,x2))) - bounds.x + 3
    bounds.height = Math.max(Math.max(ysl,ysr),Math.max(Math.max(yl,yr),Math.max(y1,y2))) - bounds.y + 3
  }

  /** calculates the line segment for stub (starting from the midpoint of the arrow head) and arrow head*/
  def calculateArrowHeadAndStub()  {
    var stretchfactor = 0.0d

    // Puts the head base arrowHeight (10) pixels before the tip. Example: (0,0)->(100,0) gives 0.9
    // and a base at (90,0).
    stretchfactor = 1.0d - arrowHeight / Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1))
    val x_ahb = (stretchfactor * (x2 - x1)).asInstanceOf[Int] + x1
    val y_ahb = (stretchfactor * (y2 - y1)).asInstanceOf[Int] + y1

    // Midpoint between head base and tip, since factor is 0.5: (95,0) in the example.
    val x_dest = ((x2 - x_ahb) * factor + x_ahb).asInstanceOf[Int]
    val y_dest = ((y2 - y_ahb) * factor + y_ahb).asInstanceOf[Int]

    // Head wings are the base offset perpendicular by half the head length: (90,5) and (90,-5) in
    // the example.
    xl = x_ahb + y_ahb - y_dest
    yl = y_ahb + x_dest - x_ahb

    xr = xl + (x_ahb - xl) * 2
    yr = yl + (y_ahb - yl) * 2

    // Stub base is head length from the source: (10,0), with the cross-bar from (10,5) to (10,-5).
    xsb = x2 + x1 - x_ahb
    ysb = y2 + y1 - y_ahb

    xsl = xl + xsb - x_ahb
    ysl = yl + ysb - y_ahb

    xsr = xr + xsb - x_ahb
    ysr = yr + ysb - y_ahb
  }

  /** when showCrossing is false, we show the arrow with stub shown, as in setTarget, removeSource mode*/
  def paintComponent(g2d:Graphics2D,showCrossing:Boolean)  {
    g2d.setColor(color)
    // A visible arrow is drawn in full even when showCrossing is false.
    if (showCrossing || visible) {
      g2d.drawLine(x1,y1,x2,y2)
      g2d.drawLine(xl,yl,x2,y2)
      g2d.drawLine(x2,y2,xr,yr)
    }
    else {
      g2d.drawLine(x1,y1,xsb,ysb)
      g2d.drawLine(xsl,ysl,xsr,ysr)
    }
  }

  /** to be used in print preview*/
  def paintComponent2(g2d:Graphics2D,ratio:Int)  {
    g2d.setColor(color)
    g2d.drawLine(x1/ratio,y1/ratio,x2/ratio,y2/ratio)
  }

  // return whether the point is close to the stub or not
  def closeToStub(p:Point) = {
    // Within 6 pixels of the stub base, in the same coordinates as the stored points.
    p.distance(xsb,ysb) < 6
  }

  //todo: remove/optimize this
  /** sets whether arrow is visible or not
    * this is used in order not to confuse when removing source & target
    * this has to be revised when TreeWindow/TCanvas are revised*/
  def setVisible(vis:Boolean)  {
    visible = vis
  }
  def getVisible = visible
}
