/*
 * Formats a formula position, optionally preceded by its location, as a space-prefixed string.
 */
package kiv.command

import kiv.printer.prettyprint._
import kiv.rule.Fmapos

trait PatternsFmapos { self : Fmapos =>
  /* small printing functions for fmapos */
  def ffmaposloc = { val loc = theloc; val pos = thepos; xformat(" ~A ~A", loc, pos) }
  def ffmapos = { val pos = thepos; xformat(" ~A", pos) }
}
