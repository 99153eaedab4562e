package kiv.basic

/** A file that cannot be read, written or understood. */
class Fileerror(errorstringlist: List[String]) extends KIVError(errorstringlist)

object Fileerror {
  def apply(errorstringlist: List[String]): Fileerror = new Fileerror(errorstringlist)
}
