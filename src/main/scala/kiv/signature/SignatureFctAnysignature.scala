//Secondary file: signatures as sets of symbols

package kiv.signature

import kiv.basic._
import kiv.expr.Expr
import kiv.util.primitive.{detdifference, detintersection, detunion, subsetp}





/**
 * Mixed into Anysignature through the self-type, so every list used here (sortlist, constlist,
 * oplist, poplist and so on) is the receiving signature's own.
 */
trait SignatureFctAnysignature { this: Anysignature =>

  /**
   * Operations come in the order functions, predicates, constants, while signature_To_currentsig
   * puts constants first.
   */
  def opsofsig:List[Expr] = fctlist:::prdlist:::constlist

  def signature_To_csignature:Anycsignature =
    // Each symbol of each of the six lists is paired with an empty string before the lists go to
    // mkcsignature.
    sigconstrs.mkcsignature(sortlist map (x => (x, "")),
                            constlist map (x => (x, "")),
                            fctlist map (x => (x, "")),
                            prdlist map (x => (x, "")),
                            proclist map (x => (x, "")),
                            varlist map (x => (x, "")))
  
  def signature_To_currentsig:Currentsig =
    // Starts from the empty current signature and replaces only the variable, procedure, operation
    // and sort lists; constants, functions and predicates are joined into one operation list, and
    // every other list keeps its empty default.
    defnewsig.empty_currentsig.setCurxovlist(varlist).setCurproclist(proclist).setCuroplist(constlist:::fctlist:::prdlist).setCursortlist(sortlist)

  /**
   * Symbols come in the order sorts, constants, functions, predicates, procedures, variables, and
   * duplicates are kept.
   */
  def sigsyms:List[Sym] = (sortlist map (s => s.sortsym)):::
                          (constlist map (c => c.constsym)):::
                          (fctlist map (f => f.fctsym)):::
                          (prdlist map (p => p.prdsym)):::
                          (proclist map (pr => pr.procsym)):::
                          (varlist map (x => x.xovsym))
 
  //For two signatures, port the union, intersection and difference operations
  
  def signature_union(sig2:Anysignature):Anysignature = {
    // The result is monomorphic only when neither signature is polymorphic; a monomorphic
    // signature joined with a polymorphic one falls through to Psignature.
    if(!psignaturep && !sig2.psignaturep){
      val sorts=detunion(sortlist, sig2.sortlist) 
      val consts=detunion(constlist, sig2.constlist) 
      val fcts=detunion(fctlist, sig2.fctlist) 
      val prds=detunion(prdlist, sig2.prdlist) 
      val procs=detunion(proclist, sig2.proclist) 
      val xovs=detunion(varlist, sig2.varlist) 
      return sigconstrs.mksignature(sorts, consts, fcts, prds, procs, xovs) }

    // The polymorphic branch merges the single oplist instead of separate constant, function and
    // predicate lists, and also merges poplist.
    val sorts=detunion(sortlist, sig2.sortlist)
    val ops=detunion(oplist, sig2.oplist)
    val procs=detunion(proclist, sig2.proclist)
    val vars=detunion(varlist, sig2.varlist)
    val polys=detunion(poplist, sig2.poplist) 
    Psignature(sorts, ops, procs, vars, polys)
  }

  /*Intersection of a monomorphic and a polymorphic signature:
   P1. (mono, mono) -> mono
   P2. (poly, poly) -> poly 
   P3. (mono, poly) -> mono
   The result follows the kind of the first signature.
   */
       
  def signature_intersection(sig2:Anysignature):Anysignature = {
    // Only this signature's kind is tested, so if this one is monomorphic and sig2 is polymorphic,
    // sig2's poplist plays no part.
    if(signaturep){                              //I.e. current signature is monomorphic
      val sorts=detintersection(sortlist, sig2.sortlist) 
      val consts=detintersection(constlist, sig2.constlist) 
      val fcts=detintersection(fctlist, sig2.fctlist) 
      val prds=detintersection(prdlist, sig2.prdlist) 
      val procs=detintersection(proclist, sig2.proclist) 
      val xovs=detintersection(varlist, sig2.varlist)
      return sigconstrs.mksignature(sorts,consts,fcts,prds,procs,xovs) }

    val sorts=detintersection(sortlist, sig2.sortlist)
    val ops=detintersection(oplist, sig2.oplist)
    val procs=detintersection(proclist, sig2.proclist)
    val vars=detintersection(varlist, sig2.varlist)
    val polys=detintersection(poplist, sig2.poplist) 
    Psignature(sorts, ops, procs, vars, polys)
  }

  def signature_difference(sig2:Anysignature):Anysignature = {
    // As in intersection, the receiver's kind alone picks the branch and the kind of the result.
    if(signaturep){
      val sorts=detdifference(sortlist, sig2.sortlist)
      val consts=detdifference(constlist, sig2.constlist)
      val fcts=detdifference(fctlist, sig2.fctlist)
      val prds=detdifference(prdlist, sig2.prdlist)
      val procs=detdifference(proclist, sig2.proclist) 
      val xovs=detdifference(varlist, sig2.varlist)      
      return sigconstrs.mksignature(sorts,consts,fcts,prds,procs,xovs) }

    val sorts=detdifference(sortlist, sig2.sortlist)
    val ops=detdifference(oplist, sig2.oplist)
    val procs=detdifference(proclist, sig2.proclist)
    val vars=detdifference(varlist, sig2.varlist)
    val polys=detdifference(poplist, sig2.poplist) 
    Psignature(sorts, ops, procs, vars, polys)
  }

  def signature_subsetp(sig2:Anysignature):Boolean =
    // True only when each of the six component lists is contained in the matching list of sig2.
    subsetp(sortlist, sig2.sortlist) &&
    subsetp(constlist, sig2.constlist) &&
    subsetp(fctlist, sig2.fctlist) &&
    subsetp(prdlist, sig2.prdlist) &&
    subsetp(proclist, sig2.proclist) &&
    subsetp(varlist, sig2.varlist) 

}
