package kiv.rule

import kiv.expr._
import kiv.instantiation.Instlist
import kiv.rewrite.{ACIList, installcode}
import kiv.simplifier.Csimprule
import kiv.util.basicfuns.fail

/**
 * Matching a program lemma against a program formula of a goal ("apply program lemma"): the
 * program (for rely-guarantee formulas also rely, guarantee, invariant and run condition) of the
 * pattern is matched modulo the AC operations of acilist; the postcondition is not matched.
 */
trait AcmatchProgfmaPExpr { this: PExpr =>

  /** the kind of a program formula and the parts that are matched */
  private def progfma_parts(e: PExpr): Option[(Int, List[PExpr])] = e match {
    case Boxe(p, _, _) => Some((1, List(p)))
    case Diae(p, _, _) => Some((2, List(p)))
    case Sdiae(p, _, _) => Some((3, List(p)))
    case Rgbox0(_, rely, guar, inv, p, _, _) => Some((4, List(rely, guar, inv, p)))
    case Rgdia0(_, rely, guar, inv, run, p, _, _) => Some((5, List(rely, guar, inv, run, p)))
    case _ => None
  }

  /**
   * the match of the pattern pat against this formula and the AC rules used; in the antecedent
   * (antp) a lemma of any of the box and diamond modalities applies, otherwise the kinds must
   * agree; fails if there is no match
   */
  def acmatch_progfma(pat: PExpr, acilist: ACIList, antp: Boolean): (Instlist, List[Csimprule]) = {
    val (pk, pparts) = progfma_parts(pat).getOrElse(fail())
    val (ck, cparts) = progfma_parts(this).getOrElse(fail())
    if (pk != ck && !(antp && pk <= 3 && ck <= 3)) fail()
    installcode.maybe_install_ac(acilist)
    Acmatch.init_acmatch(Nil, 0)
    val res = pparts.zip(cparts).foldLeft(Option((Map[Xov, Expr](), Map[TyOv, Type]()))) {
      (acc, pc) => acc.flatMap(m => pc._1.acmtch_pexpr(pc._2, m._1, m._2)) }
    res match {
      case None => fail()
      case Some((mt, tymt)) => (Instlist(mt, tymt), Acmatch.get_acmatch_usedrules._1)
    }
  }
}
