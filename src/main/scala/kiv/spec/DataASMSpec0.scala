/*
 * Represents a data ASM specification: its state and ghost state variables, an optional thread id,
 * typed operation declarations, a crash specification and the usual theorem lists. When an
 * instance is built, the initialization and optional recovery procedures are taken from decllist.
 * Procedures are grouped into interface and internal operations. State views are computed locally
 * and, by recursing through submachines taken from speclist, globally. Invariants, rely and
 * guarantee are obtained from ProofObligations and ConcurrentPOs, and the interface is split into
 * atomic and non-atomic parts.
 */
package kiv.spec

import kiv.prog._
import kiv.signature._
import kiv.expr._
import kiv.proof.Seq
import kiv.parser.Location
import kiv.printer.{Prepenv, Prepobj}
import kiv.dataasm._
import kiv.lemmabase.LemmaVariant
import kiv.util.ScalaExtensions._
import kiv.util.primitive._

case class DataASMSpec0(specname: String,
                       name: Symbol,
                       override val speclist: List[Spec],
                       override val csignature: Csignature,
                       override val axiomlist: List[Theorem],
                       override val theoremlist: List[Theorem],
                       options: List[DataASMOption],
                       threadid: Option[Xov],
                       override val state: List[Xov],
                       ghoststate: List[Xov],
                       dataasmtype: DataASMType,
                       crash: CrashSpecification,
                       override val decllist: List[Opdeclaration],
                       override val speccomment: String,
                       override val obligations: List[Theorem],
                       override val freeaxiomlist: List[Theorem],
                       override val genaxiomlist: List[Theorem],
                       override val gentheoremlist: List[Theorem],
                       override val lemmavariantlist: List[LemmaVariant],
                       override val contracttheoremlist: List[ContractTheorem],
                       specparamsignature: Signature,
                       specparamaxioms: List[Seq],
                       specparamdecls: List[Anydeclaration],
                       specsignature: Signature,
                       specaxioms: List[Seq],
                       specdecls: List[Anydeclaration])
extends Spec {

  /** @return The base contract found in this specification or in one of its enclosed specifications. */
  override def findBaseContract(baseContractName: String, specnameOpt: Option[String],
                       extratheorems: List[Theorem], baseContractNameLocOpt: Option[Location]): Theorem = {
    // Local candidates come from all six theorem lists in this order, and the lookup also searches
    // speclist.
    val potentialContracts = axiomlist ++ theoremlist ++ obligations ++ freeaxiomlist ++ genaxiomlist ++ gentheoremlist
    findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems, speclist, baseContractNameLocOpt)
  }

  /**
   * Takes the first declaration whose decltype is an InitializationOperation and pairs its
   * procedure with that operation's condition.
   */
  private def getInitProc: ProcRestricted = {
    val optinitdecl = decllist.filterType[Opdeclaration].find(d => d.decltype.isInstanceOf[InitializationOperation])
    optinitdecl match {
      case Some(initdecl) =>
        initdecl.decltype match {
          case initop: InitializationOperation => new ProcRestricted(initdecl.declprocdecl.proc, initop.condition)
          case _ => ???
        }
      case None => ???
    }
  }

  /**
   * Returns None when no declaration is a RecoveryOperation; when several are, only the first in
   * decllist is used.
   */
  private def getRecoveryProc: Option[ProcRestricted] = {
    val optrecdecl = decllist.filterType[Opdeclaration].find(d => d.decltype.isInstanceOf[RecoveryOperation])
    optrecdecl match {
      case Some(recdecl) => Some(new ProcRestricted(recdecl.declprocdecl.proc, recdecl.decltype.asInstanceOf[RecoveryOperation].condition))
      case None => None
    }
  }

  /**
   * Computed once per instance, so each copy, including the one made by setSpecname, looks the
   * initialization up again.
   */
  val initproc = getInitProc

  val recproc: Option[ProcRestricted] = getRecoveryProc

  /**
   * Keeps the declarations whose decltype equals InternalOperation, preserving decllist order.
   */
  def internal: List[Proc] = decllist.filterType[Opdeclaration].filter(_.decltype == InternalOperation).map(_.declprocdecl.proc)

  def interface: List[Proc] = {
    val interfaces =  decllist.filterType[Opdeclaration].filter(_.decltype == InterfaceOperation).map(_.declprocdecl.proc)
     // Ordering rule: the init procedure comes first, then the recovery procedure if there is one,
     // then the interface operations in declaration order; with init I, recovery R and interface
     // A, B this gives I, R, A, B.
     initproc.proc :: (recproc.toList.map(_.proc) ::: interfaces)
  }

  /**
   * Interface procedures come before internal ones.
   */
  def procedures: List[Proc] = interface ++ internal

  override def dataasmspecp = true

  override def setSpecname(name: String): Spec = copy(specname = name)

  /** A data ASM adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)

  def localState: List[Xov] = state

  /**
   * The global view is this machine's own state combined through detunion with everything
   * contributed by its submachines.
   */
  def globalState: List[Xov] = detunion(localState, globalSubState)

  def globalSubState: List[Xov] =
    // Each submachine contributes its local state and, recursively, the state of its own
    // submachines, so the whole nested hierarchy is covered.
    submachines.flatMap(subm => detunion(subm.localState, subm.globalSubState))

  def localGhostState: List[Xov] = ghoststate

  def globalGhostState: List[Xov] = detunion(localGhostState, globalSubGhostState)

  def globalSubGhostState: List[Xov] =
    submachines.flatMap(subm => detunion(subm.localGhostState, subm.globalSubGhostState))

  def localFullState: List[Xov] = detunion(state, ghoststate)

  def globalFullState: List[Xov] = detunion(localFullState, globalSubFullState)

  def globalSubFullState: List[Xov] =
    submachines.flatMap(subm => detunion(subm.localFullState, subm.globalSubFullState))

  /**
   * threadid.toSet acts as the predicate: with None nothing is removed, and with Some(t) only t is
   * removed.
   */
  def localFullStateWithoutTid: List[Xov] = localFullState filterNot threadid.toSet

  def globalFullStateWithoutTid: List[Xov] = detunion(localFullStateWithoutTid, globalSubFullStateWithoutTid)

  def globalSubFullStateWithoutTid: List[Xov] =
    submachines.flatMap(subm => detunion(subm.localFullStateWithoutTid, subm.globalSubFullStateWithoutTid))

  /**
   * Gathers this machine's invariants and established invariants first, then those of every
   * submachine, recursively.
   */
  def invariantTheorems: List[NamedExpr] = dataasmtype.invariants ++ dataasmtype.establishedInvariants ++ submachines.flatMap(_.invariantTheorems)
  def namedInvariants: List[NamedExpr] = ProofObligations.namedInvariants(dataasmtype, submachines, AllFormulas)
  def invariants: List[Expr] = ProofObligations.invariants(dataasmtype, submachines, AllFormulas)
  def invariant: Expr = ProofObligations.invariant(dataasmtype, submachines, AllFormulas)
  def rely: Expr = ConcurrentPOs.rely(this)
  def unquantifiedGuarantee: Expr = DataASMType.toPrePostFormula(ConcurrentPOs.unquantifiedGuarantee(this))
  /** @return All submachine specifications of this data ASM. These are either directly listed as DataASMSpec0 in the speclist
    *          or they are listed as ReducedDataASMSpec and then added here. */
  def submachines: List[DataASMSpec0] = speclist.filterType[DataASMSpec0] ++ speclist.filterType[ReducedDataASMSpec].map(_.reduceddataasm).filterType[DataASMSpec0]
  def submachineInterface: List[Proc] = submachines.flatMap(_.interface)

  /**
   * Precondition: proc must be declared in decllist, because the get on the result throws
   * NoSuchElementException otherwise.
   */
  def declarationOf(proc: Proc): Opdeclaration = decllist.find(_.declprocdecl.proc == proc).get

  def atomicInterface: List[Proc] =
    // Uses the first part of the split made with atomicity = true, keeping only those procedures
    // that are also in interface; the recovery procedure passed in is taken from crash.
    detintersection(interface, ProofObligations.split_sequential_concurrent(decllist, dataasmtype, initproc, crash.recoveryproc, atomicity = true)._1.map(_.declprocdecl.proc))

  def nonatomicInterface: List[Proc] =
    // The same split as atomicInterface, but this one keeps the second part restricted to
    // interface.
    detintersection(interface, ProofObligations.split_sequential_concurrent(decllist, dataasmtype, initproc, crash.recoveryproc, atomicity = true)._2.map(_.declprocdecl.proc))

  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dataasmspec(container, pos, this)
}
