package kiv.spec

import kiv.expr.{Expr, NamedExpr}
import kiv.spec.dataasm.{ASMOwnedBy, InvariantExpression, ExprOwnedBy, OwnershipField, OwnerSort}

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object ConcurrentDataASM7 {

  /**
   * fields(0) supplies isFinal, while fields(1) and fields(2) are dropped. All other stored fields
   * map in order from index 3.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (14, fields =>
      ConcurrentDataASM8(fields(0).asInstanceOf[Boolean], fields(3).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(4).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(5).asInstanceOf[Expr], fields(6).asInstanceOf[Expr], fields(7).asInstanceOf[Expr], fields(8).asInstanceOf[List[Expr]],
      fields(9).asInstanceOf[Option[kiv.dataasm.OwnerSort]], fields(10).asInstanceOf[List[kiv.dataasm.OwnershipField]], fields(11).asInstanceOf[List[ExprOwnedBy]],
      fields(12).asInstanceOf[List[ASMOwnedBy]], fields(13).asInstanceOf[List[InvariantExpression]]))

}
