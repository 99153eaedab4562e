/*
 * Moves a formula or sequent from a specification down to a subspecification whose operations
 * cover all of its symbols. At each level the first matching child is taken. The public shift
 * functions first check that the whole spec covers the input, then the recursive helpers descend.
 * Plain specs are searched through sub_specs. Actualized or renamed specs are searched first
 * through their actual specs; failing that, the input is renamed back with the inverted morphism
 * and tried in the parameterized spec. The list versions shift each element, group the results by
 * target spec and keep the failures apart.
 */
package kiv.util

import kiv.basic.{Sym, Typeerror}
import kiv.expr.Expr
import kiv.proof.Seq
import kiv.spec.{morphismconstrs, Morphism, Spec}
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._

object shiftfct{

  /** The symbols of the operations of a specification. */
  def spec_ops(a_spec : Spec) : List[Sym] = a_spec.specops.map(_.opsym)

  /**
   * Builds each renaming with its renamed symbol and original swapped, keeping the comment, so a
   * sort renaming s to t becomes t to s; a renaming of none of the five kinds fails.
   */
  def invert_morphism(mo : Morphism) : Morphism = {
		 val mo_rens = mo.symrenlist
		 val rev_rens = for(op_ren <-mo_rens) yield {
			 if (op_ren.sortrenp) morphismconstrs.mksortren(op_ren.rensort,op_ren.sort,op_ren.rencomment)
			 else if (op_ren.constrenp) morphismconstrs.mkconstren(op_ren.renconst,op_ren.const,op_ren.rencomment)
			 else if (op_ren.fctrenp) morphismconstrs.mkfctren(op_ren.renfct,op_ren.fct,op_ren.rencomment)
			 else if (op_ren.prdrenp) morphismconstrs.mkprdren(op_ren.renprd,op_ren.prd,op_ren.rencomment)
			 else if (op_ren.varrenp) morphismconstrs.mkvarren(op_ren.renvar,op_ren.vari,op_ren.rencomment)
			 else fail
		 }
		 morphismconstrs.mkmorphism(rev_rens)
	}

  // shift formulas in speclogs

  def shift_fma_in_spec_h(phi : Expr, phi_ops : List[Sym], a_spec : Spec) : (Expr,Spec) = {
    if (a_spec.actualizedspecp || a_spec.renamedspecp){
      val acts = a_spec.actualspeclist;
      // indexWhere gives -1 when nothing matches, so the +1 turns that into 0; a match at index 2
      // gives pos 3, and the recursion uses acts(2).
      val pos = (acts.indexWhere((x : Spec) => detdifference(phi_ops,spec_ops(x)).isEmpty)) +1;
      if (pos != 0) shift_fma_in_spec_h(phi,phi_ops,acts(pos-1))
      else try {
	       val mo = a_spec.morphism;
	       val rmo = invert_morphism(mo);
	       // The inverted morphism renames the formula back into the symbols of the parameterized
	       // spec; a Typeerror anywhere in this block leaves the formula unshifted at a_spec.
	       val new_phi = phi.apply_morphism(rmo);
	       val new_ops = new_phi.ops_of_fma;
           val sus = List(a_spec.parameterizedspec);
	       val pos = sus.indexWhere((x : Spec) => detdifference(new_ops,spec_ops(x)).isEmpty) +1;
           // When nothing fits after renaming, the formula is returned in its original symbols, at
           // a_spec.
           if (pos == 0) (phi,a_spec)
           else
	     shift_fma_in_spec_h(new_phi, new_ops,sus(pos-1))
         }
	   catch {case Typeerror() => (phi,a_spec)}
    }
    else{
      // A plain spec descends into the first sub-spec that covers the formula; with no such
      // sub-spec, a_spec itself is the result.
      val sus = a_spec.sub_specs;
      val pos = (sus.indexWhere((x : Spec) => detdifference(phi_ops,spec_ops(x)).isEmpty)) +1;
      if (pos != 0) shift_fma_in_spec_h(phi,phi_ops,sus(pos-1))
      else (phi,a_spec)
    }
  }

  def shift_fma_in_spec(phi : Expr, a_spec:Spec) : (Expr,Spec) = {
    val phi_ops = phi.ops_of_fma;
    val spe_ops = spec_ops(a_spec);
    // The helper assumes that a_spec already covers phi, so a formula that is not covered fails
    // here instead.
    if (detdifference(phi_ops,spe_ops).isEmpty) shift_fma_in_spec_h(phi,phi_ops,a_spec)
    else fail
  }

  def shift_fmas_in_spec(phis : List[Expr], a_spec : Spec): (List[(Spec,List[Expr])],List[Expr]) = {
    //liefert ({(spec1,{fmas..},..},{fma,...}) mit fmas -> spec1 usw und fma paesst in kein spec
    if (phis.isEmpty) (List(),List())
    else {
      // The tail is shifted first, so the grouping builds up from the end of the list;
      // union_to_entry adds phi1 under the entry for newspec.
      val (found_phis,not_found) = shift_fmas_in_spec(phis.tail, a_spec);
      val phi = phis.head;
      orl( {
	       val (phi1,newspec) = shift_fma_in_spec(phi,a_spec);
	       (union_to_entry(newspec,List(phi1),found_phis),not_found)
	   },
	   (found_phis, phi::not_found) )
    }
  }

  // shift sequents in speclogs, analog zu fma

  def shift_seq_in_spec_h(phi : Seq, phi_ops : List[Sym], a_spec : Spec) : (Seq,Spec) = {
    // This is the same descent as shift_fma_in_spec_h, using the sequent's symbols from
    // ops_of_seq.
    if (a_spec.actualizedspecp || a_spec.renamedspecp){
      val acts = a_spec.actualspeclist;
      val pos = (acts.indexWhere((x : Spec) => detdifference(phi_ops,spec_ops(x)).isEmpty)) +1;
      if (pos != 0) shift_seq_in_spec_h(phi,phi_ops,acts(pos-1))
      else try {
	       val mo = a_spec.morphism;
	       val rmo = invert_morphism(mo);
	       val new_phi = phi.apply_morphism(rmo);
	       val new_ops = new_phi.ops_of_seq;
           val sus = List(a_spec.parameterizedspec);
	       val pos = sus.indexWhere((x : Spec) => detdifference(new_ops,spec_ops(x)).isEmpty)+1;
           // No fit after renaming: the sequent is returned in its original symbols, at a_spec.
           if (pos == 0) (phi,a_spec)
           else shift_seq_in_spec_h(new_phi, new_ops,sus(pos-1))
	   }
	   catch {case Typeerror() => (phi,a_spec)}
    }
    else{
      val sus = a_spec.sub_specs;
      val pos = (sus.indexWhere((x : Spec) => detdifference(phi_ops,spec_ops(x)).isEmpty)) +1;
      if (pos != 0) shift_seq_in_spec_h(phi,phi_ops,sus(pos-1))
      else (phi,a_spec)
    }
  }

  def shift_seq_in_spec(phi : Seq, a_spec:Spec) : (Seq,Spec) = {
    val phi_ops = phi.ops_of_seq;
    val spe_ops = spec_ops(a_spec);
    // Only a sequent covered by a_spec is shifted; any other sequent fails here.
    if (detdifference(phi_ops,spe_ops).isEmpty){
                                                 shift_seq_in_spec_h(phi,phi_ops,a_spec)}
    else{
         fail}
  }

  /**
   * Returns the sequents grouped by the spec they were shifted to, plus those whose shift failed,
   * built from the tail up as in shift_fmas_in_spec.
   */
  def shift_seqs_in_spec(phis : List[Seq], a_spec : Spec): (List[(Spec,List[Seq])],List[Seq]) = {
    if (phis.isEmpty) (List(),List())
    else {
      val (found_phis,not_found) = shift_seqs_in_spec(phis.tail, a_spec);
      val phi = phis.head;
      orl( {
	       val (phi1,newspec) = shift_seq_in_spec(phi,a_spec);
	       (union_to_entry(newspec,List(phi1),found_phis),not_found)
	   },
	   (found_phis, phi::not_found) )
    }
  }
}
