package kiv.spec

import kiv.expr.NamedExpr
import kiv.signature.globalsig._

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object SequentialDataASM3 {

  /**
   * Stored theorems become NamedExprs via seq_to_fma(Nil). Both guarantees are absent here and
   * default to true_op.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (2, fields =>
      SequentialDataASM5(fields(0).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(1).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
        true_op, true_op))

}
