/*
 * Describes source spans by line, column, start offset and length, and joins two spans into one
 * covering both; the traits let other types expose such a span, read-only or reassignable.
 */
package kiv.polyparser

case class Location(line: Int, column: Int, position: Int, length: Int) {
  def end_position: Int = position + length
}

case object Location {
  /**
   * The earlier-starting span supplies line, column and start, and the length runs to the other's
   * end: positions 5 (length 3) and 10 (length 2) give position 5, length 7.
   */
  def merge(first: Location, second: Location): Location = {
    if (first.position < second.position)
      Location(first.line, first.column, first.position, second.end_position - first.position)
    else Location(second.line, second.column, second.position, first.end_position - second.position)
  }

  /**
   * Both None gives None, a single present span is returned unchanged, and two spans are combined
   * as above.
   */
  def merge(first:Option[Location], second:Option[Location]): Option[Location] =
    (first ++ second).reduceOption(Location.merge(_: Location, _: Location))
}

case class StringWithLocation(str: String, loc: Location)

trait WithSourceInfo {
  def location: Location
  def yytext(): String
  def yylength(): Int
}

trait WithLocation {
  var location: Location
}
