/*
 * Pushes substitution (substflex, tlsubs) and variable replacement (repl) through an exception
 * handler into its program. Each method recurses into the program and returns this when the result
 * is reference-equal, so unchanged subtrees stay shared. Otherwise it rebuilds the same kind of
 * handler, keeping op.
 */
package kiv.expr

import kiv.prog._

trait SubstReplExceptionHandler{ self:ExceptionHandler =>
  def substflex(varlist: List[Xov], termlist: List[Expr]): ExceptionHandler = this match {
    case OpHandler(op, pr) => val rprog = pr.substflex(varlist, termlist);
      // Returning this lets an enclosing eq check, like the ones in the PAp code, see that nothing
      // changed and skip rebuilding.
      if (pr eq rprog) this else OpHandler(op, rprog)
    case DefaultHandler(pr) => val rprog = pr.substflex(varlist, termlist);
      if (pr eq rprog) this else DefaultHandler(rprog)
  }
  def repl(varlist: List[Xov], repllist: List[Xov], trp: Boolean): ExceptionHandler = this match {
    case OpHandler(op, pr) => val rprog = pr.repl(varlist, repllist, trp);
      if (pr eq rprog) this else OpHandler(op, rprog)
    case DefaultHandler(pr) => val rprog = pr.repl(varlist, repllist, trp);
      if (pr eq rprog) this else DefaultHandler(rprog)
  }
  def tlsubs(vs: List[Xov], varlist: List[Xov], terlist: List[Expr], selp: Boolean): ExceptionHandler = this match {
    case OpHandler(op, pr)  => val robj = pr.tlsubs(vs, varlist, terlist, selp);
      if (pr eq robj) this else OpHandler(op, robj)
    case DefaultHandler(pr) => val robj = pr.tlsubs(vs, varlist, terlist, selp);
      if (pr eq robj) this else DefaultHandler(robj)
  }
}
