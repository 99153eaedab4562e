/*
 * Matches two Apl calls by pairing their parameters; differing parameter list lengths give an
 * empty stream, meaning no match.
 */
package kiv.expr
import kiv.prog._
import kiv.expr.ACIStream.ACIStream

trait ACImatchApl { this : Apl =>

  def acimtch_apl(cobj : Apl, acimatch:ACImatch, cont: ACImatch => ACIStream)
                               : ACIStream = {
    if (!(
      this.avarparams.length == cobj.avarparams.length &&
      this.avalueparams.length == cobj.avalueparams.length &&
      this.aoutparams.length == cobj.aoutparams.length
      )) ACIStream.ACINil
    else {
      // Both sides concatenate value, var, then out parameters in the same order, so arguments
      // pair positionally.
      val selflist = this.avalueparams:::this.avarparams:::this.aoutparams
      val cobjlist = cobj.avalueparams:::cobj.avarparams:::cobj.aoutparams
      ACImatch.acimtch_pexprlist(selflist,cobjlist,acimatch,cont)
    }
  }

 }
