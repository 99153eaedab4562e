/*
 * Translates KIV axioms, lemmas and test theorems into Kodkod formulas, using the constructor's
 * maps from sorts, operations and numerals to relations and from variables to Kodkod variables.
 * Each method builds a fresh FormulaTranslation from these maps and translates the relevant
 * subformula. It then wraps the result in universal quantifiers over the free or pattern-bound
 * variables. The lemma-based methods check the sequent's shape and throw Typeerror on any other
 * shape, returning the formula paired with a printable heading.
 */
package kiv.kodkod

import kiv.basic.Typeerror
import kiv.expr._
import kiv.lemmabase.{Lemmainfo, Seqgoal}
import kiv.proof.Seq
import kiv.printer.prettyprint._

import kodkod.ast._
import kodkod.util.nodes.PrettyPrinter

import scala.collection.immutable.List

/**
 * An axiom to Kodkod translation.
 */
class Ax2kodkod(private val sortMap: Map[Sort, Relation],
                private val opMap: Map[Op, Relation],
                private val varMap: Map[Xov, Variable],
                private val numMap: Map[Numint, Relation]) {

  def ax2kodkod(ax: Expr, strong: Boolean): Formula = {
    val fma2k = new FormulaTranslation(opMap, varMap, sortMap, numMap)
    // The flag given to translateFormula is the negation of strong, while every other method here
    // passes true.
    val fma = fma2k.translateFormula(ax, !strong)

    val decls = {
      // Null marks a closed axiom: no quantifier is added, so an axiom without free variables is
      // returned exactly as translated.
      if (ax.free.isEmpty) null
      else fma2k.generateDeclsForQuant(ax.free);
    }

    val fmaVA = {
      if (decls != null) fma.forAll(decls)
      else fma
    }

    // Each call also prints the final formula to standard output.
    println("\nAxiom\n----------")
    println(PrettyPrinter.print(fmaVA, 0) + "\n")
    fmaVA
  }

  def nonfreeConstr2kodkod(lemma: Lemmainfo): List[(Formula, String)] = {
    val seqGoal = lemma.lemmagoal match {
      case x: Seqgoal => x
      case _ => throw new Typeerror(List("Not a Seqgoal for nonfree constructor definition."))
    }
    val (ant, suc) = seqGoal.goalseq match {
      case x: Seq => (x.ant, x.suc)
      case _ => throw new Typeerror(List("Not a Seqgoal for nonfree constructor definition."))
    }
    // Requires an empty antecedent and exactly one succedent formula, i.e. a sequent of the form
    // |- phi.
    if (!ant.isInstanceOf[Fl1] || ant.asInstanceOf[Fl1].fmalist1 != Nil || !suc.isInstanceOf[Fl1] || suc.asInstanceOf[Fl1].fmalist1.length != 1)
      throw new Typeerror(List("Not a Seqgoal for nonfree constructor definition."))

    val fma = suc.asInstanceOf[Fl1].fmalist1.head match {
      // Only y = f(x1,...,xn) <-> v is accepted, with y of a sort and f an operation; the tuple
      // holds (y, f, arguments, v).
      case FormulaPattern.Equiv(FormulaPattern.Eq(x: Xov, y: Ap), v) => {
        if (!x.typ.isInstanceOf[Sort] || !y.fct.isInstanceOf[Op])
          throw new Typeerror(List("No nonfree constructor definition lemma:\n" + pp(suc.asInstanceOf[Fl1].fmalist1.head, 0)))
        (x, y.fct.asInstanceOf[Op], y.termlist.asInstanceOf[List[Xov]], v)
      }
      case _ =>
        throw new Typeerror(List("No nonfree constructor definition lemma:\n" + pp(suc.asInstanceOf[Fl1].fmalist1.head, 0)))
    }

    val fma2k = new FormulaTranslation(opMap, varMap, sortMap, numMap)
    val defFma = fma2k.translateFormula(fma._4, true)

    val cRel = opMap(fma._2)

    val (xVars, xDecls) = fma._3.map {
      // Only arguments whose type is a sort match this case, and each becomes a oneOf declaration
      // over its sort's relation.
      case x: Xov if x.typ.isInstanceOf[Sort] =>
        val v = varMap(x)
        (v, v oneOf sortMap(x.typ.asInstanceOf[Sort]))
    }.unzip
    val yVar = varMap(fma._1)
    val yDecl = yVar oneOf (sortMap(fma._1.typ.asInstanceOf[Sort]))

    val decls = xDecls.reduceLeft[Decls](_ and _) and yDecl
    // Yields forall x1..xn, y: (x1->...->xn->y in cRel) iff v; for f(a,b) the tuple a->b->y is in
    // f's relation exactly when v holds. reduceLeft needs at least one argument.
    val ret = Util.ForAll(decls, xVars.reduceLeft[Expression](_ product _) product yVar in cRel iff defFma)
    val retS = "\nNonfree Constructor-Definition(" + fma._1.typ.asInstanceOf[Sort].sortsym + ")\n--------------------------------------\n" + PrettyPrinter.print(ret, 0) + "\n"

    List((ret, retS))
  }

  def extension2kodkod(lemma: Lemmainfo): List[(Formula, String)] = {
    //Check if lemma consists of only an unique formula
    val lemmaExpr = Util.getExprFromLemma(lemma)
    val fma2k = new FormulaTranslation(opMap, varMap, sortMap, numMap)

    //Check for preconditon
    val (preFma, extension) = {
      // For pre -> body, pre is translated as a guard and body is matched below; otherwise the
      // guard is TRUE.
      if (lemmaExpr.impp) {
        val FormulaPattern.Imp(ant, suc) = lemmaExpr
        (fma2k.translateFormula(ant, true), suc)
      }
      else (Formula.TRUE, lemmaExpr)
    }

    //Check if lemma is of the following form:
    // forall x,y : x = y <-> phi(x, y)
    val (fma, fmaS) = extension match {
      // Only x1 = x2 <-> expr over two variables of one sort is accepted, giving forall x1, x2:
      // [pre implies] (x1 = x2 iff expr).
      case FormulaPattern.Equiv(FormulaPattern.Eq(x1: Xov, x2: Xov), expr) if x1.typ.isInstanceOf[Sort] && x2.typ.isInstanceOf[Sort] => {
        if (x1.typ != x2.typ)
          throw new Typeerror(List(x1.typ + " and " + x2.typ +
            " are not the same in extension axiom."))

        val decls = varMap(x1) oneOf (sortMap(x1.typ.asInstanceOf[Sort])) and (varMap(x2) oneOf (sortMap(x2.typ.asInstanceOf[Sort])))
        val fma = varMap(x1) eq varMap(x2) iff fma2k.translateFormula(expr, true)
        // The guard is left out only when preFma equals the constant TRUE.
        val ret = if (preFma.equals(Formula.TRUE)) Util.ForAll(decls, fma) else Util.ForAll(decls, preFma implies fma)
        val retS = "\nExtension Axiom (" + x1.typ.asInstanceOf[Sort].sortsym + ")\n------------------------\n" + PrettyPrinter.print(ret, 0) + "\n"

        (ret, retS)
      }
      case _ =>
        throw new Typeerror(List("Not an extension axiom."))
    }

    List((fma, fmaS))
  }

  def testTheorem2kodkod(theo: Expr): Formula = {
    val fma2k = new FormulaTranslation(opMap, varMap, sortMap, numMap)

    val fma = fma2k.translateFormula(theo, true)
    val decls = {
      if (theo.free.isEmpty) null
      else fma2k.generateDeclsForQuant(theo.free);
    }

    val fmaVA = {
      if (decls != null) fma.forAll(decls)
      else fma
    }

    // The closed theorem is negated, so any instance Kodkod finds for this formula is a
    // counterexample to theo.
    fmaVA.not
  }
}
