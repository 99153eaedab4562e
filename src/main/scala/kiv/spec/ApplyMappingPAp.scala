/*
 * Removes program operations from a function application by calling remprogops on the function and
 * on each argument.
 */
package kiv.spec

import kiv.expr._

trait ApplyMappingPAp { this: PAp =>
  def remprogops: PAp = {
      val fct = pfct
      val termlist = ptermlist
      val repllist1 = fct :: termlist
      val srepllist1 = repllist1.map(term => term.remprogops)
      if (repllist1 eq srepllist1) return this
      return PAp(srepllist1.head, srepllist1.tail)
    }
}
