package jkiv.gui.tree

import javax.swing._
import java.awt._

import jkiv._
import jkiv.gui.util._

/**
 * Wraps the canvas in a scroll pane; coordinates passed in are unscaled canvas units and are
 * scaled before touching the viewport.
 */
class TreePanel(val scanvas:TreeCanvas,val id:Int) extends JKivPanel {
  val scrollCanvas = new JKivScrollPane(scanvas)
  private var focusX = 0
  private var focusY = 0
  private var tracking = GlobalProperties.getBoolProp("TreeWindow.WindowTracking")
  private var autozoom = GlobalProperties.getBoolProp("TreeWindow.AutoZoom")

  @scala.beans.BeanProperty var current = false
  @scala.beans.BeanProperty var closed = false

  setPreferredSize(scanvas.getPreferredSize())

  scrollCanvas.getViewport().setBackground(GlobalProperties.getColor("TreeWindow.BG"))
  scrollCanvas.getViewport().setOpaque(true)

  setLayout(new BorderLayout())
  add(scrollCanvas, BorderLayout.CENTER)

  private var dimensionChanged = false

  def readjustViewRect()  {
    if (autozoom)
      scanvas.autoZoom()
    repaint(50)
  }
  /**
   * as the current name says, readjust tree canvas view rect
   * but don't execute autozoom (zooming image to fit in the window)
   */
  def readjustViewRectWithoutZoom()  {
    repaint(50)
  }
  def setTracking(tracking:Boolean)  {
    this.tracking = tracking
    if (tracking) refocus()
  }
  def setAutozoom(autozoom:Boolean)  {
    this.autozoom = autozoom
  }

  // invalidate focusX to force refocus
  def refocus()  {
    val x = focusX
    focusX = -1
    refocus(x,focusY)
  }

  /** Refocuses only if the node (x,y) is outside the view rectangle */
  def refocusIfRectOutside(x:Int,y:Int) {
    val r = scrollCanvas.getViewport().getViewRect()
    // The view rectangle is in scaled pixels, so the node position is scaled before the test.
    if (!r.contains(scanvas.scale(x), scanvas.scale(y))) {
      refocus(x,y)
    }
  }
  // retrieve focus point
  def getFocus = {
    val r = scrollCanvas.getVisibleRect()
    val viewp = scrollCanvas.getViewport().getViewPosition()
    // Centre of the visible area in scaled pixels, returned unscaled.
    val x = viewp.x + (r.width / 2)
    val y = viewp.y + (r.height / 2)
    new Point(scanvas.unscale(x),scanvas.unscale(y))
  }
  // set the draw dimensions and adjust scroll space
  def setDimension(width:Int, height:Int) {
    scanvas.setPreferredSize(new Dimension(width,height))
    adjustSizeToCanvas()
  }
  // readjust canvas' scroll view port
  def adjustSizeToCanvas() {
    // Makes the next refocus run even if the focus point is unchanged.
    dimensionChanged = true
    scrollCanvas.getViewport().setView(scanvas)
  }
  // execute refocus
  def refocus(p:Point) {
    refocus(p.x,p.y,true)
  }
  /**
   * this is the refocus to use when trying to refocus after line drawing (head moved)
   * @param curX unscaled
   * @param curY unscaled
   */
  def refocus(curX:Int,curY:Int)  {
    refocus(curX,curY,false)
  }
  def refocus(curX:Int,curY:Int,anyway:Boolean)  {
    // Skipped when the point equals the stored focus and the canvas size did not change.
    if (dimensionChanged || curX != focusX || curY != focusY) {
      dimensionChanged = false
      focusX = curX
      focusY = curY
      // The focus is stored even when tracking is off, so a later call with the same point is
      // ignored.
      if (!tracking && !anyway) return
      val r = scrollCanvas.getVisibleRect()

      val b = r.getWidth().asInstanceOf[Int]
      val h = r.getHeight().asInstanceOf[Int]
      val d = scanvas.getPreferredSize()

      // Centre the point, then clamp to 0..(canvas width - view width); the lower clamp comes
      // last, so a canvas narrower than the view gives 0. Example: scaled x 100, view 400, canvas
      // 1000 gives -100, so 0.
      var newx = scanvas.scale(curX) - (b / 2)
      if (newx > d.width - b)
        newx = d.width - b
      if (newx < 0)
        newx = 0
      var newy = scanvas.scale(curY) - (h / 2)
      if (newy > d.height - h)
        newy = d.height - h
      if (newy < 0)
        newy = 0
      scrollCanvas.getViewport().setViewPosition(new Point(newx,newy))
      repaint(50)
    }
  }

  def setCornerButton(comp:JComponent)  {
    scrollCanvas.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, comp)
  }
  override def getPreferredSize() = {
    scanvas.getPreferredSize()
  }

  def getVisibleArea() = scrollCanvas.getViewport().getViewRect()
  
  def setViewPosition(p:Point)  {
    // p is unscaled.
    scrollCanvas.getViewport.setViewPosition(scanvas.scale(p))
  }

  /** sets the view rectangle (visible rectangle) so that the given rectangle
    * @param r must be in unscaled coordinates
    */
  def setView(r:Rectangle)  {
    val org = r.getLocation()
    // A zero-size rectangle only moves the view and leaves the zoom alone.
    if (r.width == 0 && r.height == 0) {
      setViewPosition(org)
    } else {
      //adjusts the zoom value here, this in turn will change the viewport dimension...
      // need to recalculate the view rect after adjusting the zoom
      scanvas.adjustZoom(getVisibleArea(), r.width, r.height)
      //... then refecus based on the new viewport dimensions
      scrollCanvas.getViewport.setViewPosition(scanvas.scale(org))
    }
  }

}
