/*
 * Computes a Kodkod bound (a tuple set over factory f) for each relation that encodes a sort,
 * operation, numeric constant, selector or constructor. Sort bounds come from atom names and
 * scopes. Every other bound is read from mapSortBounds through mapSort, either a single sort's
 * atoms or a product of several.
 */
package kiv.kodkod

import kiv.signature.globalsig
import kiv.basic.{Sym, Typeerror}
import kiv.expr.{Funtype, Sort, Op, Numint, Type}

import kodkod.instance.{TupleSet, TupleFactory}
import kodkod.ast.Relation

class Bounds2kodkod(mapSort : Map[Sort, Relation],
		    mapOp : Map[Op, Relation],
		    mapUnaryFct : Map[Op, Relation],
		    mapNumConsts : Map[Numint, Relation],
		    mapArtSels : Map[Relation, (Type, Op)],
		    mapRealConstrs : Map[Op, Relation],
		    scopes : Map[Sort, Int],
		    f : TupleFactory) {

  /**
   * Scala initialises vals in declaration order, and the maps below read mapSortBounds, so this
   * one must stay first.
   */
  val mapSortBounds : Map[Relation, TupleSet] =
    (mapSort.keySet map boundsSort).toMap
  val mapOpBounds : Map[Relation, TupleSet] =
    (mapOp.keySet map boundsOp).toMap
  val mapUnaryFctBounds : Map[Relation, TupleSet] =
    (mapUnaryFct.keySet map boundsUnaryFct).toMap
  val mapNumBounds : Map[Relation, TupleSet] =
    (mapNumConsts.keySet map boundsNum).toMap
  val mapArtSelBounds : Map[Relation, TupleSet] =
    (mapArtSels.keySet map boundsArtSel).toMap
  val mapRealConstrBounds : Map[Relation, TupleSet] =
    (mapRealConstrs.keySet map boundsRealConstr).toMap

  /*
   * Types
   */

  // Atoms of a sort are named <sortname>0 .. <sortname>(scope-1)
  def boundsSort(sort:Sort) : (Relation, TupleSet) =
    sort match {
      case Sort(Sym(name)) => {
	val lower = f.tuple(name+"0")
	/**
	 * With scope 3 for sort nat, the range runs from atom nat0 to nat2.
	 */
	val upper = f.tuple(name+(scopes(sort)-1))
	val tuples = f.range(lower, upper)
	(mapSort(sort), tuples)
      }
    }

  /*
   * Interpretation of first-order symbols
   */

  def boundsOp(op:Op) : (Relation, TupleSet) =
    op.typ match {
      case sort : Sort => {
	val tuples = mapSortBounds(mapSort(sort))
	(mapOp(op), tuples)
      }
      // Predicates drop the bool result, so p : s × t → bool is bounded by s × t.
      case Funtype(typelist, globalsig.bool_sort) =>
	/**
	 * Each argument type is cast to Sort, so a non-sort argument throws ClassCastException.
	 */
	val tuples = (typelist map {operand => mapSortBounds(mapSort(operand.asInstanceOf[Sort]))}) reduceLeft (_ product _)
	(mapOp(op), tuples)
      // Functions keep the result sort as the last column, so g : s → t is bounded by s × t.
      case Funtype(typelist, typ) => {
	val operands = typelist :+ typ
	val tuples = (operands map {operand => mapSortBounds(mapSort(operand.asInstanceOf[Sort]))}) reduceLeft (_ product _)
	(mapOp(op), tuples)
      }
      case _ => throw new Typeerror(List(op + " is no constant, predicate or function."))
    }

  def boundsNum(num:Numint) : (Relation, TupleSet) = 
    num match {
      case Numint(i, sort) => {
	val tuples = mapSortBounds(mapSort(sort.asInstanceOf[Sort]))
	(mapNumConsts(num), tuples)
      }
    }

  // Only the result sort's atoms are used here, not an argument-by-result product.
  def boundsUnaryFct(fct:Op) : (Relation, TupleSet) =
    fct.typ match {
      case Funtype(_, typ) => {
	val tuples = mapSortBounds(mapSort(typ.asInstanceOf[Sort]))
	(mapUnaryFct(fct), tuples)
      }
      case typ => throw new Typeerror(List(typ + " is not a funtype."))
    }

  def boundsArtSel(rel:Relation) : (Relation, TupleSet) = {
    val (selTyp, op) = mapArtSels(rel)
    val Funtype(_, rangeTyp) = op.typ
    // The column order is the operation's result sort first, then the sort selTyp.
    val tuples = mapSortBounds(mapSort(rangeTyp.asInstanceOf[Sort])) product mapSortBounds(mapSort(selTyp.asInstanceOf[Sort]))
    (rel, tuples)
  }

  def boundsRealConstr(constr:Op) : (Relation, TupleSet) = {
    val Funtype(typelist, typ) = constr.typ
    // As for functions, the constructor's result sort is the last column.
    val operands = typelist :+ typ
    val tuples = (operands map {operand => mapSortBounds(mapSort(operand.asInstanceOf[Sort]))}) reduceLeft (_ product _)
    (mapRealConstrs(constr), tuples)
  }
}
