/*
 * Knows only "B*SYM" itself and passes every other name to LoadTypesV2, then on to LoadTypesV3.
 */
package kiv.loadsave.test.V1

import kiv.loadsave.test.V2.LoadTypesV2
import kiv.loadsave.{Atom, Literal}
import kiv.loadsave.test._

import scala.collection.mutable.HashMap


object LoadTypesV1 extends LoadTypes {
  def ConstantSymbol(obj: Product) = Literal(obj)

  var classes =
  {
    val ht = new HashMap[String, ConstructorSymbol[_]]
    add (ht, "B*SYM", ConstructorSymbol[B]())
    ht
  }

  val chain = LoadTypesV2
  /**
   * getOrElse evaluates chain(x) only on a miss, so "A*SYM" is resolved two tables down.
   */
  def apply(x: String): Atom = classes.getOrElse(x, chain(x))
}
