package kiv.tl

import kiv.kivstate.ExampleProject
import kiv.parser.scalaparser
import kiv.rule.{Notestres, Oktestres}
import org.junit.Assert._
import org.junit.Test

/* decompose pairs an unless of the succedent with an unless of the antecedent, the one pair of the two operators
 * that its decomposition handles; an until in the antecedent is no partner for it. */
class DecomposeTest {
  @Test def unlessIsDecomposedWithUnlessOnly(): Unit = {
    ExampleProject.natAddTheorems()
    val seqs = List("n = 0 unless m = 0 |- n = 0 unless m = 0", "n = 0 until m = 0 |- n = 0 unless m = 0")
    assertEquals(List(Oktestres, Notestres), seqs.map(s => decompose.decompose_test(scalaparser.parse_seq(s), (), ())))
  }
}
