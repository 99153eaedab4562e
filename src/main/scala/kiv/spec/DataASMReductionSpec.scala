package kiv.spec

import kiv.printer.Prepenv

/**
 * A reduction specification over basespec: dataasm is its (reduced) data ASM after inlining the
 * calls of inlinecalls, reductions the mover and crash reductions, obligations the mover POs.
 */
case class DataASMReductionSpec(override val specname: String,
                                basespec: Spec,
                                dataasm: DataASMSpec,
                                inlinecalls: List[kiv.prog.Proc],
                                reductions: List[kiv.dataasm.Reduction],
                                override val obligations: List[Theorem]) extends Spec
{
  override def setSpecname(name: String): Spec = copy(specname = name)

  override def dataasmreductionspecp = true

  override def speclist = List(basespec)

  /** the generation principles of the data ASM, whose signature this specification has */
  override def specgens: List[Gen] = dataasm.specgens

  /**
   * Both signatures are copied once from the wrapped machine when this object is built.
   */
  override val specsignature       =  dataasm.specsignature
  override val specparamsignature  =  dataasm.specparamsignature
  override val specaxioms          =  basespec.specaxioms
  override val specparamdecls      =  basespec.specparamdecls
  override val specparamaxioms     =  basespec.specparamaxioms
  override val specdecls           =  basespec.specdecls

  override def prep(container: Any, pos: Int, pe: Prepenv) = pe.prep_dataasmreductionspec(container, pos, this)
}
