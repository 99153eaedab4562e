/*
 * Makes fresh unary Kodkod variables per sort, numbering each sort's names from 0 and recording
 * every variable made; non-sort types raise Typeerror.
 */
package kiv.kodkod.obsolete

import kiv.basic.Sym
import kiv.basic.Typeerror
import kiv.expr.Sort
import kiv.expr.Type
import kodkod.ast.Variable

class FreshVars() extends (Type => Variable) {

  var indices = Map[Type, Int]()
  var vars = Set[Variable]()

  def apply(t: Type): Variable = t match {
    case Sort(Sym(name)) => {
      val i = indices.getOrElse(t, 0)
      indices += (t -> (i + 1))
      val v = Variable.unary("$Z" + name + i)
      vars += v
      v
    }
    case _ => throw new Typeerror(List(t + " is no sort."))
  }
}
