package kiv.spec

import kiv.expr.Expr
import kiv.printer.Prepenv
import kiv.prog.Anydeclaration
import kiv.proof.Seq

/**
 * Unlike DataASMReductionSpec, this spec keeps its own signatures, axioms and declarations rather
 * than taking them from exportspec or importspec. internalequivalence is optional, while
 * abstraction is always present.
 */
case class DataASMRefinementSpec2(exportspec: DataASMSpec3,
                                  importspec: DataASMSpec3,
                                  procmapping: List[ProcOrProgMapping],
                                  abstraction: Expr,
                                  internalequivalence: Option[Expr],
                                  obligations: List[Theorem],
                                  speclist: List[Spec],
                                  speccomment: String,
                                  specparamsignature: kiv.signature.Signature,
                                  specparamaxioms: List[Seq],
                                  specparamdecls: List[Anydeclaration],
                                  specsignature: kiv.signature.Signature,
                                  specaxioms: List[Seq],
                                  specdecls: List[Anydeclaration])  extends Spec
{
  override def prep(container: Any, pos: Int, pe: Prepenv) = pe.prep_dataasmrefinementspec(container, pos, this)
  
  /**
   * Answers true here, as DataASMSpec3 does for dataasmspecp.
   */
  override def dataasmrefinementspecp = true
}
