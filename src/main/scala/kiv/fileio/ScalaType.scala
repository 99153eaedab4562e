package kiv.fileio

/**
 * The type of an object given to file.save_obj: a class by its simple name, or a list, pair or
 * option of such types.
 */
sealed abstract class ScalaType

object ScalaType {
  case class Ty(name: String) extends ScalaType
  case class TyList(elem: ScalaType) extends ScalaType
  case class TyPair(first: ScalaType, second: ScalaType) extends ScalaType
  case class TyOption(elem: ScalaType) extends ScalaType
}
