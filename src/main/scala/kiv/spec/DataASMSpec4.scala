/*
 * Describes a data ASM specification: its state and ghost variables, crash behaviour and operation
 * declarations, plus the specifications it builds on. The initial and recovery procedures are
 * located among the operation declarations once, when an instance is built, and the interface list
 * is assembled from them. Submachines are the data ASMs among the used specifications, including
 * those wrapped in reduced ones, and the global state and invariant queries recurse through them.
 * Invariants, rely and guarantee formulas come from proof-obligation helpers that receive this
 * specification, or its type and submachines.
 */
package kiv.spec

import kiv.expr.{Expr, NamedExpr, Xov}
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog.{InitializationOperation, InterfaceOperation, InternalOperation, Opdeclaration, Proc, RecoveryOperation, Anydeclaration}
import kiv.proof.Seq
import kiv.signature.{Csignature, Signature}
import kiv.spec.dataasm.{AllFormulas, ConcurrentPOs, ProofObligations}
import kiv.util.primitive._
import kiv.util.ScalaExtensions._

  /**
   * Data ASM Specifications.
   *
   *
   */

case class DataASMSpec4(name: Symbol, override val speclist:List[Spec], override val csignature:Csignature, override val axiomlist:List[Theorem],
                        override val theoremlist:List[Theorem], options : List[DataASMOption], threadid : Option[Xov],
                        override val state: List[Xov], ghoststate : List[Xov], dataasmtype : DataASMType, crash : CrashSpecification3,
                        override val decllist:List[Opdeclaration], override val speccomment:String, override val obligations:List[Theorem],
                        override val freeaxiomlist:List[Theorem], override val specparamsignature: Signature, override val specparamaxioms: List[Seq], override val specparamdecls:List[Anydeclaration],
                        override val specsignature:Signature, override val specaxioms:List[Seq], override val specdecls:List[Anydeclaration])
    extends Spec {

  /**
   * Computed at construction from decllist, so interface below reuses the same restricted
   * procedure on each call.
   */
  val initproc = getInitProc

  val recproc = getRecoveryProc

  /**
   * Own invariants, then established ones, then each submachine's list, gathered recursively in
   * speclist order.
   */
  def invariantTheorems : List[NamedExpr] = dataasmtype.invariants ++ dataasmtype.establishedInvariants ++ submachines.flatMap(submachine => submachine.invariantTheorems)

  /**
   * These three pass AllFormulas, so no invariant formula is filtered out.
   */
  def namedInvariants : List[NamedExpr] =
    ProofObligations.namedInvariants(dataasmtype, submachines, AllFormulas)

  def invariants : List[Expr] =
    ProofObligations.invariants(dataasmtype, submachines, AllFormulas)

  def invariant : Expr =
    ProofObligations.invariant(dataasmtype, submachines, AllFormulas)

  def rely : Expr = ConcurrentPOs.rely(this)

  /**
   * The guarantee is built without quantifiers and then turned into a pre/post formula.
   */
  def unquantifiedGuarantee : Expr = DataASMType.toPrePostFormula(ConcurrentPOs.unquantifiedGuarantee(this))

  private def getInitProc = {
    val opdecls = decllist.filterType[Opdeclaration]
    val optinitdecl = opdecls find (decl => decl.decltype match {
      case _ : InitializationOperation => true
      case _ => false
    })
    optinitdecl match {
      case Some(initdecl) =>
        initdecl.decltype match{
          case InitializationOperation(cond) =>
            ProcRestricted(initdecl.declprocdecl.proc, cond)
          case _ => ???
        }
      case None => ???
    }
  }

  /**
   * Takes the first recovery declaration, if any, and pairs its procedure with the condition
   * stored in its operation type.
   */
  private def getRecoveryProc : Option[ProcRestricted] = {
    val opdecls = decllist.filterType[Opdeclaration]
    val optrecdecl = opdecls find (decl => decl.decltype match {
      case RecoveryOperation(_) => true
      case _ => false
    })
    optrecdecl match {
      case Some(recdecl) =>
        Some(ProcRestricted(recdecl.declprocdecl.proc, recdecl.decltype.asInstanceOf[RecoveryOperation].condition))
      case None => None
    }
  }

  /**
   * Procedures of declarations typed InternalOperation, in declaration order.
   */
  def internal : List[Proc] = {
    val opdecls = decllist.filterType[Opdeclaration]

    opdecls filter(decl => decl.decltype match {
      case InternalOperation => true
      case _ => false
    }) map (decl => decl.declprocdecl.proc)
  }

  /**
   * Initial procedure first, then the recovery procedure if present, then InterfaceOperation
   * procedures in declaration order; for declarations [A interface, Init, R recovery, B interface]
   * the result is [Init, R, A, B].
   */
  def interface : List[Proc] = {
    val opdecls = decllist.filterType[Opdeclaration]
      val interfaces = opdecls filter(decl => decl.decltype match {
        case InterfaceOperation => true
        case _ => false
      }) map (decl => decl.declprocdecl.proc)
     initproc.proc :: recproc.toList.map(recproc => recproc.proc) ::: interfaces
  }

  /**
   * Interface followed by internal procedures; declarations of any other operation type are left
   * out.
   */
  def procedures : List[Proc] = {
    interface ++ internal
  }

  override def dataasmspecp = true

  /** This kind stores no specification name apart from the ASM name, which renaming leaves as it is
    * (the procedures of the ASM are named after it). */
  override def specname: String = name.name
  override def setSpecname(specname: String): Spec = this

  /** A data ASM adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)

  def localState : List[Xov] = state
  /**
   * A submachine contributes its local state plus, recursively, that of its own submachines.
   */
  def globalState : List[Xov] = detunion(localState, globalSubState)
  def globalSubState : List[Xov] = submachines.flatMap (subm => {
    detunion(subm.localState, subm.globalSubState)
  })

  def localGhostState : List[Xov] = ghoststate
  def globalGhostState : List[Xov] = detunion(localGhostState, globalSubGhostState)
  def globalSubGhostState : List[Xov] = submachines.flatMap (subm => {
    detunion(subm.localGhostState, subm.globalSubGhostState)
  })

  def localFullState : List[Xov] = detunion(state, ghoststate)
  def globalFullState : List[Xov] = detunion(localFullState, globalSubFullState)
  def globalSubFullState : List[Xov] = submachines.flatMap (subm => {
    detunion(subm.localFullState, subm.globalSubFullState)
  })

  /**
   * Option.toSet yields an empty set when there is no thread id, so nothing is removed then.
   */
  def localFullStateWithoutTid : List[Xov] = localFullState.filterNot(threadid.toSet)

  def globalFullStateWithoutTid : List[Xov] = detunion(localFullStateWithoutTid, globalSubFullStateWithoutTid)
  def globalSubFullStateWithoutTid : List[Xov] = submachines.flatMap (subm => {
    detunion(subm.localFullStateWithoutTid, subm.globalSubFullStateWithoutTid)
  })

  /**
   * Only direct entries of speclist are inspected: plain data ASMs first, then the data ASMs
   * inside ReducedDataASMSpec entries.
   */
  def submachines : List[DataASMSpec4] = speclist.filterType[DataASMSpec4] ++ speclist.filterType[ReducedDataASMSpec].map (reduceddataasm => reduceddataasm.reduceddataasm).filterType[DataASMSpec4]

  def submachineInterface : List[Proc] = submachines.flatMap(submachine => submachine.interface)

  /**
   * Throws NoSuchElementException when no declaration has this procedure.
   */
  def declarationOf(proc : Proc) : Opdeclaration = decllist.find(opdecl => opdecl.declprocdecl.proc == proc).get

  /**
   * Keeps the interface procedures whose declarations fall in the first (sequential) part of the
   * split, with guarded atomic operations counted as sequential.
   */
  def atomicInterface : List[Proc] =
    detintersection(interface, ProofObligations.split_sequential_concurrent(decllist, dataasmtype, initproc, crash.recoveryproc, guardedAtomicAsSequential = true)._1.map(opdecl => opdecl.declprocdecl.proc))

  /**
   * Same split as above, but keeps the interface procedures in the second (concurrent) part.
   */
  def nonatomicInterface : List[Proc] =
    detintersection(interface, ProofObligations.split_sequential_concurrent(decllist, dataasmtype, initproc, crash.recoveryproc, guardedAtomicAsSequential = true)._2.map(opdecl => opdecl.declprocdecl.proc))

  override def prep(container : Any,pos : Int,pe : Prepenv) : Prepobj = pe.prep_dataasmspec(container,pos,this)
}
