package kiv.kodkod

import kiv.basic.Typeerror
import kiv.expr._
import kiv.expr.FormulaPattern.{Con, Dis, Imp}
import kiv.lemmabase.Lemmainfo
import kodkod.ast.{Decls, Formula, Relation}

/**
 * Helpers of the translation to kodkod.
 */
object Util {

  /** the operations occurring in the expression */
  def opsOfExpr(e: Expr): List[Op] = e.currentsig.curoplist.collect { case op: Op => op }

  /** the formula quantified universally over the declarations (null: none) */
  def ForAll(decls: Decls, fma: Formula): Formula = if (decls == null) fma else fma.forAll(decls)

  /** the formula quantified existentially over the declarations (null: none) */
  def ForSome(decls: Decls, fma: Formula): Formula = if (decls == null) fma else fma.`forSome`(decls)

  /**
   * Whether the constructor builds its sort without an argument of a sort the constructors
   * generate (e.g. an array made from its size), so it is a root of the terms of the sort.
   */
  def isRootConstructor(op: Op, constructors: List[Op]): Boolean = {
    val generated = constructors.map(_.typ.restype).toSet
    !op.typ.argtypes.exists(generated.contains)
  }

  /**
   * The formula of a theorem: the conjunction of the antecedent implies the disjunction of the
   * succedent (the succedent alone for an empty antecedent).
   */
  def getExprFromLemma(lemma: Lemmainfo): Expr = {
    if (!lemma.lemmagoal.seqgoalp)
      throw new Typeerror(List(lemma.lemmaname + " is no sequent."))
    val seq = lemma.thelemma
    if (seq.suc.fmalist1.isEmpty)
      throw new Typeerror(List(lemma.lemmaname + " has an empty succedent."))
    val suc = seq.suc.fmalist1.reduceLeft((a, b) => Dis(a, b))
    if (seq.ant.fmalist1.isEmpty) suc else Imp(seq.ant.fmalist1.reduceLeft((a, b) => Con(a, b)), suc)
  }

  /** the feature that makes a theorem an axiom of the kodkod model */
  val kodkodAxFeature = "kodkod"
  /** the feature that keeps a lemma (also an axiom) out of the kodkod model */
  val noKodkodAxFeature = "nokodkod"

  /** whether the theorem is to be an axiom of the kodkod model */
  def checkKodkodAx(lemma: Lemmainfo): Boolean = lemma.simpfeatures.contains(kodkodAxFeature)

  /** whether the lemma is kept out of the kodkod model */
  def checkNoKodkodAxFlag(lemma: Lemmainfo): Boolean = lemma.simpfeatures.contains(noKodkodAxFeature)

  /**
   * The relations of the constructors: the relation of the operation, and the relation whose
   * tuples (arguments, result) give the values the constructor builds (that of the real nonfree
   * constructor where there is one, else again that of the operation).
   */
  def createConstrMap(constructors: List[Op], opMap: Map[Op, Relation],
                      realConstrMap: Map[Op, Relation]): Map[Op, (Relation, Relation)] =
    constructors.filter(opMap.contains).map(op => op -> ((opMap(op), realConstrMap.getOrElse(op, opMap(op))))).toMap
}
