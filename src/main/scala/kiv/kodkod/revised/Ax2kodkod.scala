/*
 * Translates KIV expressions into Kodkod formulas over the relations of a SpecSig2kodkod. An axiom
 * becomes a formula universally closed over its free variables. A test theorem is closed the same
 * way and then negated, so any instance satisfying it is a counterexample.
 */
package kiv.kodkod.revised

import kiv.expr.Expr
import kodkod.ast.Formula
import kodkod.ast.Variable

class Ax2kodkod(specsig : SpecSig2kodkod) {

  val opMap = specsig.mapConst ++ specsig.mapFct ++ specsig.mapPrd
  val varMap = specsig.mapVar
  val sortMap = specsig.mapSort
  val numMap = specsig.mapNumConsts

  def ax2kodkod(ax : Expr): Formula = {
    val expVars = ax.vars_expr
    // Variables already in varMap keep their relation; every other variable gets a fresh unary
    // Variable named after its symbol string.
    val newVarMap = (varMap ++ (
      for (v <- expVars;
           if !varMap.contains(v))
      yield (v,Variable.unary(v.xovsym.symstring)))
    .toMap)
    val fma2k = new Fma2Kodkod(opMap,newVarMap,sortMap,numMap)
    val fma = fma2k.fma2Kodkod(ax,false)
    // With no free variables decls stays null and the formula is used unquantified.
    val decls = if (ax.free.isEmpty) null else fma2k.generateDeclsForQuant(ax.free)

    val fmaVA = if (decls == null) fma
                else fma.forAll(decls)
    fmaVA
  }

  def testTheorem2kodkod(theo : Expr) : Formula = {
    val expVars = theo.vars_expr
    val newVarMap = (varMap ++ (
      for (v <- expVars;
           if !varMap.contains(v))
      yield (v,Variable.unary(v.xovsym.symstring)))
    .toMap)
    val fma2k = new Fma2Kodkod(opMap,newVarMap,sortMap,numMap)
    val fma = fma2k.fma2Kodkod(theo,true)
    val decls = if (theo.free.isEmpty) null else fma2k.generateDeclsForQuant(theo.free)

    val fmaVA =
      if (decls == null) fma
      else fma.forAll(decls)

    // The negation asks the solver for an assignment falsifying the closed theorem.
    fmaVA.not
  }
}
