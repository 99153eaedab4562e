/*
 * Pattern node wrapping a single subprogram; its flag patpmarkerp returns true.
 */
package kiv.mvmatch

case class PatPmarker(override val patprog: PatProg) extends PatProg {
  override def patpmarkerp = true
}
