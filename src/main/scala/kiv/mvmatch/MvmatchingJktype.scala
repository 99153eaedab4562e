/*
 * Matches this Jktype pattern against cobj, extending the matcher through the expression and
 * string match functions.
 */
package kiv.mvmatch

import kiv.java._
import kiv.mvmatch.mvmatching._

trait MvmatchingJktype {self: Jktype =>

  def matchmv(cobj: Jktype, matcher : List[Mvmatch]) : List[Mvmatch] =
    matchmv_map(List(matchf_expr_of_jktype _,matchf_string _),this,cobj,matcher)

}
