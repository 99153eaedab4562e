package kiv.kodkod

import kiv.kodkod.revised.SortDef2kodkod
import kodkod.ast.Relation
import kodkod.engine.Solver
import kodkod.instance.{Bounds, Universe}
import org.junit.Assert._
import org.junit.Test

/* The acyclicity axiom of a data sort with two recursive selectors (as a tree's left and right) forbids a cycle through both. */
class SortDef2kodkodTest {
  @Test def acyclicOfTwoSelectorsForbidsTheirCycle(): Unit = {
    val (left, right) = (Relation.binary("left"), Relation.binary("right"))
    val universe = new Universe("tree0", "tree1")
    val f = universe.factory
    val bounds = new Bounds(universe)
    bounds.boundExactly(left, f.setOf(f.tuple("tree0", "tree1")))
    bounds.boundExactly(right, f.setOf(f.tuple("tree1", "tree0")))
    val fma = new SortDef2kodkod(Map(), Map(), Map(), Map(), Map()).acyclic(List(left, right))
    assertFalse(new Solver().solve(fma, bounds).sat)
  }
}
