package kiv.spec

import kiv.expr.{Expr, NamedExpr}
import kiv.spec.dataasm.{InvariantExpression, ExprOwnedBy, OwnershipField, OwnerSort}

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object ConcurrentDataASM4 {
  /**
   * The mapping matches ConcurrentDataASM3. fields(0) and fields(6) are skipped, and atomic guards
   * and the ASM hierarchy become Nil.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (11, fields =>
      ConcurrentDataASM8(false, fields(1).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(2).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(3).asInstanceOf[Expr], fields(4).asInstanceOf[Expr], fields(5).asInstanceOf[Expr], Nil, fields(7).asInstanceOf[Option[kiv.dataasm.OwnerSort]],
      fields(8).asInstanceOf[List[kiv.dataasm.OwnershipField]], fields(9).asInstanceOf[List[ExprOwnedBy]], Nil, fields(10).asInstanceOf[List[InvariantExpression]]))
}
