package kiv.parser

import kiv.spec.Spec

/**
 * A place in the parsed text: line and column (both 0-based, as the lexer counts them), the
 * character offset from the start of the input and the length of the marked text.
 */
case class Location(line: Int, column: Int, position: Int, length: Int) {
  def end_position: Int = position + length
}

object Location {
  /**
   * The result starts at the earlier position and ends where the later one ends.
   */
  def merge(first: Location, second: Location): Location = {
    if (first.position < second.position)
      Location(first.line, first.column, first.position, second.end_position - first.position)
    else Location(second.line, second.column, second.position, first.end_position - second.position)
  }

  def merge(first: Option[Location], second: Option[Location]): Option[Location] =
    (first ++ second).reduceOption(Location.merge(_: Location, _: Location))

  /** the place from a first part to a second one; an unknown place (null or ZeroLocation) is left out */
  case class OptLocation(loc: Location) {
    private def unknown(l: Location): Boolean = l == null || l == ZeroLocation
    def ++(other: Location): Location =
      if (unknown(loc)) other else if (unknown(other)) loc else Location.merge(loc, other)
  }
}

/** The location of something generated, not read from a text. */
object ZeroLocation extends Location(0, 0, 0, 0)

/** Something (e.g. an error) that can carry the place in the text it belongs to. */
trait WithLocation {
  var location: Location
}

/** Something read from a text that knows where it was read. */
trait SourceLocation {
  def location: Location
}

case class StringAndLocation(str: String, loc: Location) extends SourceLocation {
  def location: Location = loc
}

case class SymbolAndLocation(sym: Symbol, loc: Location) extends SourceLocation {
  def location: Location = loc
}

case class IntAndLocation(int: Int, loc: Location) extends SourceLocation {
  def location: Location = loc
}

case class SpecAndLocation(spec: Spec, strloc: StringAndLocation) extends SourceLocation {
  def location: Location = strloc.loc
}
