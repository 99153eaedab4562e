/*
 * Final lookup table in the chain: registers constructor symbols for B and A under their symbol
 * names.
 */
package kiv.loadsave.test

import kiv.loadsave._

import scala.collection.mutable.HashMap


object LoadTypesV3 extends LoadTypes {
  def ConstantSymbol(obj: Product) = Literal(obj)

  var classes =
  {
    val ht = new HashMap[String, ConstructorSymbol[_]]
    add (ht, "B*SYM", ConstructorSymbol[B]())
    add (ht, "A*SYM", ConstructorSymbol[A]())
    ht
  }

  val chain = null
  /**
   * Unknown names return null, because no further table follows.
   */
  def apply(x: String): Atom = classes.getOrElse(x, null)
}
