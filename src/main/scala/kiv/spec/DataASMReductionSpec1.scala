/*
 * Rebuilds a reduction specification from a four-element field array, reading base spec, data ASM,
 * reductions and obligations by position; inline calls start empty.
 */
package kiv.spec

import kiv.spec.dataasm.Reduction

object DataASMReductionSpec1 {

  def convertLoad(): (Int, Array[Any] => Any) = {
    (4, (fields: Array[Any]) =>  {
      val basespec = fields(0).asInstanceOf[Spec]
      val dataasm = fields(1).asInstanceOf[DataASMSpec4]
      val reductions = fields(2).asInstanceOf[List[Reduction]]
      val obligations = fields(3).asInstanceOf[List[Theorem]]
      DataASMReductionSpec2(basespec, dataasm, Nil, reductions, obligations)
    })
  }

}
