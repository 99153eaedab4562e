/*
 * Collects, for any formula, program, sequent or Java syntax tree, the symbols it uses, as a
 * Currentsig of sixteen lists: sorts, operations, procedures, variables, one list per metavariable
 * kind, and POps. Each syntax trait computes cursig by pattern matching. Leaf forms put a single
 * symbol into empty_cursig, and compound forms join their children's signatures with cursig_nconc,
 * or with cursig_mapcan for lists. These raw results may hold duplicates and predefined symbols.
 * The currentsig methods pass them through rmdups_rmpredef, which rebuilds the signature through
 * the checking constructor mkcurrentsig.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.java._
import kiv.prog._
import kiv.util._

import kiv.proof.Seq
import kiv.signature.sigdefconstrs.predef_sig
import typefuns.sortsoftype
import basicfuns.{mktypeerror, mkusererror}
import primitive.{remove_duplicates, copy_list, detdifference}
import opxovconstrs.predef_ops

import destrfuns._

/******Currentsig******/

object currentsigfct {

  /****** constructor, empty signature and combination ******/

  def mkcurrentsig(cursortlist : List[Type],curoplist : List[Expr],curproclist : List[Proc],curxovlist : List[Xov],curexprmvlist : List[Expr],curtermmvlist : List[Expr],curxmvlist : List[Expr],curflmvlist : List[Fl],curprogmvlist : List[Prog],curpdlmvlist : List[Pdl],curvlmvlist : List[Vl],curvdlmvlist : List[Vdl],curprocdeclmvlist : List[Procdecl],curparasgmvlist : List[Prog],curabstractionmvlist : List[Abstraction],curpoplist : List[POp]) = 
   // Every element of thirteen of the sixteen lists must pass its kind predicate (sortp, opp,
   // exprmvp and so on). The procedure, variable and POp lists are not checked. Empty lists pass
   // trivially, which is what lets empty_cursig be built. The sort list is cast to Sort only after
   // sortp has held for all of it.
   if(cursortlist.forall(_.sortp) && curoplist.forall(_.opp) && curexprmvlist.forall(_.exprmvp) && curtermmvlist.forall(_.termmvp) && curxmvlist.forall(_.xmvp) &&
      curflmvlist.forall(_.flmvp) && curprogmvlist.forall(_.progmvp) && curpdlmvlist.forall(_.pdlmvp) && curvlmvlist.forall(_.vlmvp) && 
      curvdlmvlist.forall(_.vdlmvp) && curprocdeclmvlist.forall(_.procdeclmvp) && curparasgmvlist.forall(_.parasgmvp) && 
      curabstractionmvlist.forall(_.abstractionmvp))
   // This cast cannot fail on elements that passed sortp above, since the branch is reached only
   // when every check succeeded.
   Currentsig(cursortlist.map(_.asInstanceOf[Sort]),curoplist,curproclist,curxovlist,curexprmvlist,curtermmvlist,curxmvlist,curflmvlist,curprogmvlist,curpdlmvlist,
              curvlmvlist,curvdlmvlist,curprocdeclmvlist,curparasgmvlist,curabstractionmvlist,curpoplist)
 else throw(mktypeerror(List("dynamic type error in mkcurrentsig")))

   // The neutral starting value for every signature computation: folds start from it, and leaf
   // cases set exactly one list on it.
   val empty_cursig = mkcurrentsig(Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil)

    // Joins two signatures list by list with nconc, all sixteen positions matched by name. Nothing
    // is filtered here, so a symbol present in both inputs appears twice until rmdups_rmpredef
    // runs. The result is rechecked by mkcurrentsig.
    def cursig_nconc(cs1: Currentsig,cs2: Currentsig) = 
       mkcurrentsig( nconc(cs1.cursortlist,cs2.cursortlist), nconc(cs1.curoplist,cs2.curoplist), 
                     nconc(cs1.curproclist,cs2.curproclist), nconc(cs1.curxovlist,cs2.curxovlist),
                     nconc(cs1.curexprmvlist,cs2.curexprmvlist), nconc(cs1.curtermmvlist,cs2.curtermmvlist), 
                     nconc(cs1.curxmvlist,cs2.curxmvlist), nconc(cs1.curflmvlist,cs2.curflmvlist),
                     nconc(cs1.curprogmvlist,cs2.curprogmvlist), nconc(cs1.curpdlmvlist,cs2.curpdlmvlist), 
                     nconc(cs1.curvlmvlist,cs2.curvlmvlist), nconc(cs1.curvdlmvlist,cs2.curvdlmvlist),
                     nconc(cs1.curprocdeclmvlist,cs2.curprocdeclmvlist), nconc(cs1.curparasgmvlist,cs2.curparasgmvlist),
                     nconc(cs1.curabstractionmvlist,cs2.curabstractionmvlist), nconc(cs1.curpoplist,cs2.curpoplist))

    // Folds left from empty_cursig, so for xli = [a, b] the result is
    // cursig_nconc(cursig_nconc(empty_cursig, f(a)), f(b)). Signatures are joined in list order,
    // and an empty xli returns empty_cursig unchanged.
    def cursig_mapcan[A](x_cursig_fun: A=>Currentsig, xli: List[A]) = 
       xli.foldLeft(empty_cursig)( (cs,x) => cursig_nconc(cs,x_cursig_fun(x)) )

/******  computing the current signature of basic datatypes ******/

    def cursig_jktypes(obj: List[Jktype]) = cursig_mapcan( (x:Jktype) => x.cursig , obj)
    // Like the neighbouring helpers, this fixes the element type so cursig_mapcan can be applied
    // to a list of one syntax class.
    def cursig_exprs(obj: List[Expr]) = cursig_mapcan( (x:Expr) => x.cursig , obj)
    def cursig_jkexprs(obj: List[Jkexpression]) = cursig_mapcan( (x:Jkexpression) => x.cursig , obj)
    def cursig_jkcatches(obj: List[Jkcatch]) = cursig_mapcan( (x:Jkcatch) => x.cursig , obj)
    def cursig_jkstms(obj: List[Jkstatement]) = cursig_mapcan( (x:Jkstatement) => x.cursig , obj)
    def cursig_jkxparameters(obj: List[Jkxparameter]) = cursig_mapcan( (x:Jkxparameter) => x.cursig , obj)
    def cursig_jkparams(obj: List[Jkparameter]) = cursig_mapcan( (x:Jkparameter) => x.cursig , obj)

} //end object


/**
 * Raw, unfiltered signature of an expression, found by structural recursion over its constructors.
 */
trait CurrentsigFctExpr{ self: Expr => 
  import currentsigfct._

    // Symbols found deeper in the tree come from the recursive calls, and their results are joined
    // in the order the subterms appear in the constructor.
    def cursig : Currentsig = this match {
      // An operation contributes the sorts of its type plus itself in the operation list. For
      // example, an Op whose type mentions sorts s and t yields sort list [s, t] (as sortsoftype
      // reports them) and operation list [this].
      case Op(_,typ,_, _) => typ.cursig.setCuroplist(List(this))
      // The cast is needed because this is statically an Expr, while the POp list holds POp
      // elements.
      case POp(_,typ,_,_, _) => typ.cursig.setCurpoplist(List(this.asInstanceOf[POp]))
      // An instantiated operation contributes its raw operation.
      case InstOp(rawop, _) => rawop.cursig
      // Variables are handled by cursig_xov, which adds the variable's type sorts plus the
      // variable itself.
      case xov:  Xov => xov.cursig_xov
      // An application is covered by folding over apexprs, so every part it lists contributes in
      // order.
      case _: Ap => cursig_mapcan( (x:Expr) => x.cursig , apexprs)
      // Bound variables count as used symbols. The binder's variable list is joined before the
      // body.
      case All(vl,fma) => cursig_nconc(vl.cursig, fma.cursig)
      case Ex(vl,fma) => cursig_nconc(vl.cursig, fma.cursig)
      case Lambda(vl,lambdaexpr) => cursig_nconc(vl.cursig,lambdaexpr.cursig)
      // Modal forms combine the program's symbols (procedures, program metavariables, …) with
      // those of the formula.
      case Box(prog,fma) => cursig_nconc(prog.cursig, fma.cursig)
      case Dia(prog,fma) => cursig_nconc(prog.cursig, fma.cursig)
      case Sdia(prog,fma) => cursig_nconc(prog.cursig, fma.cursig)
      // Metavariable leaves record only themselves; unlike Op and Xov, no sorts from a type are
      // added.
      case Exprmv(_,_) => empty_cursig.setCurexprmvlist(List(this))
      case _: Termmv => empty_cursig.setCurtermmvlist(List(this))
      case _: Xmv => empty_cursig.setCurxmvlist(List(this))

      // A Typedap has no signature defined here, and asking for one raises a user error instead of
      // returning an empty result.
      case _: Typedap =>  throw(mkusererror(List("currentsig called for typedap")))

      // Six parts are joined right-nested, giving the order variables, rely, guarantee, invariant,
      // program, formula.
      case Rgbox(vl,rely,guar,inv,prog,fma) =>  //remember we are part of propositional dynamic logic
        cursig_nconc(vl.cursig, cursig_nconc(rely.cursig, cursig_nconc(guar.cursig, cursig_nconc(inv.cursig, cursig_nconc(prog.cursig, fma.cursig)))))
      case Rgdia(vl,rely,guar,inv,prog,fma) =>  //remember we are part of propositional dynamic logic
        cursig_nconc(vl.cursig, cursig_nconc(rely.cursig, cursig_nconc(guar.cursig, cursig_nconc(inv.cursig, cursig_nconc(prog.cursig, fma.cursig)))))
      // Laststep and the numeric literals below carry no symbols of their own.
      case Laststep => empty_cursig
      // The unary and binary temporal operators that follow add nothing themselves and pass
      // through their operands' signatures.
      case Prime(fma) =>  fma.cursig
      case Dprime(fma) =>  fma.cursig
      case Alw(fma) =>  fma.cursig
      case Star(fma) =>  fma.cursig
      case Ev(fma) =>  fma.cursig
      case Until(fma1,fma2) =>  cursig_nconc(fma1.cursig, fma2.cursig)
      case Unless(fma1,fma2) =>  cursig_nconc(fma1.cursig, fma2.cursig)
      case Sustains(fma1,fma2) =>  cursig_nconc(fma1.cursig, fma2.cursig) 
      case Snx(fma) =>  fma.cursig
      case Wnx(fma) =>  fma.cursig
      case Tlprefix(fma1,fma2) => cursig_nconc(fma1.cursig, fma2.cursig) 
      case Pall(fma) => fma.cursig
      case Pex(fma) => fma.cursig
      case _: Numint => empty_cursig
      case _: Numstring => empty_cursig
      // A Numexpr wraps another expression, whose signature is used unchanged.
      case Numexpr(numexpr) => numexpr.cursig
      // Embedded programs are delegated to the Prog trait, which may add procedures and program
      // metavariables to an expression's signature.
      case Progexpr(prog) =>  prog.cursig 
      case Varprogexpr(vl,prog) => cursig_nconc(vl.cursig,prog.cursig)  
    }

  /**
   * Public form of the signature: duplicates and predefined sorts and operations removed. cursig
   * keeps the raw, possibly repeated lists for cheap combination during recursion.
   */
  def currentsig = cursig.rmdups_rmpredef

  /** the symbols of the expression added to sht */
  def cursig(sht : Currentsig) : Currentsig = cursig_nconc(cursig, sht)

} //end trait Expr


/**
 * Raw signature of a program. The accumulator form cursig(sht) puts the program's symbols before
 * those already in sht.
 */
trait CurrentsigFctProg{ self: Prog => 
  /** the symbols of the program added to sht */
  def cursig(sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cursig, sht)
  import currentsigfct._

    // Cases without a branch of their own fall to the final default and raise Brancherror instead
    // of producing an empty signature.
    def cursig : Currentsig = this match {
      // A parallel assignment contributes the symbols of each assignment in order.
      case Parasg1(assignlist1) =>         cursig_mapcan( (x:Assign) => x.cursig , assignlist1)

      // The assignments on both sides of the metavariable are joined first. The metavariable is
      // then placed in the parasgmv list by setting that list on the combined result.
      case Parasg3(assignlist1,parasgmv,assignlist2) =>
	   cursig_nconc(cursig_mapcan( (x:Assign) => x.cursig , assignlist1),cursig_mapcan( (x:Assign) => x.cursig , assignlist2)).setCurparasgmvlist(List(parasgmv))
      // A lone assignment metavariable records itself and nothing else.
      case Parasgmv(_) =>               empty_cursig.setCurparasgmvlist(List(this))
      case Comp(pl1,pl2) =>               cursig_nconc(pl1.cursig, pl2.cursig)
      case If(bxp,pl1,pl2) =>             cursig_nconc(bxp.cursig, cursig_nconc(pl1.cursig, pl2.cursig))
      case Itlif(bxp,pl1,pl2) =>             cursig_nconc(bxp.cursig, cursig_nconc(pl1.cursig, pl2.cursig))
      case While(bxp,pl) =>        cursig_nconc(bxp.cursig, pl.cursig)
      case Itlwhile(bxp,pl) =>        cursig_nconc(bxp.cursig, pl.cursig)
      case Loop(pl,cxp) =>         cursig_nconc(pl.cursig, cxp.cursig)
      // The called procedure goes into the procedure list directly; its declaration is not
      // visited. The actual parameters follow.
      case Call(proc,apl) =>              cursig_nconc(empty_cursig.setCurproclist(List(proc)),apl.cursig)
      // Like Call, with the symbols of the extra expression cxp appended after the actual
      // parameters.
      case Bcall(proc,apl,cxp) =>  
        cursig_nconc(empty_cursig.setCurproclist(List(proc)), cursig_nconc(apl.cursig,cxp.cursig))
      // Local variable declarations come first, each through Vdecl.cursig (the declared variable
      // and its initial term), then the block body.
      case Vblock(vdl,pl) =>            cursig_nconc(cursig_mapcan((x:Vdecl) => x.cursig, vdl),pl.cursig)
      // Procedure declarations of the block add each declared procedure, its formal parameters and
      // body, before the block's own body.
      case Pblock(pdl,pl) =>              cursig_nconc(pdl.cursig,pl.cursig)
      case Progmv(_) =>                 empty_cursig.setCurprogmvlist(List(this))
      case Skip =>                        empty_cursig
      case Abort =>                       empty_cursig
      case Choose(choosevl,bxp,prog,prog2) =>    
	      cursig_nconc(choosevl.cursig,cursig_nconc(bxp.cursig,cursig_nconc(prog.cursig,prog2.cursig)))
      case Pblocked =>                    empty_cursig
      case Pmarker(pl) =>               pl.cursig
      case Pstar(pl) =>                   pl.cursig
      case When(pl) =>                pl.cursig
      // All parallel and nf-parallel forms share one shape: each label is joined with its branch,
      // then the left pair comes before the right pair.
      case Ipar(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                      
      case Iparl(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                             
      case Iparr(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                               
      case Iparlb(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                    
      case Iparrb(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                    
    //nf-ipar
      case Nfipar(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                      
      case Nfiparl(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                             
      case Nfiparr(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                               
      case Nfiparlb(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig))                    
      case Nfiparrb(lbl1,pl1,lbl2,pl2) =>   
	    cursig_nconc(cursig_nconc(lbl1.cursig,pl1.cursig),cursig_nconc(lbl2.cursig,pl2.cursig)) 
      // The binary composition forms below simply join both operands in order.
      case Rpar(pl1,pl2) =>               cursig_nconc(pl1.cursig,pl2.cursig)                          
      case Spar(pl1,pl2) =>               cursig_nconc(pl1.cursig,pl2.cursig)    
      case Apar(pl1,pl2) =>               cursig_nconc(pl1.cursig,pl2.cursig)    
      case Await(fma) => fma.cursig
      case Break(p,fma) => cursig_nconc(p.cursig,fma.cursig)
      case Por(pl1,pl2) =>   
       cursig_nconc(pl1.cursig,pl2.cursig)
      case Atom(pl) =>               pl.cursig 
      case Labelled(lbl,pl) => cursig_nconc(lbl.cursig,pl.cursig)
      case Exprprog(fma) => fma.cursig

       
      // A Java unit contributes its variable via cursig_xov, then every type declaration, then its
      // statement.
      case j:Javaunit =>       cursig_nconc(j.jkxov.cursig_xov,cursig_nconc(
                               cursig_mapcan( (x:Jktypedeclaration) => x.cursig , j.jktypedeclarations.jktypedecls) ,j.jkstatement.cursig) )

      // Precall has no signature here; reaching it raises a user error.
      case j:Precall =>        throw(mkusererror(List("currentsig called for precall")))

      // Annotations contribute the symbols of each assertion in order.
      case Annotation(assertionlist) => cursig_mapcan( (x:Assertion) => x.cursig , assertionlist)
      // Any program constructor not matched above ends here and raises Brancherror.
      case _ => throw Brancherror

   } //end def

  /**
   * Deduplicated signature without predefined sorts and operations, as for expressions.
   */
  def currentsig = cursig.rmdups_rmpredef

} //end trait Prog


/**
 * A type contributes only sorts, never operations or variables.
 */
trait CurrentsigFctType{ self: Type => 
  import currentsigfct._

  /**
   * Only the elements of sortsoftype(this) that are Sort instances are kept, and they become the
   * sort list of an otherwise empty signature.
   */
  def cursig : Currentsig = empty_cursig.setCursortlist(sortsoftype(this) collect { case so: Sort => so })
  /** the sorts of the type added to sht */
  def cursig(sht : Currentsig) : Currentsig = cursig_nconc(cursig, sht)

} //end trait


/**
 * Signature of a single variable. It is named cursig_xov because Expr already defines cursig and
 * dispatches variables here.
 */
trait CurrentsigFctXov{ self: Xov =>
  /**
   * Puts the variable's symbols before those already gathered in sht.
   */
  def cursig_xov(sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cursig_xov, sht)
  import currentsigfct._

   // For a variable x whose type mentions sort s, the result has sort list [s] and variable list
   // [x]. The type's sorts come first, then the variable is set as the sole entry of the variable
   // list.
   def cursig_xov : Currentsig = typ.cursig.setCurxovlist(List(this))
}

/**
 * Formal parameter lists contribute each parameter as a typed variable.
 */
trait CurrentsigFctFpl{self: Fpl =>
  def cursig(sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cursig, sht)
  import currentsigfct._

  /**
   * Value, var and out parameters are concatenated in that order before folding, so their
   * variables keep that order in the result.
   */
  def cursig = cursig_mapcan((x:Xov) => x.cursig_xov, fvalueparams ::: fvarparams ::: foutparams)
}

/**
 * Actual parameter lists mix expressions and programs among the value parameters.
 */
trait CurrentsigFctApl{self: Apl =>
  import currentsigfct._

  /**
   * Each value parameter is dispatched on its runtime class to the Expr or Prog signature. Var and
   * out parameters are expressions and are folded together after the value parameters.
   */
  def cursig = cursig_nconc(
                cursig_mapcan((x:PExpr) => x match { case e: Expr => e.cursig; case p: Prog => p.cursig },avalueparams),
                cursig_mapcan((x:Expr) => x.cursig,avarparams ::: aoutparams))
}

/**
 * Variable lists are either a metavariable or explicit variables, optionally split around one
 * metavariable.
 */
trait CurrentsigFctVl{self: Vl =>
  import currentsigfct._

  def cursig : Currentsig = this match {
  	// A list metavariable records only itself.
  	case _: Vlmv => empty_cursig.setCurvlmvlist(List(this))
  	case Vl1(xvarlist1) => cursig_mapcan((x:Expr)=>x.cursig,xvarlist1)
  	// Both explicit parts are folded, then the middle metavariable is set as the vlmv list of the
  	// combined result.
  	case Vl3(xvarlist1,vlmv,xvarlist2) => cursig_nconc(cursig_mapcan((x:Expr)=>x.cursig,xvarlist1),cursig_mapcan((x:Expr)=>x.cursig,xvarlist2)).setCurvlmvlist(List(vlmv))
    }

}

/**
 * Signature of one assignment inside a parallel assignment.
 */
trait CurrentsigFctAssign{self: Assign =>
import currentsigfct._

def cursig : Currentsig = this match{
  // An ordinary assignment contributes the assigned variable and then the assigned term.
  case Asg(_,term) => cursig_nconc(xvar.cursig,term.cursig)
  // Rasg has no term in this computation, so only its variable contributes.
  case _: Rasg => xvar.cursig
}

}

/**
 * Signature of an abstraction: a metavariable or formal parameters with a body.
 */
trait CurrentsigFctAbstraction{self: Abstraction =>
import currentsigfct._
def cursig : Currentsig = this match{
  // The metavariable records itself in the abstraction list.
  case Abstractionmv(_,_) => empty_cursig.setCurabstractionmvlist(List(this))
  // Formal parameters first, then the body program.
  case Abstractionc(fpl,prog) => cursig_nconc(fpl.cursig,prog.cursig)
}

}

/**
 * Signature of a procedure declaration. The accumulator form places it before sht.
 */
trait CurrentsigFctProcdecl{self:Procdecl =>
  def cursig(sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cursig, sht)
import currentsigfct._

/**
 * Only the metavariable and concrete declaration forms produce a result; the unprocessed form
 * raises an error.
 */
def cursig : Currentsig = this match{
  case Procdeclmv(_) => empty_cursig.setCurprocdeclmvlist(List(this))
  // Records the declared procedure itself, then its formal parameters and body.
  case Procdeclc(proc,fpl,prog) => cursig_nconc(empty_cursig.setCurproclist(List(proc)),cursig_nconc(fpl.cursig,prog.cursig)) 
  // A Preprocdeclc has no signature and raises a user error.
  case Preprocdeclc(_,_) => throw(mkusererror(List("currentsig called for preprocdeclc")))   
}

/**
 * Deduplicated and predefined-free form, as for expressions and programs.
 */
def currentsig = cursig.rmdups_rmpredef
}

/**
 * Declaration lists follow the same metavariable, plain and split pattern as variable lists.
 */
trait CurrentsigFctPdl{self:Pdl => 
import currentsigfct._

def cursig : Currentsig = this match{
  case Pdlmv(_) => empty_cursig.setCurpdlmvlist(List(this))
  case Pdl1(procdecllist1) => cursig_mapcan((x:Procdecl)=>x.cursig,procdecllist1)
  // Declarations on both sides are folded, and the middle metavariable is then set as the pdlmv
  // list.
  case Pdl3(procdecllist1,pdlmv,procdecllist2) => cursig_nconc(cursig_mapcan((x:Procdecl)=>x.cursig,procdecllist1),cursig_mapcan((x:Procdecl)=>x.cursig,procdecllist2)).setCurpdlmvlist(List(pdlmv))
}

def currentsig = cursig.rmdups_rmpredef
}

/**
 * Signature of a local variable declaration.
 */
trait CurrentsigFctVdecl{self: Vdecl => 
import currentsigfct._

def cursig : Currentsig = this match{
  // The declared variable comes before its initialising term.
  case Vardecl(_,term) => cursig_nconc(xvar.cursig,term.cursig)
  // Rvardecl has no term here, so only its variable contributes.
  case _: Rvardecl => xvar.cursig
}
}

/**
 * Declaration lists: metavariable, plain, or split around one metavariable.
 */
trait CurrentsigFctVdl{self: Vdl =>
import currentsigfct._

def cursig : Currentsig = this match{
  case Vdlmv(_) => empty_cursig.setCurvdlmvlist(List(this))
  case Vdl1(vdecllist1) => cursig_mapcan((x:Vdecl)=>x.cursig,vdecllist1)
  // Both declaration lists are folded, then the middle metavariable is set as the vdlmv list.
  case Vdl3(vdecllist1,vdlmv,vdecllist2) => cursig_nconc(cursig_mapcan((x:Vdecl)=>x.cursig,vdecllist1),cursig_mapcan((x:Vdecl)=>x.cursig,vdecllist2)).setCurvdlmvlist(List(vdlmv))
}
}

trait CurrentsigFctJktype { self: Jktype => 
    /**
     * A Java type is represented by an expression, and its signature is that expression's.
     */
    def cursig : Currentsig = expr.cursig 
}

/**
 * The invocation mode of a Java method call contributes the class names it carries.
 */
trait CurrentsigFctJkinvocationmode { self: Jkinvocationmode => 
  import currentsigfct._ 

    // Modes naming a class add that class expression. The super mode adds both the class and its
    // defining class, and the new-virtual mode also adds a type.
    def cursig : Currentsig = this match {
       case Jknonvirtualmode(jkclassname) => jkclassname.cursig
       case Jksupermode(jkclassname,jkdefiningclassname) => cursig_nconc( jkclassname.cursig, jkdefiningclassname.cursig )
       case Jkstaticmode(jkclassname) => jkclassname.cursig
       case Jkconstrmode(jkclassname) => jkclassname.cursig
       // Virtual and interface modes carry no class name and contribute nothing.
       case Jkvirtualmode => empty_cursig
       case Jknewvirtualmode(jkclassname, jktype) => cursig_nconc( jkclassname.cursig , jktype.cursig)
       case Jkinterfacemode => empty_cursig
   }

}

/**
 * Java expression signatures. Every node's own Java type is added after its parts.
 */
trait CurrentsigFctJkexpression { self: Jkexpression => 
  import currentsigfct._    

    // The match yields the symbols of the node's subterms, and the outer cursig_nconc appends
    // jktype.cursig. So even a literal contributes its type's symbols after those of the literal
    // expression.
    def cursig : Currentsig = cursig_nconc(this match {
       case Jkparenthesizedexpr(jkexpr, _) => jkexpr.cursig
       case Jkliteralexpr(expr, _) => expr.cursig
       // Operators and identifiers that are not expressions are ignored; only operand expressions
       // contribute.
       case Jkunaryexpr(jkunaryop, jkexpr, _) => jkexpr.cursig
       case Jkincdecexpr(jkid, jkexpr, _) => jkexpr.cursig
       case Jkprimcast(jkcasttype, jkexpr, _) => cursig_nconc( jkcasttype.cursig, jkexpr.cursig)
       case Jkrefcast(jkcasttype, jkexpr, _) => cursig_nconc( jkcasttype.cursig, jkexpr.cursig)
       case Jkinstanceexpr(jkexpr, jkclasstype, _) => cursig_nconc( jkexpr.cursig, jkclasstype.cursig)
       case Jkcondexpr(jkexpr1, jkexpr2, jkexpr3, _) => cursig_nconc( cursig_nconc( jkexpr1.cursig, jkexpr2.cursig) , jkexpr3.cursig)
       case Jkcondbinexpr(jkexpr1, _, jkexpr2, _) => cursig_nconc( jkexpr1.cursig, jkexpr2.cursig)
       case Jkbinaryexpr(jkexpr1, jkbinaryop, jkexpr2, _) => cursig_nconc( jkexpr1.cursig, jkexpr2.cursig)
       case Jkexbinexpr(jkexpr1, jkbinexpr, jkexpr2, _) => cursig_nconc( jkexpr1.cursig, jkexpr2.cursig)
       case Jklocvaraccess(jkxov, _) => jkxov.cursig_xov
       case Jksfieldaccess(jkfieldspec, _) => jkfieldspec.cursig
       case Jksifieldaccess(jkexpr, jkfieldspec, _) => cursig_nconc( jkexpr.cursig, jkfieldspec.cursig)
       case Jkqualifiedthis(jkthisqualifiers, jkxov, _) => cursig_nconc( cursig_exprs( jkthisqualifiers ), jkxov.cursig_xov)
       case Jkfieldaccess(jkexpr, jkfieldspec, _) => cursig_nconc( jkexpr.cursig, jkfieldspec.cursig)
       case Jkarrayaccess(jkexpr1, jkexpr2, _) => cursig_nconc( jkexpr1.cursig, jkexpr2.cursig)
       case Jklocvarassign(jkxov, jkexpr, _) => cursig_nconc( jkxov.cursig_xov, jkexpr.cursig)
       case Jksfieldassign(jkfieldspec, jkexpr, _) => cursig_nconc( jkfieldspec.cursig, jkexpr.cursig)
       case Jksifieldassign(jkexpr1, jkfieldspec, jkexpr2, _) => cursig_nconc( cursig_nconc( jkexpr1.cursig, jkfieldspec.cursig), jkexpr2.cursig)
       case Jkfieldassign(jkexpr1, jkfieldspec, jkexpr2, _) => cursig_nconc( cursig_nconc( jkexpr1.cursig, jkfieldspec.cursig), jkexpr2.cursig)
       case Jkarrayassign(jkexpr1, jkexpr2, jkexpr3, _) => cursig_nconc( cursig_nconc( jkexpr1.cursig, jkexpr2.cursig), jkexpr3.cursig)
       case Jkcompassign(jkexpr1, jkcompassignop, jkexpr2, _) => cursig_nconc( jkexpr1.cursig, jkexpr2.cursig)
       // Object creation contributes the class name, then the argument expressions, then the type
       // list.
       case Jknewexpr(jkclassname, jkexprs, jktypes, _) => 
          cursig_nconc( cursig_nconc( jkclassname.cursig, cursig_jkexprs( jkexprs) ), cursig_jktypes( jktypes ) )
       case Jkqualifiednewexpr(jkexpr, jkclassname, jkexprs, jktypes, _) =>
          cursig_nconc( cursig_nconc( jkexpr.cursig, jkclassname.cursig ) , cursig_nconc( cursig_jkexprs( jkexprs) , cursig_jktypes( jktypes ) ) )
       case Jklocalnewexpr(jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, _) => 
         cursig_nconc( cursig_nconc( cursig_nconc( jkclassname.cursig, cursig_jkexprs( jkexprs) ) , 
                                     cursig_nconc( cursig_jktypes( jktypes ) , cursig_mapcan( (x:Xov)=> x.cursig_xov, jklocvars ) )),
                        cursig_exprs( jkfieldspecs ) ) 
       case Jkqualifiedlocalnewexpr(jkexpr, jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, _) =>
	 cursig_nconc( cursig_nconc( cursig_nconc( jkexpr.cursig, jkclassname.cursig ),
				     cursig_nconc( cursig_jkexprs( jkexprs), cursig_jktypes( jktypes ))),
		       cursig_nconc( cursig_mapcan( (x:Xov)=> x.cursig_xov, jklocvars ), cursig_exprs( jkfieldspecs ) ) )

       // Anonymous creation is handled like local creation, with captured local variables through
       // cursig_xov and field specs as expressions. The final xovclass field is not visited.
       case Jkanonnewexpr(jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs,xovclass) => 
         cursig_nconc( cursig_nconc( cursig_nconc( jkclassname.cursig, cursig_jkexprs( jkexprs) ) , 
                                     cursig_nconc( cursig_jktypes( jktypes ) , cursig_mapcan( (x:Xov)=> x.cursig_xov, jklocvars ) )),
                        cursig_exprs( jkfieldspecs ) ) 
       case Jkqualifiedanonnewexpr(jkexpr, jkclassname, jkexprs, jktypes, jklocvars,jkfieldspecs,xovclass) =>
	 cursig_nconc( cursig_nconc( cursig_nconc( jkexpr.cursig, jkclassname.cursig ),
				     cursig_nconc( cursig_jkexprs( jkexprs), cursig_jktypes( jktypes ))),
		       cursig_nconc( cursig_mapcan( (x:Xov)=> x.cursig_xov, jklocvars ), cursig_exprs( jkfieldspecs ) ) )
       case Jknewarrayexpr(jkclasstype, jkexprs, _, _) => cursig_nconc( jkclasstype.cursig, cursig_jkexprs( jkexprs) )
       case Jkvarinitarray(jkexprs, _) => cursig_jkexprs( jkexprs)
       case Jkconstrcall(jkexpr, jkclassname, jkexprs, jktypes, _) => 
         cursig_nconc( cursig_nconc(jkexpr.cursig, jkclassname.cursig), cursig_nconc( cursig_jkexprs( jkexprs) , cursig_jktypes( jktypes ) ) )
       // The seven visited parts are joined in this order: qualifier, target, class name,
       // arguments, captured locals, field specs, types. The fourth constructor field is not
       // visited.
       case Jkqualifiedconstrcall(jkqualexpr, jkexpr, jkclassname, _, jkexprs, jktypes, jklocvars, jkfieldspecs, _) =>
	 cursig_nconc( cursig_nconc( cursig_nconc( jkqualexpr.cursig, jkexpr.cursig), cursig_nconc( jkclassname.cursig, cursig_jkexprs( jkexprs) )),
		       cursig_nconc( cursig_nconc( cursig_mapcan( (x:Xov)=> x.cursig_xov, jklocvars ), cursig_exprs( jkfieldspecs ) ),cursig_jktypes(jktypes)))
       // The method identifier is skipped. Target, invocation mode, arguments and types contribute
       // in that order.
       case Jkmethodcall(jkexpr, jkid, jkimode, jkexprs, jktypes, _) => 
         cursig_nconc( cursig_nconc( jkexpr.cursig, jkimode.cursig ) , cursig_nconc( cursig_jkexprs( jkexprs) , cursig_jktypes( jktypes ) ) )
   },jktype.cursig)

}

/**
 * Java statement signatures. The accumulator form places the statement's symbols before sht.
 */
trait CurrentsigFctJkstatement { self: Jkstatement => 
  def cursig(sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cursig, sht)
  import currentsigfct._  

    // Each statement form joins the signatures of its parts in the order they appear in the
    // constructor.
    def cursig : Currentsig = this match {
       case Jkblock(jkstms) => cursig_jkstms( jkstms)
       // The declared type, then the declared variable with its type sorts, then the initialiser.
       case Jklocvardeclstm(_, jklocvardecltype, jkxov, jkexpr) =>
          cursig_nconc( cursig_nconc(jklocvardecltype.cursig, jkxov.cursig_xov), jkexpr.cursig )
       case Jklocalclassstm(jklocalclassname) => jklocalclassname.cursig
       case Jkexprstatement(jkexpr) => jkexpr.cursig
       case Jkif(jkexpr, jkstm1, jkstm2) => 
         cursig_nconc( cursig_nconc( jkexpr.cursig, jkstm1.cursig ), jkstm2.cursig  )
       case Jklabel(jklabel, jkstm) => cursig_nconc( jklabel.cursig, jkstm.cursig)
       case Jkwhile(jkexpr, jkstm) => cursig_nconc( jkexpr.cursig, jkstm.cursig)
       case Jkdo(jkstm, jkexpr) => cursig_nconc( jkstm.cursig, jkexpr.cursig)
       case Jkfor(jkexpr, jkexprs, jkstm) => cursig_nconc( cursig_nconc( jkexpr.cursig, cursig_jkexprs( jkexprs)  ), jkstm.cursig )
       // A classic for loop joins initialisers, tests, updates and body in that order. The three
       // header parts are lists and are folded element by element.
       case Jkforinit(jkforinit, jkfortest, jkforupdate, jkstm) => 
	 cursig_nconc( cursig_nconc( cursig_jkstms( jkforinit ) , cursig_jkexprs( jkfortest ) ),
		       cursig_nconc( cursig_jkstms( jkforupdate ), jkstm.cursig) )
       case Jkenhancedfor( jkenhancedforinit, jkstm) => cursig_nconc( jkenhancedforinit.cursig, jkstm.cursig)
       case Jkswitch(jkexpr, jkstm) => cursig_nconc( jkexpr.cursig, jkstm.cursig)
       case Jkswitchlabel(jkswitchlabels) => cursig_jkexprs( jkswitchlabels)
       case Jkbreak(jklabel) => jklabel.cursig
       case Jkcontinue(jklabel) => jklabel.cursig
       // A bare return carries no subterms and contributes nothing.
       case Jkreturn => empty_cursig
       case Jkreturnexpr(jkexpr) => jkexpr.cursig
       case Jkthrow(jkexpr) => jkexpr.cursig
       // The try block comes first, then each catch clause, then the last statement.
       case Jktry(jkstm1, jkcatches, jkstm2) =>
	 cursig_nconc( cursig_nconc( jkstm1.cursig , cursig_jkcatches( jkcatches ) ), jkstm2.cursig)
       case Jkcatches(jkcatches) =>  cursig_jkcatches( jkcatches )
       case Jkstatic(jkclassname) => jkclassname.cursig
       case Jkendstatic(jkclassname) => jkclassname.cursig
       case Jktarget(jkclassname) => jkclassname.cursig 
       case Jktargetexpr(jktargettype, jkxov) => cursig_nconc( jkxov.cursig_xov, jktargettype.cursig)
       case Jkfinally( jkstm ) => jkstm.cursig 
       case Jkendfinally( jkendfinally ) => jkendfinally.cursig
       case Jksyncstatement(jkexpr, jkstm) => cursig_nconc( jkexpr.cursig, jkstm.cursig)
    }

}

trait CurrentsigFctJkcatch { self: Jkcatch =>
    import currentsigfct._  

    /**
     * A catch clause contributes the caught class, the bound variable with its type sorts, and the
     * handler statement, in that order.
     */
    def cursig : Currentsig = cursig_nconc( cursig_nconc( jkclassname.cursig, jkxov.cursig_xov) , jkstm.cursig)

}

trait CurrentsigFctJkxparameter { self: Jkxparameter =>
    import currentsigfct._  

    /**
     * Parameter type first, then the variable, then the class name expression.
     */
    def cursig : Currentsig = cursig_nconc( jkxparamtype.cursig, cursig_nconc( jkxov.cursig_xov,jkclassname.cursig))

}


trait CurrentsigFctJkparameter { self: Jkparameter =>
    import currentsigfct._  

    /**
     * A Java parameter contributes its declared type and then its variable.
     */
    def cursig : Currentsig = cursig_nconc( jkparamtype.cursig, jkxov.cursig_xov)

}

/**
 * Signatures of class members: fields, methods, constructors, initialisers and nested classes.
 */
trait CurrentsigFctJkmemberdeclaration { self: Jkmemberdeclaration =>
    import currentsigfct._  

    def cursig : Currentsig = this match {
       case Jkfielddeclaration(_, jkfd_type, jkfd_fieldspec, _) => 
         cursig_nconc( jkfd_type.cursig, jkfd_fieldspec.cursig ) 
       // The method identifier and the first field are skipped. Return type, parameters, declared
       // exceptions and body contribute in that order.
       case Jkmethoddeclaration(_, jkmd_type, jkmd_id, jkmd_params, jkmd_throws, jkmd_block) => 
         cursig_nconc( cursig_nconc(jkmd_type.cursig, cursig_jkparams( jkmd_params ) ),
                       cursig_nconc( cursig_mapcan( (x:Expr)=> x.cursig, jkmd_throws ), jkmd_block.cursig ) ) 
       // A constructor's name fields are skipped; only parameters, declared exceptions and body
       // contribute.
       case Jkconstructordeclaration(_, _, jkcd_params, jkcd_throws, jkcd_block) => 
	 cursig_nconc( cursig_nconc( cursig_jkparams( jkcd_params ), cursig_mapcan( (x:Expr)=> x.cursig, jkcd_throws )),
		       jkcd_block.cursig )
       case Jkinstanceinitializer(jkinstanceinitializer) => jkinstanceinitializer.cursig
       case Jkstaticinitializer( jkstaticinitializer) => jkstaticinitializer.cursig
       case Jkmemberdeclclass(jkclassdecl) => jkclassdecl.cursig 
    }

}

trait CurrentsigFctJkmemberdeclarationList{ self: JkmemberdeclarationList =>
    import currentsigfct._  

    /**
     * Folds the members of the list in order.
     */
    def cursig : Currentsig = cursig_mapcan( (x:Jkmemberdeclaration)=> x.cursig, jkmemberdeclarationlist)
}

/**
 * Java type declaration signatures. The accumulator form puts them before sht.
 */
trait CurrentsigFctJktypedeclaration { self: Jktypedeclaration =>
  def cursig(sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cursig, sht)
    import currentsigfct._  

    // Class and interface declarations yield a nonempty result; doc comments, package declarations
    // and imports contribute nothing.
    def cursig : Currentsig = this match {
       // Class name, superclasses, implemented interfaces, then the body. The body is first
       // converted with toJkmemberdeclarationList so the member list trait can fold it.
       case Jkclassdeclaration(jkclassname, _, jkclasssupers, jkclassimplements, jkclassbody) => 
         cursig_nconc( jkclassname.cursig, 
            cursig_nconc( cursig_exprs( jkclasssupers ), cursig_nconc( cursig_exprs( jkclassimplements) , JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig)))

       case Jkinnerclassdeclaration(jkclassname, _, jkclasssupers, jkclassimplements, jkclassbody) => 
              cursig_nconc( jkclassname.cursig, 
                 cursig_nconc( cursig_exprs( jkclasssupers ), cursig_nconc( cursig_exprs( jkclassimplements) , JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig) ))

       // Local and anonymous classes also contribute their captured local parameters, placed
       // between the interfaces and the body.
       case Jklocalclassdeclaration(jkclassname, _, jkclasssupers, jkclassimplements, jkclasslocals, jkclassbody) => 
           cursig_nconc( jkclassname.cursig, 
                         cursig_nconc( cursig_exprs(jkclasssupers) , 
                                       cursig_nconc( cursig_exprs( jkclassimplements) , cursig_nconc( cursig_jkxparameters( jkclasslocals), JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig))))
       case Jkanonclassdeclaration( jkclassname, jkclasssupers, jkclassimplements, jkclasslocals, jkclassbody) => 
           cursig_nconc( jkclassname.cursig, 
                         cursig_nconc( cursig_exprs(jkclasssupers) , 
                                       cursig_nconc( cursig_exprs( jkclassimplements) , cursig_nconc( cursig_jkxparameters( jkclasslocals), JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig))))
       case Jkinterfacedeclaration(jkinterfacename, _, jkextendsinterfaces, jkinterfacebody) => 
         cursig_nconc( jkinterfacename.cursig, 
           cursig_nconc( cursig_exprs( jkextendsinterfaces) , JkmemberdeclarationList.toJkmemberdeclarationList(jkinterfacebody).cursig))

       case Jkinnerinterfacedeclaration(jkinterfacename, _, jkextendsinterfaces, jkinterfacebody) => 
         cursig_nconc( jkinterfacename.cursig, 
           cursig_nconc( cursig_exprs( jkextendsinterfaces) , JkmemberdeclarationList.toJkmemberdeclarationList(jkinterfacebody).cursig))
       case Jklocalinterfacedeclaration(jkinterfacename, jkextendsinterfaces, jkinterfacelocals, jkinterfacebody) => 
         cursig_nconc( jkinterfacename.cursig, 
           cursig_nconc( cursig_exprs( jkextendsinterfaces), cursig_nconc( cursig_jkxparameters( jkinterfacelocals), JkmemberdeclarationList.toJkmemberdeclarationList(jkinterfacebody).cursig )))
       // These four declaration forms carry no symbols of the logic.
       case Jkclassdoccomment( s ) =>  empty_cursig
       case Jkpackagedeclaration( jkpackagename) => empty_cursig
       case Jksingleimport( jkporttypename ) => empty_cursig
       case Jkimportondemand( jkpackagename) => empty_cursig
    }
}

trait CurrentsigFctAssertion  { self: Assertion =>
 import currentsigfct._

/**
 * The single catch-all case means every assertion form is treated alike.
 */
def cursig : Currentsig = this match{
  // every expression of the assertion (formulas, bounds, contracts) contributes
  case _ => cursig_mapcan((x:Expr) => x.cursig, assertionexprs)
}
}

/**
 * Formula lists follow the metavariable, plain and split pattern used for variable and declaration
 * lists.
 */
trait CurrentsigFctFl  { self: Fl =>
 import currentsigfct._

def cursig : Currentsig = this match{
  // For a lone metavariable, the flmv field is recorded as the only element of the flmv list.
  case _: Flmv => empty_cursig.setCurflmvlist(List(flmv))
  case Fl1(fmalist1) => cursig_mapcan((x:Expr)=> x.cursig,fmalist1)
  // Both formula lists are folded, and the middle metavariable is then set as the flmv list.
  case Fl3(fmalist1,flmv,fmalist2) => cursig_nconc(cursig_mapcan((x:Expr)=> x.cursig,fmalist1),cursig_mapcan((x:Expr)=> x.cursig,fmalist2)).setCurflmvlist(List(flmv))
}

}

/**
 * Sequent signatures combine the two sides of the sequent.
 */
trait CurrentsigFctSeq{self: Seq =>
  import currentsigfct._

  /**
   * Antecedent symbols come before succedent symbols in every list.
   */
  def cursig = cursig_nconc(ant.cursig,suc.cursig)
  /**
   * The cleaned form for a whole sequent. Repeated symbols from the two sides are reduced to one
   * occurrence.
   */
  def currentsig = cursig.rmdups_rmpredef

}

//eliminates duplicates and predefined symbols
trait CurrentsigFctCurrentsig {self: Currentsig =>

 import currentsigfct._

  // Only sorts and operations are filtered against the predefined signature; procedures,
  // variables, POps and metavariables are only deduplicated. For example, a sort list [s, t, s]
  // where t is predefined loses t through detdifference and keeps s once after remove_duplicates.
  // The result is rebuilt through mkcurrentsig, so its checks run again.
  def rmdups_rmpredef =  
     mkcurrentsig(remove_duplicates(detdifference(cursortlist,predef_sig.sortlist)), 
                  remove_duplicates(detdifference(curoplist,predef_ops)),
                  remove_duplicates(curproclist),
                  remove_duplicates(curxovlist),
                  remove_duplicates(curexprmvlist),
                  remove_duplicates(curtermmvlist),
                  remove_duplicates(curxmvlist),
                  remove_duplicates(curflmvlist),
                  remove_duplicates(curprogmvlist),
                  remove_duplicates(curpdlmvlist),
                  remove_duplicates(curvlmvlist),
                  remove_duplicates(curvdlmvlist),
                  remove_duplicates(curprocdeclmvlist),
                  remove_duplicates(curparasgmvlist),
                  remove_duplicates(curabstractionmvlist),
                  remove_duplicates(curpoplist))

}
