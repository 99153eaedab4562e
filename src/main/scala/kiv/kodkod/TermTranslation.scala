/*
 * Translates expressions into Kodkod relational expressions, looking up operators, variables,
 * sorts and numerals in the given maps. translateExpression recurses over the expression tree, and
 * translateEquals and translatePredicate build formulas from its results. The condition of an
 * if-then-else goes to a new FormulaTranslation that gets the same maps.
 */
package kiv.kodkod

import kodkod.ast._
import kiv.expr._
import kiv.basic.Typeerror
import kiv.printer.prettyprint._
import kiv.signature.globalsig

class TermTranslation(
  opMap: Map[Op, Relation],
  varMap: Map[Xov, kodkod.ast.Variable],
  sortMap: Map[Sort, Relation],
  numMap: Map[Numint, Relation]) {

  /**
   * Per-sort counter read and bumped by freshVar, so variable names stay distinct within one
   * instance.
   */
  var indices: Map[Sort, Int] = Map.empty

  def freshVar(s: Sort): (Variable, Decls) =
  {
    s.sortsym match {
      case kiv.basic.Sym(sname) =>
        val i = indices.getOrElse(s, 0)
        indices += (s -> (i + 1))
        // For example, two calls for a sort with symbol nat give $Znat0 and then $Znat1.
        val v = Variable.unary("$Z" + sname + i)
        val d = v.oneOf(sortMap(s))
        (v, d)
    }
  }

  def translateEquals(term1: Expr, term2: Expr, weak: Boolean): Formula =
  {
    val term1Expression = translateExpression(term1)
    val term2Expression = translateExpression(term2)

    if (weak)
      // Weak: holds when the union has at most one tuple, so it holds if both sides are equal
      // singletons or either side is empty.
      term1Expression.union(term2Expression).lone()
    else
      term1Expression.intersection(term2Expression).some()
  }

  def translatePredicate(prd: Op, termlist: List[Expr], weak: Boolean): Formula =
  {
    val prdRel = opMap(prd)
    val argExpressions = termlist.map(translateExpression)
    // An empty termlist makes reduceLeft throw.
    val argProd = argExpressions.reduceLeft(_.product(_))
    if (weak)
      argProd.in(prdRel)
    else
      argProd.intersection(prdRel).some()
  }

  def translateExpression(expr: Expr): Expression =
  {
    expr match {
      case FormulaPattern.Ite(fmIf, exprThen, exprElse) =>
        val fmaTrans = new FormulaTranslation(opMap, varMap, sortMap, numMap)
        val ifFormula = fmaTrans.translateFormula(fmIf, false)
        val thenExpression = translateExpression(exprThen)
        val elseExpression = translateExpression(exprElse)
        ifFormula.thenElse(thenExpression, elseExpression)

      case Ap(op: Op, termlist) if op.typ.isInstanceOf[Funtype] && op.typ.asInstanceOf[Funtype].typ.isInstanceOf[Sort] =>
        val opRel = opMap(op);
        val argExprs = termlist.map(translateExpression)
        (opRel :: argExprs).reverse.reduceRight(_.join(_))

      case op: Op =>
        opMap(op)
      case xov: Xov =>
        varMap(xov)

      // numbers without their own relation are unfolded into successors of zero
      case Numint(big, numt: Sort) =>
        // For example, 3 unfolds to PlusOne(PlusOne(PlusOne(nat_zero))).
        numMap.getOrElse(expr.asInstanceOf[Numint],
          translateExpression((0 until big.toInt).foldLeft[Expr](globalsig.nat_zero)({ (n, _) => FormulaPattern.Nat.PlusOne(n) })))
      case Numexpr(n) =>
        translateExpression(n)
      case _ =>
        throw new Typeerror(List(lformat("~A cannot be translated to kodkod", expr)))
    }
  }
}
