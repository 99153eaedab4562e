/*
 * Computes Kodkod upper-bound tuple sets for every relation in a SpecSig2kodkod, for a given scope
 * and tuple factory. Each sort gets scope atoms. Constants and numerals range over their sort's
 * atoms, functions over the product of argument and result sorts, and predicates over the product
 * of their argument sorts.
 */
package kiv.kodkod.revised

import kiv.basic.Typeerror
import kiv.expr.{Numint, Op, Sort}
import kiv.signature.globalsig
import kodkod.ast.Relation
import kodkod.instance.{TupleFactory, TupleSet}

class Bounds2kodkod(spsi: SpecSig2kodkod, scope : Int, f : TupleFactory) {
  /**
   * Must be initialised first: every later map calls mapSortBounds while it is built, and it is
   * keyed by the sort's Relation, not the Sort.
   */
  val mapSortBounds = spsi.mapSort.keySet.map(boundsSort).toMap
  val mapConstBounds = spsi.mapConst.keySet.map(boundsConst).toMap
  val mapFctBounds = spsi.mapFct.keySet.map(boundsFct).toMap
  val mapPrdBounds = spsi.mapPrd.keySet.map(boundsPrd).toMap
  val mapUnaryFctBounds = spsi.mapUnaryFct.keySet.map(boundsUnaryFct).toMap
  val mapNumBounds = spsi.mapNumConsts.keySet.map(boundsNum).toMap

  // the atoms of a sort are named <sort>0 .. <sort>(scope-1)
  def boundsSort(sort : Sort) : (Relation,TupleSet) = {
    val name = sort.sortsym.symstring
    // For sort name "nat" and scope 3 this is the range nat0..nat2, so those atoms must lie
    // consecutively in the factory's universe.
    val tuples = f.range(f.tuple(name + "0"), f.tuple(name + (scope - 1)))
    (spsi.mapSort(sort),tuples)
  }

  def boundsConst(op : Op) : (Relation,TupleSet) = op.typ match {
    case (so:Sort) =>
      val tuples = mapSortBounds(spsi.mapSort(so))
      (spsi.mapConst(op),tuples)

    case (_) => throw new Typeerror(List(op.typ + " is not a sort."))
  }

  def boundsNum(num : Numint) : (Relation,TupleSet) = {
    val (big,sort) = (num.numint,num.typ)
    val tuples = mapSortBounds(spsi.mapSort(sort.asInstanceOf[Sort]))
    (spsi.mapNumConsts(num),tuples)
  }

  def boundsFct(fct : Op) : (Relation, TupleSet) = fct.typ match {
    case (funtype : kiv.expr.Funtype) =>
      val typelist = funtype.typelist
      val typ = funtype.typ
      val operands = typelist :+ typ

      // For f : s1 × s2 → s3 the bound is the arity-3 product s1 × s2 × s3.
      val tuples = (for (operand <- operands) yield mapSortBounds(spsi.mapSort(operand.asInstanceOf[Sort])))
        .reduceLeft(_.product(_))
      (spsi.mapFct(fct), tuples)
    case (_) => throw new Typeerror(List(fct.typ + " is not a funtype."))
  }

  def boundsUnaryFct(fct : Op) : (Relation, TupleSet) = fct.typ match {
    case (funtype : kiv.expr.Funtype) =>
      val typ = funtype.typ

      // Only the result sort is used, giving a unary bound.
      val tuples = mapSortBounds(spsi.mapSort(typ.asInstanceOf[Sort]))

      (spsi.mapUnaryFct(fct), tuples)
    case (_) => throw new Typeerror(List(fct.typ + " is not a funtype."))
  }

  def boundsPrd(prd : Op) : (Relation,TupleSet) = prd.typ match {
    // Only predicates whose result is the bool sort are accepted; one needs at least one argument,
    // since reduceLeft on an empty list throws.
    case (funtype : kiv.expr.Funtype) if (globalsig.bool_sort == funtype.typ) =>
      val typelist = funtype.typelist
      val tuples = (for (operand <- typelist) yield mapSortBounds(spsi.mapSort(operand.asInstanceOf[Sort])))
        .reduceLeft(_.product(_))
      (spsi.mapPrd(prd),tuples)

    case (funtype : kiv.expr.Funtype) => throw new Typeerror(List(prd + " is not a prd."))
    case (_) => throw new Typeerror(List(prd.typ + " is not a funtype."))
  }
}
