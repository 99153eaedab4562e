/*
 * Represents a data ASM refinement specification: an export data ASM is related to an import data
 * ASM through a procedure mapping, an abstraction formula and an optional internal equivalence,
 * along with the theorems, obligations and enclosed specifications the refinement carries. The
 * class plugs into the generic Spec interface: printing is routed to a refinement-specific Prepenv
 * method, renaming goes through copy, generation principles come from speclist, and base contract
 * lookup delegates to the shared findBaseContract helper with this specification's candidate
 * theorems and enclosed specifications.
 */
package kiv.spec

import kiv.prog._
import kiv.signature._
import kiv.expr._
import kiv.proof.Seq
import kiv.parser.Location
import kiv.printer.{Prepenv, Prepobj}

import kiv.lemmabase.LemmaVariant

case class DataASMRefinementSpec1(specname: String,
                       override val exportspec: DataASMSpec0,
                       override val importspec: DataASMSpec0,
                       procmapping: List[ProcOrProgMapping],
                       override val abstraction: Expr,
                       internalequivalence: Option[Expr],
                       override val obligations: List[Theorem],
                       override val theoremlist: List[Theorem],
                       override val contracttheoremlist: List[ContractTheorem],
                       override val lemmavariantlist: List[LemmaVariant],
                       override val gentheoremlist: List[Theorem],
                       override val speclist: List[Spec],
                       override val speccomment: String,
                       specparamsignature: Signature,
                       specparamaxioms: List[Seq],
                       specparamdecls: List[Anydeclaration],
                       specsignature: Signature,
                       specaxioms: List[Seq],
                       specdecls: List[Anydeclaration])
extends Spec {

  /**
   * Double dispatch: Prepenv chooses the refinement-specific preparation, passing this instance as
   * the object to prepare.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dataasmrefinementspec(container, pos, this)

  override def dataasmrefinementspecp = true

  /**
   * copy leaves every other field unchanged, including obligations and theorem lists.
   */
  override def setSpecname(name: String): Spec = copy(specname = name)

  /** A refinement adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)

  /** @return The base contract found in this specification or in one of its enclosed specifications. */
  override def findBaseContract(baseContractName: String, specnameOpt: Option[String],
                       extratheorems: List[Theorem], baseContractNameLocOpt: Option[Location]): Theorem = {
    // Only obligations and theoremlist are searched locally, with obligations listed first.
    val potentialContracts = obligations ++ theoremlist
    // The export data ASM is listed before the import data ASM, and both come before the remaining
    // enclosed specifications.
    val enclosedSpecs = List(exportspec, importspec) ++ speclist
    findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems, enclosedSpecs, baseContractNameLocOpt)
  }
}
