/*
 * Extra lemma info answering true to simpelimlemmap, with elimlemmap as a field.
 */
package kiv.lemmabase

case class Simpelimlemma(override val issimplemmap: Boolean, override val localsimpp: Boolean, override val elimlemmap: Boolean) extends Extralemmainfo {
      override def simpelimlemmap = true
}
