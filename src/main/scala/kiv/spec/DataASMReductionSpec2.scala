/*
 * Pairs a base specification with a data ASM, inline calls, reductions and its own obligations.
 * Its axioms, signature, generation principles, parameter parts and declarations all come from the
 * base specification, and printing is handed to the printer environment.
 */
package kiv.spec

import kiv.printer.{Prepenv, Prepobj}
import kiv.spec.dataasm.Reduction

  /**
   * Data ASM Specifications.
   *
   *
   */

case class DataASMReductionSpec2(basespec : Spec, dataasm : DataASMSpec4, inlinecalls : List[kiv.prog.Proc], reductions : List[Reduction],
                        override val obligations:List[Theorem])
  extends Spec {

  override def dataasmreductionspecp = true

  /** This kind stores no specification name; renaming leaves it as it is. */
  override def specname: String = ""
  override def setSpecname(name: String): Spec = this

  override def prep(container : Any,pos : Int,pe : Prepenv) : Prepobj = pe.prep_dataasmreductionspec(container,pos,this)

  /**
   * These vals are read once from basespec when the instance is built.
   */
  override val specaxioms = basespec.specaxioms

  override val specsignature = basespec.specsignature

  override val specgens = basespec.specgens

  override val specparamsignature = basespec.specparamsignature

  override val specparamdecls = basespec.specparamdecls

  override val specparamaxioms = basespec.specparamaxioms

  override val specdecls = basespec.specdecls
}
