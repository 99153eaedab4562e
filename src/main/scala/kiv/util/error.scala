/*
 * Checks whether a list of terms can be substituted for a list of variables, returning a Cosierror
 * that is flagged true with a formatted message on the first count or sort mismatch, and false
 * with "ok" otherwise.
 */
package kiv.util

import kiv.expr.{Expr, Xov}
import kiv.printer.prettyprint.lformat

object error {

  // walks both lists in parallel and reports the first sort mismatch
  private def substlist_error_h(vars : List[Xov], terms : List[Expr]): Cosierror = {
    if (vars.isEmpty) Cosierror(false, "ok")
    else
    if (vars.head.sort != terms.head.typ)
      Cosierror(true, lformat("The sort ~A of the term ~A~%does not match the sort ~A ~\n                                  of the variable ~A."
      , terms.head.typ, terms.head, vars.head.sort, vars.head))
    else substlist_error_h(vars.tail, terms.tail)
  }

  def substlist_error(vars : List[Xov], terms : List[Expr]) : Cosierror = {
    // Lengths are compared first, so the helper can take heads of both lists safely; two variables
    // with no terms yields the "select or enter" message for 2.
    if (vars.length != terms.length)
      if (terms.isEmpty)
        Cosierror(true,lformat("Please select or enter a substitution for ~A variables.", vars.length))
      else Cosierror(true,lformat("You entered ~A term~:P instead of ~A."
        , terms.length, vars.length))
    else substlist_error_h(vars, terms)
  }

}
