/*
 * Builds one Kodkod declaration from variable/type pairs, each variable ranging over exactly one
 * atom of its sort's relation.
 */
package kiv.kodkod.obsolete

import kiv.basic.Typeerror
import kiv.expr.Sort
import kiv.expr.Type
import kodkod.ast.Decls
import kodkod.ast.Relation
import kodkod.ast.Variable

class Decls2kodkod(sMap: Map[Sort, Relation]) extends ((List[(Variable, Type)]) => Decls) {
  def apply(vl: List[(Variable, Type)]): Decls = {
    assert(!vl.isEmpty)
    val listDecls = vl map {
      case (v, t) => t match {
        case s: Sort => {
          val sRel = sMap(s)
          v.oneOf(sRel)
        }
        case _ => throw new Typeerror(List(t + " is no sort."))
      }
    }
    // Conjoins the declarations left to right; reduceLeft needs the non-empty list asserted above.
    listDecls.reduceLeft[Decls]((x, y) => (x and y))
  }
}
