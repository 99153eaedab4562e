package kiv.printer

import org.junit.Assert._
import org.junit.Test

/* The control strings of lformat/xformat, as the prover's messages and files use them. */
class FormatterTest {
  private val fmt = new Formatter((obj: Any, col: Int) => obj.toString)

  @Test def iteratesListsWithSeparators(): Unit = {
    assertEquals("~%       using a, b~%".replace("~%", "\n"),
      fmt.format("~%       using ~{~A~^, ~}~%", Seq(List("a", "b"))))
    assertEquals("x\ny\n", fmt.format("~{~A~%~}", Seq(List("x", "y"))))
  }

  @Test def pluralsAndNumbers(): Unit = {
    assertEquals("1 term, 3 terms", fmt.format("~D term~:P, ~D term~:P", Seq(1, 3)))
    assertEquals("two premises", fmt.format("~R premise~:P", Seq(2)))
    // the replay's messages skip the rule name they are given
    assertEquals("Cannot apply rule.", fmt.format("Cannot apply rule.~*", Seq("insert lemma")))
  }

  @Test def padsColumns(): Unit = {
    assertEquals("ab    c\n", fmt.format("~5A c~%", Seq("ab")))
  }
}
