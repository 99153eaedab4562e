package kiv.dataasm

import kiv.expr.{Expr, NamedExpr}
import kiv.prog.{Atomic, Opdeclaration}
import kiv.signature.globalsig
import kiv.spec.{ConcurrentDataASM, DataASMType, ProcRestricted, SequentialDataASM}

/** The parts of the proof obligations of data ASMs that the specification classes share. */
object ProofObligations extends ProofObligationsAbsent {

  /**
   * Splits the declarations into the sequential and the concurrent part. A sequential ASM is
   * sequential throughout. In a concurrent one the sequential roots are the initialization, the
   * recovery and the atomic operations with guard true (with atomicity all atomic
   * operations); a declaration is sequential if a sequential root reaches it and no interface or
   * internal operation that is not a sequential root does.
   */
  def split_sequential_concurrent(decllist: List[Opdeclaration],
                                  dataasmtype: DataASMType,
                                  init: ProcRestricted,
                                  recovery: Option[ProcRestricted],
                                  atomicity: Boolean = false): (List[Opdeclaration], List[Opdeclaration]) = dataasmtype match {
    case _: SequentialDataASM => (decllist, Nil)
    case _: ConcurrentDataASM =>
      val initialseq = decllist.filter { decl =>
        val proc = decl.declprocdecl.proc
        val isatomic = decl.declprocdecl.prog match {
          case atomic: Atomic if globalsig.true_op == atomic.bxp => true
          case _: Atomic => atomicity
          case _ => false
        }
        proc == init.proc || Some(proc) == recovery.map(_.proc) || isatomic
      }
      val initialconcurrent = decllist.filter(decl => decl.isInterface || decl.isInternal).filterNot(initialseq.contains)
      val callgraph = Callgraph(decllist)
      val reachableFromInitial = callgraph.reachableNodes(initialseq.map(_.declprocdecl.proc).toSet)
      val reachableFromConcurrent = callgraph.reachableNodes(initialconcurrent.map(_.declprocdecl.proc).toSet)
      decllist.partition(decl => reachableFromInitial.contains(decl.declprocdecl.proc) && !reachableFromConcurrent.contains(decl.declprocdecl.proc))
  }

  /** the invariants of the data ASM with those of its submachines (see RGIDefinitions) */
  def invariants(dataasmtype: DataASMType, submachines: List[RGIDefinitions.Submachine], poOption: POFormulasOptions): List[Expr] =
    RGIDefinitions.invariants(dataasmtype, submachines, poOption)

  def invariant(dataasmtype: DataASMType, submachines: List[RGIDefinitions.Submachine], poOption: POFormulasOptions): Expr =
    RGIDefinitions.invariant(dataasmtype, submachines, poOption)

  def namedInvariants(dataasmtype: DataASMType, submachines: List[RGIDefinitions.Submachine], poOption: POFormulasOptions): List[NamedExpr] =
    RGIDefinitions.namedInvariants(dataasmtype, submachines, poOption)

}
