package kiv.tl

import kiv.expr.{Expr, Xov}
import kiv.kivstate.ExampleProject
import kiv.parser.scalaparser
import org.junit.Assert._
import org.junit.Test

/* The TL simplifier's "ex inst" turns ex n, m. φ into an instance for each equation of a bound variable with a term; an
 * equation whose term holds that variable (n = n +1) is none, as ex n. n = n +1 is false while all n. n = n +1 → φ holds. */
class FolSimpTest {
  @Test def exInstTakesNoEquationWhoseTermHoldsItsVariable(): Unit = {
    ExampleProject.natAddTheorems()
    val List(loop, inst) = List("n = n +1", "m = n +1").map(scalaparser.parse(_).asInstanceOf[Expr])
    val xs = List(loop.term1, inst.term1).map(_.asInstanceOf[Xov])
    assertEquals((List(inst), List(loop)), folsimp.fol_ex_inst_split(List(loop, inst), xs))
  }
}
