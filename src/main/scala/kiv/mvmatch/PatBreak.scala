/*
 * Pattern node pairing a subprogram with patbxp; patbreakp returns true.
 */
package kiv.mvmatch

case class PatBreak(override val patprog: PatProg, override val patbxp : PatExpr) extends PatProg {
  override def patbreakp = true
}
