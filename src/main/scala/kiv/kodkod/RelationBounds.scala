package kiv.kodkod

import kiv.basic.{Sym, Typeerror}
import kiv.expr._
import kiv.signature.globalsig
import kodkod.ast.Relation
import kodkod.instance.{TupleFactory, TupleSet}

/** Creates and contains the bounds of all relations
  * @param mapSort map from sorts to relations
  * @param mapOp map from ops to relations
  * @param mapUnaryFct map from ops to relations
  * @param mapNumConsts map from Numint to relations
  * @param mapArtSels map from relations (artificial selectors) to associated type and op
  * @param mapRealConstrs map from ops to relations
  * @param scope number of atoms per sort
  * @param f tuple factory
  */
class RelationBounds(mapSort: Map[Sort, Relation], mapOp: Map[Op, Relation], mapUnaryFct: Map[Op, Relation],
                     mapNumConsts: Map[Numint, Relation], mapArtSels: Map[Relation, (Type, Op)], mapRealConstrs: Map[Op, Relation],
                     scope: Int, f: TupleFactory) {

  /** @param sort input sort
    * @return the bounds of sort sort
    */
  def boundsSort(sort: Sort): (Relation, TupleSet) = {
    val Sort(Sym(n)) = sort
    // Atoms are named sort name plus index, and the range is inclusive: sort "nat" with scope 3
    // gives nat0, nat1, nat2. The factory's universe must contain these names.
    val tuples = f.range(f.tuple(n + "0"), f.tuple(n + (scope - 1)))
    (mapSort(sort), tuples)
  }

  /**
   * The later vals read this map during construction, so it must stay declared above them; moved
   * below, it would still be null when they run.
   */
  val mapSortBounds: Map[Relation, TupleSet] = mapSort.keySet.map(boundsSort).toMap

  /** @param op input op
    * @return the bounds of op op
    */
  def boundsOp(op: Op): (Relation, TupleSet) = {
    val tuples = op.typ match {
      case s: Sort =>
        mapSortBounds(mapSort(s))
      // A predicate's relation holds only argument columns; the bool result is not a column.
      case Funtype(operands, globalsig.`bool_sort`) =>
        operands.map(x => mapSortBounds(mapSort(x.asInstanceOf[Sort]))).reduceLeft[TupleSet](_ product  _)
      // A function's relation gets one column per argument plus one for the result.
      case Funtype(operands, typ) =>
        (operands :+ typ).map(x => mapSortBounds(mapSort(x.asInstanceOf[Sort]))).reduceLeft[TupleSet](_ product  _)
      case _ => throw new Typeerror(List(op + " is no constant, predicate or function."))
    }
    (mapOp(op), tuples)
  }

  val mapOpBounds: Map[Relation, TupleSet] = mapOp.keySet.map(boundsOp).toMap

  /** @param fct input op
    * @return the bounds of op fct
    */
  def boundsUnaryFct(fct: Op): (Relation, TupleSet) = {
    fct.typ match {
      case Funtype(_, typ) =>
        (mapUnaryFct(fct), mapSortBounds(mapSort(typ.asInstanceOf[Sort])))
      case _ => throw new Typeerror(List(fct.typ + " is not a funtype."))
    }
  }

  val mapUnaryFctBounds: Map[Relation, TupleSet] = mapUnaryFct.keySet.map(boundsUnaryFct).toMap

  /** @param num input Numint num
    * @return the bounds of Numint num
    */
  def boundsNum(num: Numint): (Relation, TupleSet) =
    (mapNumConsts(num), mapSortBounds(mapSort(num.typ.asInstanceOf[Sort])))

  val mapNumBounds: Map[Relation, TupleSet] = mapNumConsts.keySet.map(boundsNum).toMap

  /** @param rel input relation
    * @return the bounds of relation rel
    */
  def boundsArtSel(rel: Relation): (Relation, TupleSet) = {
    val (selTyp, op) = mapArtSels(rel)
    // The selector's relation pairs the result sort of op with selTyp.
    val Funtype(_, typ) = op.typ
    (rel, mapSortBounds(mapSort(typ.asInstanceOf[Sort])) product mapSortBounds(mapSort(selTyp.asInstanceOf[Sort])))
  }

  val mapArtSelBounds: Map[Relation, TupleSet] = mapArtSels.keySet.map(boundsArtSel).toMap

  /** @param constr input op
    * @return the bounds of op constr
    */
  def boundsRealConstr(constr: Op): (Relation, TupleSet) = {
    // Any non-Funtype here throws a MatchError.
    constr.typ match {
      case Funtype(operands, typ)  =>
        val tuples = ((operands :+ typ).map(x => mapSortBounds(mapSort(x.asInstanceOf[Sort]))).reduceLeft[TupleSet](_ product  _))
        (mapRealConstrs(constr), tuples)
    }
  }

  val mapRealConstrBounds: Map[Relation, TupleSet] = mapRealConstrs.keySet.map(boundsRealConstr).toMap

}
