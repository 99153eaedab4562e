/*
 * Pairs an Opmv with an Op as a PatMatch whose opmatchp holds.
 */
package kiv.mvmatch

import kiv.expr._

case class PatOpmatch(override val opmatchmv:Opmv,override val opmatchop:Op) extends PatMatch {
  override def opmatchp = true
}
