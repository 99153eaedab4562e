/*
 * Highlights matching and mismatched brackets around the caret of a Swing text component, and
 * computes caret moves over balanced bracket groups. One shared instance, reached through
 * theMatcher, owns a single stack of bracket positions. Both the directional scan and the
 * enclosing-bracket searches reuse that stack, and each clears it before it starts. The public
 * matchBrackets first removes highlights made by its own two painters. It then picks a scan
 * direction from the character before the caret and paints whatever the scan left on the stack as
 * unmatched. sexpForward and sexpBackward only read the string and return a new caret offset.
 */
package jkiv.util

import jkiv.GlobalProperties
import javax.swing.text.Highlighter
import javax.swing.text.DefaultHighlighter
import java.util.Stack
import javax.swing.text.BadLocationException
import javax.swing.text.JTextComponent

object BracketMatcher {
  private lazy val matchColorBG = GlobalProperties.getColor("Input.Paren.Match.BG")
  private lazy val badColorBG   = GlobalProperties.getColor("Input.Paren.Mismatch.BG")
  lazy val theMatcher = new BracketMatcher()

  /**
   * Pairs a bracket with its document offset, so entries left unmatched can still be highlighted
   * after a scan.
   */
  private class CharOffset(var c: Char, var offset: Int)

  private def isOpeningBrace(ch: Char) = ch == '(' || ch == '[' || ch == '{'
  private def isClosingBrace(ch: Char) = ch == ')' || ch == ']' || ch == '}'
  /**
   * The test is symmetric, so it serves both leftward and rightward scans; every caller passes a
   * bracket as left.
   */
  private def matches(left: Char, right: Char) = left match {
    case '(' => right == ')'
    case ')' => right == '('
    case '[' => right == ']'
    case ']' => right == '['
    case '{' => right == '}'
    case '}' => right == '{'
  }
}

import BracketMatcher._

class BracketMatcher private () {
  /**
   * Highlights are removed by comparing their painter against these two instances, so only
   * highlights created here are cleared.
   */
  private var badHlp = new DefaultHighlighter.DefaultHighlightPainter(badColorBG)
  private var matchHlp = new DefaultHighlighter.DefaultHighlightPainter(matchColorBG)
  private var stack = new Stack[CharOffset]()
  /**
   * Read once, when the singleton is built.
   */
  private var matchingEnabled = GlobalProperties.getBoolProp("Input.Paren.Matching.Enabled")

  /**
   * The caret at initialDot sits between characters dot-1 and dot. An opening bracket before it
   * scans right, a closing bracket scans left, and anything else scans right from just after the
   * outermost enclosing opening bracket.
   */
  def matchBrackets(jtc: JTextComponent, initialDot: Int) {
    var dot = initialDot
    if (!matchingEnabled)
      return
    
    // Remove remaining highlights
    val hl = jtc.getHighlighter()
    val allHls = hl.getHighlights()
    var h: Highlighter.Highlight = null
    for (i <- 0 until allHls.length) {
      h = allHls(i)
      val painter = h.getPainter()
      if (painter == badHlp || painter == matchHlp)
        hl.removeHighlight(h)
    }
    // With the caret at offset 0 there is no character before it, so old highlights are cleared
    // and nothing new is drawn.
    if (dot <= 0)
      return

    // Main document
    val len = jtc.getDocument.getLength
    var text = try { jtc.getDocument.getText(0, len) } catch { case e: BadLocationException => "" }
    // Clamping keeps charAt(dot - 1) inside the text.
    if (dot > len) {
      System.err.println("This should not happen! Dot (" + dot + ") was greater than length (" 
                         + len + ") in match()")
      dot = len
    }

    if (dot > 0 && isOpeningBrace(text.charAt(dot - 1)))
      matchRight(hl, text, len, dot)
    else if (dot > 0 && isClosingBrace(text.charAt(dot - 1)))
      matchLeft(hl, text, len, dot)
    else {
      // For example, with "f(x, g(y))" and the caret at 8, the outermost enclosing opening is
      // index 1, so the scan starts at 2 and pairs offsets 1 and 9. With no enclosing bracket this
      // is -1 + 1 = 0, and the scan returns at once.
      val enclosing = findOutermostEnclosingOpening(text, dot) + 1 
      matchRight(hl, text, len, enclosing)
    }
      
    // Finally, highlight whatever remains on the stack as bad...
    while (!stack.empty()) {
      val co = stack.pop()
      highlightAsBad(hl, co.offset)
    }
  }

  private def matchBrackets(hl: Highlighter, text: String, len: Int, initialDot: Int, right: Boolean) {
    var dot = initialDot
    if (dot <= 0) return
    val incr = if (right) +1 else -1
    // The bracket just before the caret seeds the stack; the scan starts one step beyond it.
    dot -= 1
    stack.clear()
    stack.push(new CharOffset(text.charAt(dot), dot))
    val startat = dot + incr
    var co: CharOffset = null
    var j = startat
    while (0 <= j && j < len && !stack.empty()) {
      val ch = text.charAt(j)
      if (if (right) isOpeningBrace(ch) else isClosingBrace(ch))
        stack.push(new CharOffset(ch, j))
      // A closing bracket that does not fit the top entry is painted bad, and the top stays, so
      // the scan continues.
      if (if (right) isClosingBrace(ch) else isOpeningBrace(ch)) {
        co = if (stack.empty()) null else stack.peek()
        // Match found...
        if (co != null && matches(co.c, ch)) {
          stack.pop()
          // An empty stack means the seed bracket found its partner. Only then are both ends
          // painted, and the loop stops.
          if (stack.empty()) {
            highlightAsMatch(hl, co.offset)
            highlightAsMatch(hl, j)
          }
        }
        else {
          highlightAsBad(hl, j)
        }
      }
      j += incr
    }    
  }
  private def matchLeft(hl: Highlighter, text: String, len: Int, dot:Int) {
    matchBrackets(hl, text, len, dot, false)
  }
  private def matchRight(hl: Highlighter, text: String, len: Int, dot:Int) {
    matchBrackets(hl, text, len, dot, true)
  }
  
  /*
   * Highlight methods
   */
  private def highlight(hl: Highlighter, offset: Int, bad: Boolean) {
    try {
      // Highlights exactly one character.
      hl.addHighlight(offset, offset+1, if (bad) badHlp else matchHlp)
    }
    catch {
      case e: BadLocationException =>
        e.printStackTrace()
    }          
  }
  private def highlightAsBad(hl: Highlighter, offset: Int) {
    highlight(hl, offset, true)
  }
  private def highlightAsMatch(hl: Highlighter, offset: Int) {
    highlight(hl, offset, false)
  }

  /*
   * Various search methods
   */
  private def findInnermostEnclosing(text: String, initialDot: Int, opening: Boolean): Int = {
    // Scanning left starts at initialDot - 2, and scanning right at initialDot, so the character
    // next to the caret on the scan side is skipped. Found opening brackets return their own index
    // (caret before them); closing brackets return index + 1 (caret after them); -1 means none.
    var dot = if (opening) initialDot - 1 else initialDot + 1
    stack.clear()
    dot -= 1
    while (if (opening) dot >= 0 else dot < text.length) {
      val ch = text.charAt(dot)
      if (if (opening) isClosingBrace(ch) else isOpeningBrace(ch))
        stack.push(new CharOffset(ch, dot))
      else if (if (opening) isOpeningBrace(ch) else isClosingBrace(ch)) {
        // we have an opening bracket and we're not inside an inner bracket
        if (stack.empty()) 
          return dot + (if (opening) 0 else 1)
        // an inner bracket pair ends
        if (matches(ch, stack.peek().c))
          stack.pop()
        // mismatched braces (abort)
        else {
          // A mismatch ends the search at the offending bracket and leaves the shared stack empty.
          stack.clear()
          return dot + (if (opening) 0 else 1)
        }
      }
      dot += (if (opening) -1 else 1)
    }
    // top-level: no enclosing bracket found.
    return -1
  }
  private def findInnermostEnclosingOpening(text: String, dot: Int) = findInnermostEnclosing(text, dot, true)
  private def findInnermostEnclosingClosing(text: String, dot: Int) = findInnermostEnclosing(text, dot, false)
  
  /**
   * Repeats the innermost search outward until it finds nothing more. It returns the index of the
   * outermost opening bracket, or -1 if the first round finds none.
   */
  private def findOutermostEnclosing(text: String, initialDot: Int, opening: Boolean): Int = {
    var innermost = -2
    var firstRound = true
    var done = false
    var dot = initialDot
    do {
      // After the first round, an opening result is a bracket index; adding 1 turns it into a
      // caret after the bracket, so the next search starts left of it.
      innermost = findInnermostEnclosing(text, if (firstRound || !opening) dot else dot + 1, opening)
      // no further improvement possible
      if (dot == innermost || (!firstRound && innermost == -1))
        done = true
      // we were sitting on an outermost bracket: no improvement possible.
      else if (firstRound && innermost == -1) {
        dot = innermost
        done = true
      } 
      // improvement found: lets try again...
      else if (innermost > -1)
        dot = innermost
      
      firstRound = false
    } while (!done && innermost > -1)
    return dot
  }
  private def findOutermostEnclosingOpening(text: String, dot: Int) = findOutermostEnclosing(text, dot, true)
  private def findOutermostEnclosingClosing(text: String, dot: Int) = findOutermostEnclosing(text, dot, false)

  /**
   * Starts one past initialDot and returns the index after the first bracket of the wanted kind,
   * or -1.
   */
  private def findNext(text: String, initialDot: Int, opening: Boolean): Int = {
    var dot = initialDot + 1
    while (dot < text.length) {
      if (if (opening) isOpeningBrace(text.charAt(dot)) else isClosingBrace(text.charAt(dot)))
        return dot + 1
      dot += 1
    }
    -1
  }
  private def findNextOpening(text: String, dot: Int) = findNext(text, dot, true)
  private def findNextClosing(text: String, dot: Int) = findNext(text, dot, false)

  /**
   * Starts at initialDot - 2 and returns the index just after the nearest earlier bracket of the
   * wanted kind, or -1.
   */
  private def findPrevious(text: String, initialDot: Int, opening: Boolean): Int = {
    var dot = initialDot
    dot -= 2
    while (dot >= 0) {
      if (if (opening) isOpeningBrace(text.charAt(dot)) else isClosingBrace(text.charAt(dot)))
        return dot + 1
      dot -= 1
    }
    -1
  }
  private def findPreviousOpening(text: String, dot: Int) = findPrevious(text, dot, true)
  private def findPreviousClosing(text: String, dot: Int) = findPrevious(text, dot, false)

  /**
   * Moves past the next bracket group. In "a (b c) d" from 0, the nearest bracket is '(' at 2; its
   * partner ')' at 6 gives 7. If the nearest bracket is a closing one, the caret stops before it.
   */
  def sexpForward(text: String, initialDot: Int): Int = {
    var dot = initialDot
    if (text.length <= dot || isClosingBrace(text.charAt(dot)))
      return dot
          
    var newDot = -1
    if (!isOpeningBrace(text.charAt(dot))) {
      val closing = findNextClosing(text, dot) - 1
      val opening = findNextOpening(text, dot) - 1
      newDot = if (closing < 0) opening else if (opening < 0) closing else Math.min(closing, opening)
    }
    
    if (newDot > -1) dot = newDot
    if (!isClosingBrace(text.charAt(dot)))
      newDot = findInnermostEnclosingClosing(text, dot+1) 
    
    if (newDot > -1) dot = newDot
    return dot
  }

  /**
   * Mirrors sexpForward. In "a (b c) d" from 7, the ')' at 6 is skipped and the search finds '('
   * at 2, returning 2. If the nearer earlier bracket is an opening one, the caret stops after it.
   */
  def sexpBackward(text: String, initialDot: Int): Int = {
    var dot = initialDot    
    if (dot == 0 || isOpeningBrace(text.charAt(dot-1)))
      return dot
    
    var newDot = -1
    if (!isClosingBrace(text.charAt(dot-1))) {
      val closing = findPreviousClosing(text, dot)
      val opening = findPreviousOpening(text, dot)
      newDot = if (opening < 0) closing else if (closing < 0) opening else Math.max(closing, opening)
    }
    
    if (newDot > -1) dot = newDot
    if (!isOpeningBrace(text.charAt(dot-1)))
      newDot = findInnermostEnclosingOpening(text, dot) 
    
    if (newDot > -1) dot = newDot    
    return dot
  }

}
