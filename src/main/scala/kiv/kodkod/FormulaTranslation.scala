package kiv.kodkod

import kodkod.ast._
import kiv.expr._
import kiv.basic.Typeerror
import kiv.printer.prettyprint._
import kiv.signature.globalsig

/**
 * Translates formulas to kodkod formulas. Operations may be partial in the model (their relation
 * need not hold a value for every argument): weak atoms hold if a side is undefined, strong ones
 * need all sides defined. Negation swaps weak and strong, so a theorem translated weakly is
 * refuted only by defined values. Quantified variables without a kodkod variable get one.
 */
class FormulaTranslation(
  opMap: Map[Op, Relation],
  varMap: Map[Xov, kodkod.ast.Variable],
  sortMap: Map[Sort, Relation],
  numMap: Map[Numint, Relation]) {

  private val termTrans = new TermTranslation(opMap, varMap, sortMap, numMap)

  /** the declarations of the variables (each of its sort) for a quantifier; null for none */
  def generateDeclsForQuant(vars: List[Expr]): Decls =
    if (vars.isEmpty) null
    else vars.map {
      case xov: Xov => varMap(xov).oneOf(sortMap(xov.typ.toSort)): Decls
      case e => throw new Typeerror(List(lformat("~A is no variable to quantify over", e)))
    }.reduceLeft(_ and _)

  private def quantified(vl: List[Xov], fma: Expr, weak: Boolean, all: Boolean): Formula = {
    val newVars = vl.filterNot(varMap.contains).map(x => x -> Variable.unary(x.xovsym.symstring)).toMap
    val trans = if (newVars.isEmpty) this else new FormulaTranslation(opMap, varMap ++ newVars, sortMap, numMap)
    val body = trans.translateFormula(fma, weak)
    val decls = trans.generateDeclsForQuant(vl)
    if (decls == null) body else if (all) body.forAll(decls) else body.`forSome`(decls)
  }

  def translateFormula(fma: Expr, weak: Boolean): Formula = fma match {
    case FormulaPattern.True() => Formula.TRUE
    case FormulaPattern.False() => Formula.FALSE
    case FormulaPattern.Neg(phi) => translateFormula(phi, !weak).not()
    case FormulaPattern.Con(phi, psi) => translateFormula(phi, weak).and(translateFormula(psi, weak))
    case FormulaPattern.Dis(phi, psi) => translateFormula(phi, weak).or(translateFormula(psi, weak))
    case FormulaPattern.Imp(phi, psi) => translateFormula(phi, !weak).implies(translateFormula(psi, weak))
    case FormulaPattern.Equiv(phi, psi) =>
      translateFormula(phi, !weak).implies(translateFormula(psi, weak))
        .and(translateFormula(psi, !weak).implies(translateFormula(phi, weak)))
    case FormulaPattern.Ite(phi, psi, chi) if fma.typ == globalsig.bool_sort =>
      translateFormula(phi, !weak).implies(translateFormula(psi, weak))
        .and(translateFormula(phi, weak).or(translateFormula(chi, weak)))
    case FormulaPattern.Eq(t1, t2) => termTrans.translateEquals(t1, t2, weak)
    case All(vl, phi) => quantified(vl, phi, weak, true)
    case Ex(vl, phi) => quantified(vl, phi, weak, false)
    case Ap(prd: Op, termlist) if prd.typ.typ == globalsig.bool_sort => termTrans.translatePredicate(prd, termlist, weak)
    case op: Op if op.typ == globalsig.bool_sort && opMap.contains(op) => opMap(op).some()
    case _ => throw new Typeerror(List(lformat("~A cannot be translated to kodkod", fma)))
  }
}
