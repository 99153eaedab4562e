/*
 * Represents an automaton specification as a Spec, holding its declared state, labelled
 * operations, invariants and generated internal sub-specifications. Variable sets are derived on
 * demand: globalState joins state and ghost variables, fullState adds the declared locals, and
 * completeState adds the computed localState instead. Sort types for pc, local, global and full
 * state and actions are built from the automaton name plus a suffix, and the per-thread function
 * types take the thread identifier's type as argument.
 */
package kiv.spec

import kiv.automaton.AutomatonOption
import kiv.automaton.AutomatonSpecUtils
import kiv.expr.Type
import kiv.expr._
import kiv.parser.AuxiliaryLabOperation
import kiv.parser.NormalLabOperation
import kiv.prog.Anydeclaration
import kiv.prog.LabOpdecl
import kiv.proof.Seq
import kiv.signature.Signature
import kiv.util.primitive._
import kiv.signature.Csignature
import kiv.printer.Prepenv
import kiv.printer.Prepobj

case class AutomatonSpec6
  (override val specname : String,
   name : Symbol,
   override val speclist : List[Spec],
   override val csignature : Csignature,
   override val cgenlist : List[Cgen],
   override val axiomlist : List[Theorem],
   override val theoremlist : List[Theorem],
   automatonoptions : List[AutomatonOption],
   override val state : List[Xov],
   localstate : List[Xov],
   ghoststate : List[Xov],
   threadid : Xov,
   externalLabels : List[String],
   specialActions : List[Constructordef],
   override val initpred : Expr,
   labpopdecllist : List[LabOpdecl],
   override val decllist : List[Anydeclaration],
   labinvariants : List[(List[LabelRange], Expr)],
   optrely : Option[Expr],
   override val speccomment : String,
   /* intern */
   basespec : Spec,
   programcounterspec : Spec,
   globalstatespec : Spec,
   localstatespec : Spec,
   statespec : Spec,
   actionspec : Spec,
   automatonstepspec : Spec,
   override val obligations : List[Theorem],
   theoremsfromobligations : List[Theorem],
	 override val freeaxiomlist	: List[Theorem],
	 override val specparamsignature : Signature,
	 override val specparamaxioms	: List[Seq],
	 override val specparamdecls	: List[Anydeclaration],
	 override val specsignature : Signature,
	 override val specgens : List[Gen],
	 override val specaxioms : List[Seq],
	 override val specdecls : List[Anydeclaration],
	 override val speclabels : List[LabelVars1],
	 override val annotations : List[LabelAssertions1],
	 refinementData : (Expr, List[(String, Expr)], Expr, List[(String, String, Boolean)])) extends Spec {

  /**
   * As a case class copy, only the name changes; every other field, including the internal
   * sub-specs, is kept.
   */
  override def setSpecname(name : String) : Spec = this.copy(specname = name)
  /**
   * Concatenates in the order pc, global state, local state, state; the base, action and step
   * sub-specs contribute nothing here.
   */
  override def datasortdeflist = programcounterspec.datasortdeflist:::globalstatespec.datasortdeflist:::
    localstatespec.datasortdeflist:::statespec.datasortdeflist
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_automatonspec(container, pos, this)

	override def automatonspecp = true
  def intern_sub_specs = List((this.basespec, "base"), (this.programcounterspec, "pc"),
    (this.globalstatespec, "globalstate"), (this.localstatespec, "localstate"), (this.statespec, "state"),
    (this.actionspec, "action"), (this.automatonstepspec, "step"))

  // Draws on three sources: declared local variables; the value parameters outside fullState plus
  // all output parameters of normal and auxiliary operations; and variables allocated in operation
  // declarations. distinct keeps each variable's first occurrence, so declared locals stay in
  // front.
  def localState : List[Xov] = {
    // parameters of normal and auxiliary operations that are not part of the full state
    val fplLocalXovs = labpopdecllist.filter(ld => (ld.labdecltype == NormalLabOperation || ld.labdecltype == AuxiliaryLabOperation))
      .flatMap(d => detdifference_eq(d.declprocdecl.fpl.fvalueparams, fullState):::d.declprocdecl.fpl.foutparams)
    val localProgXovs = AutomatonSpecUtils.allocatedVarsDecls(labpopdecllist)
    (localstate:::fplLocalXovs:::localProgXovs).distinct
  }
  def globalState : List[Xov] = state:::ghoststate
  def fullState : List[Xov] = globalState:::localstate
  // Differs from fullState only by using the computed localState, so it can also contain operation
  // parameters and allocated variables.
  def completeState : List[Xov] = globalState:::localState

  def pcType : Type = Type.mksort(Symbol(name.name + AutomatonSpecUtils.pcSortString)).toType
  def lstateType : Type = Type.mksort(Symbol(name.name + AutomatonSpecUtils.lstateSortString)).toType
  def gstateType : Type = Type.mksort(Symbol(name.name + AutomatonSpecUtils.gstateSortString)).toType
  def stateType : Type = Type.mksort(Symbol(name.name + AutomatonSpecUtils.stateSortString)).toType
  def actionType : Type = Type.mksort(Symbol(name.name + AutomatonSpecUtils.actionSortString)).toType
  def tidType : Type = threadid.typ
  // Maps a thread identifier to that thread's local state; pcfType likewise maps one to its
  // program counter.
  def lsfType = Type.mkfuntype(List(tidType), lstateType)
  def pcfType = Type.mkfuntype(List(tidType), pcType)
  
  
}
