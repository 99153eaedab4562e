//Secondary file: signatures as sets of symbols

package kiv.signature

import kiv.basic._
import kiv.expr.Xov
import kiv.util.primitive.{detdifference, detintersection, detunion, mk_append, find}
import kiv.util.basicfuns.{orl, print_error_anyfail}
import kiv.printer.prettyprint.{lformat, xformat}





trait SignatureFctCurrentsig { this: Currentsig =>
 
  /**
   * Each operation goes to the first list whose test it passes. An operation that is none of
   * const, fct or prd is dropped.
   */
  def currentsig_To_signature:Anysignature =
    sigconstrs.mksignature(cursortlist, curoplist filter (_.constp), curoplist filter (_.fctp), 
                           curoplist filter (_.prdp), curproclist, curxovlist)
  
  /**
   * The result keeps exactly one global (non-flexible) variable per sort, in cursortlist order.
   * curxovlist is searched before avars, so a current variable wins over one from avars. A sort
   * with no such variable ends in print_error_anyfail.
   */
  def currentsig_To_signature_ext2(avars:List[Xov]):Anysignature = {
    //First collect all the user defined variables 
    val allvars : List[Xov] = curxovlist:::avars
    //The variables in svars must all be global
    val svars = for(so <- cursortlist)
		yield orl(find((x: Xov) => x.sort==so&&(!x.flexiblep),allvars),
			  print_error_anyfail(lformat("Cannot find variable of sort ~A in currentsig->signature-ext2",so))) 
      
    def svars_sig = setCurxovlist(svars).currentsig_To_signature
    svars_sig 
  }

  /**
   * The spec variables are appended after the current ones, so they are used only for sorts the
   * current signature has no global variable for.
   */
  def currentsig_To_signature_ext(specsig : Anysignature):Anysignature = 
    currentsig_To_signature_ext2(specsig.varlist)
    
  def csigsyms:List[Sym] =(cursortlist map (s => s.sortsym)):::
                          (curoplist map (o => o.opsym)):::
			  (curproclist map (pr => pr.procsym)):::
                          (curxovlist map (x => x.xovsym))

  /**
   * Only sorts, operations, procedures and variables are compared. Metavariable lists are ignored.
   */
  def currentsig_less(csig2:Currentsig):Boolean =
    //checks if current signature is less than csig2 ("<="), regarded as set of symbols
    detdifference(cursortlist, csig2.cursortlist).isEmpty &&
    detdifference(curoplist, csig2.curoplist).isEmpty &&
    detdifference(curproclist, csig2.curproclist).isEmpty &&
    detdifference(curxovlist, csig2.curxovlist).isEmpty

  /**
   * Unlike currentsig_union, this covers all sixteen lists, metavariables included.
   */
  def currentsig_difference(csig2:Currentsig):Currentsig = 
    currentsigfct.mkcurrentsig(detdifference(cursortlist, csig2.cursortlist),
                       detdifference(curoplist, csig2.curoplist),
                       detdifference(curproclist, csig2.curproclist),
                       detdifference(curxovlist, csig2.curxovlist),
                       detdifference(curexprmvlist, csig2.curexprmvlist),
                       detdifference(curtermmvlist, csig2.curtermmvlist),
                       detdifference(curxmvlist, csig2.curxmvlist),
                       detdifference(curflmvlist, csig2.curflmvlist),
                       detdifference(curprogmvlist, csig2.curprogmvlist),
                       detdifference(curpdlmvlist, csig2.curpdlmvlist),
                       detdifference(curvlmvlist, csig2.curvlmvlist),
                       detdifference(curvdlmvlist, csig2.curvdlmvlist),
                       detdifference(curprocdeclmvlist, csig2.curprocdeclmvlist),
                       detdifference(curparasgmvlist, csig2.curparasgmvlist),
                       detdifference(curabstractionmvlist, csig2.curabstractionmvlist),
                       detdifference(curpoplist, csig2.curpoplist))

  def currentsig_intersection(csig2:Currentsig):Currentsig = 
    currentsigfct.mkcurrentsig(detintersection(cursortlist, csig2.cursortlist),
                       detintersection(curoplist, csig2.curoplist),
                       detintersection(curproclist, csig2.curproclist),
                       detintersection(curxovlist, csig2.curxovlist),
                       detintersection(curexprmvlist, csig2.curexprmvlist),
                       detintersection(curtermmvlist, csig2.curtermmvlist),
                       detintersection(curxmvlist, csig2.curxmvlist),
                       detintersection(curflmvlist, csig2.curflmvlist),
                       detintersection(curprogmvlist, csig2.curprogmvlist),
                       detintersection(curpdlmvlist, csig2.curpdlmvlist),
                       detintersection(curvlmvlist, csig2.curvlmvlist),
                       detintersection(curvdlmvlist, csig2.curvdlmvlist),
                       detintersection(curprocdeclmvlist, csig2.curprocdeclmvlist),
                       detintersection(curparasgmvlist, csig2.curparasgmvlist),
                       detintersection(curabstractionmvlist, csig2.curabstractionmvlist),
                       detintersection(curpoplist, csig2.curpoplist))

  /**
   * The result is built on csig2, so its metavariable lists and any other fields come from csig2
   * alone. Only the four symbol lists are merged, with this signature's entries first.
   */
  def currentsig_union(csig2:Currentsig):Currentsig = {
    val sos=detunion(cursortlist, csig2.cursortlist)
    val ops=detunion(curoplist, csig2.curoplist)
    val pcs=detunion(curproclist, csig2.curproclist)
    val xos=detunion(curxovlist, csig2.curxovlist)
    csig2.setCurxovlist(xos).setCurproclist(pcs).setCuroplist(ops).setCursortlist(sos) }

  /*check-currentsig<A><B> is true if the sorts and operations of A are contained in B.
    A := typed symbols in old rule or case
    B := typed symbols in new theorem/old rule.
    */

  def check_currentsig(csig2:Currentsig):Boolean = 
    // Procedures and variables are deliberately not compared here.
    detdifference(cursortlist, csig2.cursortlist).isEmpty &&
    detdifference(curoplist, csig2.curoplist).isEmpty 

  /*csig-over-csig-reasonp<A><B> is true if A <= B.
    A SHOULD BE THE CURRENT KIV STATE/OR THE CSIGNATURE OF A LARGER PART OF IT (spec, module).
    This is then the signature over which may be verified, and
    B SHOULD BE THE CSIGNATURE OF the rule or the theorem.

    Unlike check-currentsig, procedures and variables are checked as well.
    
    The method also returns a reason, i.e. a printable string describing the
    incompatibilities.

    */

  /** as below for the signature of a declaration whose formal parameters params are its own variables */
  def csig_over_csig_reasonp(params : List[Xov], csig : Currentsig): (Boolean, String) =
    setCurxovlist(detdifference(curxovlist, params)).csig_over_csig_reasonp(csig)

  def csig_over_csig_reasonp(csig : Currentsig): (Boolean, String) = {
    // Every difference is computed even after an earlier check fails, so the reason string can
    // list all kinds of mismatch at once.
    val d_sos   = detdifference(cursortlist, csig.cursortlist)
    val check1 = d_sos.isEmpty
    val d_ops   = detdifference(curoplist, csig.curoplist)
    val check2 = check1 && d_ops.isEmpty
    val d_procs = detdifference(curproclist, csig.curproclist)
    val check3 = check2 && d_procs.isEmpty
    val c2      = detdifference(curxovlist, csig.curxovlist)
    val sig_syms=csig.csigsyms
    // A variable missing from csig is tolerated unless its symbol is used by some sort, operation,
    // procedure or variable of csig. Example: variable x absent from csig while csig has an
    // operation x is a conflict.
    val i_vars  = detintersection(c2 map (x => x.xovsym), sig_syms)
    val okp = check3 && i_vars.isEmpty
    // On success the reason is the empty string.
    if(okp) return (okp, "")
    val str = lformat("~A~A~A~A",
		      if(d_sos.isEmpty) "" else xformat(" - the following sorts no longer exist: ~A~%", d_sos),
		      if(d_ops.isEmpty) "" else xformat(" - the following operations no longer exist: ~{~A~^, ~}~%", 
							d_ops map (x => xformat("~A:~A", x, x.typ))),
		      if(d_procs.isEmpty) "" else xformat(" - the following procedures no longer exist: ~A~%", d_procs),
		      if(i_vars.isEmpty) "" else xformat(" - the following variables conflict with other symbols: ~A~%", i_vars))
    (okp, str)
  }

  /**
   * This is the same test as csig_over_csig_reasonp without the message; the two must be kept in
   * step.
   */
  def csig_over_csigp (csig : Currentsig) : Boolean = {
    val check1 = (detdifference(cursortlist,  csig.cursortlist).isEmpty
      && detdifference(curoplist,    csig.curoplist).isEmpty
      && detdifference(curproclist,  csig.curproclist).isEmpty)
    val c2 = detdifference(curxovlist,   csig.curxovlist)
    val sig_syms = csig.csigsyms
    check1 && detintersection( c2 map (v => v.xovsym), sig_syms) . isEmpty
  }

  /**
   * Unlike csigsyms, this also includes every metavariable symbol, so clash checks see
   * metavariables too.
   */
  def all_csigsyms:List[Sym] = {
    mk_append(List(cursortlist map (s => s.sortsym),
                   curoplist map (o => o.opsym),
                   curproclist map (pr => pr.procsym),
                   curxovlist map (x => x.xovsym),
                   curtermmvlist map (tmv => tmv.termmvsym),
                   curxmvlist map (xmv => xmv.xmvsym),
                   curflmvlist map (flmv => flmv.flmvsym),
                   curexprmvlist map (expmv => expmv.exprmvsym),
                   curprogmvlist map (pmv => pmv.progmvsym),
                   curpdlmvlist map (pdlmv => pdlmv.pdlmvsym),
                   curvlmvlist map (vlmv => vlmv.vlmvsym),
                   curvdlmvlist map (vdlmv => vdlmv.vdlmvsym),
                   curprocdeclmvlist map (prdmv => prdmv.procdeclmvsym),
                   curparasgmvlist map (pamv => pamv.parasgmvsym),
                   curabstractionmvlist map (amv => amv.abstractionmvsym)))
  }

  /**
   * Sorts and operations must be contained. Every other category may be missing from csig as long
   * as the missing symbols do not clash with any symbol of csig.
   */
  def objcsig_over_csigp(csig : Currentsig):Boolean =
    /*I require anyway that there are no metavariables now, but this might change some time in the future.
    NEVERTHELESS, EVEN IF IT DOES, THE REQUIREMENTS MUST NOT BE TOO HIGH (see check_currentsig)! Otherwise,
    you forbid later structuring of existing signatures.*/ 
    ( detdifference(cursortlist,    csig.cursortlist).isEmpty
   && detdifference(curoplist,      csig.curoplist).isEmpty
   && { val c1 = detdifference(curproclist,    csig.curproclist) 
        val c2 = detdifference(curxovlist,     csig.curxovlist)
        val c3 = detdifference(curtermmvlist,    csig.curtermmvlist)
        val c4 = detdifference(curxmvlist,     csig.curxmvlist)
        val c5 = detdifference(curflmvlist,    csig.curflmvlist)
        val c6 = detdifference(curexprmvlist,    csig.curexprmvlist)
        //here's a gap
        val c8 = detdifference(curprogmvlist,    csig.curprogmvlist)
        val c9 = detdifference(curpdlmvlist,    csig.curpdlmvlist)
        val c10 = detdifference(curvlmvlist,    csig.curvlmvlist)
        val c11 = detdifference(curvdlmvlist,    csig.curvdlmvlist)
        val c12 = detdifference(curprocdeclmvlist,    csig.curprocdeclmvlist)
        val c13 = detdifference(curparasgmvlist,    csig.curparasgmvlist)
        val c14 = detdifference(curabstractionmvlist,    csig.curabstractionmvlist)
        // all_csigsyms is used, so a missing symbol also conflicts with a metavariable of csig,
        // which is stricter than csig_over_csigp.
        val sig_syms = csig.all_csigsyms
        ( detintersection( c1 map (proc => proc.procsym), sig_syms) . isEmpty
       && detintersection( c2 map (v => v.xovsym), sig_syms) . isEmpty
       && detintersection( c3 map (v => v.termmvsym), sig_syms) . isEmpty
       && detintersection( c4 map (v => v.xmvsym), sig_syms) . isEmpty
       && detintersection( c5 map (v => v.flmvsym), sig_syms) . isEmpty
       && detintersection( c6 map (v => v.exprmvsym), sig_syms) . isEmpty

       //here's a gap
       && detintersection( c8 map (v => v.progmvsym), sig_syms) . isEmpty
       && detintersection( c9 map (v => v.pdlmvsym), sig_syms) . isEmpty
       && detintersection( c10 map (v => v.vlmvsym), sig_syms) . isEmpty
       && detintersection( c11 map (v => v.vdlmvsym), sig_syms) . isEmpty
       && detintersection( c12 map (v => v.procdeclmvsym), sig_syms) . isEmpty
       && detintersection( c13 map (v => v.parasgmvsym), sig_syms) . isEmpty
       && detintersection( c14 map (v => v.abstractionmvsym), sig_syms) . isEmpty )
      } )

}
