package kiv.spec

import kiv.prog._
import kiv.signature._
import kiv.expr._
import kiv.proof.Seq
import kiv.parser.Location
import kiv.printer.{Prepenv, Prepobj}

import kiv.lemmabase.LemmaVariant

case class DataASMRefinementSpec1(specname: String,
                       exportspec: DataASMSpec0,
                       importspec: DataASMSpec0,
                       procmapping: List[ProcOrProgMapping],
                       abstraction: Expr,
                       internalequivalence: Option[Expr],
                       obligations: List[Theorem],
                       theoremlist: List[Theorem],
                       contracttheoremlist: List[ContractTheorem],
                       lemmavariantlist: List[LemmaVariant],
                       gentheoremlist: List[Theorem],
                       speclist: List[Spec],
                       speccomment: String,
                       specparamsignature: Signature,
                       specparamaxioms: List[Seq],
                       specparamdecls: List[Anydeclaration],
                       specsignature: Signature,
                       specaxioms: List[Seq],
                       specdecls: List[Anydeclaration])
extends Spec {

  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dataasmrefinementspec(container, pos, this)

  override def dataasmrefinementspecp = true

  /** @return The base contract found in this specification or in one of its enclosed specifications. */
  override def findBaseContract(baseContractName: String, specnameOpt: Option[String],
                       extratheorems: List[Theorem], baseContractNameLocOpt: Option[Location]): Theorem = {
    // A refinement spec has no axiom lists of its own, so only obligations and theorems can supply
    // a base contract here.
    val potentialContracts = obligations ++ theoremlist
    // The export and import machines are fields rather than entries of speclist. They are added
    // explicitly so their theorems are searched too.
    val enclosedSpecs = List(exportspec, importspec) ++ speclist
    findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems, enclosedSpecs, baseContractNameLocOpt)
  }
}
