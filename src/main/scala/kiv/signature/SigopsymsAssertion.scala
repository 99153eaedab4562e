/**
 * Signaturkompatibel.
 * Funktionen, um alle vorkommenden Operatorsymbole aufzuzaehlen.
 */

package kiv.signature

import kiv.prog._
import kiv.util._

trait SigopsymsAssertion{
this:Assertion=>
   // Searches only the formulas. Bound variables and s0 are not included. Other Assertion
   // subclasses throw MatchError.
   def sigsyms:List[Symbol]={
   this match {
      case Wfinvassert(bvars,wfbound,invariant) => 
			destrfuns.destrunion(invariant.sigsyms,wfbound.sigsyms)
      case Structinvassert(s0,structbound,invariant)  => 
			destrfuns.destrunion(invariant.sigsyms,structbound.sigsyms)
      case Wfassert(bvars,wfbound) => wfbound.sigsyms
      case Structassert(s0,structbound) => structbound.sigsyms
      case Invassert(invariant) => invariant.sigsyms
      case Cutassert(cutfma) => cutfma.sigsyms
   }
 }
}
