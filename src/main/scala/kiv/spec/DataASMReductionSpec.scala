package kiv.spec

import kiv.printer.Prepenv

case class DataASMReductionSpec(dataasm: DataASMSpec3,
                                reductions: List[Reduction],
                                obligations: List[Theorem]) extends Spec
{
  /**
   * Both signatures are copied once from the wrapped machine when this object is built.
   */
  override val specsignature       =  dataasm.specsignature
  override val specparamsignature  =  dataasm.specparamsignature

  override def prep(container: Any, pos: Int, pe: Prepenv) = pe.prep_dataasmreductionspec(container, pos, this)
}
