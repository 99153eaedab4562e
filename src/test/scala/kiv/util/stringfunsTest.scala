package kiv.util

import org.junit.Assert._
import org.junit.Test

/* Symbol names written in ASCII (\all, \le, ...) are turned into the prover's symbols
 * before identifiers are looked up (stringfuns.mksym). */
class stringfunsTest {

  @Test def convertsAsciiSymbolNames(): Unit = {
    assertEquals("∀ x. x ≤ y ∧ y ≠ z", stringfuns.convert_asciis("\\all x. x \\le y \\and y \\neq z"))
    assertEquals("⊆", stringfuns.mksym("\\subseteq").symstring)
  }

  @Test def longerNameWinsOverItsPrefix(): Unit = {
    assertEquals("a ← b", stringfuns.convert_asciis("a \\leftarrow b"))
    assertEquals("a ⟨ b", stringfuns.convert_asciis("a \\diamondopen b"))
  }

  @Test def unknownNameStopsTheScan(): Unit = {
    assertEquals("\\foo \\all", stringfuns.convert_asciis("\\foo \\all"))
  }
}
