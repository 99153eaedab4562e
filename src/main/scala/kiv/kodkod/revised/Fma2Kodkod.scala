package kiv.kodkod.revised

import kiv.basic.{Sym, Typeerror}
import kiv.expr._
import kiv.printer.prettyprint
import kodkod.ast.{Variable, Decls, Relation, Formula}

class Fma2Kodkod(opMap: Map[Op, Relation],
                 varMap: Map[Xov, Variable],
                 sortMap: Map[Sort, Relation],
                 numMap: Map[Numint, Relation]) {

  import FormulaPattern._

  /**
   * Translates the KIV expression expr into kodkod's representation of formulas
   * 
   * @param expr the expression to translate
   */
  def fma2Kodkod(expr: Expr, weak: Boolean): Formula = expr match {
    case False() => Formula.FALSE
    case True() => Formula.TRUE

    case All(xovl, fma) =>
      fma2Kodkod(fma, weak).forAll(generateDeclsForQuant(xovl))

    case Ex(xovl, fma) =>
      fma2Kodkod(fma, weak).`forSome`(generateDeclsForQuant(xovl))

    case Eq(term1, term2) => new Term2kodkod(opMap, varMap, sortMap, numMap).eq_to_kodkod(term1, term2, weak)

    case Con(fm1, fm2) => fma2Kodkod(fm1, weak) and fma2Kodkod(fm2, weak)

    // The antecedent of an implication is in negative position, so it gets the flipped weak flag,
    // while the consequent keeps it.
    case Imp(fm1, fm2) => fma2Kodkod(fm1, !weak) implies fma2Kodkod(fm2, weak)

    case Dis(fm1, fm2) => fma2Kodkod(fm1, weak) or fma2Kodkod(fm2, weak)

    case Neg(fm) => fma2Kodkod(fm, !weak).not

    // Written as two implications so that each side is translated once with each value of weak.
    case Equiv(fm1, fm2) =>
      (fma2Kodkod(fm1, !weak) implies fma2Kodkod(fm2, weak)) and
      (fma2Kodkod(fm2, !weak) implies fma2Kodkod(fm1, weak))

    case Ite(fmIf, fmThen, fmElse) =>
      (fma2Kodkod(fmIf, !weak) implies fma2Kodkod(fmThen, weak)) and
      (fma2Kodkod(fmIf, weak).not implies fma2Kodkod(fmElse, weak))

    // A simple predicate application
    case Ap(pred, termlist) => new Term2kodkod(opMap, varMap, sortMap, numMap).pred_to_kodkod(pred, termlist, weak)

    case _ => throw new Typeerror(List(s"Cannot translate ${prettyprint.pp(expr)} to kodkod"))
  }

  /**
   * Generates a kodkod declaration for a quantified first-order formula.
   * @param vl The variable list.
   * @return a kodkod declaration representing the variable list vl, where each variable is declared to be of one of the sorts
   * contained in sortMap.
   */
  def generateDeclsForQuant(vl: List[Expr]): Decls = {
    // reduceLeft below throws on an empty list, so an empty binder list is rejected here first.
    assert(!vl.isEmpty) // There should be at least one Xov binding the quantified variable
    val decls = vl map {
      // Each variable needs an entry in both varMap and sortMap; a missing one makes the map
      // lookup throw NoSuchElementException.
      case xov @ Xov(_: Sym, sort: Sort, _) =>
        val variable = varMap(xov)
        val sortrel = sortMap(sort)
        // oneOf binds the variable to exactly one atom of its sort's relation.
        variable oneOf sortrel
      case _ => throw new Typeerror(List(s"${vl} must contain only xovs."))
    }
    decls reduceLeft[Decls] {_ and _}
  }

}
