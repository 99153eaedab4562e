/*
 * Pairs an Eslmv with an ExceptionSpecification list as a PatMatch whose eslmatchp holds.
 */
package kiv.mvmatch

import kiv.expr._

case class PatEslmatch(override val eslmatchmv:Eslmv,override val eslmatchesl:List[ExceptionSpecification]) extends PatMatch {
  override def eslmatchp = true
}
