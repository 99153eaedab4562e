package kiv.spec

import kiv.expr.{Expr, NamedExpr}
import kiv.spec.dataasm.{InvariantExpression, ExprOwnedBy, OwnershipField, OwnerSort}

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object ConcurrentDataASM1 {

  /**
   * This format had no final flag, atomic guards or ASM ownership hierarchy. These become false,
   * Nil and Nil.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (9, fields =>
      ConcurrentDataASM8(false, fields(0).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(1).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(2).asInstanceOf[Expr], fields(3).asInstanceOf[Expr], fields(4).asInstanceOf[Expr], Nil, fields(5).asInstanceOf[Option[kiv.dataasm.OwnerSort]],
      fields(6).asInstanceOf[List[kiv.dataasm.OwnershipField]], fields(7).asInstanceOf[List[ExprOwnedBy]], Nil, fields(8).asInstanceOf[List[InvariantExpression]]))

}
