/*
 * Parsed global assertion-scope marker; both location lists hold just the token's location, and it
 * converts to GlobalScope.
 */
package kiv.parser
import kiv.prog.{AssertionScope, GlobalScope}

case class PreGlobalScope(gtoken: StringAndLocation) extends PreAssertionScope
{
   override def locations = List(gtoken.loc)
   override def tokenlocations = List(gtoken.loc)
   override def toAssertionScope: AssertionScope = GlobalScope
}
