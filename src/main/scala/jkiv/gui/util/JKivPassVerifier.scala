/*
 * Swing input verifier that rejects a text component whose trimmed text ends in a backslash; empty
 * text passes.
 */
package jkiv.gui.util

import javax.swing._
import javax.swing.text.JTextComponent

object JKivPassVerifier extends InputVerifier {
  def theVerifier: InputVerifier = this
  private def noTrailingBackSlash(s: String): Boolean = s.length() == 0 || s.last != '\\'

  override def verify(inputComponent: JComponent): Boolean = {
    val pwf = inputComponent.asInstanceOf[JTextComponent]
    val input = pwf.getText.trim
    if (!noTrailingBackSlash(input)) {
      false
    } else true
  }
}
