/*
 * Parsed assert statement; its locations put the assert keyword before the formula's locations.
 */
package kiv.parser

case class PreAssert(assertLocation: Location, fma: PreExpr) extends PreProg {override def locations = assertLocation::fma.locations}
