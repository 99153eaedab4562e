package kiv

import kiv.expr.{Expr, PExpr, Vl, Xov}
import kiv.prog.{Prog, Vdecl, Vdl}
import kiv.util.basicfuns.fail

package mvmatch {
  /**
   * The parts of programs are PExprs (a program or an expression). Matching a pattern against them
   * takes the part as the expression or program the pattern expects; a part of the other kind
   * raises the Typeerror of toExpr/toProg, so the match fails.
   */
  trait PExprParts {
    implicit def pexpr_to_expr(p: PExpr): Expr = p.toExpr
    implicit def pexpr_to_prog(p: PExpr): Prog = p.toProg
  }
}

package object mvmatch extends mvmatch.PExprParts {

  /** Metavariable matching and substitution on a PExpr: that of the expression or of the program. */
  implicit class PExprMvmatch(val p: PExpr) extends AnyVal {
    def comp_apply_mvsubst: List[Mvmatch] => PExpr = p match {
      case e: Expr => e.comp_apply_mvsubst
      case q: Prog => q.comp_apply_mvsubst
    }
    def apply_mvsubst(subst: List[Mvmatch]): PExpr = comp_apply_mvsubst(subst)
    def matchmv(cobj: PExpr, matcher: List[Mvmatch]): List[Mvmatch] = p match {
      case e: Expr => if (cobj.exprp) e.matchmv(cobj.toExpr, matcher) else fail
      case q: Prog => if (cobj.progp) q.matchmv(cobj.toProg, matcher) else fail
    }
    def comp_matchmv: (PExpr, List[Mvmatch]) => List[Mvmatch] = p match {
      case e: Expr =>
        val f = e.comp_matchmv
        (cobj: PExpr, matcher: List[Mvmatch]) => if (cobj.exprp) f(cobj.toExpr, matcher) else fail
      case q: Prog => (cobj: PExpr, matcher: List[Mvmatch]) => if (cobj.progp) q.matchmv(cobj.toProg, matcher) else fail
    }
  }

  /** Metavariable matching and substitution on the variable list of a binder: that of the list as a Vl. */
  implicit class XovlistMvmatch(val vl: List[Xov]) extends AnyVal {
    def comp_apply_mvsubst: List[Mvmatch] => List[Xov] = {
      val f = Vl.fromlist(vl).comp_apply_mvsubst
      (subst: List[Mvmatch]) => Vl.vl_to_xovlist(f(subst))
    }
    def apply_mvsubst(subst: List[Mvmatch]): List[Xov] = comp_apply_mvsubst(subst)
    def matchmv(cobj: List[Xov], matcher: List[Mvmatch]): List[Mvmatch] = Vl.fromlist(vl).matchmv(Vl.fromlist(cobj), matcher)
    def comp_matchmv: (List[Xov], List[Mvmatch]) => List[Mvmatch] = {
      val f = Vl.fromlist(vl).comp_matchmv
      (cobj: List[Xov], matcher: List[Mvmatch]) => f(Vl.fromlist(cobj), matcher)
    }
  }

  /** Metavariable matching and substitution on the declarations of a let: that of the list as a Vdl. */
  implicit class VdecllistMvmatch(val vdl: List[Vdecl]) extends AnyVal {
    def comp_apply_mvsubst: List[Mvmatch] => List[Vdecl] = {
      val f = Vdl.fromlist(vdl).comp_apply_mvsubst
      (subst: List[Mvmatch]) => Vdl.tolist(f(subst))
    }
    def apply_mvsubst(subst: List[Mvmatch]): List[Vdecl] = comp_apply_mvsubst(subst)
    def matchmv(cobj: List[Vdecl], matcher: List[Mvmatch]): List[Mvmatch] = Vdl.fromlist(vdl).matchmv(Vdl.fromlist(cobj), matcher)
    def comp_matchmv: (List[Vdecl], List[Mvmatch]) => List[Mvmatch] = {
      val f = Vdl.fromlist(vdl).comp_matchmv
      (cobj: List[Vdecl], matcher: List[Mvmatch]) => f(Vdl.fromlist(cobj), matcher)
    }
  }

  /** a pair of patterns (of a parameter); it matches pairs */
  type PatPair[A, B] = (A, B)
  object PatPair {
    def apply[A, B](first: A, second: B): PatPair[A, B] = (first, second)
    def toPatPair[A, B](p: (A, B)): PatPair[A, B] = p
  }

  /** a match: the bindings of the metavariables of patterns */
  object Mv {
    type MVMatch = List[PatMatch]
    def newMVMatch(): MVMatch = Nil
  }

  /** instantiating patterns (applypatmatch) */
  val ApplyPatMatch: applypatmatch.type = applypatmatch
}
