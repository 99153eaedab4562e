/*
 * Holds an automaton generator specification as an immutable Spec: its state, ghost state, thread
 * variable, special actions and PCs, label invariants, optional rely, and seven prebuilt
 * sub-specs. Preparation hands this object to the Prepenv. Generation principles and data sort
 * definitions are read from the sub-specs, not stored here.
 */
package kiv.spec

import kiv.prog._
import kiv.proof._
import kiv.expr._
import kiv.signature._
import kiv.printer._

case class AutomatonGenerator(override val specname : String,
                              override val speclist : List[Spec],
                              override val csignature : Csignature,
                              override val cgenlist : List[Cgen],
                              override val axiomlist : List[Theorem],
                              override val theoremlist : List[Theorem],

                              automatonoptions : List[AutomatonOption],

                              override val state : List[Xov],
                              ghoststate : List[Xov],
                              threadid : Xov,
                              specialActions : List[Constructordef],
                              specialPCs : List[String],

                              override val initpred : Expr,
                              override val decllist : List[Anydeclaration],
                              labinvariants : List[(List[String], Expr)],
                              optrely : Option[Expr],
                              override val speccomment: String,
                              /* Sub-specs of the automaton */
                              basespec: Spec,
                              programcounterspec: Spec,
                              globalstatespec: Spec,
                              localstatespec: Spec,
                              statespec: Spec,
                              actionspec: Spec,
                              automatonstepspec: Spec,
                              override val obligations : List[Theorem],
                              theoremsfromobligations : List[Theorem],

                              override val freeaxiomlist : List[Theorem],

                              override val specparamsignature : Signature,
                              override val specparamaxioms : List[Seq],
                              override val specparamdecls : List[Anydeclaration],

                              override val specsignature : Signature,
                              override val specaxioms : List[Seq],
                              override val specdecls : List[Anydeclaration]) extends Spec {

  /**
   * Double dispatch: the Prepenv picks its automaton-generator handler and gets this object with
   * container and pos unchanged.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) = pe.prep_automatongenerator(container, pos, this)
  /**
   * Set true so callers can detect this spec kind without matching on the class.
   */
  override def automatongeneratorp = true

  /**
   * The copy changes only specname, so the sub-specs keep their own names.
   */
  override def setSpecname(name : String) : Spec = copy(specname = name)
  /** the generation principles of the step specification, which is built on all the other sub-specs */
  override def specgens : List[Gen] = automatonstepspec.specgens

  /**
   * Tags all seven sub-specs with a fixed label, from base to step, so callers can iterate them.
   */
  def intern_sub_specs: List[(Spec, String)] = List((basespec, "base"), (programcounterspec, "pc"), (globalstatespec, "globalstate"),
    (localstatespec, "localstate"), (statespec, "state"), (actionspec, "action"), (automatonstepspec, "step"))

  /**
   * Joins the sort definitions of four sub-specs in the order pc, globalstate, localstate, state.
   * For example, sort A from pc and sort B from state give A before B; duplicates are kept.
   */
  override def datasortdeflist = programcounterspec.datasortdeflist ::: globalstatespec.datasortdeflist ::: localstatespec.datasortdeflist ::: statespec.datasortdeflist
}
