package kiv.basic

import kiv.parser.{Location, WithLocation}

/**
 * An error that can be given the place in the parsed text where it arose: location is set by the
 * parser front end when it catches the error, errorPos to the text of the offending line with a
 * caret under the column. Both stay empty (null / "") for errors raised outside parsing.
 */
trait WithErrorPos extends WithLocation {
  var location: Location = null
  var errorPos: String = ""
}
