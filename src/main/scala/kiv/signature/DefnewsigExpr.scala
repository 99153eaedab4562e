/*
 * Lets an expression give the signature symbol of a variable or metavariable, or turn an xmv into
 * its signature entry.
 */
package kiv.signature
import kiv.basic._
import kiv.expr._
import kiv.printer._
import kiv.util._

trait DefnewsigExpr { this: Expr =>

def xov_xmv_termmv_sym : Sym =
  this match {
    case Xov(sym,_,_) => sym
    case Xmv(sym,_,_,_) => sym
    case Termmv(sym,_,_,_) => sym
    case Exprmv(sym,_) => sym
    // Every other kind of expression throws a signature error.
    case _ => throw basicfuns.mksignatureerror(List(prettyprint.lformat("Cannot select symbol of expression ~A",this)))
  }

/** the signature entry of an xmv */
def mkxmventry : Sigentry =
  if (xmvp) Xmventry(this)
  else throw basicfuns.mksignatureerror(List(prettyprint.lformat("~A is no xmv in mkxmventry",this)))

} // DefnewsigExpr
