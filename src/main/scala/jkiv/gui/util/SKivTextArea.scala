/*
 * Text area that highlights the bracket matching the one at the caret, but only while editable and
 * enabled; turning matching on runs it at once.
 */
package jkiv.gui.util

import jkiv.util._

class SKivTextArea extends scala.swing.TextArea with ParenMatcher {

  private var showMatchingParents: Boolean = true

  override def `match`(): Unit = {
    if (showMatchingParents && editable) {
      val dot = peer.getCaret.getDot
      // Skipped when the caret is at the start.
      if (dot > 0)
        BracketMatcher.theMatcher.`match`(peer, dot)
    }
  }

  def setShowMatching(show: Boolean): Unit = {
    showMatchingParents = show
    if (showMatchingParents) `match`()
  }

}
