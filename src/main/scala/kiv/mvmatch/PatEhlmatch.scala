/*
 * Pairs an Ehlmv with an ExceptionHandler list as a PatMatch whose ehlmatchp holds.
 */
package kiv.mvmatch

import kiv.prog._

case class PatEhlmatch(override val ehlmatchmv:Ehlmv,override val ehlmatchehl:List[ExceptionHandler]) extends PatMatch {
  override def ehlmatchp = true
}
