/*
 * Declares a single parameterless Match operation, implemented by STextArea.
 */
package jkiv.gui.daphne

trait Parenmatcher {
  def Match(): Unit
}
