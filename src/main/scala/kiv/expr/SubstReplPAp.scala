/*
 * Implements substitution and replacement for an application by applying the same operation to the
 * function part and to each argument. smapcar returns an unchanged argument list as the same list.
 * When both the function and the arguments are reference-equal, the original node is returned, so
 * untouched trees are not copied.
 */
package kiv.expr

import kiv.util.primitive

trait SubstReplPAp {self:PAp =>
  def tlsubs(vs:List[Xov],varlist:List[Xov],terlist:List[Expr],selp:Boolean):PExpr ={
    val pfct = this.pfct
    val args = this.ptermlist
    val spfct = pfct.tlsubs(vs,varlist,terlist,selp)
    val sargs =  primitive.smapcar((x:PExpr) => x.tlsubs(vs,varlist,terlist,selp),args)
    if ((pfct eq spfct) && (args eq sargs)) this
    else PAp(spfct,sargs)
  }
  def substflex(varlist:List[Xov],termlist:List[Expr]):PExpr = {
    val pfct = this.pfct
    val args = this.ptermlist
    val spfct = pfct.substflex(varlist,termlist)
    val sargs =  primitive.smapcar((x:PExpr) => x.substflex(varlist,termlist),args)
    if ((pfct eq spfct) && (args eq sargs)) this
    else PAp(spfct,sargs)
  }
  def repl_test(varlist:List[Xov],repllist:List[Xov],trp:Boolean):PExpr = {
    // An empty varlist means there is nothing to replace, so the walk is skipped and this is
    // returned.
    if (varlist.nonEmpty) repl(varlist,repllist,trp) else this
  }
  def repl(varlist:List[Xov],repllist:List[Xov],trp:Boolean):PExpr ={
    val pfct = this.pfct
    val args = this.ptermlist
    val spfct = pfct.repl(varlist,repllist,trp)
    val sargs = primitive.smapcar((x:PExpr) => x.repl(varlist,repllist,trp),args)
    if ((pfct eq spfct) && (args eq sargs)) this
    else PAp(spfct,sargs)
  }
}
