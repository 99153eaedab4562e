package kiv.basic

/** A failed input or output operation. */
class Ioerror(errorstringlist: List[String]) extends KIVError(errorstringlist)

object Ioerror {
  def apply(errorstringlist: List[String]): Ioerror = new Ioerror(errorstringlist)
}
