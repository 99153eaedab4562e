/*
 * Extra lemma info answering true to simplemmap, storing issimplemmap and notforuse.
 */
package kiv.lemmabase

case class Simplemma(override val issimplemmap: Boolean, override val notforuse: Int) extends Extralemmainfo {
      override def simplemmap = true
}
