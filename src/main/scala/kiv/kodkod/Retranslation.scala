/*
 * Turns a Kodkod solution back into KIV expressions: for each free variable of a theorem it finds
 * the atom stored in that variable's relation and rebuilds a term from it. Atoms of generated
 * sorts are rebuilt from constructor relations, recursing into argument atoms, and nat terms are
 * folded into numerals. Other atoms become a signature constant when a constant relation yields
 * them, otherwise a fresh variable. The atom-to-variable map and the fresh-variable list are
 * mutable state shared across calls, so within one instance the same atom always gets the same
 * variable.
 */
package kiv.kodkod

import kiv.basic.{Typeerror, Usererror}
import kiv.expr.{Ap, Expr, Numint, Op, Sort, Xov}
import kiv.spec.Gen
import kiv.signature.globalsig._
import kiv.expr.FormulaPattern.Eq
import kodkod.ast.Relation
import kodkod.engine.Solution
import kodkod.instance.TupleSet
import kiv.expr.variables

import kiv.kodkod.SymbolMapping.knat_zero
import collection.JavaConversions._

case class Retranslation(sMapping: SymbolMapping,
                         gens: List[Gen],
                         solution: Solution) {

  val relations = solution.instance.relations.toSet
  val tupleMap = solution.instance.relationTuples

  val genSorts = gens.flatMap(_.gensortlist)
  val consts = sMapping.sig.constlist
  val constructorConsts = gens.flatMap(_.genconstlist).filter(_.opp)
  val constructorFcts = gens.flatMap(_.genfctlist)
  val constructorOps = constructorConsts ++ constructorFcts
  /**
   * knat_zero is appended so that zero atoms find a constructor relation; reconstruct checks for
   * it before any op lookup and returns nat_zero.
   */
  val constructorRels = constructorOps.map(op => sMapping.freeCrs(op)) :+ knat_zero

  var atomVarMap: Map[Any, Xov] = Map.empty
  var newVars: List[Xov] = List.empty

  def reconstructConst(atom: Any): Expr = {
    findConstRel(atom) match {
      case Some((rel,_)) => sMapping.ops(rel)
      case None => atomVarMap.getOrElse(atom, newAtomVar(atom))
    }
  }

  def newAtomVar(atom: Any): Xov = {
    val sort = findSort(atom)
    val sigVars = sMapping.allVars
    val vars = sigVars ++ newVars
    // Both the signature variables and earlier fresh variables are passed as taken, so each new
    // variable is distinct from all of them. The List(xov) pattern expects exactly one variable
    // for the one sort requested.
    val List(xov) = variables.newvarsforsorts(List(sort), List(false), vars, vars)
    atomVarMap += (atom -> xov)
    newVars = xov +: newVars
    xov
  }

  def reconstructAp(atom: Any): Expr = {
    val (rel: Relation, ts: TupleSet) = findConstructorRel(atom)
    // the last element of a constructor tuple is the result atom, the others are the arguments
    val t = ts.iterator().find(x => x.atom(x.arity()-1) == atom).get
    val args = 0.until(t.arity()-1).map(i => t.atom(i))
    val op = sMapping.ops(rel)
    val es = for (a <- args) yield reconstruct(a)
    Ap(op, es.toList)
  }

  def reconstructNat(expr: Expr): Numint = {
    expr match {
      case n:Numint => n
      case Ap(`nat_succ`, termlist) => {
        val num = reconstructNat(termlist(0))
        // Example: Ap(nat_succ, [Ap(nat_succ, [Numint 0])]) folds 0 to 1 to 2.
        Numint(num.numint+1, Sort('nat))
      }
      case _ => throw new Typeerror(List(expr+" is not a nat-constructor-expression."))
    }
  }

  def reconstruct(atom: Any): Expr = {
    val sort = findSort(atom)
    if (genSorts.contains(sort)) {
      val (constrRel, _) = findConstructorRel(atom)
      if (constrRel == knat_zero) return nat_zero
      val constrOp = sMapping.ops(constrRel)
      // Constructor constants are returned directly; only function constructors recurse through
      // reconstructAp.
      if (consts.contains(constrOp)) return constrOp
      if (sort == nat_sort) reconstructNat(reconstructAp(atom))
      else reconstructAp(atom)
    } else {
      reconstructConst(atom)
    }
  }

  def findInstances(theorem: Expr): List[Expr] = {
    val xovs = theorem.free
    xovs.map(findInstance)
  }

  def findInstance(xov: Xov): Expr = {
    val atom = findAtom(xov)
    val d = reconstruct(atom)
    Eq(xov, d)
  }

  def findAtom(xov: Xov): Any = {
    val kodkodVar = sMapping.vars(xov)
    // the relation holding a variable's value is named "$" followed by the Kodkod variable name
    val xovRelOpt = relations.find(_.name == "$"+kodkodVar.name)
    val xovRel = xovRelOpt.getOrElse(throw new Usererror(List(xov+"-Relation was not found in Kodkod-Instance.")))
    // Only the first tuple's first atom is read, and an empty tuple set makes next() throw.
    val xovTuple = tupleMap(xovRel).iterator().next()
    xovTuple.atom(0)
  }

  def findConstructorRel(atom: Any): (Relation, TupleSet) = {
    val optTS = findRel(atom, tupleMap.filterKeys(constructorRels.contains).toMap)
    optTS.getOrElse(throw new Usererror(List("No Constructor-Relation found for "+atom+".")))
  }

  def findConstRel(atom: Any): Option[(Relation,TupleSet)] = {
    val cTupleMap = tupleMap.filterKeys(consts.map(sMapping.ops).contains(_))
    findRel(atom, cTupleMap.toMap)
  }

  def findRel(atom: Any, tupleMap: Map[Relation,TupleSet]): Option[(Relation, TupleSet)] = {
    // Only the last atom of each tuple, the result position, is compared. When several relations
    // contain the atom, the first one found wins.
    tupleMap.find{case (_,ts) => asScalaIterator(ts.iterator()).map(t => t.atom(t.arity()-1)).contains(atom)}
  }

  def findSort(atom: Any): Sort = {
    val sortRels = sMapping.allSorts.map(sMapping.sorts)
    val sortTupleMap = tupleMap.filterKeys(sortRels.contains)
    // The sort is taken from the first sort relation that has the atom in the first position of
    // one of its tuples.
    val atomSortRel = sortTupleMap.find{case (_,ts) => asScalaIterator(ts.iterator()).map(t => t.atom(0)).contains(atom)}
    val rel = atomSortRel.getOrElse(throw new Usererror(List("Sort for "+atom+" not found.")))
    sMapping.sorts(rel._1)
  }
}
