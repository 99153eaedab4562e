package kiv.spec

import kiv.expr.{Expr, NamedExpr}
import kiv.spec.dataasm.{ASMOwnedBy, InvariantExpression, ExprOwnedBy, OwnershipField, OwnerSort}

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object ConcurrentDataASM6 {

  /**
   * fields(0) and fields(1) are skipped, and field 7 supplies atomic guards, so every later index
   * shifts by one. Only isFinal is still set to false.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (13, fields =>
      ConcurrentDataASM8(false, fields(2).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(3).asInstanceOf[List[Theorem]].map(thm => NamedExpr(thm.theoremname, thm.theoremseq.seq_to_fma(Nil))),
      fields(4).asInstanceOf[Expr], fields(5).asInstanceOf[Expr], fields(6).asInstanceOf[Expr], fields(7).asInstanceOf[List[Expr]],
      fields(8).asInstanceOf[Option[kiv.dataasm.OwnerSort]], fields(9).asInstanceOf[List[kiv.dataasm.OwnershipField]], fields(10).asInstanceOf[List[ExprOwnedBy]],
      fields(11).asInstanceOf[List[ASMOwnedBy]], fields(12).asInstanceOf[List[InvariantExpression]]))

}
