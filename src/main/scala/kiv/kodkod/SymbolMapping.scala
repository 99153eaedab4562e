package kiv.kodkod

import kiv.expr.{Expr, Sort, Xov}
import kiv.signature.Anysignature
import kodkod.ast.{Relation, Variable}

/** A one-to-one map used in both directions: apply to a key gives the value, to a value the key. */
class BiMap[A, B](val forward: Map[A, B]) extends (A => B) {
  val backward: Map[B, A] = forward.map(_.swap)
  def apply(a: A): B = forward(a)
  def apply(b: B)(implicit d: DummyImplicit): A = backward(b)
  def contains(a: A): Boolean = forward.contains(a)
}

/**
 * The symbols of a specification and the kodkod relations and variables that stand for them,
 * to take an instance kodkod found back to expressions.
 *
 * @param sig the signature of the specification
 * @param sorts sorts and their (unary) relations
 * @param ops operations (as expressions, like the constants of the signature) and their relations
 * @param vars variables and their kodkod variables
 * @param constructorRels the relations whose tuples (arguments, result) give the values the
 *                        constructors build
 */
class SymbolMapping(val sig: Anysignature, val sorts: BiMap[Sort, Relation], val ops: BiMap[Expr, Relation],
                    val vars: Map[Xov, Variable], constructorRels: Map[Expr, Relation]) {
  def allSorts: List[Sort] = sorts.forward.keys.toList
  def allVars: List[Xov] = vars.keys.toList
  /** the relation of a constructor (constant or function) */
  def freeCrs(constructor: Expr): Relation = constructorRels(constructor)
}

object SymbolMapping {
  /** the relation of the zero of the natural numbers where it is no operation of the signature */
  val knat_zero: Relation = Relation.unary("nat_zero")

  /**
   * The symbols of a translated specification: a real nonfree constructor has its own relation,
   * other constructors are given by the relations of their operations.
   */
  def apply(completeSig: SpecSig2kodkod): SymbolMapping = {
    val (sortMap, opMap, varMap, _, _, _, realConstrMap) = completeSig.getSigMaps
    val constructors: Map[Expr, Relation] =
      completeSig.constrOps.filter(opMap.contains).map(op => (op: Expr) -> realConstrMap.getOrElse(op, opMap(op))).toMap
    new SymbolMapping(completeSig.sig, new BiMap(sortMap), new BiMap(opMap.map { case (op, rel) => (op: Expr) -> rel }), varMap,
      constructors)
  }
}
