package kiv.newrewrite

import kiv.expr.{ACImatch, Expr, TyOv, Type, Xov}
import kiv.simplifier.SimpUsedEnv
import kiv.util.basicfuns

/** The side formula matching of the generated simplifier code (rewloops). */
trait AcmatchrecnewExpr { self: Expr =>
  /**
   * Extends matcher so that the patterns anteql, antpredl, suceql and sucpredl match members of
   * the sequent parts anteqs, antpreds, suceqs and sucpreds (modulo AC), and instantiates this
   * formula with the result. A match whose instance (its fma1 if sel1p) is in forbs is skipped.
   * Returns the instance and the instances of extravars; the AC rules used are recorded in
   * usedenv. Fails if there is no match.
   */
  def acmatchrecnew(usedenv: SimpUsedEnv, matcher: List[(Xov, Expr)], anteql: List[Expr], antpredl: List[Expr],
                    suceql: List[Expr], sucpredl: List[Expr], extravars: List[Xov], anteqs: List[Expr],
                    antpreds: List[Expr], suceqs: List[Expr], sucpreds: List[Expr], forbs: List[Expr],
                    sel1p: Boolean): (Expr, List[Expr]) = {
    ACImatch.resetACargs()
    acimatchrec(None, ACImatch(matcher.toMap, Map[TyOv, Type](), Nil), anteql, antpredl, suceql, sucpredl, extravars,
                anteqs, antpreds, suceqs, sucpreds, forbs, sel1p, null) match {
      case Some((inst, instvars, _, acirules)) =>
        acirules.foreach(usedenv.pushur)
        (inst, instvars)
      case None => basicfuns.fail()
    }
  }
}
