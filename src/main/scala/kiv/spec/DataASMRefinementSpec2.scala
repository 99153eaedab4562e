/*
 * Holds a refinement of one data ASM by another: exportspec and importspec are both DataASMSpec3,
 * procmapping lists ProcOrProgMapping entries for their procedures, and abstraction relates their
 * states, with internalequivalence optional. Signatures, axioms and declarations are not derived
 * here but passed whole as constructor fields, so a copy that changes the ASMs must also pass
 * matching ones. Printing goes through Prepenv, which receives this object itself.
 */
package kiv.spec

import kiv.expr.Expr
import kiv.printer.Prepenv
import kiv.prog.Anydeclaration
import kiv.proof.Seq

case class DataASMRefinementSpec2(override val exportspec: DataASMSpec3,
                                  override val importspec: DataASMSpec3,
                                  procmapping: List[ProcOrProgMapping],
                                  override val abstraction: Expr,
                                  internalequivalence: Option[Expr],
                                  override val obligations: List[Theorem],
                                  override val speclist: List[Spec],
                                  override val speccomment: String,
                                  specparamsignature: kiv.signature.Signature,
                                  specparamaxioms: List[Seq],
                                  specparamdecls: List[Anydeclaration],
                                  specsignature: kiv.signature.Signature,
                                  specaxioms: List[Seq],
                                  specdecls: List[Anydeclaration])  extends Spec
{
  /**
   * Double dispatch: the environment's refinement-specific preparer gets this object together with
   * its container and position.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv) = pe.prep_dataasmrefinementspec(container, pos, this)
  
  override def dataasmrefinementspecp = true

  /** This kind stores no specification name; renaming leaves it as it is. */
  override def specname: String = ""
  override def setSpecname(name: String): Spec = this

  /** A refinement adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)
}
