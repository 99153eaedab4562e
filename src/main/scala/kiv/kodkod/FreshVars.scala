/*
 * Creates fresh unary Kodkod variables for a sort, each declared to be exactly one element of that
 * sort's relation.
 */
package kiv.kodkod

import kiv.expr.Sort
import kodkod.ast.{Decls, Relation, Variable}

class FreshVars(sortMap : Map[Sort, Relation]) extends ((Sort) => (Variable, Decls)) {
  var indices : Map[Sort, Int] = Map.empty
  def apply(s : Sort) : (Variable, Decls) =
    s.sortsym match {
      case kiv.basic.Sym(name) => {
        val i = indices.getOrElse(s, 0)
        // The counter is kept per sort, so the second call for a sort named T yields variable
        // $ZT1.
        indices += s -> (i + 1)
        val v = Variable.unary("$Z" + name + i)
        val d = v.oneOf(sortMap(s))
        (v, d)
      }
    }
}
