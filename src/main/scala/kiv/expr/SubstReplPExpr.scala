/*
 * Gives program expressions checked entry points for variable replacement and term substitution.
 * These validate their arguments and then delegate to the abstract repl, tlsubs and substflex that
 * each subclass implements. Each checked entry throws Typeerror on mismatched list lengths, on
 * types that differ by reference, or on duplicate variables. The _test helpers skip the work when
 * the variable list is empty.
 */
package kiv.expr

import kiv.printer.prettyprint
import kiv.prog.Prog
import kiv.util.{basicfuns, listfct, primitive}
import kiv.basic.Typeerror

trait SubstReplPExpr {self:PExpr =>
  def replace_prog(varlist : List[Xov],repllist : List[Xov], tracep:Boolean):PExpr =
  // The checks run in order: equal lengths, pairwise identical types (eq on the type objects),
  // distinct variables, then freshness. The first failure throws.
  if(varlist.length!=repllist.length) throw Typeerror(List(prettyprint.lformat("replace_prog called with ~A and ~A of different length",varlist,repllist)))
  else if(!primitive.Forall2((vari:Xov, replvar:Xov) =>vari.typ eq replvar.typ, varlist,repllist))
    throw Typeerror(List(prettyprint.lformat("replace_prog called with ~A and ~A (incorrect types)",varlist,repllist)))
  else if(primitive.has_duplicates(varlist))
    throw Typeerror(List(prettyprint.lformat("replace_prog called with ~A and ~A (duplicates in variables)",varlist,repllist)))
  else {val vars = self.vars
    // Replacement targets must be new: members of repllist that are not also in varlist but
    // already occur here are rejected. For example, replacing x by y fails if y occurs here, while
    // swapping x and y passes because both lie in varlist.
    val nonNewVars = primitive.detintersection_eq(primitive.detdifference_eq(repllist, varlist), vars)
    if(nonNewVars.nonEmpty)
      throw Typeerror(List(prettyprint.lformat("replace_prog called with non-new variables ~A in repllist", nonNewVars)))
    else repl_test(varlist,repllist,tracep)
  }
  def tlsubs(vs:List[Xov],varlist:List[Xov],terlist:List[Expr],selp:Boolean):PExpr
  def tlsubst_pexpr(vs:List[Xov],varlist:List[Xov],terlist:List[Expr],selp:Boolean):PExpr =
  // Only selp = true is accepted, yet the flag is still passed on to tlsubs.
  if(!selp) throw Typeerror(List("Error: tlsubst-prog-intern called with sel? = Nil"))
  else if (varlist.length!=terlist.length)
    throw Typeerror(List(prettyprint.lformat("tlsubst-prog called with ~A and ~A of different length",varlist,terlist)))
  else if (primitive.has_duplicates(varlist))
    throw Typeerror(List(prettyprint.lformat("tlsubst-prog called with ~A and ~A (duplicates in variables)",varlist,terlist)))
  else if (!primitive.Forall2((vari:Xov,term:Expr) => vari.typ eq term.typ,varlist,terlist))
    throw Typeerror(List(prettyprint.lformat("tlsubst-prog called with ~A and ~A (incorrect types)",varlist,terlist)))
  else if (!primitive.Forall2((x0:Xov,y0:Expr) =>
    !x0.flexiblep || y0.unprimedplfmap || basicfuns.orl(() =>y0.top_fctvar.flexiblep,() =>false),varlist,terlist))
    throw Typeerror(List(prettyprint.lformat("tlsubst-prog called with ~A and ~A (unprimed access forms required for flexible variables)",varlist,terlist)))
  else tlsubs(vs,varlist,terlist, selp)
  /** tlsubst_pexpr applied to a program body; the result is a program */
  def tlsubst_prog(vs:List[Xov],varlist:List[Xov],terlist:List[Expr],forbs:List[Xov],selp:Boolean):Prog =
    // Substitutes via the checked path, then converts the result with toProg.
    tlsubst_pexpr(vs,varlist,terlist,selp).toProg
  def substflex(varlist:List[Xov],termlist:List[Expr]):PExpr
  def substflex_test(varlist:List[Xov],termlist:List[Expr]):PExpr =
    if (!varlist.isEmpty) substflex(varlist,termlist) else this
  /**
   * Only flexible variables may be substituted here. All non-flexible ones are reported together
   * before the length, type and duplicate checks, which share one message.
   */
  def substflex_dlpexpr(varlist:List[Xov],repllist:List[Expr]):PExpr = {val nonflex = varlist.filterNot(_.flexiblep)
    if (nonflex.nonEmpty) throw Typeerror(List(prettyprint.lformat("replflex_dlprog called with non-flexible variables ~A in varlist",nonflex)))
    else if (!(varlist.length==repllist.length &&
      primitive.Forall2((vari:Xov,replter:Expr) => vari.typ eq replter.typ,varlist,repllist) && !primitive.has_duplicates(varlist)))
      throw Typeerror(List("type error in replflex_dlpexpr"))
    else substflex_test(varlist,repllist)
  }
  def repl(varlist:List[Xov],repllist:List[Xov],trp:Boolean):PExpr
  def repl_test(varlist:List[Xov],repllist:List[Xov],trp:Boolean):PExpr = {
    if (varlist.nonEmpty) repl(varlist,repllist,trp) else this
  }

  // drops the pairs whose variable equals its term before substituting
  def subst_pexpr_reduce(varlist:List[Xov],terlist:List[Expr],trp:Boolean,substeqp:Boolean):PExpr = {
    // Here x != ter compares a variable with a term, so with varlist [x, y] and terlist [x, z]
    // only y := z remains. If every pair drops, subst_pexpr_test returns this.
    val (varl,terml) = listfct.Filter2((x:Xov , ter: Expr) => x!=ter,varlist,terlist)
    subst_pexpr_test(varl,terml,trp,substeqp)
  }

  def subst_pexpr_test(varlist:List[Xov],terlist:List[Expr],trp:Boolean,substeqp:Boolean):PExpr ={
   if (varlist.nonEmpty) subst_pexpr(varlist,terlist,trp,substeqp)
    else this
  }
  def subst_pexpr(varlist:List[Xov],terlist:List[Expr],trp:Boolean,substeqp:Boolean):PExpr = this match {
    // Expressions delegate to subst_expr, passing trp and substeqp through unchanged.
    case x: Expr => x.subst_expr(varlist,terlist,trp,substeqp)
    case x: Prog => ???
    case x: PAp => ???
  }

}
