package kiv.basic

/** A clash or a missing entry in a signature (e.g. a symbol declared twice). */
class Signatureerror(errorstringlist: List[String]) extends KIVError(errorstringlist)

object Signatureerror {
  def apply(errorstringlist: List[String]): Signatureerror = new Signatureerror(errorstringlist)
}
