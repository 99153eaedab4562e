/*
 * A text area that, while showing is switched on and it is editable, hands its caret position to
 * the shared Bracketmatcher instance for highlighting.
 */
package jkiv.gui.daphne

import scala.swing.TextArea

class STextArea extends TextArea with Parenmatcher {

  private var fgName: String = null
  private var bgName: String = null
  private var fontName: String = null
  private var showMatchingParents = true

   def Match(): Unit = {
     if (showMatchingParents && this.editable) {
       val dot = this.caret.dot
       if (dot > 0) {
         Bracketmatcher.theMatcher.Match(this, dot)
       }
     }
  }

  /**
   * Switching on re-runs Match at once; switching off only skips later calls and leaves existing
   * highlights in place.
   */
  def setShowMatching(show:Boolean) {
    showMatchingParents = show
    if (showMatchingParents)
      Match()
   }
}
