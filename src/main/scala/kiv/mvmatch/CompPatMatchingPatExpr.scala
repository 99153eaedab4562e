/*
 * Turns an expression pattern into a closure that takes an object expression and the bindings so
 * far, and returns the extended bindings. Sub-patterns are compiled once, when the closure is
 * built, so repeated matching reuses them. Each composite case first tests the object's form with
 * its predicate, then passes the bindings through its component matchers left to right. A later
 * component therefore sees what an earlier one bound. A form mismatch calls fail. Metavariable
 * cases add a binding through mv instead of descending.
 */
package kiv.mvmatch
import kiv.expr._
import kiv.basic.Brancherror
import kiv.util.basicfuns._



/* Compiles an expression pattern into a matching function. */

trait CompPatMatchingPatExpr {
   self : PatExpr =>

  /**
   * This compiler is for positions that must hold a variable: only an Xov or an Xmv pattern is
   * accepted, and any other pattern throws Brancherror while compiling, before any object is seen.
   * For Xmv, a flexible object needs mflex and a rigid one needs mrigid. For example, mflex = true
   * and mrigid = false accept only flexible variables of sort msort.
   */
  def comp_patmatch_var() : (Expr, List[PatMatch]) => List[PatMatch] = this match {
     case xov : Xov => (cobj, matcher) =>
       if(xov == cobj) matcher else fail
     case Xmv(_, msort, mflex, mrigid) => (cobj, matcher) =>
       if(cobj.xovp && (if (cobj.flexiblep) mflex else mrigid) && cobj.typ == msort) mv.add_exprmatch_to_patmatch(matcher, this, cobj) else fail
     case _ => throw Brancherror
   }

  /**
   * Fixed leaves such as operators and variables match only an equal object and return the
   * bindings unchanged.
   */
  def comp_patmatch() : (Expr, List[PatMatch]) => List[PatMatch] = this match {
    case ope : Op => (cobj, matcher) =>
      if(ope == cobj) matcher else fail
    case pope : POp => (cobj, matcher) =>
      if(pope == cobj) matcher else fail
    case xov : Xov => (cobj, matcher) =>
      if(xov == cobj) matcher else fail
    // The function and its arguments form one list, matched in order against cobj.apexprs, so the
    // function pattern is checked before any argument.
    case PatAp(fct, termlist) => { val cmatchmv_fs = (fct::termlist).map(_.comp_patmatch())
     ((cobj, matcher) => if(cobj.app) comppatmatching.reduce_matchfs_list(cmatchmv_fs, cobj.apexprs, matcher) else fail)}
    case PatAll(patvl, patfma) => { val cmatchmv_f1 = patvl.comp_patmatch()
      val cmatchmv_f2 = patfma.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.allp) cmatchmv_f2(cobj.fma, cmatchmv_f1(cobj.vl, matcher)) else fail) }
    case PatEx(patvl, patfma) => { val cmatchmv_f1 = patvl.comp_patmatch()
      val cmatchmv_f2 = patfma.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.exp) cmatchmv_f2(cobj.fma, cmatchmv_f1(cobj.vl, matcher)) else fail) }
    case PatLambda(patvl, patlambdaexpr) => { val cmatchmv_f1 = patvl.comp_patmatch()
      val cmatchmv_f2 = patlambdaexpr.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.lambdap) cmatchmv_f2(cobj.lambdaexpr, cmatchmv_f1(cobj.vl, matcher)) else fail)}
    case PatBox(patprog, patfma) => { val cmatchmv_f1 = patprog.comp_patmatch()
      val cmatchmv_f2 = patfma.comp_patmatch()
     ((cobj, matcher) =>
       if(cobj.boxp) cmatchmv_f2(cobj.fma, cmatchmv_f1(cobj.prog, matcher)) else fail)}
    case PatDia(patprog, patfma) => { val cmatchmv_f1 = patprog.comp_patmatch()
      val cmatchmv_f2 = patfma.comp_patmatch()
     ((cobj, matcher) =>
       if(cobj.diap) cmatchmv_f2(cobj.fma, cmatchmv_f1(cobj.prog, matcher)) else fail)}
    case PatSdia(patprog, patfma) => { val cmatchmv_f1 = patprog.comp_patmatch()
      val cmatchmv_f2 = patfma.comp_patmatch()
     ((cobj, matcher) =>
       if(cobj.sdiap) cmatchmv_f2(cobj.fma, cmatchmv_f1(cobj.prog, matcher)) else fail)}
    // Exprmv has no form test at all: it binds whatever expression reaches it.
    case Exprmv(_, _) => (cobj, matcher) =>
      mv.add_exprmatch_to_patmatch(matcher, this, cobj)
    // The object must be a term of sort msort. With mflex set, it also needs mrigid or
    // cobj.dynxovp; without mflex it needs cobj.rigidplfmap. For example, mflex = true and mrigid
    // = false accept only objects for which dynxovp holds.
    case Termmv(_, msort, mflex, mrigid) =>
      (cobj, matcher) =>
      if(cobj.termp && msort == cobj.typ && (if(mflex) mrigid || cobj.dynxovp else cobj.rigidplfmap))
      mv.add_exprmatch_to_patmatch(matcher, this, cobj) else fail
    // This is the same test as in comp_patmatch_var. xovp is tested first, so typ and flexiblep
    // are read only on variables.
    case Xmv(_, msort, mflex, mrigid) => (cobj, matcher) =>
      if(cobj.xovp && cobj.typ == msort && (if (cobj.flexiblep) mflex else mrigid))
          mv.add_exprmatch_to_patmatch(matcher, this, cobj)
       else fail
    // The six components are matched in the order vl, rely, guar, inv, prog, fma; the innermost
    // call runs first.
    case PatRgbox(patvl, patrely, patguar, patinv, patprog, patfma) =>
      {val cmatchmv_f0 = patvl.comp_patmatch()
       val cmatchmv_f1 = patrely.comp_patmatch()
       val cmatchmv_f2 = patguar.comp_patmatch()
       val cmatchmv_f3 = patinv.comp_patmatch()
       val cmatchmv_f4 = patprog.comp_patmatch()
       val cmatchmv_f5 = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.rgboxp) cmatchmv_f5(cobj.fma, cmatchmv_f4(
         cobj.prog, cmatchmv_f3(cobj.inv, cmatchmv_f2(cobj.guar, cmatchmv_f1(cobj.rely, cmatchmv_f0(cobj.vl, matcher)))))) else fail)}
    case PatRgdia(patvl, patrely, patguar, patinv, patprog, patfma) =>
      {val cmatchmv_f0 = patvl.comp_patmatch()
       val cmatchmv_f1 = patrely.comp_patmatch()
       val cmatchmv_f2 = patguar.comp_patmatch()
       val cmatchmv_f3 = patinv.comp_patmatch()
       val cmatchmv_f4 = patprog.comp_patmatch()
       val cmatchmv_f5 = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.rgdiap) cmatchmv_f5(cobj.fma, cmatchmv_f4(
         cobj.prog, cmatchmv_f3(cobj.inv, cmatchmv_f2(cobj.guar, cmatchmv_f1(cobj.rely, cmatchmv_f0(cobj.vl, matcher)))))) else fail)}
    // Laststep has no components, so only the form test decides.
    case Laststep => (cobj, matcher) =>
      if(cobj.laststepp) matcher else fail
    // The unary cases from here to PatPex share one shape: a form test, then the single component
    // matcher applied to cobj.fma with the incoming bindings.
    case PatPrime(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.primep) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatDprime(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.dprimep) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatAlw(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.alwp) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatStar(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.starp) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatEv(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.evp) cmatchmv_f(cobj.fma, matcher) else fail)}
    // Binary temporal cases match fma1 before fma2, so bindings from the left operand are in place
    // when the right one is matched.
    case PatUntil(patfma1, patfma2) =>
      {val cmatchmv_f1 = patfma1.comp_patmatch()
       val cmatchmv_f2 = patfma2.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.untilp) cmatchmv_f2(cobj.fma2, cmatchmv_f1(cobj.fma1, matcher)) else fail)}
    case PatUnless(patfma1, patfma2) =>
      {val cmatchmv_f1 = patfma1.comp_patmatch()
       val cmatchmv_f2 = patfma2.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.unlessp) cmatchmv_f2(cobj.fma2, cmatchmv_f1(cobj.fma1, matcher)) else fail)}
    case PatSustains(patfma1, patfma2) =>
      {val cmatchmv_f1 = patfma1.comp_patmatch()
       val cmatchmv_f2 = patfma2.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.sustainsp) cmatchmv_f2(cobj.fma2, cmatchmv_f1(cobj.fma1, matcher)) else fail)}
    case PatSnx(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.snxp) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatWnx(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.wnxp) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatTlprefix(patfma1, patfma2) =>
      {val cmatchmv_f1 = patfma1.comp_patmatch()
       val cmatchmv_f2 = patfma2.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.tlprefixp) cmatchmv_f2(cobj.fma2, cmatchmv_f1(cobj.fma1, matcher)) else fail)}
    case PatPall(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.pallp) cmatchmv_f(cobj.fma, matcher) else fail)}
    case PatPex(patfma) =>
      {val cmatchmv_f = patfma.comp_patmatch()
       ((cobj, matcher) =>
       if(cobj.pexp) cmatchmv_f(cobj.fma, matcher) else fail)}
    // Numerals, like operators, match only an equal object.
    case num : Numint => (cobj, matcher) =>
      if(num == cobj) matcher else fail
    case num : Numstring => (cobj, matcher) =>
      if(num == cobj) matcher else fail
    case PatNumexpr(patnumexpr) =>
      {val cmatchmv_f = patnumexpr.comp_patmatch()
      ((cobj, matcher) =>
      if(cobj.numexprp) cmatchmv_f(cobj.numexpr, matcher) else fail)}
    case PatProgexpr(patprog) =>
      {val cmatchmv_f = patprog.comp_patmatch()
      ((cobj, matcher) =>
      if(cobj.progexprp) cmatchmv_f(cobj.prog, matcher) else fail)}
    // The variable list is matched before the program.
    case PatVarprogexpr(patvl, patprog) =>
      {val cmatchmv_f1 = patvl.comp_patmatch()
       val cmatchmv_f2 = patprog.comp_patmatch()
      ((cobj, matcher) =>
      if(cobj.varprogexprp) cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.vl, matcher)) else fail)}
  }
}
