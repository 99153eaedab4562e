package jkiv.gui

import jkiv.gui.inputer.KIVSymbolModel
import jkiv.util.BracketMatcher
import org.junit.Assert._
import org.junit.Test

/* Typing formulas: the symbol picker (F12) gives the symbol of the identifier typed into it, and
 * the bracket matcher's jump (F7) goes from an opening bracket to just after its matching one. */
class SymbolInputTest {
  @Test def pickerSymbolsAndMatchingBrackets(): Unit = {
    val model = new KIVSymbolModel
    assertEquals(List("⊦", "→"), List("follows", "implies").map(model.getKivChar(_).unicode.toString))
    val text = "⊦ ((m + n) + k) = m"
    assertEquals(text.indexOf(" = "), BracketMatcher.theMatcher().sexpForward(text, 2))
    assertEquals(2, BracketMatcher.theMatcher().sexpBackward(text, text.indexOf(" = ")))
  }
}
