/*
 * Parsed local assertion-scope marker; both location lists hold just the token's location, and it
 * converts to LocalScope.
 */
package kiv.parser
import kiv.prog.{AssertionScope, LocalScope}

case class PreLocalScope(ltoken: StringAndLocation) extends PreAssertionScope
{
   override def locations = List(ltoken.loc)
   override def tokenlocations = List(ltoken.loc)
   override def toAssertionScope: AssertionScope = LocalScope
}
