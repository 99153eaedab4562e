package kiv.basic

import kiv.parser.Location

/**
 * An error in the text given to a parser. cause is the exception the parser caught, if any; a
 * Parsererror built with a location or caught by the parser front end carries the position.
 */
class Parsererror(errorstringlist: List[String], cause: Throwable)
  extends KIVError(errorstringlist, cause) with WithErrorPos {

  def this(errorstringlist: List[String]) = this(errorstringlist, null: Throwable)
  def this(str: String) = this(List(str), null: Throwable)
  def this(errorstringlist: List[String], loc: Location) = {
    this(errorstringlist, null: Throwable)
    location = loc
  }
  def this(str: String, loc: Location) = this(List(str), loc)
}

object Parsererror {
  def apply(errorstringlist: List[String]): Parsererror = new Parsererror(errorstringlist)
  def apply(str: String): Parsererror = new Parsererror(str)
  def apply(errorstringlist: List[String], cause: Throwable): Parsererror = new Parsererror(errorstringlist, cause)
  def apply(errorstringlist: List[String], loc: Location): Parsererror = new Parsererror(errorstringlist, loc)
  def apply(str: String, loc: Location): Parsererror = new Parsererror(str, loc)
}
