package kiv.spec

import kiv.expr.{Expr, NamedExpr}

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object SequentialDataASM4 {

  /**
   * Same theorem conversion as the older formats, but both guarantees come straight from stored
   * fields 2 and 3.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (4, fields =>
      SequentialDataASM5(fields(0).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
        fields(1).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
        fields(2).asInstanceOf[Expr], fields(3).asInstanceOf[Expr]))

}
