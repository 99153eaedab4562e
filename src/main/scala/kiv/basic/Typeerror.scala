package kiv.basic

import kiv.parser.Location

/**
 * An internal type or shape error: an operation was applied to an object of the wrong kind.
 * Raised during parsing it may carry the location of the offending text.
 */
class Typeerror(errorstringlist: List[String], cause: Throwable)
  extends KIVError(errorstringlist, cause) with WithErrorPos {

  def this(errorstringlist: List[String]) = this(errorstringlist, null: Throwable)
  def this(str: String) = this(List(str), null: Throwable)
  def this(errorstringlist: List[String], loc: Location) = {
    this(errorstringlist, null: Throwable)
    location = loc
  }
  def this(str: String, loc: Location) = this(List(str), loc)
}

object Typeerror {
  def apply(errorstringlist: List[String]): Typeerror = new Typeerror(errorstringlist)
  def apply(str: String): Typeerror = new Typeerror(str)
  def apply(errorstringlist: List[String], loc: Location): Typeerror = new Typeerror(errorstringlist, loc)
  def apply(str: String, loc: Location): Typeerror = new Typeerror(str, loc)
  def apply(errorstringlist: List[String], cause: Throwable): Typeerror = new Typeerror(errorstringlist, cause)
  /** Matches every Typeerror (used as `case Typeerror() =>`). */
  def unapply(e: Typeerror): Boolean = e != null
}
