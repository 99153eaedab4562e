package kiv.loadsave.test

import kiv.loadsave.test.V1.A
import kiv.loadsave.{Atom, Literal}

object LoadTypesV1 extends (String => Atom) {
  def ConstantSymbol(obj:Product)=new Literal[Product](obj)
  /**
   * Keys are the symbol names apply looks up; each maps to a constructor symbol for its type.
   */
  val classes: Map[String, ConstructorSymbol[_ >: B with V1.A <: Product with Serializable]] = Map("A*SYM" -> new ConstructorSymbol[A](),
    "B*SYM" -> new ConstructorSymbol[B]())
  val chain = null

  /** the last link of the lookup chain (LoadTypesV2 falls back to it): an unknown name yields null */
  def apply(x:String): Atom =classes.getOrElse(x, null)
}
