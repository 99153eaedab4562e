/*
 * Describes a data ASM: its state and ghost variables, init procedure, crash handling and declared
 * procedures, on top of the specifications in speclist. generate turns the ASM type's invariants
 * into pre and post forms, and the post forms also take the ghost variables. Interface and private
 * procedures are recomputed from the fields on each call, not stored, and any DataASMSpec3 in
 * speclist counts as a submachine.
 */
package kiv.spec

import kiv.expr.Xov
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog.{AnyProc, Anydeclaration, Opdeclaration}
import kiv.proof.Seq
import kiv.signature.Csignature
import kiv.util.primitive
import kiv.util.ScalaExtensions._

case class DataASMSpec3(name: Symbol,
                        override val speclist: List[Spec],
                        override val csignature: Csignature,
                        override val axiomlist: List[Theorem],
                        override val theoremlist: List[Theorem],
                        options: List[DataASMOption],
                        override val statevarlist: List[Xov],
                        ghoststatevarlist: List[Xov],
                        initproc: ProcRestricted,
                        internalprocs: List[AnyProc],
                        dataasmtype: DataASMType,
                        crash: CrashSpecification,
                        override val decllist: List[Anydeclaration],
                        override val speccomment: String,
                        override val obligations: List[Theorem],
                        override val freeaxiomlist: List[Theorem],
                        specparamsignature: kiv.signature.Signature,
                        specparamaxioms: List[Seq],
                        specparamdecls: List[Anydeclaration],
                        specsignature: kiv.signature.Signature,
                        specaxioms: List[Seq],
                        specdecls: List[Anydeclaration]) extends Spec
{
  def preInvariants  =  generate.preInvariants(dataasmtype.invariants)
  def preInvariant   =  generate.preInvariant(dataasmtype.invariants)
  def postInvariant  =  generate.postInvariant(dataasmtype.invariants, ghoststatevarlist)
  def postInvariants =  generate.postInvariants(dataasmtype.invariants, ghoststatevarlist)

  /**
   * Built from initproc's procedure, the recovery procedure if crash has one, and the procedure of
   * each Opdeclaration in decllist; other declaration kinds add nothing here.
   */
  def interface : List[AnyProc] =
    primitive.adjoin (initproc.proc,
                      primitive.detunion(crash.recoveryproc.map(_.proc).toList,
                                         decllist.filterType [Opdeclaration] map (_.declprocdecl.proc)))
  def privateprocs   =  primitive.detdifference(decllist map (_.declprocdecl.proc), interface)
  
  override def dataasmspecp           =  true
  /** This kind stores no specification name apart from the ASM name, which renaming leaves as it is. */
  override def specname: String      =  name.name
  override def setSpecname(specname: String): Spec = this
  /** A data ASM adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)
  /**
   * Order is own variables, then ghost ones, then the submachines' in speclist order; only one
   * level is collected, since a submachine's ghost variables and its own submachines' variables
   * are not added.
   */
  def allstatevarlist                 =  statevarlist ++ ghoststatevarlist ++ substatevars
  def substatevars : List[Xov]        =  submachines flatMap (_.statevarlist)
  def submachines: List[DataASMSpec3]  =  speclist.filterType[DataASMSpec3]

  /**
   * Precondition: proc must be the procedure of some declaration in decllist, and the first match
   * is returned; otherwise get throws NoSuchElementException.
   */
  def declarationOf(proc: AnyProc) : Anydeclaration = decllist find {_.declprocdecl.proc == proc} get

  override def prep(container: Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_dataasmspec(container, pos, this)
}
