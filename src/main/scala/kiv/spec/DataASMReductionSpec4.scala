/*
 * Upgrades a stored data ASM reduction specification record of 10 entries into a
 * DataASMReductionSpec5 value by casting each entry into its argument slot.
 */
package kiv.spec

object DataASMReductionSpec4 {
  /**
   * Entry 2 carries the variable and VarComment pairs, so only the seventh argument is filled with
   * an empty list; entries 0 to 5 keep their position and entries 6 to 9 move one slot right. An
   * array shorter than 10 entries fails on the highest index read.
   */
  def convertLoad(): (Int, Array[Any] => Any) = {
    (10, (fields: Array[Any]) => DataASMReductionSpec5(fields(0).asInstanceOf[String],
                                                       fields(1).asInstanceOf[Spec],
                                                       fields(2).asInstanceOf[List[(kiv.expr.Xov, kiv.spec.VarComment)]],
                                                       fields(3).asInstanceOf[DataASMSpec5],
                                                       fields(4).asInstanceOf[List[(String, List[kiv.expr.Xov], kiv.dataasm.ASMMacroLookup)]],
                                                       fields(5).asInstanceOf[List[kiv.dataasm.DataASMReduction]],
                                                       List(),
                                                       fields(6).asInstanceOf[List[Theorem]],
                                                       fields(7).asInstanceOf[List[LabelAssertions1]],
                                                       fields(8).asInstanceOf[List[LabelRangedAssertions0]],
                                                       fields(9).asInstanceOf[List[LabelVars1]]))
  }
}
