package jkiv.gui.util

import java.awt._
import java.awt.event._

import jkiv.GlobalProperties

object StickingDialog {

  /**
    * A class that handles the move events for the associated
    * StickingDialog
    */
  private class SizeAndLocationAdapter(private var adaptee: StickingDialog) extends ComponentAdapter {
    override def componentMoved(e: ComponentEvent): Unit = {
      adaptee.handleMoveEvent(e)
    }
  }

}

// Notes: This dialog is also a Window
/**
  * A top level window with a title that keeps its location once the
  * user has moved it.
  */
class StickingDialog(title: String = "") extends JKivFrame(title) {
  // Move events are routed to handleMoveEvent.
  addComponentListener(new StickingDialog.SizeAndLocationAdapter(this))

  // Set by setLocation so that the resulting move event is not taken
  // as a move by the user.
  private var locating = false
  private var moved = false

  // Did the user move this window ?
  def wasMoved(): Boolean = {
    // Never reset, so once set, every later setLocation call is ignored.
    moved
  }

  /**
    * getPreferredSize
    *
    * @return Dimension
    *         <p/>
    *         Overrides java.awt.Window The default PreferredSize is the size required
    *         to hold the contentpane, the menu bar and the borders of the window.
    *         If this size is too large (too wide or too high) for the frame geometry,
    *         it is clipped to it.
    */
  override def getPreferredSize(): Dimension = {
    val d = super.getPreferredSize()
    // Each dimension is clipped to the frame geometry on its own.
    d.width = Math.min(GlobalProperties.getFrameGeometry.width, d.width)
    d.height = Math.min(GlobalProperties.getFrameGeometry.height, d.height)
    d
  }

  /**
    * setLocation
    *
    * @param x int
    * @param y int
    *          <p/>
    *          This overrides the standard setLocation method so that it has no
    *          effect once the user has changed the location of the window. This
    *          is to assure that the user has final authority over the location of the window.
    */
  override def setLocation(x: Int, y: Int): Unit = {
    if (!wasMoved()) {
      // Consumed by the next move event, so that event is not counted as a user move.
      locating = true
      super.setLocation(x, y)
    }
  }

  /**
    * Setter for property location, ignored once the user has moved the window.
    *
    * @param p Value to set property location to.
    */
  override def setLocation(p: Point): Unit = {
    if (!wasMoved) {
      locating = true
      super.setLocation(p)
    }
  }

  /**
    * Centers this window within the frame geometry, unless the user
    * has moved it.
    */
  def setCenteredLocation(): Unit = {
    val windowSize: Dimension = getSize
    // Example: frame x = 0 and width 1000 with a 400-wide window gives x = 300; a window wider
    // than the frame gets an x left of the frame.
    setLocation(GlobalProperties.getFrameGeometry.x + (GlobalProperties.getFrameGeometry.width - windowSize.width) / 2,
      GlobalProperties.getFrameGeometry.y + (GlobalProperties.getFrameGeometry.height - windowSize.height) / 2)
  }

  /**
    * pack Overridden to force a second call to pack().
    */
  override def pack(): Unit = {
    super.pack()
    super.pack()
  }

  /**
    * Handler for move events
    */

  def handleMoveEvent(e: ComponentEvent): Unit = {
    // Only the first move after a setLocation is excused; any other move marks the window as moved
    // permanently.
    if (locating) {
      locating = false
    } else moved = true
  }

}
