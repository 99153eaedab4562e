package kiv.kodkod

import kiv.expr.{Op, Sort, Type}
import kodkod.ast.{Formula, Relation}

/**
 * Exposes one sort's constructors and selectors as Kodkod relations, from which axioms for that
 * sort are generated.
 */
trait SuaGenerable{
  def sort : Sort
  def acyclicSelectorRels : List[Relation] // Relations that may not be cyclic (for example, next)
  def constructorOps : List[Op]
  def unaryConstructorMap : Map[Relation,List[Relation]]
  def constConstructorRels: List[Relation]
  def selectorMap : Map[Relation, (Type, Relation)]

  /*
  * This method can be used to specify axioms specific to the SUA in question.
  * The string argument is there to name the axiom (for example, "Transitivity of _next_")
  * */
  def specificAxioms : List[(Formula,String)]
}
