/*
 * Wraps the data ASM that a reduction specification yields as a specification of its own. It marks
 * itself as a reduced data ASM specification and names reductionspec as the specification it is
 * built on. Every flattened part, axiom and theorem list and assertion list comes from
 * reduceddataasm. Printing and aggregated reductions are handed to that same ASM.
 */
package kiv.spec

import kiv.dataasm.Renaming
import kiv.printer.{Prepenv, Prepobj}

/**
 * The data ASM that a reduction specification yields: reduceddataasm is the ASM with the reduced
 * (atomic) operations, dataasmtype the type the reduction specification gave it.
 */
case class ReducedDataASMSpec(override val specname: String,
                              reductionspec: DataASMReductionSpec,
                              reduceddataasm: DataASMSpec5,
                              dataasmtype: DataASMType)
  extends Spec with Renaming.RenamingReducedASM {

  /**
   * copy keeps reductionspec, reduceddataasm and dataasmtype; only the name changes.
   */
  override def setSpecname(name: String): Spec = copy(specname = name)

  override def reduceddataasmspecp = true

  /**
   * reductionspec is the only specification listed as built on; reduceddataasm is not listed.
   */
  override def speclist = List(reductionspec)

  /* the parts of the reduced ASM */
  override val axiomlist = reduceddataasm.axiomlist
  override val theoremlist = reduceddataasm.theoremlist
  override val obligations = reduceddataasm.obligations
  override val freeaxiomlist = reduceddataasm.freeaxiomlist
  override val genaxiomlist = reduceddataasm.genaxiomlist
  override val gentheoremlist = reduceddataasm.gentheoremlist
  override val specaxioms = reduceddataasm.specaxioms
  override val specgens = reduceddataasm.specgens
  /**
   * Like the other vals here, read from reduceddataasm once, when this object is built.
   */
  override val specsignature = reduceddataasm.specsignature
  override val specparamsignature = reduceddataasm.specparamsignature
  override val specparamdecls = reduceddataasm.specparamdecls
  override val specparamaxioms = reduceddataasm.specparamaxioms
  override val specdecls = reduceddataasm.specdecls
  override val annotations = reduceddataasm.annotations
  override val labassertions = reduceddataasm.labassertions
  override val speclabels = reduceddataasm.speclabels

  /**
   * Printed through the data ASM printer rather than a printer of its own.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dataasmspec(container, pos, this)

  /**
   * Taken from the reduced ASM, not from reductionspec.
   */
  override def aggregatedASMReductions = reduceddataasm.aggregatedASMReductions
}
