/*
 * Collects, as lists of Sym, the symbols that expressions, programs, declarations, parameter
 * lists, formula lists and sequents mention, in two walks named sigsyms and opsyms. Each trait is
 * mixed into its node type through a self-type and recurses by pattern matching, combining the
 * children's lists with destrunion, detnunionmap or detunion. sigsyms checks guards such as
 * legalp, xovp or duplicate-free variable lists and aborts through fail when they do not hold,
 * whereas opsyms skips several of those guards and returns Nil for some nodes on which sigsyms
 * fails. Program and expression walks call each other through Progexpr, Exprprog and guard
 * formulas.
 */
package kiv.signature

import kiv.basic.{Sym, Brancherror}
import kiv.expr._
import kiv.prog._
import kiv.proof.Seq

/**
 * Expression walks: for binders, sigsyms goes through Vl.sigsyms, which rejects repeated
 * variables, while opsyms maps over v.xvarlist1 directly, so a binder list with a repeated
 * variable passes opsyms but makes sigsyms fail.
 */
trait SigopsymsExpr {self: Expr =>
   
/**
 * Recurses on every subterm: Op and POp give their own symbol, variables give their xovsym, and
 * number literals and Laststep give Nil.
 */
def sigsyms: List[Sym] = {
   import kiv.util.primitive.detnunionmap
   import kiv.util.basicfuns.fail
   import kiv.util.destrfuns._
    self match {
      case Op(s,_, _, _)  =>  List(s)
      case POp(s,_,_, _, _)  =>  List(s)
      // self is typed as Expr here, so the cast is what reaches the Xov-only method sigsyms_xov,
      // which yields List(xovsym).
      case Xov(s,_, _)  =>  self.asInstanceOf[Xov].sigsyms_xov
      // Maps sigsyms over apexprs and merges the resulting lists with detnunionmap; e1 and e2 are
      // not used directly.
      case Ap(e1,e2)  =>  detnunionmap((_: Expr).sigsyms, apexprs)
      // The binder variables go through Vl.sigsyms, so the duplicate check runs before the body's
      // symbols are added.
      case All(v,f)  =>  destrunion(v.sigsyms,f.sigsyms)
      case Ex(v,f)  =>  destrunion(v.sigsyms,f.sigsyms)
      case Lambda(v,lf)  =>  destrunion(v.sigsyms,lf.sigsyms)
      case Box(p,f)  =>  destrunion(p.sigsyms,f.sigsyms)
      case Dia(p,f)  =>  destrunion(p.sigsyms,f.sigsyms)
      case Sdia(p,f)  =>  destrunion(p.sigsyms,f.sigsyms)
       // Expression, term and other metavariables, and Typedap nodes, abort the whole walk through
       // fail instead of yielding a list.
       case Exprmv(_,_)   =>  fail
       case _: Termmv   =>  fail
       case _: Xmv   =>  fail
       case _: Typedap   =>  fail
      // The six components are merged by nested destrunion calls, with the variable list's symbols
      // as the outermost first argument and the formula f innermost.
      case Rgbox(v,rely,guar,inv,p,f)  =>  destrunion(v.sigsyms,destrunion(rely.sigsyms,destrunion(guar.sigsyms,destrunion(inv.sigsyms,destrunion(p.sigsyms,f.sigsyms)))))
      case Rgdia(v,rely,guar,inv,p,f)  =>  destrunion(v.sigsyms,destrunion(rely.sigsyms,destrunion(guar.sigsyms,destrunion(inv.sigsyms,destrunion(p.sigsyms,f.sigsyms)))))
      case Laststep  =>  Nil
      case Prime(f)  =>  f.sigsyms
      case Dprime(f)  =>  f.sigsyms
      case Alw(f)  =>  f.sigsyms
      case Star(f)  =>  f.sigsyms
      case Ev(f)  =>  f.sigsyms
      
      case Until(f1,f2)  =>  destrunion(f1.sigsyms,f2.sigsyms)
      case Unless(f1,f2)  =>  destrunion(f1.sigsyms,f2.sigsyms)
      case Sustains(f1,f2)  =>  destrunion(f1.sigsyms,f2.sigsyms)
      case Snx(f)  =>  f.sigsyms
      case Wnx(f)  =>  f.sigsyms
      case Tlprefix(f1,f2)  =>  destrunion(f1.sigsyms,f2.sigsyms)
      case Pall(f)  =>  f.sigsyms
      case Pex(f)  =>  f.sigsyms
      // Numeric and string literals contribute nothing; Numexpr and Progexpr just unwrap their
      // content.
      case _: Numint  =>  Nil
      case _: Numstring  =>  Nil
      case Numexpr(e)  =>  e.sigsyms
      case Progexpr(p)  =>  p.sigsyms
      // Varprogexpr combines its variable list's symbols with the program's; opsyms has no case
      // for it.
      case Varprogexpr(v,p)  =>  destrunion(v.sigsyms,p.sigsyms)
      }
}
/**
 * Same traversal as sigsyms, except that InstOp is unwrapped to its inner operation, binder
 * variables are walked one by one through xvarlist1 with no duplicate check, and a constructor
 * with no case, such as Varprogexpr, throws Brancherror.
 */
def opsyms : List[Sym] = {
   import kiv.util.primitive.detnunionmap
   import kiv.util.basicfuns.fail
   import kiv.util.destrfuns._
 self match {
      case Op(s,_, _, _)  =>  List(s)
      case POp(s,_,_, _, _)  =>  List(s)
      case InstOp(o, _)  =>  o.opsyms
      // Variables contribute their xovsym directly, the same list that sigsyms_xov builds.
      case Xov(s,_, _)  =>  List(self.asInstanceOf[Xov].xovsym)
      case Ap(e1,e2)  =>  detnunionmap((_: Expr).opsyms, apexprs)
      // Example: All over variables x and y with body f yields the opsyms of x, of y and of f,
      // merged; a repeated x is not rejected here.
      case All(v,f)  =>  destrunion(detnunionmap((_: Expr).opsyms, v.xvarlist1), f.opsyms)
      case Ex(v,f)  =>  destrunion(detnunionmap((_: Expr).opsyms, v.xvarlist1), f.opsyms)
      case Lambda(v,lf)  =>  destrunion(detnunionmap((_: Expr).opsyms, v.xvarlist1), lf.opsyms)
      case Box(p,f)  =>  destrunion(p.opsyms, f.opsyms)
      case Dia(p,f)  =>  destrunion(p.opsyms, f.opsyms)
      case Sdia(p,f)  =>  destrunion(p.opsyms, f.opsyms)
      // As in sigsyms, metavariables and Typedap abort through fail.
      case Exprmv(_,_)   =>  fail
       case _: Termmv   =>  fail
       case _: Xmv   =>  fail
       case _: Typedap   =>  fail
      case Rgbox(v,g,r,inv,p,f)   =>  destrunion(detnunionmap((_: Expr).opsyms, v.xvarlist1), destrunion(g.opsyms, destrunion(r.opsyms, destrunion(inv.opsyms, destrunion(p.opsyms, f.opsyms)))))
      case Rgdia(v,g,r,inv,p,f)    =>  destrunion(detnunionmap((_: Expr).opsyms, v.xvarlist1), destrunion(g.opsyms, destrunion(r.opsyms, destrunion(inv.opsyms, destrunion(p.opsyms, f.opsyms)))))
      case Laststep  =>  Nil
      case Prime(f)  =>  f.opsyms
      case Dprime(f)  =>  f.opsyms
      case Alw(f)  =>  f.opsyms
      case Star(f)  =>  f.opsyms
      case Ev(f)  =>  f.opsyms
      
      case Until(f1,f2)  =>  destrunion(f1.opsyms, f2.opsyms)
      case Unless(f1,f2)  =>  destrunion(f1.opsyms, f2.opsyms)
      case Sustains(f1,f2)  =>  destrunion(f1.opsyms, f2.opsyms)
      case Snx(f)  =>  f.opsyms
      case Wnx(f)  =>  f.opsyms
      case Tlprefix(f1,f2)  =>  destrunion(f1.opsyms, f2.opsyms)
      case Pall(f)  =>  f.opsyms
      case Pex(f)  =>  f.opsyms
      case _: Numint  =>  Nil
      case _: Numstring  =>  Nil
      case Numexpr(e)  =>  e.opsyms
      case Progexpr(p)  =>  p.opsyms
      case _  =>  throw Brancherror
}
}

}

/**
 * Program walks: sigsyms adds legality checks on parallel assignments and call arguments, and for
 * Choose and Fullchoose also includes the chosen variables' symbols, which opsyms leaves out.
 */
trait SigopsymsProg {self: Prog =>
 
/**
 * Each constructor combines the symbols of its guard formulas, subprograms, labels and
 * declarations; Skip, Abort and Pblocked add nothing, metavariables and Parasg3 fail, and Precall
 * raises a type error.
 */
def sigsyms: List[Sym] = {
   import kiv.util.primitive.{detnunionmap, adjoin}
   import kiv.util.basicfuns.{fail, mktypeerror}
   import kiv.util.destrfuns._
    self match {
    // Every assignment must be legalp before any symbol is gathered; one illegal assignment makes
    // the whole program fail rather than being skipped.
    case Parasg1(assl)  => if (!(assl.forall(_.legalp))) fail
                           else detnunionmap( (_: Assign).sigsyms, assl)
    case Parasg3 (_,_,_)  => fail
    case Parasgmv (_)  => fail
     case Comp(p1,p2)  => destrunion(p1.sigsyms, p2.sigsyms)
     case If(f,p1,p2)  => destrunion(f.sigsyms, destrunion(p1.sigsyms, p2.sigsyms) )
     case Itlif(f,p1,p2)  => destrunion(f.sigsyms, destrunion(p1.sigsyms, p2.sigsyms) )
     case While(f,p)  => destrunion(f.sigsyms,  p.sigsyms )
     case Loop(p,f)  => destrunion(p.sigsyms, f.sigsyms )
     // The procedure's symbol from procsym is merged with the argument list's symbols, but only
     // after the list passes legalp.
     case Call(pn,apl)  => if (!apl.legalp) fail
                           else destrunion(List(pn.procsym), apl.sigsyms)
     // Bcall adds its formula f on top of the call's symbols; apl.sigsyms applies the legalp check
     // itself.
     case Bcall(pn,apl,f)  => destrunion(destrunion(List(pn.procsym), apl.sigsyms), f.sigsyms)
     // Local declarations go through Vdecl.sigsyms, which fails unless each declared name is a
     // variable.
     case Vblock(vdl,p)  => destrunion(detnunionmap((_: Vdecl).sigsyms, vdl), p.sigsyms)
     case Pblock(pdl,p)  => destrunion(pdl.sigsyms, p.sigsyms)
    case Progmv (_)  => fail
    case Skip  => Nil
    case Abort  => Nil
    // The chosen variables vl are combined first with the condition, then with each branch, by a
    // further destrunion each.
    case Choose(vl,f,p,p2)  => destrunion(destrunion(destrunion(vl.sigsyms, f.sigsyms), p.sigsyms), p2.sigsyms)
    case Fullchoose(vl,f,p,q)  => destrunion(destrunion(vl.sigsyms, f.sigsyms), destrunion(p.sigsyms, q.sigsyms))
    case Pblocked  => Nil
    case Pmarker(p)  => p.sigsyms
    case Ipar(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Iparl(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Iparr(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Iparlb(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Iparrb(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Nfipar(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Nfiparl(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Nfiparr(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Nfiparlb(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Nfiparrb(i1,p1,i2,p2)  => destrunion(destrunion(i1.sigsyms, p1.sigsyms), destrunion(i2.sigsyms, p2.sigsyms))
    case Rpar(p1,p2)  => destrunion(p1.sigsyms, p2.sigsyms)
    case Spar(p1,p2)  => destrunion(p1.sigsyms, p2.sigsyms)
     case Apar(p1,p2)  => destrunion(p1.sigsyms, p2.sigsyms)
     case Await(f)  =>   f.sigsyms 
     case Break(p, f)  => destrunion(p.sigsyms,   f.sigsyms )
     case Por(p1,p2) => destrunion(p1.sigsyms, p2.sigsyms) 
     case Atom(p) => p.sigsyms
     case Labelled(lbl, p) => destrunion(lbl.sigsyms, p.sigsyms)
     case Exprprog(f)  =>   f.sigsyms  
     // Java units contribute only the symbol of their variable jkxov, QVT units only that of their
     // context variable, wrapped by adjoin into a one-element list, whatever their components hold.
     case Javaunit(jkxov,c,i)  =>   adjoin(jkxov.xovsym, Nil)
     case Qvtunit(ms,c,s,e)  =>   adjoin(c.xovsym, Nil)
     // Precall is rejected with a type error whose message names sigsyms, distinct from the
     // Brancherror thrown for constructors with no case.
     case Precall(_,_)  =>   throw mktypeerror(List("sigsyms appliedon precall"))
     case _  =>   throw Brancherror
    }
}
/**
 * Mirrors sigsyms over programs but checks no legality of assignments or calls, drops the chosen
 * variables of Choose and Fullchoose, and returns Nil for Java and QVT units.
 */
def opsyms: List[Sym] = {import kiv.util.primitive._; import kiv.util.basicfuns._
import kiv.util.destrfuns._
    self match {
    case Parasg1(assl)  => detnunionmap( (_: Assign).opsyms, assl)
    case Parasg3 (_,_,_)  => fail
    case Parasgmv (_)  => fail
     case Comp(p1,p2)  => destrunion(p1.opsyms, p2.opsyms)
     case If(f,p1,p2)  => destrunion(f.opsyms, destrunion(p1.opsyms, p2.opsyms) ) 
     case Itlif(f,p1,p2)  => destrunion(f.opsyms, destrunion(p1.opsyms, p2.opsyms) ) 
     case While(f,p)  => destrunion(f.opsyms,  p.opsyms )
     case Loop(p,f)  => destrunion(p.opsyms, f.opsyms ) 
     // Collects the procedure symbol and the opsyms of the value, var and out arguments.
     case Call(pn,apl)  => 
              destrunion(destrunion(List(pn.procsym), 
                                    detnunionmap((_: PExpr).opsyms, apl.avalueparams)), 
                         destrunion (detnunionmap((_: Expr).opsyms, apl.avarparams),
                                     detnunionmap((_: Expr).opsyms, apl.aoutparams)))
     // The extra formula f is prepended to the value arguments, so it is walked as one more PExpr
     // alongside them; var and out arguments are then merged as in Call.
     case Bcall(pn,apl,f)  => 
                 destrunion(destrunion(List(pn.procsym), 
                                       detnunionmap((_: PExpr).opsyms, f::apl.avalueparams)), 
                            destrunion (detnunionmap((_: Expr).opsyms, (apl.avarparams)),
                                        detnunionmap((_: Expr).opsyms, apl.aoutparams)))
     case Vblock(vdl,p)  => destrunion(detnunionmap((_: Vdecl).opsyms, vdl),p.opsyms)
     case Pblock(pdl,p)  => destrunion(pdl.opsyms,p.opsyms)
    case Progmv (_)  => fail
    case Skip  => Nil
    case Abort  => Nil
    // Only the condition and both branches count; the chosen variables vl are ignored.
    case Choose(vl,f,p,p2)  => destrunion(f.opsyms, destrunion(p.opsyms, p2.opsyms))
    case Fullchoose(vl,f,p,q)  => destrunion(f.opsyms, destrunion(p.opsyms, q.opsyms))
    case Pblocked  => Nil
    case Pmarker(p)  => p.opsyms
    case Ipar(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                          destrunion(i2.opsyms, p2.opsyms))
    case Iparl(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                          destrunion(i2.opsyms, p2.opsyms))
    case Iparr(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                           destrunion(i2.opsyms, p2.opsyms))
    case Iparlb(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                            destrunion(i2.opsyms, p2.opsyms))
    case Iparrb(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                            destrunion(i2.opsyms, p2.opsyms))
    case Nfipar(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                          destrunion(i2.opsyms, p2.opsyms))
    case Nfiparl(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                          destrunion(i2.opsyms, p2.opsyms))
    case Nfiparr(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                           destrunion(i2.opsyms, p2.opsyms))
    case Nfiparlb(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                            destrunion(i2.opsyms, p2.opsyms))
    case Nfiparrb(i1,p1,i2,p2)  => destrunion(destrunion(i1.opsyms, p1.opsyms), 
                                            destrunion(i2.opsyms, p2.opsyms))
    case Rpar(p1,p2)  => destrunion(p1.opsyms, p2.opsyms)
    case Spar(p1,p2)  => destrunion(p1.opsyms, p2.opsyms)
     case Apar(p1,p2)  => destrunion(p1.opsyms, p2.opsyms)
     case Await(f)  =>   f.opsyms 
     case Break(p, f)  => destrunion(p.opsyms,   f.opsyms )
     case Por(p1,p2) => destrunion(p1.opsyms, p2.opsyms) 
     case Atom(p) => p.opsyms
     case Labelled(lbl, p) => destrunion(lbl.opsyms, p.opsyms)
     case Exprprog(f)  =>   f.opsyms  
     // Java and QVT units contribute no operation symbols, whereas sigsyms yields their variable's
     // symbol.
     case Javaunit(_,_,_)  =>   Nil
     case Qvtunit(_,_,_,_)  =>   Nil
     case Precall(_,_)  =>   throw mktypeerror(List("opsyms appliedon precall"))
     case _  =>   throw Brancherror
    }
}
}

/**
 * Symbol list of a single variable, shared by the expression, variable-list and formal-parameter
 * walks.
 */
trait SigopsymsXov {self: Xov =>

 def sigsyms_xov : List[Sym]  = List(xovsym)
}

trait SigopsymsAssign {self: Assign =>
 
def sigsyms : List[Sym] = 
   {import kiv.util.basicfuns.fail 
    import kiv.util.destrfuns.{destrunion}
    self match {
    // sigsyms requires xvar to pass xovp and fails otherwise, before vari is read; Rasg has no
    // term, so it yields only the variable's symbol.
    case Asg(v,t)  => if (!xvar.xovp) fail
                      else destrunion(List(vari.xovsym), t.sigsyms)
    case Rasg(v)  => if (!xvar.xovp) fail
                     else List(vari.xovsym) 
    }
   }
/**
 * opsyms makes no xovp check and reads vari.xovsym for both forms.
 */
def opsyms : List[Sym] = 
   {import kiv.util.destrfuns.{destrunion}
    self match {
    case Asg(v,t)  => destrunion(List(vari.xovsym), t.opsyms)
    case Rasg(v)  =>  List(vari.xovsym) 
    }
   }      
}

trait SigopsymsVl {self: Vl =>

def sigsyms : List[Sym] = 
  {import kiv.util.primitive._
   import kiv.util.basicfuns.fail 
   // Example: a list x, y yields the symbols of x and y, while a list x, x fails at has_duplicates
   // before any symbol is collected.
   if (has_duplicates(varlist1)) fail
   else 
     // Guarded by the check for duplicate variables. Each variable in varlist1 contributes its xovsym through sigsyms_xov.
     detnunionmap( (_: Xov).sigsyms_xov, varlist1)    
  }
}

trait SigopsymsVdecl {self: Vdecl =>
 
/**
 * Declarations behave like assignments: the declared variable's xovsym plus the initialiser's
 * symbols, with sigsyms failing unless xvar passes xovp and opsyms skipping that check.
 */
def sigsyms : List[Sym] = 
   {import kiv.util.basicfuns.fail 
    import kiv.util.destrfuns.{destrunion}
    self match {
    case Vardecl(v,t)  => if (!xvar.xovp) fail
                          else destrunion(List(vari.xovsym), t.sigsyms)
    case Rvardecl(v)  => if (!xvar.xovp) fail
                         else List(vari.xovsym) 
    }
   }   
def opsyms : List[Sym] = 
   {import kiv.util.destrfuns.{destrunion}
    self match {
    case Vardecl(v,t)  =>  destrunion(List(vari.xovsym), t.opsyms)
    case Rvardecl(v)  => List(vari.xovsym) 
    }
   }      
}

trait SigopsymsVdl {self: Vdl =>
 
def sigsyms : List[Sym] = 
   {import kiv.util.primitive._
    import kiv.util.basicfuns.fail 
    // Both walks require vdl1p and fail otherwise; each declaration in vdecllist1 is then walked
    // in turn.
    if (!vdl1p) fail
    else detnunionmap( (_: Vdecl).sigsyms, vdecllist1)
  }       
def opsyms : List[Sym] = 
   {import kiv.util.primitive._
    import kiv.util.basicfuns.fail 
    if(!vdl1p) fail
    else detnunionmap( (_: Vdecl).opsyms, vdecllist1)
   }      
}

trait SigopsymsApl {self: Apl =>
 
def sigsyms : List[Sym]= 
   {import kiv.util.primitive._
    import kiv.util.basicfuns.fail 
    import kiv.util.destrfuns.{destrunion}
    // The list must be legalp first; value arguments are then walked as PExpr and var and out
    // arguments as Expr, with the value arguments' symbols as the outermost first argument.
    if (!legalp) fail
    else destrunion(detnunionmap((_: PExpr).sigsyms, avalueparams), destrunion(detnunionmap((_: Expr).sigsyms, avarparams), detnunionmap((_: Expr).sigsyms, aoutparams)))  
   }      
}

trait SigopsymsFpl {self: Fpl =>
 
def sigsyms : List[Sym] = 
  {import kiv.util.primitive._
   import kiv.util.basicfuns.fail 
   import kiv.util.destrfuns.{destrunion}
   // Formal parameters are variables, so each value and var parameter contributes just its xovsym
   // through sigsyms_xov.
   if (!legalp) fail
   else destrunion(detnunionmap( (_: Xov).sigsyms_xov, fvalueparams), detnunionmap( (_: Xov).sigsyms_xov, fvarparams))  
  }    
}

trait SigopsymsProcdecl {self: Procdecl =>
 
def sigsyms:  List[Sym] = 
   {import kiv.util.destrfuns.{destrunion}
    // The procedure's own symbol is merged with those of the formal parameters and body, both read
    // through abstraction.
    destrunion(List(proc.procsym), destrunion(abstraction.fpl.sigsyms, abstraction.prog.sigsyms))
   }   
   
/**
 * Only the body counts, so the formal parameters and the procedure's own symbol are left out; a
 * declaration metavariable fails and Preprocdeclc raises a type error.
 */
def opsyms : List[Sym] =       
    self match {
    case Procdeclmv(pl)  => kiv.util.basicfuns.fail
    case Procdeclc(pr, fpl, prog)  => prog.opsyms
    case Preprocdeclc(p,s)  => throw kiv.util.basicfuns.mktypeerror(List("opsyms appliedon preprocdeclc"))
    }
}

trait SigopsymsPdl {self: Pdl =>
 
def sigsyms : List[Sym] = 
   {import kiv.util.primitive._
    import kiv.util.basicfuns.fail 
    if (!legalp) fail
    else detnunionmap( (_: Procdecl).sigsyms, procdecllist1)
   }
def opsyms : List[Sym] = 
    // sigsyms guards with legalp but opsyms with pdl1p; both then walk procdecllist1 one
    // declaration at a time.
    if (pdl1p) kiv.util.primitive.detnunionmap( (_: Procdecl).opsyms, procdecllist1)
    else kiv.util.basicfuns.fail        
}

trait SigopsymsFl {self: Fl =>
 
/**
 * Only the plain list Fl1 is walked here; the metavariable form and Fl3 fail.
 */
def sigsyms : List[Sym] = 
   {import kiv.util.primitive._
    import kiv.util.basicfuns.fail 
    self match {
    case Flmv(fl)  => fail
     case Fl1(fmalist1)  => detunionmap( (_: Expr).sigsyms, fmalist1 )
     case Fl3(fmalist1, _, fmalist2)  => fail
    }
   }     
def opsyms : List[Sym] =     
   {import kiv.util.primitive._
    self match {
    // Unlike sigsyms, a formula-list metavariable yields Nil, and Fl3 yields the operations of
    // both its lists, so Fl3(a, _, b) gives those of a and b merged.
    case Flmv(fl)  => Nil                
    case Fl1(fmalist1)  => detunionmap( (_: Expr).opsyms, fmalist1 )
     case Fl3(fmalist1, _, fmalist2)  => detunion(detunionmap( (_: Expr).opsyms, fmalist1), 
                                               detunionmap( (_: Expr).opsyms, fmalist2) )
    }
   }
}

trait SigopsymsSeq {self: Seq =>
 
/**
 * Joins the antecedent and succedent lists with detunion, so a sequent holding a list metavariable
 * or an Fl3 fails here but not in opsyms.
 */
def sigsyms =
    {import kiv.util.primitive._
    detunion(ant.sigsyms, suc.sigsyms) 
   }
def opsyms =  
   {import kiv.util.primitive._
    detunion(ant.opsyms, suc.opsyms)
  }
}

trait SigopsymsAbstraction {self: Abstraction =>
  
/**
 * Only the body's operation symbols count; the formal parameter list is ignored and an abstraction
 * metavariable fails.
 */
def opsyms : List[Sym] =
    self match {            
    case Abstractionmv(_, _)  => kiv.util.basicfuns.fail
    case Abstractionc(fpl,prog)  => prog.opsyms}
}
