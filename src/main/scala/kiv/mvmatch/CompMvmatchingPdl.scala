/*
 * Compiles a Pdl pattern once into a matching function, so the case analysis and per-declaration
 * matchers are built before any object is matched. The function takes a candidate Pdl and the
 * current matcher list, and returns the extended list or fails via basicfuns.fail. Metavariables
 * are bound with mv.add_pdlmatch_to_matcher.
 */
package kiv.mvmatch //Compiled Metavariable-Matching

import kiv.prog._
import kiv.util._

trait CompMvmatchingPdl {self:Pdl =>

  def comp_matchmv: (Pdl, List[Mvmatch]) => List[Mvmatch] =
   		this match {
   		  case _:Pdlmv =>
   		    val x1ast = this
   		    (cobj,matcher) =>
   		      // A Pdl3 whose two declaration lists are both empty is bound through its own pdlmv
   		      // rather than as a whole object.
   		      if(cobj.pdl3p && cobj.procdecllist1.isEmpty && cobj.procdecllist2.isEmpty)
   		        mv.add_pdlmatch_to_matcher(matcher,x1ast,cobj.pdlmv)
   		      else
   		        mv.add_pdlmatch_to_matcher(matcher,x1ast,cobj)
   		  case _:Pdl1 =>
   		val x1ast = this
   		val procdecllist1 = this.asInstanceOf[Pdl1].procdecllist1
   		val functionalp = this.functional_pdlp
   		val len = procdecllist1.length
   		val cmatchmv_fs = procdecllist1.map((_: Procdecl).comp_matchmv)
   		// When functional_pdlp holds, only an object equal to the pattern matches.
   		if(functionalp)
   		  (cobj,matcher) =>
   		    if(x1ast != cobj) basicfuns.fail
   		    else matcher
   		else
   		  (cobj,matcher) =>
   		    // The length check ensures each compiled declaration matcher pairs with exactly one
   		    // declaration in reduce_matchfs_list.
   		    if(!cobj.pdl1p || len != cobj.procdecllist1.length)
   		      basicfuns.fail
   		    else
   		      compmvmatching.reduce_matchfs_list(cmatchmv_fs,cobj.procdecllist1,matcher)
   		  case _:Pdl3 =>
   		    val x1ast = this
   		val procdecllist1 = this.asInstanceOf[Pdl3].procdecllist1
   		val pdlmv = this.asInstanceOf[Pdl3].pdlmv
   		val procdecllist2 = this.asInstanceOf[Pdl3].procdecllist2
   		val cmatchmv_f1 =
   		  compmvmatching.comp_matchmv_complexlist(x1ast,
   		           (_: Procdecl).comp_matchmv,
   		           (_: Pdl).procdecllist1,
   		           (_: Pdl).pdlmv,
   		           (_: Pdl).procdecllist2,
   		           procpdlconstrs.mkpdl3,
   		           mv.add_pdlmatch_to_matcher _)
   		val cmatchmv_f2 =
   		  compmvmatching.comp_matchmv_simplelist(this,
   		           (_: Procdecl).comp_matchmv,
   		           (_: Pdl).procdecllist1,
   		           (_: Pdl).pdlmv,
   		           (_: Pdl).procdecllist2,
   		           procpdlconstrs.mkpdl1 _,
   		           mv.add_pdlmatch_to_matcher _)
   		(cobj,matcher) =>
   		  // Pdl3 objects use the complex-list matcher; any other object that is not a Pdlmv uses
   		  // the simple-list one built with mkpdl1.
   		  if(cobj.isInstanceOf[Pdl3]) cmatchmv_f1(cobj,matcher)
   		  else
   		    if(cobj.isInstanceOf[Pdlmv])
   		      // A Pdlmv object matches only when both pattern lists are empty, binding the
   		      // pattern's pdlmv to it.
   		      if(!procdecllist1.isEmpty || !procdecllist2.isEmpty)
   		        basicfuns.fail
   		      else
   		        mv.add_pdlmatch_to_matcher(matcher,pdlmv,cobj)
   		    else cmatchmv_f2(cobj,matcher)
   		}
}
