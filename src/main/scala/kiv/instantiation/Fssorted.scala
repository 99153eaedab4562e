package kiv.instantiation

import kiv.expr.{Expr, Xov}
import kiv.util.KivType
import kiv.util.basicfuns.fail

/**
 * The formulas of a sequent (each with its polarity) sorted for quantifier instantiation:
 * equations, predicates, boolean expressions, diamonds (boxes turned into diamonds) and the rest.
 * fsvarlist and fsrepllist are the variables x and y of the equations x = y that may replace x by y.
 */
case class Fssorted(fseqs: List[(Expr, Boolean)], fspreds: List[(Expr, Boolean)], fsbxps: List[(Expr, Boolean)],
                    fsdias: List[(Expr, Boolean)], fsrest: List[(Expr, Boolean)],
                    fsvarlist: List[Xov], fsrepllist: List[Xov]) extends KivType {

  /**
   * Whether the instantiated formula fma is already decided: it is one of the sorted formulas
   * (perfect), or it is closed by reflexivity or an instance of an easy rule (perfect as that says).
   * Returns the bindings of the easy rule and the perfectness; fails if fma is not decided.
   */
  def find_fssorted(fma: Expr, easyrules: (List[Expr], List[(Expr, Boolean)])): (List[(Xov, Expr)], Boolean) = {
    val posfma = if (fma.negp) fma.fma else fma
    val candidates =
      if (posfma.eqp) fseqs
      else if (posfma.predp) fspreds
      else if (posfma.bxpp) fsbxps
      else if (posfma.diap || posfma.sdiap || posfma.boxp) fsdias
      else fsrest
    if (candidates.exists(_._1 == fma)) (Nil, true)
    else {
      val res = FindSubstitutions.unify_by_refl_and_easyrules_all(fma, Nil, easyrules)
      if (res.isEmpty) fail()
      else res.find(_._2).getOrElse(res.head)
    }
  }
}
