/*
 * Computes Kodkod upper bounds for the relations that stand for sorts, operations, numerals,
 * selectors and constructors, all from one TupleFactory. Each sort gets a range of atoms sized by
 * its scope. Every other relation's bound is built from those sort bounds, as a single sort bound
 * or a product of several. The six maps are filled eagerly in the constructor.
 */
package kiv.kodkod.old

import kiv.basic.Typeerror
import kiv.expr.{Type, Funtype, Op, Sort, Numint}
import kiv.signature.globalsig
import kodkod.ast.Relation
import kodkod.instance.{TupleFactory, TupleSet}

class Bounds2kodkod(mapSort : Map[Sort, Relation],                   // Mapping: Sorts -> Relations
                    mapOp : Map[Op, Relation],                    // Mapping: Constants/functions/predicates -> Relations
                    mapUnaryFct : Map[Op, Relation],             // Mapping: Unary functions -> Relations
                    mapNumConsts : Map[Numint, Relation],        // Maps numbers to Relations
                    mapArtSels : Map[Relation, (Type,Op)],
                    mapRealConstrs : Map[Op, Relation],
                    scopes : Map[Sort, Int],                     // Size of search space for a sort
                    f : TupleFactory) {                          // Factory used to create tuples

  /**
   * This must be initialised first, because every later map looks up sort bounds here while the
   * constructor runs.
   */
  val mapSortBounds : Map[Relation, TupleSet] =
    mapSort.keySet.map(sort => boundsSort(sort)).toMap

  val mapOpBounds : Map[Relation, TupleSet] =
    mapOp.keySet.map(op => boundsOp(op)).toMap

  val mapUnaryFctBounds : Map[Relation, TupleSet] =
    mapUnaryFct.keySet.map(unaryFct => boundsUnaryFct(unaryFct)).toMap

  val mapNumBounds : Map[Relation, TupleSet] =
    mapNumConsts.keySet.map(num => boundsNum(num)).toMap

  val mapArtSelBounds : Map[Relation, TupleSet] =
    mapArtSels.keySet.map(artSel => boundsArtSel(artSel)).toMap

  val mapRealConstrBounds : Map[Relation, TupleSet] =
    mapRealConstrs.keySet.map(realConstr => boundsRealConstr(realConstr)).toMap

  def boundsSort(sort : Sort) : (Relation, TupleSet) = {
    val name: String = sort.sortsym match { case kiv.basic.Sym(n) => n }
    // Takes the factory's tuple range from atom name+"0" up to name+(scope-1); for sort "s" with
    // scope 3 that is s0 through s2.
    var tuples: TupleSet = f.range(f.tuple(name.+("0")), f.tuple(name.+((scopes(sort) - 1).toString)))
    return (mapSort(sort), tuples)
  }

  def boundsOp(op : Op) : (Relation, TupleSet) = op.typ match {
    // A constant gets the bound of its sort.
    case (s : Sort) => (mapOp(op), mapSortBounds(mapSort(s)))
    // A predicate covers only its argument sorts, so the boolean result adds no column.
    case (t : Funtype) if t.typ == globalsig.bool_sort => {
      var tuples: TupleSet = (t.typelist map (operand => mapSortBounds(mapSort(operand.asInstanceOf[Sort])))) reduceLeft (_ product _)
      return (mapOp(op), tuples)
    }
    case (t : Funtype) => {
      // A function's bound is the product of its argument sorts followed by its result sort; f : a
      // × b → c gives a × b × c.
      var tuples: TupleSet = (t.typelist ++ List(t.typ) map (operand => mapSortBounds(mapSort(operand.asInstanceOf[Sort])))) reduceLeft (_ product _)
      return (mapOp(op), tuples)
    }
    case _ => throw new Typeerror(List(op + " is no constant, predicate or function."))
  }

  def boundsNum(num : Numint) : (Relation, TupleSet) = num match { case Numint(_, sort) => (mapNumConsts(num), mapSortBounds(mapSort(sort.asInstanceOf[Sort])))}

  def boundsUnaryFct(fct : Op) : (Relation, TupleSet) = fct.typ match {
    // Only the result sort is used, not the product with the argument sort.
    case (t : Funtype) => (mapUnaryFct(fct), mapSortBounds(mapSort(t.typ.asInstanceOf[Sort])))
    case _ => throw new Typeerror(List(fct.typ + " is not a funtype."))
  }

  /**
   * Pairs the operation's result sort with the selector's type, giving a binary bound.
   */
  def boundsArtSel(rel : Relation) : (Relation, TupleSet) = mapArtSels(rel) match { case (selTyp, op) => op.typ match { case Funtype(_, typ) => {
    var tuples : TupleSet = mapSortBounds(mapSort(typ.asInstanceOf[Sort])) product mapSortBounds(mapSort(selTyp.asInstanceOf[Sort]))
    (rel, tuples)}}}

  def boundsRealConstr(constr : Op) : (Relation, TupleSet) = constr.typ match { case Funtype(ls, s) => {
    var tuples : TupleSet = (ls ++ List(s) map (operand => mapSortBounds(mapSort(operand.asInstanceOf[Sort])))) reduceLeft (_ product _)
    (mapRealConstrs(constr), tuples)}}
}
