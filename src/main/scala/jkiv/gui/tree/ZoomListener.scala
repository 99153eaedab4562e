/*
 * Single-method callback; zoomChanged carries no zoom value and returns nothing.
 */
package jkiv.gui.tree

trait ZoomListener {
  def zoomChanged():Unit
}
