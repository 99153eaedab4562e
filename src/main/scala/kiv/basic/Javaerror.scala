package kiv.basic

/** A Java exception that is not a KIVError, turned into one by its message lines. */
class Javaerror(errorstringlist: List[String]) extends KIVError(errorstringlist)

object Javaerror {
  def apply(errorstringlist: List[String]): Javaerror = new Javaerror(errorstringlist)
}
