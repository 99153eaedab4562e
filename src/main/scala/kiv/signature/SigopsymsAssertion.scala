/**
 * Signaturkompatibel.
 * Funktionen, um alle vorkommenden Operatorsymbole aufzuzaehlen.
 */

package kiv.signature

import kiv.prog._
import kiv.util._

trait SigopsymsAssertion{
this:Assertion=>
   // Searches only the formulas (invariants, bounds, cut formulas, contracts); bound variables
   // and scopes are not included.
   def sigsyms:List[kiv.basic.Sym]=
     assertionexprs.foldLeft(List[kiv.basic.Sym]())((res, e) => destrfuns.destrunion(res, e.sigsyms))
}
