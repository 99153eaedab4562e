package kiv.loadsave.v20

import kiv.loadsave.{Atom, ConstructorSymbol, Literal, LoadTypes}

object LoadTypesV20 extends (String => Atom) {
  def ConstantSymbol(obj: Product) = new Literal(obj)

  /**
   * Entries here override same-named symbols in LoadTypes, which is only consulted when a name is
   * missing here.
   */
  val classes = Map(
    "APL*SYM" -> new ConstructorSymbol[Apl],
    "FPL*SYM" -> new ConstructorSymbol[Fpl],
    "MODE*SYM" -> new ConstructorSymbol[Mode],
    "PATAPL*SYM" -> new ConstructorSymbol[PatApl],
    "PREMODE*SYM" -> new ConstructorSymbol[Premode])

  val chain = LoadTypes

  // Symbols not known to this version are resolved by the chained loader
  def apply(x: String) = classes.getOrElse(x, chain(x))
}
