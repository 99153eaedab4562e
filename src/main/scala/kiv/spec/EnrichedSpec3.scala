/*
 * Holds an enriched specification: its name, imported specs, signatures, generators, axioms,
 * theorems, raw and processed declarations, annotations, label assertions, comment, and
 * parameter-level and spec-level data. It fulfils the Spec contract, so renaming yields a modified
 * copy and printing is handed to the Prepenv. Base-contract lookup gathers the candidate theorems
 * from its own lists and then defers to the general lookup.
 */
package kiv.spec

import kiv.parser.Location
import kiv.printer.{Prepobj, Prepenv}
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.{Csignature, Signature}

case class EnrichedSpec3(override val specname : String, override val speclist : List[Spec], override val csignature : Csignature,
                             override val cgenlist : List[Cgen],  override val axiomlist : List[Theorem],  override val theoremlist : List[Theorem],
                             override val rawdecllist : List[Anydeclaration], override val decllist : List[Anydeclaration], override val annotations : List[LabelAssertions1], override val labassertions : List[LabelRangedAssertions0], override val speccomment : String, override val freeaxiomlist : List[Theorem],
                             override val specparamsignature: Signature, override val specparamaxioms: List[Seq], override val specparamdecls: List[Anydeclaration], override val specsignature: Signature, override val specgens: List[Gen], override val specaxioms: List[Seq],
                             override val specdecls: List[Anydeclaration], override val speclabels: List[LabelVars1])
  extends Spec {

  override def setSpecname(name : String): Spec = copy(specname = name)
  override def enrichedspecp = true

  /**
   * Passes this object itself to the enriched-spec printer, so the Prepenv sees every field.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_enrichedspec(container, pos, this)

  override def findBaseContract(baseContractName: String, specnameOpt: Option[String], extratheorems: List[Theorem], baseContractNameLocOpt: Option[Location]): Theorem = {
    // Candidates are ordered axioms first, then theorems, then free axioms, and extratheorems stay
    // a separate argument.
    val potentialContracts = axiomlist ++ theoremlist ++ freeaxiomlist
    // Also hands over speclist, so the general overload receives the imported specifications
    // alongside the local candidates.
    findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems, speclist, baseContractNameLocOpt)
  }

}
