// -----------------------------------------------------------------------------
// Fmaloc
// -----------------------------------------------------------------------------

package kiv.rule

import kiv.printer.{Prepenv, Prepobj}

/**
 * Singleton Fmaloc that marks a location as "other": it answers true to otherlocp and leaves
 * printer preparation to Prepenv.prep_otherloc, passing itself along.
 */
case object Otherloc extends Fmaloc {
  override def otherlocp: Boolean = true

  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_otherloc(container, pos, this)
}
