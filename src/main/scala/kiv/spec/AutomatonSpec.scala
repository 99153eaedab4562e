/*
 * Holds an automaton specification as an immutable Spec: its state, thread variable, initial
 * predicate, label invariants, optional rely, obligations and seven prebuilt sub-specs. Unlike the
 * generator it has no ghost state, special actions or special PCs. Preparation is routed through
 * the Prepenv. Generation principles and data sort definitions come from the sub-specs.
 */
package kiv.spec

import kiv.prog._
import kiv.proof._
import kiv.expr._
import kiv.signature._
import kiv.printer._

case class AutomatonSpec(override val specname : String,
                         override val speclist : List[Spec],
                         override val csignature : Csignature,
                         override val cgenlist : List[Cgen],
                         override val axiomlist : List[Theorem],
                         override val theoremlist : List[Theorem],

                         automatonoptions : List[AutomatonOption],

                         override val state : List[Xov],
                         threadid : Xov,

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
   * The Prepenv selects its automaton-spec handler and receives this object along with the
   * untouched container and pos.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) = pe.prep_automatonspec(container, pos, this)
  /**
   * Set true so callers can check the spec kind through the flag.
   */
  override def automatonspecp = true

  /**
   * Only specname changes in the copy; the sub-specs and every list stay as they were.
   */
  override def setSpecname(name : String) : Spec = copy(specname = name)
  /** the generation principles of the step specification, which is built on all the other sub-specs */
  override def specgens : List[Gen] = automatonstepspec.specgens

  /**
   * Gives the seven sub-specs as pairs of spec and fixed label, from base to step.
   */
  def intern_sub_specs: List[(Spec, String)] = List((basespec, "base"), (programcounterspec, "pc"), (globalstatespec, "globalstate"),
    (localstatespec, "localstate"), (statespec, "state"), (actionspec, "action"), (automatonstepspec, "step"))

  /**
   * Concatenates in the fixed order pc, globalstate, localstate, state; base, action and step add
   * nothing. ::: keeps that order and does not remove repeats.
   */
  override def datasortdeflist = programcounterspec.datasortdeflist ::: globalstatespec.datasortdeflist ::: localstatespec.datasortdeflist ::: statespec.datasortdeflist
}
