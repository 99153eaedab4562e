/*
 * Holds a refinement between two DataASMSpecs, export and import, as an immutable Spec. It stores
 * the procedure mapping, the abstraction expression, an optional internal equivalence, and the
 * obligations and theorems. Preparation is dispatched to the Prepenv.
 */
package kiv.spec

import kiv.prog._
import kiv.proof._
import kiv.expr._
import kiv.signature._
import kiv.printer._

/**
 * internalequivalence may be None, so any reader has to handle its absence.
 */
case class DataASMRefinementSpec0(override val specname : String,
                                  override val exportspec : DataASMSpec,
                                  override val importspec : DataASMSpec,
                                  procmapping : List[ProcOrProgMapping],
                                  override val abstraction : Expr,
                                  internalequivalence : Option[Expr],
                                  override val obligations : List[Theorem],
                                  override val theoremlist : List[Theorem],
                                  override val speclist : List[Spec],
                                  override val speccomment: String,
                                  override val specparamsignature : Signature,
                                  override val specparamaxioms : List[Seq],
                                  override val specparamdecls : List[Anydeclaration],
                                  override val specsignature : Signature,
                                  override val specaxioms : List[Seq],
                                  override val specdecls : List[Anydeclaration]) extends Spec {
  /**
   * The Prepenv's refinement handler receives this object, with container and pos passed through
   * unchanged.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) = pe.prep_dataasmrefinementspec(container, pos, this)
  /**
   * Set true so callers can recognise a data ASM refinement by the flag.
   */
  override def dataasmrefinementspecp = true

  /**
   * The copy renames only this spec; the export and import specs keep their names.
   */
  override def setSpecname(name : String) : Spec = copy(specname = name)

  /** A refinement adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)
}
