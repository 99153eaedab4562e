package jkiv.gui.util

import java.awt._
import java.awt.event._

import jkiv.GlobalProperties

object StickingWindow {

  /**
    * A class that handles the size change and move events for the associated
    * StickingWindow
    */
  private class SizeAndLocationAdapter(private var adaptee: StickingWindow) extends ComponentAdapter {
    override def componentResized(e: ComponentEvent): Unit = {
      adaptee.handleResizeEvent(e)
    }

    override def componentMoved(e: ComponentEvent): Unit = {
      adaptee.handleMoveEvent(e)
    }
  }

}

/**
  * A top level window with a title that remembers the size the user
  * gave it as its preferred size.
  */
class StickingWindow(title: String = "") extends JKivFrame(title) {
  addComponentListener(new StickingWindow.SizeAndLocationAdapter(this))

  /**
   * Starts at 1, so the first resize event is not taken as a user resize.
   */
  private var packing: Int = 1

  // Did the user move this window ?
  private var moved: Boolean = false
  protected var clipped: Int = 0

  protected var preferredWidth: Int = GlobalProperties.getTreeWindowGeometry.width
  protected var preferredHeight: Int = GlobalProperties.getTreeWindowGeometry.height

  // Did the user move this window ?
  protected def wasMoved(): Boolean = moved

  /**
    * getPreferredSize
    *
    * @return Dimension
    *         <p/>
    *         Overrides java.awt.Window The default PreferredSize is the size required
    *         to hold the contentpane, the menu bar and the borders of the window.
    *         If this size is too large (too wide or too high) for this window,
    *         it is clipped to the preferred width and height.
    */
  override def getPreferredSize(): Dimension = {
    val d = super.getPreferredSize()
    // Adds a 5-pixel margin before clipping.
    d.width += 5
    d.height += 5
    // Recomputed on every call: bit 1 means the width was clipped, bit 2 the height, so both
    // together give 3.
    clipped = 0
    if (d.width > preferredWidth) {
      d.width = preferredWidth
      clipped |= 1
    }
    if (d.height > preferredHeight) {
      d.height = preferredHeight
      clipped |= 2
    }
    d
  }

  /**
    * pack overwrites pack in Windows, ensures that the next resize event is not taken
    * as a resize by the user
    */
  override def pack(): Unit = {
    packing = 1
    super.pack()
  }

  /**
    * Handler for size change events
    */
  def handleResizeEvent(e: ComponentEvent): Unit = {
    // ignore resize events caused by a pack
    if (packing != 0) packing = 0
    else {
      // Sizes must exceed 160x200 to become the new preferred size.
      if (getWidth > 160 && getHeight > 200) {
        // only sizes above a minimum are kept as preferred size
        preferredWidth = getWidth
        preferredHeight = getHeight
      }
    }
  }

  def handleMoveEvent(e: ComponentEvent): Unit = {
    // Unlike resizes, every move counts here, including moves made by code.
    moved = true
  }

}
