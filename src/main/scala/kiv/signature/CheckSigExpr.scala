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
    // The result is this op plus its conflicts, if there are any, followed by the same
    // result for rops.head within rops.tail, and so on for every later op.
    val conflops     = confl_ops(rops, outfixp)
    (if (conflops.isEmpty) List()
    else this :: conflops):::  //if conflops not empty, add this too to confl list
    (if (rops.isEmpty) List()
    else rops.head.confl_ops_loop(rops.tail, outfixp))
  }

  /** the definedness formula of this expression: the domain of every partial operation applied
   *  in it holds for its arguments (under binders for all values of the bound variables) */
  def delta: Expr = delta(Nil)
  /** as delta, without the conditions already in known */
  def delta(known: List[Expr]): Expr =
    formulafct.mk_t_f_conjunction(delta_conds.distinct.filterNot(known.contains))

  def delta_conds: List[Expr] = this match {
    case Ap(fct, args) =>
      val argconds = (fct :: args).flatMap(_.delta_conds)
      val domain: Option[Expr] =
        if (fct.instopp && fct.partialopp)
          fct.rawop.optdomain.map(dom => fct.rawop.typ.match_type(fct.typ).map(dom.typesubst).getOrElse(dom))
        else if (fct.numopp && fct.partialopp) fct.optdomain
        else None
      argconds ::: domain.map(dom => Ap(dom, args)).toList
    case b: Quantifier =>
      val conds = b.body.delta_conds
      conds.map(c => formulafct.mk_t_f_all_simp(b.vl, c))
    // variables, constants and modal or temporal formulas (whose parts are evaluated in other
    // states) give no condition on the current state
    case _ => Nil
  }
}
