package jkiv.gui.tree.treeobjects

import java.awt.{Rectangle, Color}

abstract class PaintObject(var color:Color, var colorIndex:Int) {
  /**
   * Null until a subclass constructor assigns it; calculateBounds writes into it.
   */
  var bounds:Rectangle = null

  //todo: remove me
  def getColorIndex = colorIndex
  def setColor(color:Color)  {
    this.color = color
  }

  /** forces refreshing of the bounds of this object*/
  def calculateBounds()

  def getBounds = bounds
}
