/*
 * Mixin on Pdl that maps remnumexpr over the declarations of a Pdl1; other variants throw fail.
 */
package kiv.expr






import kiv.prog._
import kiv.prog.procpdlconstrs._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait RemnumexprPdl { this: Pdl =>

def remnumexpr : Pdl = this match {
  case Pdlmv(_) => throw fail
  case Pdl1(sprocdecllist1) => 
    val sprocdecllist = smapcar((x : Procdecl) => x.remnumexpr, sprocdecllist1)
    // The same list instance means nothing changed, so the original Pdl is reused.
    if (sprocdecllist1.eq(sprocdecllist)) this
    else mkpdl1(sprocdecllist)
  case Pdl3(_, _, _) => throw fail
  }

}
