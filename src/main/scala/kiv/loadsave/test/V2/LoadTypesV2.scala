/*
 * Middle lookup table: registers "B*SYM" itself and forwards names it lacks to LoadTypesV3.
 */
package kiv.loadsave.test.V2

import kiv.loadsave.test.LoadTypesV3
import kiv.loadsave.{Atom, Literal}
import kiv.loadsave.test._

import scala.collection.mutable.HashMap


object LoadTypesV2 extends LoadTypes {
  def ConstantSymbol(obj: Product) = Literal(obj)

  var classes =
  {
    val ht = new HashMap[String, ConstructorSymbol[_]]
    add (ht, "B*SYM", ConstructorSymbol[B]())
    ht
  }

  val chain = LoadTypesV3
  /**
   * A local hit takes precedence over V3's entry, while a miss returns V3's result, which may be
   * null.
   */
  def apply(x: String): Atom = classes.getOrElse(x, chain(x))
}
