/*
 * Stores a specification built from an export and an import automaton spec, with an optional
 * abstraction, label-range-scoped local abstractions, an action mapping and derived obligations.
 * Apart from the Spec fields, it only overrides renaming, a type flag and printing dispatch.
 */
package kiv.spec

import kiv.expr.Expr
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.{Csignature, Signature}

import kiv.printer.{Prepenv,Prepobj}

/**
 * Fields without override exist only on this class, so callers must match on the type to reach
 * them.
 */
case class AutomatonRefinement1(override val specname: String,
                  exportautspec: Spec,
                  importautspec: Spec,
                  override val speclist:List[Spec],
                  override val speccomment: String,
                  override val csignature: Csignature,
                  override val cgenlist:List[Cgen],
                  override val axiomlist:List[Theorem],
                  override val theoremlist:List[Theorem],
                  optabstraction: Option[Expr],
                  localabstractions: List[(List[LabelRange], Expr)],
                  actionmapping: List[(Expr, List[Expr])],
                  override val obligations: List[Theorem],
                  theoremsfromobligations: List[Theorem],
                  override val freeaxiomlist:List[Theorem],
                  override val genaxiomlist:List[Theorem],
                  override val specparamsignature:Signature,
                  override val specparamaxioms:List[Seq],
                  override val specparamdecls: List[Anydeclaration],
                  override val specsignature:Signature,
                  override val specgens:List[Gen],
                  override val specaxioms:List[Seq],
                  override val specdecls: List[Anydeclaration],
                  override val speclabels: List[LabelVars1],
                  override val annotations: List[LabelAssertions1]) extends Spec
{
  /**
   * The case-class copy returns a new instance with all other fields unchanged, and the receiver
   * stays as it is.
   */
  override def setSpecname(name: String): Spec = copy(specname = name)
  /**
   * Lets code that holds a plain Spec recognise this kind.
   */
  override def automatonrefinementp: Boolean = true
  /**
   * Printing preparation is dispatched to the environment's automaton-refinement handler, passing
   * this instance.
   */
  override def prep(container:Any, pos:Int, pe: Prepenv): Prepobj = pe.prep_automatonrefinement(container, pos, this)
}
