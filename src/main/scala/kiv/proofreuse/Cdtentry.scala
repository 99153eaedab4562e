/*
 * Pairs a formula position with its list of Btentry values; cdtentryp returns true.
 */
package kiv.proofreuse
import kiv.rule.Fmapos
import kiv.util.KivType

  
case class Cdtentry(cdtpos : Fmapos, btentries : List[Btentry]) extends KivType{
	def cdtentryp = true
}
