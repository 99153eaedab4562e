/*
 * Holds a data ASM specification and derives views of it from its declarations and its
 * submachines. The procedure groups (initialization, recovery, interface, internal, auxiliary,
 * generated) are filtered from the operation declarations in decllist. The state lists combine
 * this machine's own variables with those of its submachines, recursing through each submachine's
 * own submachines. Submachines come from speclist. Invariants, rely and guarantee are computed by
 * RGIDefinitions from the machine type and those submachines. The initialization and recovery
 * procedures are computed once, when an instance is built.
 */
package kiv.spec

import kiv.dataasm.{AllFormulas, ProofObligations, RGIDefinitions}

import kiv.expr._
import kiv.lemmabase.LemmaVariant
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog._
import kiv.proof._
import kiv.signature._
import kiv.parser.Location
import kiv.util._
import kiv.util.ScalaExtensions._
import kiv.dataasm._
import ProofObligations._
import Renaming.RenamingASM

case class DataASMSpec5(override val specname : String,
                        name : Symbol,
                        override val speclist : List[Spec],
                        override val csignature : Csignature,
                        override val axiomlist : List[Theorem],
                        override val theoremlist : List[Theorem],
                        options : List[DataASMOption],
                        threadid : Option[Xov],
                        override val state : List[Xov],
                        localstate : List[Xov],
                        ghoststate : List[Xov],
                        dataasmtype : DataASMType,
                        crash : CrashSpecification,
                        override val rawdecllist : List[Opdeclaration],
                        override val decllist : List[Opdeclaration],
                        override val annotations : List[LabelAssertions1],
                        override val labassertions : List[LabelRangedAssertions0],
                        override val speccomment : String,
                        override val obligations : List[Theorem],
                        override val freeaxiomlist : List[Theorem],
                        override val genaxiomlist : List[Theorem],
                        override val gentheoremlist : List[Theorem],
                        override val lemmavariantlist : List[LemmaVariant],
                        override val contracttheoremlist : List[ContractTheorem],
                        override val derivedtheoremlist : List[DerivedTheorem],
                        override val specparamsignature : Signature,
                        override val specparamaxioms : List[Seq],
                        override val specparamdecls : List[Anydeclaration],
                        override val specsignature : Signature,
                        override val specgens : List[Gen],
                        override val specaxioms : List[Seq],
                        override val specdecls : List[Anydeclaration],
                        override val speclabels : List[LabelVars1]) extends Spec with RenamingASM {

  /**
   * Returns a copy, so initproc and recproc are recomputed for the new instance.
   */
  override def setSpecname(name : String) : Spec = copy(specname = name)
  
  override def dataasmspecp = true

  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_dataasmspec(container, pos, this)

  def isSequential = !dataasmtype.isConcurrent

  def isConcurrent = dataasmtype.isConcurrent

  /**
   * Collects this machine's declared invariants and its established invariants first, then appends
   * those of every submachine, recursively.
   */
  def invariantTheorems : List[NamedExpr] = dataasmtype.invariants ++ dataasmtype.establishedInvariants ++ submachines.flatMap(_.invariantTheorems)

  def namedInvariants: List[NamedExpr] = RGIDefinitions.namedInvariants(dataasmtype, submachines, AllFormulas)

  def invariants: List[Expr] = RGIDefinitions.invariants(dataasmtype, submachines, AllFormulas)

  def invariant = RGIDefinitions.invariant(dataasmtype, submachines, AllFormulas)

  /**
   * A sequential machine has no environment steps, so its rely is the constant true.
   */
  def rely = if(isConcurrent) RGIDefinitions.rely(this) else globalsig.true_op

  def unquantifiedGuarantee : Expr =
    DataASMType.toPrePostFormula(RGIDefinitions.unquantifiedGuarantee(this))

  override def findBaseContract(baseContractName : String, specnameOpt : Option[String], extratheorems : List[Theorem], baseContractNameLocOpt : Option[Location]) : Theorem = {
    // Candidate contracts are searched in this concatenated order, so an earlier list wins when
    // names repeat.
    val potentialContracts = axiomlist ++ theoremlist ++ obligations ++ derivedtheoremlist.map(_.theorem) ++ freeaxiomlist ++ genaxiomlist ++ gentheoremlist
    findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems, speclist, baseContractNameLocOpt)
  }

  private def getInitProc : ProcRestricted = {
    val opdecls = decllist.filterType[Opdeclaration]
    // Uses the first declaration marked as initialization; any later ones are ignored.
    val optinitdecl = opdecls.find(_.decltype.isInstanceOf[InitializationOperation])
    optinitdecl match {
      case Some(initdecl) =>
        initdecl.decltype match {
          case InitializationOperation(condition) =>
            // Pairs the procedure with the condition carried by the initialization marker.
            ProcRestricted(initdecl.declprocdecl.proc, condition)
          case _ => ???
        }
      case None => ???
    }
  }

  /**
   * A strict val, so getInitProc runs during construction.
   */
  val initproc = getInitProc

  private def getRecoveryProc : Option[ProcRestricted] = {
    val opdecls = decllist.filterType[Opdeclaration]
    val optrecdecl = opdecls.find(_.decltype.isInstanceOf[RecoveryOperation])
    optrecdecl match {
      // The cast holds because find only selected declarations whose type is RecoveryOperation.
      case Some(recdecl) => Some(ProcRestricted(recdecl.declprocdecl.proc, recdecl.decltype.asInstanceOf[RecoveryOperation].condition))
      case None => None
    }
  }

  /**
   * None when no recovery operation is declared.
   */
  val recproc = getRecoveryProc

  def internal: List[Proc] = {
    val opdecls = decllist.filterType[Opdeclaration]
    opdecls.filter(_.isInternal).map(_.declprocdecl.proc)
  }
  def auxiliary : List[Proc] = {
    val opdecls = decllist.filterType[Opdeclaration]
    opdecls.filter(_.isAuxiliary).map(_.declprocdecl.proc)
  }
  def interface : List[Proc] = {
    val opdecls = decllist.filterType[Opdeclaration]
    val interfaces = opdecls.filter(_.isInterface).map(_.declprocdecl.proc)
    // Order is initialization, then recovery if present, then the declared interface operations.
    initproc.proc :: recproc.toList.map(_.proc) ::: interfaces
  }
  def generated : List[Proc] = {
    val opdecls = decllist.filterType[Opdeclaration]
    opdecls.filter(_.isGenerated).map(_.declprocdecl.proc)
  }

  /**
   * Auxiliary and generated operations are not included.
   */
  def procedures : List[Proc] = interface ++ internal

  def localState = state

  /**
   * Own state comes before the state gathered from all nested submachines.
   */
  def globalState : List[Xov] = primitive.detunion_eq(localState, globalSubState)

  /**
   * Each submachine contributes its own state joined with its submachines' state, so the recursion
   * reaches every depth.
   */
  def globalSubState : List[Xov] = submachines.flatMap(subm => primitive.detunion_eq(subm.localState, subm.globalSubState))

  def localGhostState = ghoststate

  def globalGhostState : List[Xov] = primitive.detunion_eq(localGhostState, globalSubGhostState)

  def globalSubGhostState : List[Xov] = submachines.flatMap(subm => primitive.detunion_eq(subm.localGhostState, subm.globalSubGhostState))

  /**
   * Ghost variables follow the ordinary state variables.
   */
  def localFullState : List[Xov] = primitive.detunion_eq(state, ghoststate)

  def globalFullState : List[Xov] = primitive.detunion_eq(localFullState, globalSubFullState)

  def globalSubFullState : List[Xov] = submachines.flatMap(subm => primitive.detunion_eq(subm.localFullState, subm.globalSubFullState))

  /**
   * threadid.toSet serves as the predicate; with None the set is empty and nothing is removed.
   */
  def localFullStateWithoutTid : List[Xov] = localFullState.filterNot(threadid.toSet)

  def globalFullStateWithoutTid : List[Xov] = primitive.detunion_eq(localFullStateWithoutTid, globalSubFullStateWithoutTid)

  def globalSubFullStateWithoutTid : List[Xov] = submachines.flatMap(subm => primitive.detunion_eq(subm.localFullStateWithoutTid, subm.globalSubFullStateWithoutTid))

  /**
   * Reduced and renamed specifications are unwrapped to the DataASMSpec5 they contain. Direct
   * DataASMSpec5 entries come first, then reduced, then renamed ones.
   */
  def submachines = speclist.filterType[DataASMSpec5] ++
                    speclist.filterType[ReducedDataASMSpec].map(_.reduceddataasm) ++
                    speclist.filterType[DataASMRenamingSpec].map(_.renamedASM)

  def transitiveSubmachines : List[DataASMSpec5] = {
    val directSubmachines = submachines
    // Depth-first: direct submachines, then each one's descendants. Nothing is deduplicated, so a
    // machine reachable along two paths appears twice.
    directSubmachines ++ directSubmachines.flatMap(_.transitiveSubmachines)
  }

  def submachineInterface = submachines.flatMap(_.interface)

  /**
   * Only submachines that the machine type marks as atomic contribute their interface.
   */
  def atomicSubmachineInterface = submachines.flatMap(submachine =>
    if(dataasmtype. isSubmachineAtomic(submachine.name)) submachine.interface else Nil)

  /**
   * get throws when no declaration holds exactly this procedure, so callers must pass one declared
   * here.
   */
  def declarationOf(proc: Proc) : Opdeclaration = decllist.find(_.declprocdecl.proc == proc).get

  def atomicInterface : List[Proc] = {
    // Takes the first (atomic) group from split_sequential_concurrent and keeps only interface
    // procedures, in interface order. The recovery procedure here comes from crash rather than
    // recproc.
    primitive.detintersection_eq(interface, split_sequential_concurrent(decllist, dataasmtype, initproc, crash.recoveryproc, true)._1.map(_.declprocdecl.proc))
  }

  def nonatomicInterface : List[Proc] = {
    // Same as atomicInterface, but keeps the second, non-atomic group.
    primitive.detintersection_eq(interface, split_sequential_concurrent(decllist, dataasmtype, initproc, crash.recoveryproc, true)._2.map(_.declprocdecl.proc))
  }

  override def aggregatedASMReductions : List[kiv.dataasm.Reduction] = {
    // Each interface procedure of an atomic submachine becomes one reduction with BothMover.
    atomicSubmachineInterface.map(proc => ProcedureReduction(BothMover, proc))
  }

}
