/*
 * Exposes one free data sort definition through SuaGenerable by translating its constructors and
 * selectors into the Kodkod relations found in the maps passed in. Function constructors
 * (Constrdef, Constrprddef) are looked up in unaryFctMap and their selectors in opMap. Constant
 * constructors are looked up in opMap or, for numerals, in numMap. Every lookup uses Map apply, so
 * an op missing from its map throws NoSuchElementException.
 */
package kiv.kodkod

import kiv.basic.Typeerror
import kiv.expr.{Op, Sort, Type}
import kiv.spec.{Alldatasortdef, Cconstrdef, Cconstrprddef, Constrdef, Constrprddef}
import kodkod.ast.{Formula, Relation}


class Free2kodkod(sortDef : Alldatasortdef,
                  sortMap : Map[Sort,Relation],
                  opMap : Map[Op,Relation],
                  unaryFctMap: Map[Op,Relation],
                  numMap : Map[kiv.expr.Numint, Relation]) extends SuaGenerable {
  /**
   * Keeps only function constructors, in declaration order; constant constructors are left out.
   */
  val constrOps = sortDef.constructordeflist.filter(c => c.constrdefp || c.constrprddefp) map (_.constructorfct.asInstanceOf[Op])
  /**
   * Built once when the object is created, so every call to unaryConstructorMap returns the same
   * map.
   */
  val unaryMap = generateUnaryConstructorMap

  def sort = sortDef.sort.asInstanceOf[Sort]

  /**
   * Collects selectors whose typ.typ equals the data sort itself, so that their relations can be
   * declared acyclic.
   */
  def acyclicSelectorRels : List[Relation] = sortDef.constructordeflist.map(c =>
    /*TODO: the sort condition is crude and may cause weird problems in the future? Discuss.*/
    c match{
      case c: Constrdef => c.selectorlist.filter(s => s.selectorfct.typ.typ == sortDef.sort).map(s => opMap(s.selectorfct))
      case c: Constrprddef => c.selectorlist.filter(s => s.selectorfct.typ.typ == sortDef.sort).map(s => opMap(s.selectorfct))
      case _ => Nil
    }).flatten

  def constructorOps = constrOps
  def unaryConstructorMap : Map[Relation,List[Relation]]  = unaryMap
  def constConstructorRels: List[Relation] =
    sortDef.constructordeflist.filter(c => c.cconstrdefp || c.cconstrprddefp).map(c =>
      c.constructorconst match {
        case o : Op => opMap(o)
        case i : kiv.expr.Numint => numMap(i)
        case o => throw new Typeerror(List(c + " is not an op or numint."))
      }
  )
  /**
   * Maps each selector relation to its result type and its constructor's relation. If two
   * selectors share a relation, toMap keeps the later entry.
   */
  def selectorMap : Map[Relation,(Type,Relation)] = sortDef.constructordeflist.map(c =>
      c match {
        case c : Constrdef => {
          val cFct = c.constructorfct
          c.selectorlist.map(s => (opMap(s.selectorfct), (s.selectorfct.typ.typ, unaryFctMap(cFct.asInstanceOf[Op]))))
        }
        case c : Constrprddef => {
          val cFct = c.constructorfct
          c.selectorlist.map(s => (opMap(s.selectorfct), (s.selectorfct.typ.typ, unaryFctMap(cFct.asInstanceOf[Op]))))
        }
        case _ => Nil
      }).flatten.toMap

  /**
   * A function constructor maps to its selector relations in order; a constant constructor maps to
   * Nil. Any other definition type raises a MatchError.
   */
  def generateUnaryConstructorMap : Map[Relation,List[Relation]] = sortDef.constructordeflist.filter(c => c.constrdefp || c.constrprddefp).map(c =>
    c match{
      case _ : Cconstrdef | _ : Cconstrprddef =>
      c.constructorconst match {
        case o: Op => (opMap(o),Nil)
        case i: kiv.expr.Numint => (numMap(i),Nil)
        case o => throw new Typeerror(List(c + " is not an op or numint."))
      }
      case _ : Constrdef | _ : Constrprddef => (unaryFctMap(c.constructorfct.asInstanceOf[Op]), c.selectorlist.map(s => opMap(s.selectorfct)))
    }).toMap

  /**
   * This sort adds no axioms of its own.
   */
  def specificAxioms : List[(Formula,String)] = Nil
  def selectorOps : List[Op] = sortDef.constructordeflist.map(c => c match {
    case c : Constrdef => c.selectorlist.map(s => s.selectorfct)
    case c : Constrprddef => c.selectorlist.map(s => s.selectorfct)
    case _ => Nil
  }).flatten
}
