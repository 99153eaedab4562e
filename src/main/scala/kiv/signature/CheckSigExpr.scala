package kiv.signature

import kiv.expr._

trait CheckSigExpr{ self: Expr =>

  def confl_ops(rops              :List[Expr],
                        outfixp           :Boolean) : List[Expr] =
    // A candidate is dropped when it has this priority, a different type and one of the listed
    // conditions. The special symbols test this op's symbol, not the candidate's.
    rops.filterNot(
      rop =>
      prioint == rop.prioint &&
      typ != rop.typ &&
      (typ.sortp || rop.typ.sortp ||
       (typ.typ eq rop.typ.typ)                     ||
       typ.typelist != rop.typ.typelist             ||
       (outfixp &&
        prioint == 0 &&
        typ.typ.funtypep &&
        rop.typ.typ.funtypep &&
        (typ.typ.typ eq rop.typ.typ.typ) &&
        typ.typ.typelist != rop.typ.typ.typelist)   ||
       opsym.symstring == "'"    ||
       opsym.symstring == "×"    ||
       opsym.symstring == "⌝"    ||
       opsym.symstring == "}")) //CAUTION


  def confl_ops_loop(rops             :List[Expr],
                             outfixp          :Boolean):List[Expr] = {
    // The result is this op plus its conflicts, if there are any, followed by rops.head's
    // conflicts within rops.tail, without rops.head itself.
    val conflops     = confl_ops(rops, outfixp)
    (if (conflops.isEmpty) List()
    else this :: conflops):::  //if conflops not empty, add this too to confl list
    (if (rops.isEmpty) List()
    else rops.head.confl_ops(rops.tail, outfixp))
  }
}
