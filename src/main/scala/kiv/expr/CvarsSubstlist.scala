package kiv.expr

import kiv.util.primitive._
import kiv.instantiation.Substlist

/**
 * Mixed into Substlist; relies on its suvarlist and sutermlist.
 */
trait CvarsSubstlist {
  this: Substlist =>

  /** Joins the variables of the substitution with the variables of its terms, collected onto `vars`. */
  def cvrs(vars: List[Xov]): List[Xov] =
    // The terms' variables are adjoined onto vars before the union.
    detunion(suvarlist, adjoinmap[Expr, List[Xov]]((x, y)=>x.cvrs(y), sutermlist, vars))
}
