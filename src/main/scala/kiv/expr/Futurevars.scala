/*
 * Computes the variables that expressions, programs and sequents may refer to in later states,
 * adding them to an accumulator list passed through every call. The expression, program and
 * program-expression traversals call one another. Program expressions go to fut_expr or fut_prog,
 * and formulas that contain programs go back through fut_pexpr. Temporal parts contribute only
 * their flexible free variables, while primed and double-primed variables add their vari.
 */
package kiv.expr

import kiv.prog._
import kiv.proof.Seq
import kiv.util.destrfuns._
import kiv.util.primitive._

trait FuturevarsExpr {
  self: Expr =>
  def fut_expr(vars: List[Xov]): List[Xov] =
    this match {
      case InstOp(_, _) | _: NumOp => vars
      case xov: Xov => vars
      case _: Ap => adjoinmap[Expr, List[Xov]]((e, l) => e fut_expr l, apexprs, vars)
      case b: Binder =>
        // The body is computed from an empty list and the bound variables are removed before
        // merging with vars, so a bound name already in vars is kept.
        det_nrunion_eq(
          destrdifference_eq(b.body fut_expr Nil, adjoinmap[Xov, List[Xov]]((e, l) => e vrs l, b.vl, Nil)),
          vars
        )
      case wp: WPFma =>
        detunion_eq(wp.fma fut_expr vars, exceptions flatMap (e => e.fma fut_expr vars))
      case _: CTLFma => vars
      case Laststep | LastExc(_) => vars
      case _: Prime => adjoin_eq(vari, vars)
      case _: Dprime => adjoin_eq(vari, vars)
      // The flexible filter runs over the whole result, including entries already in vars.
      case _: Star => (this fre vars) filter (_.flexiblep)
      case u: UnaryLTLFma => (u fre vars) filter (_.flexiblep)
      case _: BinaryTLFma => (this fre vars) filter (_.flexiblep)
      case _: Numexpr => fma fut_expr vars
      case Blocked => vars
      case Varprogexpr(vl, pexpr) =>
        adjoinmap[Xov, List[Xov]]((e, l) => e vrs l, vl, pexpr fut_pexpr vars)
      case Rgdia0(vl, rely, guar, inv, run, prog, fma, exceptions) =>
        // The program's result gets vl's variables, then the free variables of run, rely, guar,
        // inv and fma. The flexible subset is then joined with the exception formulas.
        detunion_eq(
          (fma fre (inv fre (guar fre (rely fre (run fre (adjoinmap[Xov, List[Xov]]((e, l) => e vrs l, vl, prog fut_pexpr vars))))))) filter
            (_.flexiblep),
          exceptions flatMap (e => e.fma fut_expr vars)
        )
      case Rgbox0(vl, rely, guar, inv, prog, fma, exceptions) =>
        detunion_eq(
          (fma fre (inv fre (guar fre (rely fre (adjoinmap[Xov, List[Xov]]((e, l) => e vrs l, vl, prog fut_pexpr vars)))))) filter
            (_.flexiblep),
          exceptions flatMap (e => e.fma fut_expr vars)
        )
      case _: OldXov => vars
    }

  def futurevars: List[Xov] = this fut_expr Nil

}

trait FuturevarsProg {
  self: Prog =>
  def fut_prog(vars: List[Xov]): List[Xov] =
    this match {
      case Comp(p1, p2) =>
        // Only the first part is traversed recursively; the second contributes all its flexible
        // variables.
        detunion_eq(p1 fut_pexpr vars, (p2 vrs vars) filter (_.flexiblep))
      case Call(_, Apl(_, avarparams, aoutparams)) =>
        (adjoinmap[Expr, List[Xov]]((e, l) => e vrs l, aoutparams, adjoinmap[Expr, List[Xov]]((e, l) => e vrs l, avarparams, vars))) filter
          (_.flexiblep)
      case _ => (this vrs vars) filter (_.flexiblep)
    }

}

trait FuturevarsPExpr {
  self: PExpr =>
  def fut_pexpr(vars: List[Xov]): List[Xov] =
    this match {
      case fma: Expr => fma fut_expr vars
      case pap: PAp => adjoinmap[PExpr, List[Xov]]((e, l) => e fut_pexpr l, pap.papexprs, vars)
      case prog: Prog => prog fut_prog vars
    }
}

trait FuturevarsSeq {
  self: Seq =>
  /**
   * Antecedent formulas are folded first from an empty list, then succedent formulas onto that
   * result.
   */
  def futurevars: List[Xov] = adjoinmap[Expr, List[Xov]]((e, l) => e fut_expr l, suc, adjoinmap[Expr, List[Xov]]((e, l) => e fut_expr l, ant, Nil))
}
