/*
 * Holds helpers for the this variable, for building a type-declaration list with its variables,
 * and for uniting variables across expression lists.
 */
package kiv.expr

import kiv.java.{Jktypedeclaration,Jktypedeclarations}
import kiv.util.primitive.{adjoinmap, detunion}
import kiv.signature.globalsig

object allvars{
  def this_variable(): List[Xov] = {
    val sym = 'this
    // Takes the first signature entry under 'this that is an Xov with that same interned symbol;
    // if none exists, the result is Nil.
    val res = globalsig.all_sig_entries(sym).find(e => e match { case xov: Xov => sym eq xov.xovsym case _ => false})
    if (res.isEmpty) Nil else List(res.get.asInstanceOf[Xov])
  }

  def mkjktypedeclarations(jktydecls: List[Jktypedeclaration]): Jktypedeclarations = new Jktypedeclarations(jktydecls, adjoinmap[Jktypedeclaration, List[Xov]](_.allvrs(_), jktydecls, Nil))

  def allvars_exprlist(tli: List[Expr]) = tli.foldLeft(List[Xov]())((x,y)=>detunion(x, y.allvars))
}
