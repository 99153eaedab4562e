/*
 * Renames symbols throughout terms, programs, proof trees and rule arguments, using the pair list
 * mo that maps each old symbol to its new symbol. Every method rebuilds its node from its renamed
 * parts. Only operations, variables and procs look symbols up in mo; every compound form delegates
 * to the renaming of its parts. Tree calls Seq, Seq calls Expr, Expr and Prog call each other
 * through modalities and conditions, and Prog reaches Proc, Pdl, Procdecl, Vdecl and the assign
 * helper. A leaf whose new symbol is not of its own kind keeps its old symbol, while rebuilt nodes
 * whose parts no longer fit by sort or mode are reported through print_error_anyfail.
 */
package kiv.util

import kiv.basic.Sym
import kiv.expr.{All, Alw, Ap, Box, Dia, Ev, Ex, Expr, Laststep, Lambda, Op, Pall, Pex, Sdia, Snx, Sustains, Unless, Until, Wnx, Xov, exprconstrs, opxovconstrs, vlconstrs}
import kiv.prog.{Abort, Apar, Asg, Assign, Atom, Await, Bcall, Break, Call, Comp, If, Ipar, Itlif, Itlwhile, Loop, Nfipar, Parasg1, Pblock, Pdl, Por, Proc, Procdecl, Prog, Pstar, Rasg, Rvardecl, Skip, Spar, Vblock, Vdecl, Vardecl, While, abstractionconstr, asgconstrs, procpdlconstrs, progconstrs, vdlconstrs}
import kiv.util.renamingfct.apply_renaming_on_assign
import kiv.proof.{Seq, Tree, treeconstrs}
import kiv.instantiation.Substlist
import kiv.rule.{Extquanttermlist, Quantprog, RuleargConstrs, Ruleargs}
import kiv.printer.prettyprint
import kiv.signature.{defnewsig, globalsig}
import kiv.util.basicfuns.{fail, orl, print_error_anyfail}

trait RenamingFctProc {
  this: Proc =>
  /**
   * Takes the symbol paired with the proc symbol in mo and accepts it only if the signature knows
   * it as a proc symbol. Otherwise a warning is printed and fail makes orl return the unchanged
   * proc. Example: with mo = List((p,q)) where q is declared as an operation, p stays p.
   */
  def apply_renaming_on_proc(mo:List[(Sym,Sym)]) : Proc = {
    val proc = this
      orl({
      val newsym = listfct.assocsnd(proc.procsym,mo)
      if(defnewsig.procsymp(newsym))  procpdlconstrs.mkproc(newsym)
      else {println(prettyprint.lformat("Warning: Cannot convert proc ~A to ~A, since the result is no proc",proc,newsym)) ; fail}
      },proc) }
}

trait RenamingFctExpr {
  this: Expr =>
  /**
   * Renaming is purely structural: each case renames every subterm with the same mo and rebuilds
   * the node with its constructor. Applications, assignments, declarations and calls add sort
   * checks on the result.
   */
  def apply_renaming_on_expr(mo:List[(Sym,Sym)]) : Expr = {
    val theexpr = this
    theexpr match {
    case op : Xov => op.apply_renaming_on_xov(mo)
    case op : Op  => {
      val opsym = op.opsym
      orl({
      val newsym = listfct.assocsnd(opsym,mo)
      // Same scheme as for procs: a new symbol that is not an operation symbol produces a warning,
      // and orl returns the original operation.
      if(defnewsig.opsymp(newsym)) opxovconstrs.mkop(newsym) 
      else {println(prettyprint.lformat("Warning: Cannot convert op ~A to ~A, since the result is no op",theexpr,newsym)) ; fail}
      },theexpr)
    }
    case ap : Ap => {
     val fct = ap.fct
     val es = ap.termlist.map(x => x.apply_renaming_on_expr(mo))
     val newrenop = fct.apply_renaming_on_expr(mo)
     // The application is accepted directly when the renamed function has a function type whose
     // argument types equal, in count and order, the types of the renamed arguments.
     if (newrenop.typ.funtypep  &&  newrenop.typ.typelist == es.map(x=>x.typ))
         exprconstrs.mkap(newrenop,es)
     else {
         // On a mismatch, equality and if-then-else are judged by sorts instead. Equality needs
         // both renamed sides of one sort; if-then-else needs a boolean test and two branches of
         // one sort. Any other function is reported as not matching its converted op. The test is
         // made on the original function fct, not on the renamed one.
         if(fct == globalsig.eq_op) {
             if(!(es.head.sort == es(1).sort))
               print_error_anyfail(prettyprint.lformat("Sorts ~A of converted expressions ~A (from ~A)~\n                                are not equal in equation~%",ap.termlist.map(x => x.sort),es,ap.termlist))
         }
         else if(fct == globalsig.ite_op) {
             if(!(es.head.sort == globalsig.bool_sort))
               print_error_anyfail(prettyprint.lformat("Sorts ~A of first converted expression ~A (from ~A)~\n                                      is not boolean in if-then-else~%",ap.termlist.map(x => x.sort),es,ap.termlist))
             if(!(es(1).sort == es(2).sort))
               print_error_anyfail(prettyprint.lformat("Sorts ~A of second and third converted expression ~A (from ~A)~\n                                      are not equal in if-then-else~%",ap.termlist.map(x => x.sort),es,ap.termlist))
         }
         else print_error_anyfail(prettyprint.lformat("Sorts ~A of converted expressions ~A (from ~A) do not match type~%~\n                      ~A of converted op ~A (from ~A)",
                                  ap.termlist.map(x => x.sort),es,ap.termlist,newrenop.typ,newrenop,fct))
         // Reached when the equality or if-then-else sort checks passed, or after a report that
         // returns. The application is built from the renamed parts without a further type check.
         exprconstrs.mkap(newrenop,es)
     }
    }
    // Bound variables are renamed like any other expression and rebuilt with mkvl1, and the body
    // uses the same mo, so bound and free occurrences of a symbol change together.
    case All(vl,fma) => 
      exprconstrs.mkall(vlconstrs.mkvl1(vl.varlist1.map(x => x.apply_renaming_on_expr(mo))),fma.apply_renaming_on_expr(mo))
    case Lambda(vl,fma) => 
      exprconstrs.mklambda(vlconstrs.mkvl1(vl.varlist1.map(x => x.apply_renaming_on_expr(mo))),fma.apply_renaming_on_expr(mo))
    case Ex(vl,fma) => 
      exprconstrs.mkex(vlconstrs.mkvl1(vl.varlist1.map(x => x.apply_renaming_on_expr(mo))),fma.apply_renaming_on_expr(mo))
    // Program modalities hand the program to apply_renaming_on_prog, which calls back here for the
    // expressions inside it.
    case Box(p,b) => exprconstrs.mkbox(p.apply_renaming_on_prog(mo),b.apply_renaming_on_expr(mo))
    case Dia(p,b) => exprconstrs.mkdia(p.apply_renaming_on_prog(mo),b.apply_renaming_on_expr(mo))
    case Sdia(p,b) => exprconstrs.mksdia(p.apply_renaming_on_prog(mo),b.apply_renaming_on_expr(mo))
    // Laststep contains no symbols, so it is returned unchanged.
    case Laststep => this
    case Alw(b) =>  exprconstrs.mkalw(b.apply_renaming_on_expr(mo))
    case Ev(b) =>  exprconstrs.mkev(b.apply_renaming_on_expr(mo))
    case Snx(b) => exprconstrs.mksnx(b.apply_renaming_on_expr(mo))
    case Wnx(b) => exprconstrs.mkwnx(b.apply_renaming_on_expr(mo))
    case Pall(b) => exprconstrs.mkpall(b.apply_renaming_on_expr(mo))
    case Pex(b) => exprconstrs.mkpex(b.apply_renaming_on_expr(mo))
    case Until(a,b) => exprconstrs.mkuntil(a.apply_renaming_on_expr(mo),b.apply_renaming_on_expr(mo))
    case Unless(a,b) => exprconstrs.mkunless(a.apply_renaming_on_expr(mo),b.apply_renaming_on_expr(mo))
    case Sustains(a,b) => exprconstrs.mksustains(a.apply_renaming_on_expr(mo),b.apply_renaming_on_expr(mo))
    // Expression forms not matched above are reported as unknown rather than copied.
    case _ => print_error_anyfail(prettyprint.lformat("Unknown expression ~A in apply-renaming-on-expr",theexpr))
  }
  }
}

trait RenamingFctProg {
  this: Prog =>
  /**
   * Mirrors the expression renaming for programs: Skip and Abort are kept, and every other form
   * renames its subprograms with this method and its tests and expressions with
   * apply_renaming_on_expr.
   */
  def apply_renaming_on_prog(mo:List[(Sym,Sym)]) : Prog = { val pr = this
   pr match {
    case Skip => this
    case Abort => this
    // Each assignment goes through renamingfct.apply_renaming_on_assign, which checks that both
    // sides still have the same sort.
    case Parasg1(a) => progconstrs.mkparasg1(a.map(x => apply_renaming_on_assign(x,mo)))
    case Comp(a,b) => progconstrs.mkcomp(a.apply_renaming_on_prog(mo),b.apply_renaming_on_prog(mo))
    // The expressions l1 and l2 are renamed together with the two subprograms, in the same
    // positions.
    case Ipar(l1,a,l2,b) => progconstrs.mkipar(l1.apply_renaming_on_expr(mo),a.apply_renaming_on_prog(mo),
                                               l2.apply_renaming_on_expr(mo),b.apply_renaming_on_prog(mo))
    case Nfipar(l1,a,l2,b) => progconstrs.mknfipar(l1.apply_renaming_on_expr(mo),a.apply_renaming_on_prog(mo),
                                                   l2.apply_renaming_on_expr(mo),b.apply_renaming_on_prog(mo))
    case Spar(a,b) => progconstrs.mkspar(a.apply_renaming_on_prog(mo),b.apply_renaming_on_prog(mo))
    case Apar(a,b) => progconstrs.mkapar(a.apply_renaming_on_prog(mo),b.apply_renaming_on_prog(mo))
    case Await(b) => progconstrs.mkawait(b.apply_renaming_on_expr(mo))
    case Break(p,b) => progconstrs.mkbreak(p.apply_renaming_on_prog(mo),b.apply_renaming_on_expr(mo))
    case Por(a,b) => progconstrs.mkpor(a.apply_renaming_on_prog(mo),b.apply_renaming_on_prog(mo))
    case If(b,p,q) => progconstrs.mkif(b.apply_renaming_on_expr(mo),p.apply_renaming_on_prog(mo),q.apply_renaming_on_prog(mo))
    case Itlif(b,p,q) => progconstrs.mkitlif(b.apply_renaming_on_expr(mo),p.apply_renaming_on_prog(mo),q.apply_renaming_on_prog(mo))
    case While(b,p) => progconstrs.mkwhile(b.apply_renaming_on_expr(mo),p.apply_renaming_on_prog(mo))
    case Itlwhile(b,p) => progconstrs.mkitlwhile(b.apply_renaming_on_expr(mo),p.apply_renaming_on_prog(mo))
    // The renamed proc's mode is compared with the renamed arguments: value arguments by type and
    // reference arguments by sort. Example: a proc whose new mode is (nat ; list) needs one value
    // argument of type nat and one var argument of sort list. The third list of the new parameter
    // list is built empty.
    case Call(pro,apl) => {
      val newpro = pro.apply_renaming_on_proc(mo)
      val newapl = progconstrs.mkapl(apl.avalueparams.map(_.apply_renaming_on_expr(mo)),apl.avarparams.map(_.apply_renaming_on_expr(mo)),List())
      if(!(newpro.mode.mvalueparams==newapl.avalueparams.map(_.typ) && newpro.mode.mvarparams==newapl.avarparams.map(_.sort)))
        print_error_anyfail(prettyprint.lformat("Mode ~A : ~A of proc ~A (from ~A) differs from~\n                                               mode ~A ; ~A of params ~A;~A (from ~A;~A) in call",
                            newpro.mode.mvalueparams,newpro.mode.mvarparams,newpro,pro,
                             newapl.avalueparams.map(_.typ),newapl.avarparams.map(_.sort),newapl.avalueparams,newapl.avarparams,
                             apl.avalueparams,apl.avarparams))
      progconstrs.mkcall(newpro,newapl)      
    }
    // Same mode check as Call; the additional expression b is renamed as well.
    case Bcall(pro,apl,b) => {
      val newpro = pro.apply_renaming_on_proc(mo)
      val newapl = progconstrs.mkapl(apl.avalueparams.map(_.apply_renaming_on_expr(mo)),apl.avarparams.map(_.apply_renaming_on_expr(mo)),List())
      val newcxp = b.apply_renaming_on_expr(mo)
      if(!(newpro.mode.mvalueparams==newapl.avalueparams.map(_.typ) && newpro.mode.mvarparams==newapl.avarparams.map(_.sort)))
        print_error_anyfail(prettyprint.lformat("Mode ~A : ~A of proc ~A (from ~A) differs from~\n                                               mode ~A ; ~A of params ~A;~A (from ~A;~A) in bcall",
                            newpro.mode.mvalueparams,newpro.mode.mvarparams,newpro,pro,
                             newapl.avalueparams.map(_.typ),newapl.avarparams.map(_.sort),newapl.avalueparams,newapl.avarparams,
                             apl.avalueparams,apl.avarparams))
      progconstrs.mkbcall(newpro,newapl,newcxp)      
    }
    // Each local variable declaration is renamed through apply_renaming_on_vdecl, which checks its
    // sort, before the block body is renamed.
    case Vblock(vl,p) => 
      progconstrs.mkvblock(vdlconstrs.mkvdl1(vl.map(x => x.apply_renaming_on_vdecl(mo))),p.apply_renaming_on_prog(mo))
    case Loop(p,b) => progconstrs.mkloop(p.apply_renaming_on_prog(mo),b.apply_renaming_on_expr(mo))
    case Pstar(b) => progconstrs.mkpstar(b.apply_renaming_on_prog(mo))
    case Atom(b) => progconstrs.mkatom(b.apply_renaming_on_prog(mo))
    // The local proc declarations are renamed through apply_renaming_on_pdl, so proc symbols
    // change in the declarations and in the calls of the body alike.
    case Pblock(v,b) => progconstrs.mkpblock(v.apply_renaming_on_pdl(mo),b.apply_renaming_on_prog(mo))
    case _ => print_error_anyfail(prettyprint.lformat("Unknown program ~A in apply-renaming-on-prog",pr))
   }
  }
}

object renamingfct {

/**
 * The variable is renamed as a variable and the term as an expression, so the sort comparison is
 * made between the new sides.
 */
def apply_renaming_on_assign(as:Assign,mo:List[(Sym,Sym)]) : Assign = {
    as match {
      case Asg(_,term) => {
        val newv = as.vari.apply_renaming_on_xov(mo)
        val newt = term.apply_renaming_on_expr(mo)
        if(newv.sort == newt.sort)
          asgconstrs.mkasg(newv,newt)
        else print_error_anyfail(prettyprint.lformat("Sort ~A of ~A (from ~A) and sort ~A of ~A (from ~A) differ in assign",newv.sort,newv,as.vari,newt.sort,newt,term))
      }
      // This form carries only a variable, which is renamed as an expression without a sort check.
      case Rasg(_) => asgconstrs.mkrasg(as.vari.apply_renaming_on_expr(mo))
    }
}
}

trait RenamingFctVdecl {
  this: Vdecl =>
  /**
   * Same check as for assignments: the new variable and the new initial term must share a sort,
   * otherwise an error is reported.
   */
  def apply_renaming_on_vdecl(mo:List[(Sym,Sym)]) : Vdecl = { val vd = this
    vd match {
      case Vardecl(_,term) => {
        val newv = vd.vari.apply_renaming_on_expr(mo)
        val newt = term.apply_renaming_on_expr(mo)
        if(newv.sort == newt.sort)
          vdlconstrs.mkvardecl(newv,newt)
        else print_error_anyfail(prettyprint.lformat("Sort ~A of ~A (from ~A) and sort ~A of ~A (from ~A) differ in vardecl",newv.sort,newv,vd.vari,newt.sort,newt,term))
      }
      case Rvardecl(_) => vdlconstrs.mkrvardecl(vd.vari.apply_renaming_on_expr(mo))
    }
  }
}

trait RenamingFctProcdecl {
  this: Procdecl =>
  /**
   * The declared proc, the formal value and var parameters and the body are each renamed with the
   * same mo. Then the new mode is checked against the sorts of the new formal parameters. Unlike a
   * call, value parameters here are compared by sort rather than by type.
   */
  def apply_renaming_on_procdecl(mo: List[(Sym, Sym)]): Procdecl = {
      val newpro = proc.apply_renaming_on_proc(mo)
      val newfpl = procpdlconstrs.mkfpl(abstraction.fpl.fvalueparams.map(_.apply_renaming_on_xov(mo)),
				        abstraction.fpl.fvarparams.map(_.apply_renaming_on_xov(mo)),List())
      val newbody = abstraction.prog.apply_renaming_on_prog(mo)
      if(newpro.mode.mvalueparams != newfpl.fvalueparams.map(_.sort) || newpro.mode.mvarparams != newfpl.fvarparams.map(_.sort))
        print_error_anyfail(prettyprint.lformat("Mode ~A ; ~A of proc ~A (from ~A) differs from~\n                                               mode ~A ; ~A of params ~A;~A (from ~A;~A) in procdecl",
                            newpro.mode.mvalueparams,newpro.mode.mvarparams,newpro,proc,
                             newfpl.fvalueparams.map(_.sort),newfpl.fvarparams.map(_.sort),newfpl.fvalueparams,newfpl.fvarparams,
                             abstraction.fpl.fvalueparams,abstraction.fpl.fvarparams))
      procpdlconstrs.mkprocdeclc(newpro,abstractionconstr.mkabstractionc(newfpl,newbody))
  }
}

trait RenamingFctPdl {
  this: Pdl =>
  def apply_renaming_on_pdl(mo: List[(Sym, Sym)]): Pdl =
    // Each declaration is renamed on its own, and the list keeps its order and length.
    procpdlconstrs.mkpdl1(procdecllist1.map(_.apply_renaming_on_procdecl(mo)))
}

trait RenamingFctXov {
  this: Xov =>
  /**
   * Same scheme as for procs and operations: a new symbol that the signature does not accept as a
   * variable symbol gives a warning, and orl returns the original variable.
   */
  def apply_renaming_on_xov(mo:List[(Sym,Sym)]) : Xov = {
    val vari = this
      orl({
      val newsym = listfct.assocsnd(vari.xovsym,mo)
      if(defnewsig.xovsymp(newsym))  opxovconstrs.mkxov(newsym)
      else {println(prettyprint.lformat("Warning: Cannot convert variable ~A to ~A, since the result is no variable",vari,newsym)) ; fail}
      },vari)
  }
}

trait RenamingFctSeq {
  this: Seq =>
  /**
   * Every formula of the antecedent and of the succedent is renamed in place, keeping the order of
   * both lists.
   */
  def apply_renaming_on_seq(mo:List[(Sym,Sym)]) : Seq = { val seq = this
    treeconstrs.mkseq(treeconstrs.mkfl1(seq.ant.fmalist1.map(_.apply_renaming_on_expr(mo))),
                      treeconstrs.mkfl1(seq.suc.fmalist1.map(_.apply_renaming_on_expr(mo))))
  }
}

trait RenamingFctSubstlist {
  this: Substlist =>
  /**
   * Variables are renamed as variables and terms as expressions; both lists are mapped, so their
   * lengths and their pairing by position are kept.
   */
  def apply_renaming_on_sulist(mo:List[(Sym,Sym)]) : Substlist = {val sul = this
    new Substlist(sul.suvarlist.map(_.apply_renaming_on_xov(mo)),sul.sutermlist.map(_.apply_renaming_on_expr(mo)))
  }
}

trait RenamingFctRuleargs {
  this: Ruleargs =>
 /**
  * The argument kinds tested first hold no expressions to rename and are returned unchanged. The
  * other kinds are tried in order and rebuilt with their formulas, terms, variables and
  * substitution lists renamed, while names, positions and flags are copied.
  */
 def apply_renaming_on_rulearg(mo:List[(Sym,Sym)]) : Ruleargs = { val ra = this
   val transli = Nil
   if(ra.intboolargp || ra.intboolboolargp || ra.emptyargp || ra.fmaposargp || ra.fmaposlistargp 
       || ra.casedargp || ra.inserteqargp) ra
   else
    if(ra.fmaargp) RuleargConstrs.mkfmaarg(ra.thefmaarg.apply_renaming_on_expr(mo))
    else if(ra.termargp)  RuleargConstrs.mktermarg(ra.theterm.apply_renaming_on_expr(mo))
    else if(ra.substlistargp)  RuleargConstrs.mksubstlistarg(ra.substlist.apply_renaming_on_sulist(mo))
    else if(ra.lemmaargp)  RuleargConstrs.mklemmaarg(ra.lemmanamearg,ra.substlistarg.apply_renaming_on_sulist(mo))
    else if(ra.indhypargp)  RuleargConstrs.mkindhyparg(ra.indtype,ra.precond.apply_renaming_on_expr(mo),ra.postcond.apply_renaming_on_expr(mo),
                                                       ra.indvar.apply_renaming_on_expr(mo),ra.indsubst.apply_renaming_on_sulist(mo),ra.indpred)
    else
    // The quantifier part of this argument is either a program or a term list, and each is renamed
    // in its own way below.
    if(ra.exrargp) {
      val qarg = ra.exrquant
      // A plain term list gets the flags true, false, false; any other term list keeps its own
      // abortp, discardp and computedp.
      RuleargConstrs.mkexrarg(ra.exrpos,
                          if(qarg.quantprogp) {
      // the program is renamed as part of the formula <prog> true
      val phi : Expr = exprconstrs.mkdia(qarg.thequantprog,globalsig.bool_true)
      val mphi : Expr = phi.apply_renaming_on_expr(mo)
      // Expression renaming rebuilds a Dia with mkdia, so mphi is again a diamond and prog yields
      // the renamed program.
      val mprog = mphi.prog
      Quantprog(mprog)                     
        }
                           else if (qarg.quanttermlistp) Extquanttermlist(qarg.thequanttermlist.map(_.apply_renaming_on_expr(mo)),
                                                                                 true,false,false)
                           else Extquanttermlist(qarg.thequanttermlist.map(_.apply_renaming_on_expr(mo)),
                                                 qarg.abortp,
                                                 qarg.discardp,
                                                 qarg.computedp)
                          )
    }
    else if(ra.speclemmaargp)
      // Both formula lists and the substitution list are renamed, and the boolean and spec
      // components are copied.
      RuleargConstrs.mkspeclemmaarg(treeconstrs.mkfl1(ra.speclemmaargfl1.fmalist1.map(_.apply_renaming_on_expr(mo))),
				    treeconstrs.mkfl1(ra.speclemmaargfl2.fmalist1.map(_.apply_renaming_on_expr(mo))),
				    ra.speclemmaargsulist.apply_renaming_on_sulist(mo),
				    ra.speclemmaargbool,ra.speclemmaargspec,
				    orl(listfct.assocsnd(ra.speclemmaarginst,transli),ra.speclemmaarginst),
				    orl(listfct.assocsnd(ra.speclemmaargname,transli),ra.speclemmaargname))
    else if(ra.crewriteargp)
      RuleargConstrs.mkcrewritearg(ra.thenamearg,ra.boolarg,ra.thesubstlist.apply_renaming_on_sulist(mo))
    else if(ra.varwithfmavarsargp)
      // In each pair, the expression and the variable are renamed separately.
      RuleargConstrs.mkvarwithfmavarsarg(ra.varwithfmavarsvar.apply_renaming_on_xov(mo),
					 ra.varwithfmavarsfmavars.map(p => (p._1.apply_renaming_on_expr(mo),p._2.apply_renaming_on_xov(mo))))
     else
  { println(prettyprint.lformat("Could not convert~%~A~%~%",ra) );ra  }
  }
}

trait RenamingFctTree {
  this: Tree =>
  /**
   * A sequent leaf is renamed directly as a sequent.
   */
  def apply_renaming_on_tree(mo:List[(Sym,Sym)]) : Tree =
    if(this.seqp) this.asInstanceOf[Seq].apply_renaming_on_seq(mo)
    else
      // Any other tree keeps its comment. Its conclusion is renamed as a sequent, and each subtree
      // is renamed recursively in the same order.
      treeconstrs.mkvtree(concl.apply_renaming_on_seq(mo),subtr.map(_.apply_renaming_on_tree(mo)),comment)
}
