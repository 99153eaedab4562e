/*
 * Resolves symbol names to atoms: B*SYM is answered here, and every other name falls through to
 * LoadTypesV1.
 */
package kiv.loadsave.test

import kiv.loadsave.{Atom, Literal}

object LoadTypesV2 extends (String => Atom) {
  def ConstantSymbol(obj:Product)=new Literal[Product](obj)
  val classes = Map(
"B*SYM"-> new ConstructorSymbol[B]())
  val chain = LoadTypesV1

  /**
   * The chain lookup runs only on a miss, because getOrElse evaluates its default lazily.
   */
  def apply(x:String): Atom =classes.getOrElse(x,chain(x))
}
