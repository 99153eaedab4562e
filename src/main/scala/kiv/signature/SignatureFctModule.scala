//Secondary file: signatures as sets of symbols

package kiv.signature

import kiv.util.primitive.{detunion, mapremove, mk_append, remove_duplicates}
import kiv.util.basicfuns.fail
import kiv.module.{Module, Restr}
import kiv.spec.makespec






trait SignatureFctModule { this : Module =>
  
  /**
   * Procedures come from the implementation, from the refinement mapping and from the import
   * signature. Sorts, constants, functions and predicates come only from the import signature.
   */
  def implspecsignature:Anysignature = {
    val sig         = importspec.specsignature
    val spec        = implementation.implspec
    val map         = refinement
    // A procedure named by several parts of the mapping would otherwise appear more than once.
    val mprocs      = remove_duplicates ( mk_append( List( map.operationreplist map (_.proc),
							 map.idreplist map (_.proc),
							 //only restrictions given by procedures contribute
							 mapremove( (r: Restr) => if(r.prdorproc.isprocp) r.prdorproc.proc else fail, map.restrlist),
							 map.unirestrlist map (_.proc) )))

    val procs  =     spec.implproclist
    val vars   =     spec.implvarlist

    // The union with the bool spec signature makes the boolean symbols always part of the result.
    makespec.bool.specsignature.signature_union(sigconstrs.mksignature(sig.sortlist, 
                       sig.constlist,
                       sig.fctlist,
                       sig.prdlist,
                       detunion(procs,
                       detunion(mprocs, sig.proclist)),
                       detunion(vars, sig.varlist)))
  }

  /*Module "<=" via inclusion of the module signatures on the two levels
  "signature" (export signature) and "total module signature"
   */
  def modsignature_less(mod2:Module):Boolean =
    // Both levels must hold; export inclusion alone is not enough.
    exportspec.specsignature.signature_subsetp(mod2.exportspec.specsignature) &&
    implspecsignature.signature_subsetp(mod2.implspecsignature)

  def module_and_restriction_signature:Anysignature =
    // Only dl modules get the assembled signature; others use the implemspec signature directly.
    if(this.dlmodulep) implspecsignature
    else this.implemspec.specsignature 

}
