package jkiv.gui.daphne

import java.awt.Color
import java.util.{ Set, Stack }

import javax.swing.text.{BadLocationException, Highlighter}
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter

import scala.swing.{TextArea, TextComponent}

import jkiv.GlobalProperties

/**
 * Created on first use and shared by every STextArea, so its stack and painters are shared state
 * across all text areas.
 */
object Bracketmatcher {
  lazy val theMatcher = new Bracketmatcher
  /**
   * Pairs a bracket with its document offset so an unmatched bracket can still be highlighted
   * after the scan.
   */
  private class CharOffset(var c:Char,var offset:Int)
}

class Bracketmatcher extends TextArea {

  private var matchColorBG:Color = null;
  private var badColorBG:Color = null;
  private var badHlp:DefaultHighlightPainter = null;
  private var matchHlp:DefaultHighlightPainter = null;
  /**
   * Shared by Match and findInnermostEnclosing; each clears it first, and Match highlights
   * whatever remains as unmatched.
   */
  private var stack = new Stack[Bracketmatcher.CharOffset]()
  /**
   * False until StextChanged runs, so Match does nothing before properties are loaded.
   */
  private var matchingEnabled:Boolean = _

  import Bracketmatcher.CharOffset

  // Helper to match parens



  def isOpeningBrace(ch:Char) = ch == '(' || ch == '[' || ch == '{'
  def isClosingBrace(ch:Char) = ch == ')' || ch == ']' || ch == '}'
  /**
   * Left must be one of the six bracket characters; any other character throws a MatchError.
   */
  def matches(left:Char, right:Char):Boolean = left match {
      case '(' => right == ')'
      case ')' => right == '('
      case '[' => right == ']'
      case ']' => right == '['
      case '{' => right == '}'
      case '}' => right == '{'
  }

  def bracketmatcher() {
    StextChanged ();
    stack = new Stack[CharOffset]()
  }

  /**
   * Match recognises its own highlights by comparing against these painter instances, so they are
   * rebuilt together with the colours.
   */
  def StextChanged() {
    matchColorBG = GlobalProperties.getColor("Input.Paren.Match.BG")
    badColorBG = GlobalProperties.getColor("Input.Paren.Mismatch.BG")
    matchingEnabled = GlobalProperties.getBoolProp("Input.Paren.Matching.Enabled")

    badHlp = new DefaultHighlightPainter(badColorBG);
    matchHlp = new DefaultHighlightPainter(matchColorBG);
  }

  /**
   * Collects into s the property keys this matcher reads.
   */
  def getusedprops(s:Set[String]) {
    s.add ("color.Input.Paren.Match.BG");
    s.add ("color.Input.Paren.Mismatch.BG");
    s.add ("Input.Paren.Matching.Enabled");
  }

  def BracketMatching (text:String) = {
    bracketmatcher();
  }

  // Force a match check at the given caret position
  def Match(jtc:TextComponent, dot0:Int):Unit = {
    var dot = dot0

    // The character examined sits at dot - 1, so a caret at offset 0 has nothing to match.
    if (! matchingEnabled || dot <= 0)
       return;

    val hl = jtc.peer.getHighlighter
    val allHls = hl.getHighlights

    // Remove the highlights made by an earlier match
    for (i <- 0 until allHls.length) {
      val h = allHls (i);

      // Only highlights painted by this matcher are removed; other highlights in the component
      // stay.
      if (h.getPainter == badHlp || h.getPainter == matchHlp) {
        hl.removeHighlight (h);
      }
    }

    val len = jtc.peer.getDocument.getLength;
    var text = ""

    // If the text cannot be read, text stays empty.
    try {
      text = jtc.peer.getDocument.getText(0, len)
    }
    catch { case ble:BadLocationException => }

    // Clamped so that text.charAt(dot - 1) stays within the document.
    if (dot > len) {
       System.err.println("This should not happen! "+
                         "Dot ("+dot+") was greater "+
                         "than length ("+len+") in match()");
       dot = len;
    }

    if (dot > 0 && isOpeningBrace(text.charAt(dot - 1))) {
      matchRight(hl, text, len, dot)
    }
    else {
      if (dot > 0 && (isClosingBrace(text.charAt(dot - 1)))) {
        matchLeft(hl, text, len, dot);
      }
      else {
        // Find ( to the left of position dot, then match to the right
        matchRight(hl, text, len, findOutermostEnclosingOpening(text, dot) + 1)
      }
    }

    // Whatever is left on the stack is unmatched
    while (!stack.empty()) {
      val co = stack.pop()
      highlightAsBad(hl, co.offset);
    }
  }

  /**
   * Scans forward when right is true, otherwise backward. The stack holds brackets not yet closed,
   * starting with the one at dot. The loop stops once that starting bracket is closed or the scan
   * reaches either end of the text.
   */
  def Match(hl:Highlighter, text:String, len:Int, dot:Int, right:Boolean) {
    if (dot <= 0)
      return;

    val incr = if (right) 1 else -1
    val i = dot - 1

    stack.clear()
    stack.push(new CharOffset(text.charAt(i), i))

    var j = i + incr

    while(0 <= j && j <  len && !stack.empty()) {
      val ch = text.charAt(j)

      // In a backward scan, closing brackets open a nesting level and opening brackets close one.
      if (if (right) isOpeningBrace(ch) else isClosingBrace(ch))
        stack.push(new CharOffset(ch, j))

      if (if (right) isClosingBrace(ch) else isOpeningBrace(ch)) {

        val co = if (stack.empty()) null else stack.peek
        if (co != null && matches(co.c, ch)) {
          stack.pop();
          // Inner pairs are popped silently; only the pair that empties the stack is marked as
          // matching.
          if (stack.empty()) {
            highlightAsMatch(hl, co.offset);
            highlightAsMatch(hl, j);
          }
        } else
          // A closer that does not fit the top of the stack is marked bad and not popped, and the
          // scan goes on.
          highlightAsBad(hl, j);
      }
      j += incr
    }
  }

  def matchLeft (hl:Highlighter, text:String,
                 len:Int, dot:Int) = Match(hl, text, len, dot ,false);
  def matchRight (hl:Highlighter, text:String,
                  len:Int, dot:Int) =Match(hl, text, len, dot ,true);

  // Do the actual highlighting

  def highlight (hl:Highlighter,offset:Int,bad:Boolean):Unit =
        try {
          // Each highlight covers exactly one character.
          hl.addHighlight(offset, offset + 1,
                          if(bad) badHlp else matchHlp);
         }
         catch {
            // An offset outside the document is reported, and the remaining highlights are still
            // attempted.
            case e:BadLocationException => e.printStackTrace()
          }

  def highlightAsBad (hl:Highlighter, offset:Int) = highlight (hl, offset, true)

  def highlightAsMatch (hl:Highlighter, offset:Int) =highlight (hl, offset, false)

   // Start at position dot and look for an opening parenthesis that is
   // not matched before dot.
   // If opening is false, reverse the meaning of opening and closing parens
   def findInnermostEnclosing(text:String, dot:Int, opening:Boolean):Int = {
       stack.clear()
       var pos = if (opening) dot - 1 else dot

       while (if (opening) pos >= 0 else pos < text.length()) {
         val ch = text.charAt(pos)
         if (if (opening) isClosingBrace(ch) else isOpeningBrace(ch))
           stack.push(new CharOffset(ch, pos));
         else
         if (if (opening) isOpeningBrace(ch) else isClosingBrace(ch)) {
           if (stack.empty()) {
             // An opening search returns the bracket's own offset, while a closing search returns
             // the offset just after it.
             return pos + (if (opening) 0 else 1);
           }
           else
           // A bracket that does not fit the nearest unclosed one ends the search and counts as
           // the enclosing bracket.
           if (!matches(ch, (stack.peek().c))) {
             stack.clear();
             return pos + (if (opening) 0 else 1);
           }
           else
             stack.pop();
         }
         pos += (if (opening) -1 else 1)
     }
     // -1 means no enclosing bracket was found.
     return -1;
   }

   // (Shortcut)
   def findInnermostEnclosingOpening(text:String, dot:Int):Int = findInnermostEnclosing(text, dot, true);
   // (Shortcut)
   def findInnermostEnclosingClosing(text:String, dot:Int):Int = findInnermostEnclosing(text, dot, false);

   // Repeatedly looks up the innermost enclosing parenthesis from dot
   // until none is found; returns the outermost one, or -1 if there is none.
   // If the opening parameter is false, the sense
   // of opening and closing parentheses is reversed.
   def findOutermostEnclosing (text:String, dot:Int, opening:Boolean):Int = {
     var innermost = -2;
     var firstRound = true;
     var newDot = dot;

     do {
        innermost = findInnermostEnclosing (text, newDot, opening)
        if (newDot == innermost || (!firstRound && (innermost == -1)))
          return newDot
        if (firstRound && (innermost == -1)) {
            newDot = innermost
          }
       if(innermost > -1) {
        newDot = innermost;
        firstRound = false;
      }
     } while (innermost > -1)
     return newDot
   }

   // (Shortcut)
   def findOutermostEnclosingOpening (text:String, dot:Int):Int = findOutermostEnclosing (text, dot, true);
   // (Shortcut)
   def findOutermostEnclosingClosing (text:String, dot:Int):Int = findOutermostEnclosing (text, dot, false);

   // Look for an opening/closing parenthesis at position dot.
   // If opening is false, the search is for closing parentheses.
   // Returns the position after the parenthesis or -1 if not found.
   def findNext(text:String, dot:Int, opening:Boolean):Int = {
      var pos = dot
      while (pos < text.length()) {
          if (if (opening) isOpeningBrace(text.charAt(pos)) else isClosingBrace(text.charAt(pos)))
            return pos + 1;
          pos += 1
      }
      return -1;
   }

   // (Shortcut)
   def findNextOpening(text:String, dot:Int):Int = findNext(text, dot, true);
   // (Shortcut)
   def findNextClosing(text:String, dot:Int):Int = findNext(text, dot, false);

   // Look for an opening/closing parenthesis before position dot.
   // If opening is false, the search is for closing parentheses.
   // Returns the position after the parenthesis or -1 if not found.
   def findPrevious(text:String, dot:Int, opening:Boolean):Int= {
     var pos = dot - 1
     while (0 <= pos) {
          if (if (opening) isOpeningBrace(text.charAt(pos)) else isClosingBrace(text.charAt(pos)))
            return pos + 1;
          pos -= 1
     }
     return -1;
   }

   // (Shortcut)
   def findPreviousOpening(text:String, dot:Int):Int = findPrevious(text, dot, true);
   // (Shortcut)
   def findPreviousClosing(text:String, dot:Int):Int = findPrevious(text, dot, false);

   // Skip past the next s-expression
   def sexpForward(text:String, dot0:Int):Int = {
      var dot = dot0
      var newDot = -1;

      // nothing to do at the end of the buffer
      if (text.length() <= dot || isClosingBrace(text.charAt(dot)))
        return dot;

      if (!isOpeningBrace(text.charAt(dot))) {
         val closing = findNextClosing(text, dot) - 1;
         val opening = findNextOpening(text, dot) - 1;

         if (closing < 0)
            newDot = opening
         else if (opening < 0)
            newDot = closing
         else
            newDot = Math.min(closing, opening);
      }

      if ((newDot > -1)) {
        dot = newDot;
      }

      if (!isClosingBrace(text.charAt(dot)))
        newDot = findInnermostEnclosingClosing(text, dot + 1);
      if (newDot > -1) {
        dot = newDot;
      }

      return dot;
   }

   // Skip past the beginning of the last s-expression
   def sexpBackward(text:String, dot0:Int):Int = {
      var dot = dot0
      // nothing to do at the beginning of the buffer
      if (dot == 0 || isOpeningBrace(text.charAt(dot - 1)))
        return dot;

      var newDot = -1;
      if (!isClosingBrace(text.charAt(dot - 1))) {
         val closing = findPreviousClosing(text, dot);
         val opening = findPreviousOpening(text, dot);

         if (opening < 0)
            newDot = closing
         else if (closing < 0)
            newDot = opening
         else
            newDot = Math.max(closing, opening)
      }

      if ((newDot > -1)) {
        dot = newDot;
      }

      // The search starts left of the closing parenthesis before dot.
      if (!isOpeningBrace(text.charAt(dot - 1)))
        newDot = findInnermostEnclosingOpening(text, dot - 1)

      if (newDot > -1) {
        dot = newDot
      }

      return dot;
   }
}
