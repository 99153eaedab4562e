/*
 * Formats one lemma as LEMMAINFO XML with a state attribute; proofs, comments and extra info are
 * left out, and the short form also leaves out the goal.
 */
package kiv.command

import kiv.lemmabase.Lemmainfo
import kiv.printer.prettyprint

trait HtmlLemmainfo {
  self  : Lemmainfo =>

  def xml_linfo (longp:Boolean):String = {
	val x = this
    // The order of checks matters: signature-invalid wins over everything, and among valid lemmas
    // axiom comes before unproved, partial and proved.
    val vali =
      if(x.is_siginvalid) "siginvalid"
      else if(x.validp) (if(x.is_axiom) "axiom"
                      else (if(x.openp) "unproved"
			 else (if(x.partiallyprovedp) "partial"
                             else "proved")))
      else "invalid"
    val head = prettyprint.lformat("LEMMAINFO state=\"~A\"", vali)
    val xtra = if(longp) Nil else List("LEMMAGOAL")
    prettyprint.xml_print(x,List(("LEMMAINFO", head)),List("EXTRALEMMAINFO", "LEMMAPROOF", "LEMMACOMMENT", "VALIDITY"):::xtra)}
}
