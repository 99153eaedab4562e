/*
 * Stores a basic specification's signature, generators, axioms, theorems, declarations and
 * annotation data, and answers the Spec queries from these fields. Every parameter query returns
 * an empty list, the parameter signature is empty and basicspecp is true. Axioms, generators and
 * the full signature are derived on demand by mapping stored fields. setSpecname returns a changed
 * copy and leaves this instance as it is. Printing is handed to the Prepenv's basic-spec routine.
 */
package kiv.spec

import kiv.prog.{Anydeclaration, Proc}
import kiv.expr.{Xov, Op, Sort, POp}
import kiv.proof.Seq
import kiv.signature.{Csignature, Signature}
import kiv.printer.{Prepobj, Prepenv}

/**
 * BasicSpec containing information for annotations (located in the
 * decllist, see {@SpecAssertions}).
 */
case class BasicSpec3(override val specname: String,
                      override val csignature: Csignature,
                      override val cgenlist: List[Cgen],
                      override val axiomlist: List[Theorem],
                      override val theoremlist: List[Theorem],
                      override val rawdecllist: List[kiv.prog.Anydeclaration],
                      override val decllist: List[kiv.prog.Anydeclaration],
                      override val annotations: List[LabelAssertions1],
                      override val labassertions: List[LabelRangedAssertions0],
                      override val speccomment: String,
                      override val freeaxiomlist: List[Theorem],
                      override val speclabels: List[LabelVars1])
  extends Spec {
  override def setSpecname(name: String): Spec = copy(specname = name)

  /* parameters: empty */
  override def specparamsorts: List[Sort] = List()
  override def specparamconsts: List[Op] = List()
  override def specparamfcts: List[Op] = List()
  override def specparamprds: List[Op] = List()
  override def specparamprocs: List[Proc] = List()
  override def specparamvars: List[Xov] = List()
  override def specparampops: List[POp] = List()
  override def specparamaxioms: List[Seq] = List()
  override def specparamdecls: List[Anydeclaration] = List()

  /**
   * Each axiom contributes its sequent, one per element of axiomlist and in the same order;
   * theoremlist and freeaxiomlist are not included.
   */
  override def specaxioms = axiomlist.map(_.theoremseq)
  /* all generators */
  override def specgens = cgenlist.map(_.gen)
  /* all declarations */
  override def specdecls = decllist
  /* empty parameter signature */
  override def specparamsignature = new Signature(List(), List(), List(), List(), List())
  /* whole signature including parameters */
  override def specsignature = csignature.csigtosig

  /* true, if basic spec, else extension */
  override def basicspecp = true

  override def prep(container: Any, pos: Int, pe: Prepenv) = pe.prep_basicspec(container, pos, this)
}
