/*
 * Extra lemma info whose bothsimplemmap test always answers true.
 */
package kiv.lemmabase

case class Bothsimplemma(override val issimplemmap: Boolean, override val localsimpp: Boolean, override val notforuse: Int) extends Extralemmainfo {
      override def bothsimplemmap = true
}
