/*
 * Declares what a sort must provide for generation: its sort, constructor operations, selector and
 * constructor relations, and its own named axioms.
 */
package kiv.kodkod.old

import kiv.expr._
import kodkod.ast._

trait SuaGenerable {
  def sort : Sort
  def acyclicSelectorRels : List[Relation]
  def constructorOps : List[Op]
  def unaryConstructorMap : Map[Relation, List[Relation]]
  def constConstructorRels : List[Relation]
  def selectorMap : Map[Relation, (Type,Relation)]
  def specificAxioms : List[(Formula, String)]
}
