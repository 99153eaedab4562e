package kiv.tl

import kiv.expr.Expr
import kiv.mvmatch.{PatExpr, PatProg}
import kiv.prog.Prog
import kiv.util.basicfuns.fail

/**
 * Pattern matching and instantiation for the inputs and outputs of parameters: patterns, pairs
 * and lists of them. Anything else stands for itself.
 */
object patmatchfct {

  def apply_patmatch(pat: Any, mt: MT): Any = pat match {
    case (p1, p2) => (apply_patmatch(p1, mt), apply_patmatch(p2, mt))
    case ps: List[_] => ps.map(apply_patmatch(_, mt))
    case p: PatExpr => p.comp_apply_patmatch(mt)
    case p: PatProg => p.comp_apply_patmatch(mt)
    case p: kiv.mvmatch.PatVl => kiv.expr.Vl1(p.comp_apply_patmatch(mt))
    case _ => pat
  }

  /** Extends mt by the match of pat with obj; fails if they don't match. */
  def patmatch(pat: Any, obj: Any, mt: MT): MT = (pat, obj) match {
    case ((p1, p2), (o1, o2)) => patmatch(p2, o2, patmatch(p1, o1, mt))
    case (ps: List[_], os: List[_]) =>
      if (ps.length != os.length) fail
      (ps zip os).foldLeft(mt)((m, po) => patmatch(po._1, po._2, m))
    case (p: PatExpr, o: Expr) => p.comp_patmatch()(o, mt)
    case (p: PatProg, o: Prog) => p.comp_patmatch()(o, mt)
    case (p: kiv.mvmatch.PatVl, o: kiv.expr.Vl) => p.comp_patmatch()(o.varlist1, mt)
    case (p: kiv.mvmatch.PatVl, os: List[_]) => p.comp_patmatch()(os.asInstanceOf[List[kiv.expr.Xov]], mt)
    case _ => if (pat == obj) mt else fail
  }
}
