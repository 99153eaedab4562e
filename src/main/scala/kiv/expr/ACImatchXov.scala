/*
 * Matches the pattern variable this against cobj by first checking types, then either binding it
 * or comparing its existing binding modulo ACI; when weak matching is allowed, looser fallbacks
 * apply, and each passes on a matcher with weakAllowed cleared.
 */
package kiv.expr

import kiv.expr.ACIStream._
import kiv.util.primitive._

trait ACImatchXov { self: Xov =>
  
  def acimtch_xov(cobj: Expr, functposp: Boolean, acimatch: ACImatch, cont: ACImatch => ACIStream)
        : ACIStream = {
    // In function position the type may be matched, which can extend tymatcher; elsewhere the
    // substituted type must equal cobj's type exactly.
    val opttymatcher = if (functposp) typ.mtch_type(cobj.typ, acimatch.tymatcher)
        else if (typ.typesubst(acimatch.tymatcher) == cobj.typ) Some(acimatch.tymatcher) else None
    if (opttymatcher == None) ACINil else {
    val tymatcher = opttymatcher.get
    val optbound = acimatch.matcher.get(this)
    optbound match {
      // Unbound: the binding and the possibly extended type matcher are recorded together.
      case None => cont(acimatch.copy(matcher = acimatch.matcher + (this -> cobj), tymatcher = tymatcher))
      case Some(bound) =>
        val optacimatch1 = bound.eql_mod_aci(cobj, acimatch)
        if (optacimatch1 != None) cont(optacimatch1.get)
        else if (!ACImatch.weak_acimatch_allowed.value) ACINil
        else if (bound.xovp && bound.typ.funtypep &&
                 contains_eq(cobj.free, bound)) {
          // Weak case: bound is a function-typed variable free in cobj, so this is rebound to
          // cobj.
          val newMatcher = acimatch.matcher + (this -> cobj)
          val acimatch1 = acimatch.copy(matcher = newMatcher, weakAllowed = false)
          cont(acimatch1)
        } else if (cobj.modfunp) {
          val optacimatch1 = bound.eql_mod_aci(cobj.termlist(0), acimatch)
          if (optacimatch1 != None) {
            val qual2 = optacimatch1.get
            val newMatcher = qual2.matcher + (this -> cobj)
            cont(qual2.copy(matcher = newMatcher, weakAllowed = false))
          } else ACINil
        } else if (cobj.xovp && cobj.typ.funtypep &&
                 contains_eq(bound.free, cobj)) {
          val acimatch1 = acimatch.copy(weakAllowed = false)
          cont(acimatch1)
        } else if (bound.modfunp) {
          val optacimatch1 = bound.termlist(0).eql_mod_aci(cobj, acimatch)
          if (optacimatch1 != None) {
            val qual3 = optacimatch1.get
            cont(qual3.copy(weakAllowed = false))
          } else ACINil
        } else ACINil
      }
    }
  }
}
