package kiv.expr

import kiv.simplifier.Csimprule

/**
 * Matching modulo associativity and commutativity (AC) for the prover's matchers: the rules used
 * while matching (and while comparing modulo AC) are recorded here, the matching itself is done
 * by the ACI matcher (ACImatch).
 */
object Acmatch {
  private var usedrules: List[Csimprule] = Nil
  private var usedrulno: Int = 0

  /** Starts recording with the given rules used (and their number). */
  def init_acmatch(rules: List[Csimprule], no: Int): Unit = { usedrules = rules; usedrulno = no }
  /** the rules used since init_acmatch and their number */
  def get_acmatch_usedrules(): (List[Csimprule], Int) = (usedrules, usedrulno)
  /** records a rule as used (once) */
  def adjoinusedrule(rule: Csimprule): Unit =
    if (!usedrules.contains(rule)) { usedrules = usedrules :+ rule; usedrulno += 1 }

  /** the type substitution that makes the pattern types ptys the types ctys, if there is one */
  def match_typelist(ptys: List[Type], ctys: List[Type]): Option[Map[TyOv, Type]] =
    if (ptys.length != ctys.length) None
    else ptys.zip(ctys).foldLeft(Option(Map[TyOv, Type]()))((otm, pc) => otm.flatMap(tm => pc._1.mtch_type(pc._2, tm)))

  /** Matches the patterns against the objects elementwise, extending the matchers. */
  def acmtch_exprlist(pats: List[Expr], objs: List[Expr], matcher: Map[Xov, Expr], tymatcher: Map[TyOv, Type],
                      functposp: Boolean = false): Option[(Map[Xov, Expr], Map[TyOv, Type])] =
    if (pats.length != objs.length) None
    else pats.zip(objs).foldLeft(Option((matcher, tymatcher)))((om, po) =>
      om.flatMap { case (mt, tymt) => po._1.acmtch_expr(po._2, mt, tymt, functposp) })

  def acmtch_pexprlist(pats: List[PExpr], objs: List[PExpr], matcher: Map[Xov, Expr], tymatcher: Map[TyOv, Type],
                       functposp: Boolean): Option[(Map[Xov, Expr], Map[TyOv, Type])] =
    if (pats.length != objs.length) None
    else pats.zip(objs).foldLeft(Option((matcher, tymatcher)))((om, po) =>
      om.flatMap { case (mt, tymt) => po._1.acmtch_pexpr(po._2, mt, tymt, functposp) })
}
