package kiv.instantiation

import kiv.expr.{Expr, Xov}
import kiv.util.KivType
import kiv.util.basicfuns.fail

/**
 * A candidate substitution found for a quantifier instance: the formulas (with their weights) not
 * matched, the substitution, whether every matched formula was found exactly, and whether the
 * candidate has already been used.
 */
case class Substres(notmatchedfmas: List[(Expr, Int)], substreslist: Substlist, substresperfectp: Boolean,
                    substresusedp: Boolean) extends KivType {

  /** every variable is instantiated: no term of the substitution still mentions a substituted variable */
  def substrescompletep: Boolean =
    substreslist.sutermlist.forall(t => !t.free.exists(v => substreslist.suvarlist.contains(v)))

  /**
   * The results with this one inserted by its weight (the sum of the weights of its unmatched
   * formulas); results are ordered by decreasing weight, so the best come last. At most maxno
   * results are kept, the worst are dropped first.
   */
  def insert_result(results: List[Substres], maxno: Int): List[Substres] = {
    val pos = FindSubstsBasic.which_pos(FindInstsBasic.sum_values(notmatchedfmas), results, 0)
    val newresults = results.take(pos) ::: this :: results.drop(pos)
    if (maxno > 0 && newresults.length > maxno) newresults.drop(newresults.length - maxno) else newresults
  }

  /**
   * This result combined with the result for one more formula: the substitutions are melted (they
   * must agree on common variables) and the unmatched formulas joined. Fails if they disagree or
   * the joined weight is not below border while not all vars are bound.
   */
  def combine_fma_res(vars: List[Xov], other: Substres, border: Int): Substres = {
    val substl = FindSubstsBasic.melt_substl(substreslist.suvarlist, substreslist.sutermlist,
                                             other.substreslist.suvarlist, other.substreslist.sutermlist)
    val notm = notmatchedfmas ::: other.notmatchedfmas
    if (FindInstsBasic.sum_values(notm) >= border && !vars.forall(substl.suvarlist.contains(_))) fail
    else Substres(notm, substl, substresperfectp && other.substresperfectp, false)
  }

  /** this result combined with the result of another clause: substitutions melted, unmatched joined */
  def combine_res(other: Substres): Substres = {
    val substl = FindSubstsBasic.melt_substl(substreslist.suvarlist, substreslist.sutermlist,
                                             other.substreslist.suvarlist, other.substreslist.sutermlist)
    Substres(notmatchedfmas ::: other.notmatchedfmas, substl, substresperfectp && other.substresperfectp, false)
  }

  /**
   * insert_result, but a result with the same substitution is kept only once: the one with the
   * smaller weight of unmatched formulas.
   */
  def insert_fma_result(results: List[Substres], maxno: Int): List[Substres] =
    results.find(_.substreslist.equal_substlp(substreslist)) match {
      case Some(old) if FindInstsBasic.sum_values(old.notmatchedfmas) <= FindInstsBasic.sum_values(notmatchedfmas) => results
      case Some(old) => insert_result(results.filterNot(_ eq old), maxno)
      case None => insert_result(results, maxno)
    }

  /** the result of a clause, its substitution restricted to the clause variables vars, inserted once */
  def insert_cl_result(results: List[Substres], maxno: Int, vars: List[Xov]): List[Substres] =
    copy(substreslist = SubstitutionFct.substlist_restrict(substreslist, vars)).insert_fma_result(results, maxno)
}

/**
 * A candidate instantiation found by matching, like Substres but with an Instlist.
 */
case class Instres(notmatchedfmas: List[(Expr, Int)], instreslist: Instlist, substresperfectp: Boolean,
                   substresusedp: Boolean) extends KivType {

  def insert_result(results: List[Instres], maxno: Int): List[Instres] = {
    val pos = FindInstsBasic.which_pos(FindInstsBasic.sum_values(notmatchedfmas), results, 0)
    val newresults = results.take(pos) ::: this :: results.drop(pos)
    if (maxno > 0 && newresults.length > maxno) newresults.drop(newresults.length - maxno) else newresults
  }

  def combine_fma_res(vars: List[Xov], other: Instres, border: Int): Instres = {
    val inst = combine_instlists(other)
    val notm = notmatchedfmas ::: other.notmatchedfmas
    if (FindInstsBasic.sum_values(notm) >= border && !vars.forall(inst.subst.contains(_))) fail
    else Instres(notm, inst, substresperfectp && other.substresperfectp, false)
  }

  /** the union of both instantiations; fails if they bind a variable differently */
  private def combine_instlists(other: Instres): Instlist = {
    val common = instreslist.subst.keySet.intersect(other.instreslist.subst.keySet)
    if (common.exists(v => instreslist.subst(v) != other.instreslist.subst(v))) fail
    val tycommon = instreslist.tysubst.keySet.intersect(other.instreslist.tysubst.keySet)
    if (tycommon.exists(v => instreslist.tysubst(v) != other.instreslist.tysubst(v))) fail
    Instlist(instreslist.subst ++ other.instreslist.subst, instreslist.tysubst ++ other.instreslist.tysubst)
  }

  /** this result combined with the result of another clause */
  def combine_res(other: Instres): Instres =
    Instres(notmatchedfmas ::: other.notmatchedfmas, combine_instlists(other), substresperfectp && other.substresperfectp, false)

  /** insert_result keeping a result with the same instantiation only once, the lighter one */
  def insert_fma_result(results: List[Instres], maxno: Int): List[Instres] =
    results.find(r => r.instreslist == instreslist) match {
      case Some(old) if FindInstsBasic.sum_values(old.notmatchedfmas) <= FindInstsBasic.sum_values(notmatchedfmas) => results
      case Some(old) => insert_result(results.filterNot(_ eq old), maxno)
      case None => insert_result(results, maxno)
    }

  /** the result of a clause, its instantiation restricted to the clause variables vars, inserted once */
  def insert_cl_result(results: List[Instres], maxno: Int, vars: List[Xov]): List[Instres] =
    copy(instreslist = Instlist(instreslist.subst.filter(p => vars.contains(p._1)), instreslist.tysubst)).insert_fma_result(results, maxno)
}
