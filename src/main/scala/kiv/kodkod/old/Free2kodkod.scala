/*
 * Turns one free data sort definition into Kodkod relation lookups, using the caller's maps from
 * KIV operations and numerals to relations. Constant constructors resolve through opMap or numMap,
 * and the others through unaryFctMap. Each selector maps to its own relation, paired with its
 * result type and its constructor's relation. The constructor list and the unary constructor map
 * are computed once at construction, while the other members are recomputed on each call.
 */
package kiv.kodkod.old

import kiv.basic.Typeerror
import kiv.expr.{Numint, Op, Sort}
import kiv.spec.{Alldatasortdef, Cconstrdef, Cconstrprddef, Constrdef, Constrprddef}
import kodkod.ast.{Formula, Relation}

class Free2kodkod(sortDef: Alldatasortdef, sortMap: Map[Sort, Relation], opMap: Map[Op, Relation], unaryFctMap: Map[Op, Relation],
                  numMap: Map[Numint, Relation]) extends SuaGenerable {

  def sort = sortDef.sort.asInstanceOf[Sort]
  // relations of the selectors whose result is the sort itself
  def acyclicSelectorRels = sortDef.constructordeflist.map({
    case Constrdef(f0, sl) => sl.filter(_.selectorfct.typ.typ == sortDef.sort).map(a => opMap(a.selectorfct))
    case Constrprddef(f0, ftl, sl) => sl.filter(_.selectorfct.typ.typ == sortDef.sort).map(a => opMap(a.selectorfct))
    case _ =>
      Nil
  }).flatten
  def constructorOps: List[Op] = constrOps
  def unaryConstructorMap = unaryMap
  /**
   * Covers constant constructors only: an Op is looked up in opMap, a Numint in numMap, and any
   * other constant raises a Typeerror.
   */
  def constConstructorRels = sortDef.constructordeflist.filter(p => p.cconstrdefp || p.cconstrprddefp).map(c => c.constructorconst match {
    case y: Op => opMap(y)
    case y: Numint => numMap(y)
    case y => throw new Typeerror(List(c + " is not an op or numint."))
  })
  /**
   * Built with toMap, so if two selectors share one relation the later entry wins.
   */
  def selectorMap = sortDef.constructordeflist.map({
    case Constrdef(cFct, sl) =>
      sl.map(s => (opMap(s.selectorfct), (s.selectorfct.typ.typ, unaryFctMap(cFct.asInstanceOf[Op]))))
    case Constrprddef(cFct, cl, sl) =>
      sl.map(s => (opMap(s.selectorfct), (s.selectorfct.typ.typ, unaryFctMap(cFct.asInstanceOf[Op]))))
    case _ => Nil
  }).flatten.toMap
  def specificAxioms: List[(Formula, String)] = Nil
  val constrOps = sortDef.constructordeflist.filter(p => p.constrdefp || p.constrprddefp).map(_.constructorfct.asInstanceOf[Op])
  /**
   * Evaluated eagerly, so a key missing from the maps fails when the object is built.
   */
  val unaryMap = generateUnaryConstructorMap
  def selectorOps = sortDef.constructordeflist.map({
    case Constrdef(_, sl) => sl.map(_.selectorfct)
    case Constrprddef(_, _, sl) => sl.map(_.selectorfct)
    case _ => Nil
  }).flatten

  /**
   * Keys each constructor's relation to its selectors' relations in declared order, and constant
   * constructors get an empty list.
   */
  def generateUnaryConstructorMap: Map[Relation, List[Relation]] = sortDef.constructordeflist.filter(p => p.constrdefp || p.constrprddefp).map(c => c match {
    case _: Cconstrdef | _: Cconstrprddef =>
      (c.constructorconst match {
        case y: Op => opMap(y)
        case y: Numint => numMap(y)
        case y => throw new Typeerror(List(c + " is not an op or numint."))
      }, Nil)
    case _: Constrdef | _: Constrprddef =>
      (unaryFctMap(c.constructorfct.asInstanceOf[Op]), c.selectorlist.map(a => opMap(a.selectorfct)))
  }).toMap
}
