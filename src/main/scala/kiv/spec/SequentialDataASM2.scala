package kiv.spec

import kiv.expr.NamedExpr
import kiv.signature.globalsig._

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object SequentialDataASM2 {

  /**
   * Only fields(0) is read, and fields(1) is dropped. Nothing is established, and both guarantees
   * default to true_op.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (2, fields =>
      SequentialDataASM5(fields(0).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      Nil, true_op, true_op))

}
