/*
 * Collects the terms occurring in an NProg by matching on its constructor and recursing into
 * subexpressions and subprograms through terms_of_pexpr, terms_of_tlpexpr or terms_of_expr.
 * Wherever a construct binds or assigns variables, terms from the affected part are dropped if
 * they mention any of those variables. The flag elimrulep shortens several cases.
 */
package kiv.expr

import kiv.prog._
import kiv.util.primitive._

trait VariablesNProg {
  this: NProg =>

  def terms_of_prog(elimrulep: Boolean, elimheup: Boolean): List[Expr] = this match{
    case NParasg1(alist) =>
      // Only non-rasgp terms are searched, but filtering uses every assigned variable. For
      // example, x := y+1 together with y := x gives vars x and y, so y+1 is dropped.
      val vars = alist map (x => x.vari); val terms = (alist filterNot(x => x.rasgp) map (x => x.term))
      FlatMap((x: PExpr) => x.terms_of_pexpr(elimrulep, elimheup), terms) filter (ter => disjoint(ter.vars, vars))

    case NComp(prog1, prog2) =>
      val vars = prog1.asgvars
      // The terms of prog2 are checked against the variables prog1 assigns; the terms of prog1 are
      // kept unfiltered.
      prog1.terms_of_pexpr(elimrulep, elimheup) ::: (prog2.terms_of_pexpr(elimrulep, elimheup) filter (ter =>
        disjoint(ter.vars, vars)))
    // When elimrulep is true, only the condition's terms are returned and the branch terms are
    // skipped.
    case NIf(bxp, prog1, prog2) => bxp.terms_of_pexpr(elimrulep, elimheup) :::
      (if (elimrulep) Nil else prog1.terms_of_pexpr(elimrulep, elimheup) ::: prog2.terms_of_pexpr(elimrulep, elimheup))
    case NItlif(bxp, prog1, prog2) => bxp.terms_of_pexpr(elimrulep, elimheup) :::
      (if (elimrulep) Nil else prog1.terms_of_pexpr(elimrulep, elimheup) ::: prog2.terms_of_pexpr(elimrulep, elimheup))
    case NCall0(_, apl, _) =>
      // Var parameters are appended as they are, without a term search, and are left out when
      // elimrulep is true.
      FlatMap((x: PExpr) => x.terms_of_pexpr(elimrulep, elimheup), apl.avalueparams) ::: (if (elimrulep) Nil else apl.avarparams)
    case NBcall0(_, apl, cxp, _) =>
      FlatMap((x: PExpr) => x.terms_of_pexpr(elimrulep, elimheup), cxp :: apl.avalueparams) ::: (if (elimrulep) Nil else apl.avarparams)

    case NLet(vdl, prog) =>
      val vars = vdl map (vd => vd.vari)
      // rvardeclp declarations add no terms.
      FlatMap((vd: NVdecl) => if (vd.rvardeclp) Nil else vd.term.terms_of_pexpr(elimrulep, elimheup), vdl) :::
      (prog.terms_of_pexpr(elimrulep, elimheup) filter (ter => disjoint(ter.vars, vars)))
    // Only prog1 is filtered against the chosen variables; prog2 is not.
    case NChoose(choosevl, bxp, prog1, prog2) => bxp.terms_of_expr(elimrulep, elimheup) :::
      (prog1.terms_of_pexpr(elimrulep, elimheup) filter (ter => disjoint(ter.vars, choosevl))) ::: prog2.terms_of_pexpr(elimrulep, elimheup)
    case NLoop(_, cxp) => cxp.terms_of_expr(elimrulep, elimheup)
    case NAtomic(_, bxp, prog) => (bxp.terms_of_expr(elimrulep, elimheup)) ::: (prog.terms_of_pexpr(elimrulep, elimheup))
    case _ => Nil
  }

  /**
   * Matches on this, as terms_of_prog does, and passes prg unchanged to each recursive call. Var
   * parameters are kept whatever elimrulep is. NItlif and NChoose fall through to Nil.
   */
  def terms_of_tlprog(prg : NProg, elimrulep : Boolean, elimheup : Boolean): List[Expr] = this match{
    case NParasg1(alist) =>
      val vars = alist map (x => x.vari); val terms = (alist filterNot(x => x.rasgp) map (x => x.term))
      FlatMap((x: PExpr) => x.terms_of_tlpexpr(prg, elimrulep, elimheup), terms) filter (ter => disjoint(ter.vars, vars))

    case NComp(prog1, prog2) =>
      val vars = prog1.asgvars
      prog1.terms_of_tlpexpr(prg, elimrulep, elimheup) ::: (prog2.terms_of_tlpexpr(prg, elimrulep, elimheup) filter (ter =>
        disjoint(ter.vars, vars)))
    case NIf(bxp, prog1, prog2) => bxp.terms_of_tlpexpr(prg, elimrulep, elimheup) :::
      (if (elimrulep) Nil else prog1.terms_of_tlpexpr(prg, elimrulep, elimheup) ::: prog2.terms_of_tlpexpr(prg, elimrulep, elimheup))
    case NCall0(_, apl, _) =>
      FlatMap((x: PExpr) => x.terms_of_tlpexpr(prg, elimrulep, elimheup), apl.avalueparams) ::: apl.avarparams
    case NBcall0(_, apl, cxp, _) =>
      FlatMap((x: PExpr) => x.terms_of_tlpexpr(prg, elimrulep, elimheup), cxp :: apl.avalueparams) ::: apl.avarparams

    case NLet(vdl, prog) =>
      val vars = vdl map (vd => vd.vari)
      (vdl flatMap (vd => if (vd.rvardeclp) Nil else vd.term.terms_of_tlpexpr(prg, elimrulep, elimheup))) :::
      (prog.terms_of_tlpexpr(prg, elimrulep, elimheup) filter (ter => disjoint(ter.vars, vars)))
    case NWhile(_, _) => Nil
    case NAtomic(_, bxp, prog) => bxp.terms_of_tlpexpr(prg, elimrulep, elimheup) ::: prog.terms_of_tlpexpr(prg, elimrulep, elimheup)
    case NLoop(_, cxp) => cxp.terms_of_expr(elimrulep, elimheup)
    case _ => Nil
  }
}
