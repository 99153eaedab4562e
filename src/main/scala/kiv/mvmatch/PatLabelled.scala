/*
 * Pattern node pairing label pattern patlabel with a subprogram; patlabelledp returns true.
 */
package kiv.mvmatch

case class PatLabelled(override val patlabel: PatExpr, override val patprog: PatProg) extends PatProg {
  override def patlabelledp = true
}
