/*
 * Matches a pattern expression (this) against a concrete expression (cobj), extending a list of
 * Mvmatch bindings or calling fail when they disagree. matchmv dispatches on the constructor of
 * this. Constants, concrete variables and numerals must equal cobj. Compound forms first test cobj
 * with the matching predicate, then match the subparts, each call taking the matcher returned by
 * the previous one. Metavariables bind cobj through add_exprmatch_to_matcher after sort, type and
 * flexibility checks. matchmv_var covers only Xov and Xmv patterns.
 */
package kiv.mvmatch

import kiv.basic._
import kiv.expr._
import kiv.mvmatch.mv.add_exprmatch_to_matcher
import kiv.mvmatch.mvmatching.matchmv_exprlist
import kiv.util.basicfuns.fail

/*Matching procedures are organised in roughly the following way:
The intuitive aim is to match form O,L with MO,matcher if we have
   form L instantiate matcher = form O and form MO instantiate matcher = form O
This is implemented by recursively taking O and MO apart if they are of the same form,
Internally this works by decomposing *this* and *cobj*, generating other subproblems for the subexpressions 
and finally returning the matcher (if all this work, otherwise fail is thrown).
*/

trait MvmatchingExpr {
  self: Expr =>

  //Match routine for variables.
  def matchmv_var(cobj: Expr, matcher: List[Mvmatch]): List[Mvmatch] = this match {
    // A concrete variable matches only an identical cobj and adds no binding.
    case self: Xov => if(this == cobj) matcher else fail
    case self:Xmv =>
      //take care of flex/rigid
      val matchflexiblep = self.matchflexiblep
      val matchrigidp = self.matchrigidp
      // cobj may be a concrete variable whose flexibility this allows (flexible needs
      // matchflexiblep, rigid needs matchrigidp). It may also be a metavariable whose set match
      // flags are each also set here. Types must be equal in both cases. Example: matchflexiblep
      // true, matchrigidp false accepts a flexible Xov but fails on a rigid one.
      if (((cobj.xovp && (if (cobj.flexiblep) matchflexiblep else matchrigidp)) ||
           (cobj.xmvp && (if (cobj.matchflexiblep) matchflexiblep else true) &&
                         (if (cobj.matchrigidp) matchrigidp else true))) &&
          (cobj.typ == typ)) add_exprmatch_to_matcher(matcher,this,cobj) else fail
    // Other patterns throw Brancherror rather than calling fail.
    case _ => throw Brancherror
  }

  def matchmv(cobj:Expr,matcher:List[Mvmatch]): List[Mvmatch] = this match {
    case self:Op =>
      if (this==cobj) matcher else fail
    case self:POp =>
      if (this==cobj) matcher else fail
    case self:Xov => if (this==cobj) matcher else fail
    case self:Ap => if (cobj.app) matchmv_exprlist(apexprs,cobj.apexprs,matcher) else fail
    case self:All => if (cobj.allp)
                    // The variable list is matched before the body, so the body sees the matcher
                    // the list produced.
                    self.fma.matchmv(cobj.fma,self.vl.matchmv(cobj.vl,matcher)) else fail
    case self:Ex => if (cobj.exp)
                    self.fma.matchmv(cobj.fma,self.vl.matchmv(cobj.vl,matcher)) else fail
    case self:Lambda => if (cobj.lambdap)
                    self.lambdaexpr.matchmv(cobj.lambdaexpr,self.vl.matchmv(cobj.vl,matcher)) else fail
    case self:Boxe => if (cobj.boxp)
                    self.fma.matchmv(cobj.fma,self.prog.matchmv(cobj.prog,matcher)) else fail
    case self:Diae => if (cobj.diap)
                    self.fma.matchmv(cobj.fma,self.prog.matchmv(cobj.prog,matcher)) else fail
    case self:Sdiae => if (cobj.sdiap)
                    self.fma.matchmv(cobj.fma,self.prog.matchmv(cobj.prog,matcher)) else fail
    case self:Exprmv =>
      // An expression metavariable binds any cobj whose type equals its sort, with no shape check.
      if (self.sort==cobj.typ) add_exprmatch_to_matcher(matcher,this,cobj) else fail
    case self:Termmv =>
      // A flexible-matching term metavariable accepts cobj if it also matches rigid, or if cobj is
      // a dynamic variable or a flexible-only metavariable. Otherwise cobj must satisfy
      // rigidplfmap. Example: flexible-only pattern, rigid non-dynamic Xov, fails.
      if (cobj.termp && (typ==cobj.typ) &&
          (if (self.matchflexiblep)
             self.matchrigidp || cobj.dynxovp || (cobj.xmvp && cobj.matchflexiblep && !cobj.matchrigidp)
           else cobj.rigidplfmap)) add_exprmatch_to_matcher(matcher,this,cobj) else fail
    case self:Xmv =>
      //take care of flex/rigid
      val matchflexiblep = self.matchflexiblep
      val matchrigidp = self.matchrigidp
      if (((cobj.xovp && (if (cobj.flexiblep) matchflexiblep else matchrigidp)) ||
           (cobj.xmvp && (if (cobj.matchflexiblep) matchflexiblep else true) &&
                         (if (cobj.matchrigidp) matchrigidp else true))) &&
          (cobj.typ == typ)) add_exprmatch_to_matcher(matcher,this,cobj) else fail
    // Typed applications never match.
    case _:Typedap => fail
    case self:Rgbox0 =>
      if (cobj.rgboxp)
        // Order is vl, rely, guar, inv, prog, then fma.
        self.fma.matchmv(cobj.fma,self.prog.matchmv(cobj.prog,self.inv.matchmv(cobj.inv,
                        self.guar.matchmv(cobj.guar,self.rely.matchmv(cobj.rely,self.vl.matchmv(cobj.vl,matcher)))))) 
      else fail
    case self:Rgdia0 =>
      if (cobj.rgdiap)
        self.fma.matchmv(cobj.fma,self.prog.matchmv(cobj.prog,self.inv.matchmv(cobj.inv,
                        self.guar.matchmv(cobj.guar,self.rely.matchmv(cobj.rely,self.vl.matchmv(cobj.vl,matcher))))))
      else fail
    case Laststep => if (cobj.laststepp) matcher else fail
    case self:Prime => if (cobj.primep) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Dprime => if (cobj.dprimep) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Alw => if (cobj.alwp) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Star => if (cobj.starp) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Ev => if (cobj.evp) self.fma.matchmv(cobj.fma,matcher) else fail
    // fma1 is matched before fma2.
    case self:Until => if (cobj.untilp) self.fma2.matchmv(cobj.fma2,self.fma1.matchmv(cobj.fma1,matcher)) else fail
    case self:Unless => if (cobj.unlessp) self.fma2.matchmv(cobj.fma2,self.fma1.matchmv(cobj.fma1,matcher)) else fail
    case self:Sustains => if (cobj.sustainsp) self.fma2.matchmv(cobj.fma2,self.fma1.matchmv(cobj.fma1,matcher)) else fail
    case self:Snx => if (cobj.snxp) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Wnx => if (cobj.wnxp) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Tlprefix => if (cobj.tlprefixp) self.fma2.matchmv(cobj.fma2,self.fma1.matchmv(cobj.fma1,matcher)) else fail
    case self:Pall => if (cobj.pallp) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Pex => if (cobj.pexp) self.fma.matchmv(cobj.fma,matcher) else fail
    case self:Numint => if (this==cobj) matcher else fail
    case self:Numstring => if (this==cobj) matcher else fail
    case self:Numexpr => if (cobj.numexprp) self.numexpr.matchmv(cobj.numexpr,matcher) else fail
    case self:Progexpr => if (cobj.progexprp) self.prog.matchmv(cobj.prog,matcher) else fail
    case self:Varprogexpr => if (cobj.varprogexprp) self.prog.matchmv(cobj.prog,self.vl.matchmv(cobj.vl,matcher)) else fail
  }  
}
