/*
 * Upgrades a stored data ASM reduction specification record of 9 entries into a
 * DataASMReductionSpec5 value, casting each entry into place and filling the two argument slots
 * the stored layout lacks with empty lists.
 */
package kiv.spec

object DataASMReductionSpec3 {
  /**
   * Empty lists go into the third and seventh arguments, so entries 2 to 4 shift one slot right
   * and entries 5 to 8 shift two slots.
   */
  def convertLoad(): (Int, Array[Any] => Any) = {
    (9, (fields: Array[Any]) => DataASMReductionSpec5(fields(0).asInstanceOf[String],
                                                      fields(1).asInstanceOf[Spec],
                                                      List(),
                                                      fields(2).asInstanceOf[DataASMSpec5],
                                                      fields(3).asInstanceOf[List[(String, List[kiv.expr.Xov], kiv.dataasm.ASMMacroLookup)]],
                                                      fields(4).asInstanceOf[List[kiv.dataasm.DataASMReduction]],
                                                      List(),
                                                      fields(5).asInstanceOf[List[Theorem]],
                                                      fields(6).asInstanceOf[List[LabelAssertions1]],
                                                      fields(7).asInstanceOf[List[LabelRangedAssertions0]],
                                                      fields(8).asInstanceOf[List[LabelVars1]]))
  }
}
