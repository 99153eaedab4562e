/*
 * Builds Kodkod formulas that fix the relation standing for a KIV operation from the lemmas
 * defining it. Each argument and the result get a fresh unary variable ranging over its sort's
 * relation. Lemma variables that sit directly in an argument position are rebound to those
 * variables, other arguments become equalities, and remaining free variables are existentially
 * quantified. defineFunction joins one disjunct per lemma and adds functionalAxiom,
 * definePredicate uses one lemma, and both build preconditions through createPrecondFma.
 */
package kiv.kodkod

import kiv.basic.Typeerror
import kiv.expr.{Xov, Funtype, Op, Numint, Sort, Expr}
import kiv.lemmabase.Lemmainfo
import kiv.signature.globalsig
import kodkod.ast.{Decls, Expression, Variable, Relation, Formula}

/**
 * The maps are read with apply, so a sort, operation, variable or numeral missing from them throws
 * NoSuchElementException.
 */
class OpDefinition(sortMap: Map[Sort, Relation], opMap: Map[Op, Relation], varMap: Map[Xov, Variable], numMap: Map[Numint, Relation]) {
  /**
   * The result says (x0, …, xn, y) is in op's relation exactly when some lemma's case holds,
   * conjoined with single-valuedness; linfos must be non-empty, since reduceLeft on the disjuncts
   * throws otherwise.
   */
  def defineFunction(op: Op, linfos: List[Lemmainfo]): Formula = {
    op.typ match {
      case Funtype(typelist, typ) => {
        if (typ == globalsig.bool_sort)
          throw new Typeerror(List(op + " is a predicate."))

        val (argVars, argDeclList) =
          List.range(0, typelist.length) map { i =>
            val v = Variable.unary("$x" + i)
            val decl = v oneOf sortMap(typelist(i).asInstanceOf[Sort])
            (v, decl)
          } unzip

        val resVar = Variable.unary("$y")
        val resDecl = resVar oneOf sortMap(typ.asInstanceOf[Sort])

        val opRel = opMap(op)
        // The tuple ends with the result, matching the column order that functionalAxiom also uses
        // for the relation.
        val xyProd = (argVars :+ resVar) reduceLeft[Expression] {(x, y) => x product y}
        val xyDecls = (resDecl :: argDeclList) reduceLeft[Decls] {(x, y) => x and y}

        // one disjunct per defining lemma
        val ors = linfos map { linfo => 
          val lgoal = linfo.lemmagoal
          val lseq = lgoal.goalseq
          val ant = lseq.ant
          val succ = lseq.suc
          val antFmas = ant.fmalist1
          val succFmas = succ.fmalist1
          val mainFma = succFmas.head
          // A succedent of the form phi -> l = r is split: phi joins the precondition below and l
          // = r is the defining equation.
          val mainEq = if (mainFma.impp) mainFma.fma2 else mainFma
          val leftArgs = mainEq.term1.termlist
          val rightTerm = mainEq.term2

          // argument variables of the lemma are bound directly to the quantified argument variables
          val vars2replace = 
            // Example: for f(x, 0) = g(x), x is at position 0, giving {x -> $x0}; position 1
            // yields null and is dropped.
            List.range(0, leftArgs.length) map { i =>
              leftArgs(i) match {
                case xov:Xov => (xov -> argVars(i))
                case _ => null
              }
            } filter {_ != null} toMap

          val newVarMap = varMap ++ vars2replace
          val termTrans = new TermTranslation(opMap, newVarMap, sortMap, numMap)

          // Continuing the example, x gives TRUE and is dropped, 0 gives $x1 = translation of 0,
          // and g(x) is later translated with x read as $x0.
          val xArgFmas = leftArgs zip argVars map {
            case (arg, x) =>
              arg match {
                case _:Xov => Formula.TRUE
                case _ => x eq termTrans.translateExpression(arg)
              }
          } filter {_ != Formula.TRUE}

          val xArgFma = 
            if (xArgFmas isEmpty) Formula.TRUE
            else xArgFmas reduceLeft {_ and _}

          val yArgExpr = termTrans.translateExpression(rightTerm)
          val yArgFma = resVar eq yArgExpr

          val precondExprs = 
            if (mainFma.impp) mainFma.fma1 :: antFmas
            else antFmas

          val precond = createPrecondFma(precondExprs, newVarMap)

          // Free variables not bound to an argument, including those only in the premise, are
          // quantified existentially with their existing varMap variables.
          val kivXovs = mainFma.free filter {x => !(vars2replace contains x) }
          val kivDeclL = 
            kivXovs map { xov =>
              val v = varMap(xov)
              v oneOf sortMap(xov.typ.asInstanceOf[Sort])
            }
          // yArgFma is never TRUE, so this list is non-empty and reduceLeft is defined.
          val fmaList = List(precond, xArgFma, yArgFma) filter {_ != Formula.TRUE}
          val inter = fmaList reduceLeft {_ and _}
          if (kivDeclL isEmpty) inter
          else Util.ForSome(kivDeclL reduceLeft[Decls] {_ and _}, inter)
        }

        val orFma = ors reduceLeft {_ or _}
        functionalAxiom(op) and Util.ForAll(xyDecls, xyProd in opRel iff orFma)
      }
      case typ => throw new Typeerror(List(typ + " is not a funtype."))
    }
  }

  def definePredicate(op: Op, lemmainfo: Lemmainfo): Formula  = {
    op.typ match {
      case Funtype(typelist, globalsig.bool_sort) => {
        val prdRel = opMap(op)
        val lgoal = lemmainfo.lemmagoal
        val lseq = lgoal.goalseq
        val ant = lseq.ant
        val succ = lseq.suc
        val antFmas = ant.fmalist1
        val succFmas = succ.fmalist1
        val fma = succFmas.head
        // The first succedent formula is read as two-sided: its first term is the predicate
        // application, its second the defining formula.
        val leftExpr = fma.termlist.head
        val rightExpr = (fma.termlist.tail).head

        val leftArgs = leftExpr.termlist

        val (argVars, argDecls) = 
          List.range(0, typelist.length) map { i =>
            val v = Variable.unary("$z" + i)
            val d = v oneOf sortMap(typelist(i).asInstanceOf[Sort])
            (v, d)
          } unzip

        val vars2replace = 
          List.range(0, leftArgs.length) map { i =>
            leftArgs(i) match {
              case xov:Xov => (xov -> argVars(i))
              case _ => null
            }
          } filter {_ != null} toMap

        val newVarMap = varMap ++ vars2replace
        val termTrans = new TermTranslation(opMap, newVarMap, sortMap, numMap)

        val zArgList =
          List.range(0, leftArgs.length) map { i =>
            val arg = leftArgs(i)
            arg match {
              case _:Xov => Formula.TRUE
              case _ => { 
                val resVar = argVars(i)
                val argExpr = termTrans.translateExpression(arg)
                resVar eq argExpr
              }
            }
          } filter {_ != Formula.TRUE}

        val zArg = 
          if (zArgList isEmpty) Formula.TRUE
          else zArgList reduceLeft {_ and _}

        // Only the antecedent forms the precondition here; an implication in the succedent is not
        // split as in defineFunction.
        val precond = createPrecondFma(antFmas, newVarMap)

        val freeXovs = fma.free filter { x => !(vars2replace contains x) }

        val kivDeclList = 
          List.range(0, freeXovs length) map { i => 
            val v = varMap(freeXovs(i))
            v oneOf sortMap(freeXovs(i).typ.asInstanceOf[Sort])
          }

        val rightDecls =
          // With no remaining free variables, null is passed on to Util.ForSome as the
          // declarations.
          if (kivDeclList isEmpty) null
          else kivDeclList reduceLeft[Decls] {_ and _}

        val formulaTrans = new FormulaTranslation(opMap, newVarMap, sortMap, numMap)
        val right = formulaTrans.translateFormula(rightExpr, false)
 
        val fmaList = List(precond, zArg, right) filter {_ != Formula.TRUE}
        val rightFma = Util.ForSome(rightDecls, fmaList.reduceLeft {_ and _})
        val leftArgProduct = argVars reduceLeft[Expression] {_ product _}
        val opDecls = argDecls reduceLeft[Decls] {_ and _}

        // (z0, …, zn) is in the predicate's relation iff precondition, argument equalities and
        // translated definition hold for some values of the other free variables.
        Util.ForAll(opDecls, (leftArgProduct in prdRel) iff rightFma)
      }
      case funtype:Funtype => throw new Typeerror(List(op + " is a not a predicate."))
      case typ => throw new Typeerror(List(typ + " is not a funtype."))
    }
  }

  /**
   * Translates every formula with newVarMap and conjoins them left to right; an empty list yields
   * TRUE, which callers then filter out.
   */
  def createPrecondFma(antFmas: List[Expr], newVarMap: Map[Xov, Variable]): Formula = 
    (antFmas map { new FormulaTranslation(opMap, newVarMap, sortMap, numMap).translateFormula(_, false) }) match {
      case Nil => Formula.TRUE
      case l => l.reduceLeft {_ and _}
    } 

  // each argument tuple has at most one result
  def functionalAxiom(op: Op): Formula = {
    op.typ match {
      // Predicates need no single-value constraint.
      case Funtype(_, globalsig.bool_sort) => Formula.TRUE
      case Funtype(typelist, typ) => {
	val (xVars, xDecls) = 
	  List.range(0, typelist.length) map { i =>
            val v = Variable.unary("$x" + i)
	    val decl = v oneOf sortMap(typelist(i).asInstanceOf[Sort])
	    (v, decl)
	  } unzip

	val y = Variable.unary("$y")
	val yDecl = y oneOf sortMap(typ.asInstanceOf[Sort])

	val xyProd = (xVars reduceLeft[Expression] {_ product _}) product y
	val xDecls2 = xDecls reduceLeft[Decls] {_ and _}
	/**
	 * For fixed x, the comprehension collects every y with (x0, …, xn, y) in the relation; lone
	 * allows zero or one such y.
	 */
	val comp = (xyProd in opMap(op)) comprehension yDecl
        Util.ForAll(xDecls2, comp lone)
      }
      // Any other type is treated as a constant, whose relation must hold exactly one tuple.
      case _ => opMap(op).one
    }
  }
}
