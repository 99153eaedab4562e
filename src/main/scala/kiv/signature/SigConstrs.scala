/*
 * Builds signatures from lists of sorts, constants, functions, predicates, procedures and
 * variables, checking them before construction. Each constructor first tests that sorts satisfy
 * sortp and operations satisfy opp or popp, then runs checksig for typing and duplicate names. It
 * returns the signature only when no error messages come back, and otherwise throws a type error
 * carrying them. The commented variants take (symbol, comment) pairs but check only the symbols.
 * The trait turns parsed presignature declarations into checked commented signatures through these
 * constructors.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.parser._
import kiv.prog.Proc
import kiv.spec._
import kiv.util._

object sigconstrs{
// /******  Signatures ******/

/* mksignature checks that input is sensible:
sorts must be sorts, functions and predicates must be operations,
everything must be properly typed, and there must be no "double" names.
This is implemented through checksig.check_signature. */

def mksignature(sortlist:List[Sort],constlist:List[Expr],
		      fctlist:List[Expr],prdlist:List[Expr],proclist:List[Proc],varlist:List[Xov]):Anysignature =
	// If any sort or operation fails its predicate, checksig is never run, so the thrown error
	// carries only the generic message.
	if(sortlist.forall((s:Sort)=>s.sortp)&&
	   fctlist.forall((f:Expr)=>f.opp)&&prdlist.forall((p:Expr)=>p.opp))
        {val errorstrings = checksig.check_signature(sortlist,constlist,fctlist,prdlist,proclist,varlist)
	 // Success requires an empty error list; otherwise checksig's messages come first, followed by
	 // the message naming this constructor.
	 if(errorstrings==Nil) Signature(sortlist,constlist,fctlist,prdlist,proclist,varlist)
	 else throw basicfuns.mktypeerror(errorstrings:::List("dynamic type error in mksignature")) }
	else throw basicfuns.mktypeerror(List("dynamic type error in mksignature"))

def mkcsignature(sortcommentlist:List[Pair[Sort,String]],
                       constcommentlist:List[Pair[Expr,String]],
		       fctcommentlist:List[Pair[Expr,String]],
		       prdcommentlist:List[Pair[Expr,String]],
		       proccommentlist:List[Pair[Proc,String]],
		       varcommentlist:List[Pair[Xov,String]]):Anycsignature =
    // Comments are stripped off for every check and only reattached in the result, so they never
    // affect whether the signature is accepted.
    if(sortcommentlist.map(_._1).forall((s:Sort)=>s.sortp)&&
       fctcommentlist.map(_._1).forall((f:Expr)=>f.opp)&&prdcommentlist.map(_._1).forall((p:Expr)=>p.opp))
    {val errorstrings = checksig.check_signature(sortcommentlist.map(_._1),constcommentlist.map(_._1),
                                                 fctcommentlist.map(_._1),prdcommentlist.map(_._1),
                                                 proccommentlist.map(_._1),varcommentlist.map(_._1))
     if(errorstrings==Nil) Csignature(sortcommentlist,constcommentlist,fctcommentlist,prdcommentlist,proccommentlist,varcommentlist)
     else throw basicfuns.mktypeerror(errorstrings:::List("dynamic type error in mkcsignature")) }
	else throw basicfuns.mktypeerror(List("dynamic type error in mkcsignature"))

def mkpcsignature(sortcommentlist:List[Pair[Sort,String]],opcommentlist:List[Pair[Op,String]],
                        proccommentlist:List[Pair[Proc,String]],varcommentlist:List[Pair[Xov,String]],
                        popcommentlist:List[Pair[POp,String]]):Anycsignature = 
    // Functions and predicates arrive merged in one Op list, while POp entries are checked
    // separately through popp and check_psignature.
    if(sortcommentlist.map(_._1).forall((s:Sort)=>s.sortp) &&
       opcommentlist.map(_._1).forall((f:Op)=>f.opp)&&
       popcommentlist.map(_._1).forall((p:POp)=>p.popp))
    {val errorstrings = checksig.check_psignature(sortcommentlist.map(_._1),opcommentlist.map(_._1),proccommentlist.map(_._1),varcommentlist.map(_._1),popcommentlist.map(_._1))
     if(errorstrings==Nil) Pcsignature(sortcommentlist,opcommentlist,proccommentlist,varcommentlist,popcommentlist)
     else throw basicfuns.mktypeerror(errorstrings:::List("dynamic type error in mkpcsignature1")) }
     else throw basicfuns.mktypeerror(List("dynamic type error in mkpcsignature2"))

/* Allowed priorities: 0 and 16 always; -2<prio<2 for unary operations;
-16<prio<16 for binary operations; 2 for operations with more than one
argument whose symbol starts with an outfix character. */

def mkopdef(fctsym:Sym,pretypelist:List[Pretype],pretype:Pretype,prioint:Int,fctcomment:String):Allopdef =
    // For example, a binary operation with priority 10 passes the third test, and a unary one with
    // priority 5 fails every test and throws. A three-argument operation with priority 2 passes
    // only when its symbol is an outfix symbol. Priority 0 or 16 passes for any argument count.
    if(prioint==0 || prioint==16 ||
       pretypelist.length==1 && -2<prioint && prioint<2 ||
       pretypelist.length==2 && -16<prioint && prioint<16 ||
       pretypelist.length>1 && prioint==2 && outfixsym.outfixsymp(fctsym))
	Opdef(fctsym,pretypelist,pretype,prioint,fctcomment)
    else throw basicfuns.mktypeerror(List("Incorrect infix declaration","dynamic type error in mkopdef"))

}

import sigconstrs._
/**
 * The self-type gives these methods access to the Anypresignature declaration lists they read.
 */
trait SigConstrsAnypresignature{this:Anypresignature =>

/* Converts the declarations into (symbol, comment) pairs and checks the resulting signature. */

def presignaturetocsignature:Anycsignature =
   {val sortcli = sortdeflist.map((x:Sortdef)=>Pair(x.sortdeftosort,x.sortcomment))
    val constcli = constdeflist.map((c:Constdef)=>Pair(c.constdeftoconst,c.constcomment))
    val prdcli = prddeflist.map((c:Prddef)=>Pair(c.prddeftoprd,c.prdcomment))
    val fctcli = fctdeflist.map((c:Fctdef)=>Pair(c.fctdeftofct,c.fctcomment))
    val proccli = procdeflist.map((p:Procdef)=>Pair(p.procdeftoproc,p.proccomment))
    val varcli = vardeflist.map((c:Vardef)=>Pair(c.vardeftovar,c.varcomment))
    val sortli = sortcli.map(_._1)
    val constli = constcli.map(_._1)
    val fctli = fctcli.map(_._1)
    val prdli = prdcli.map(_._1)
    val procli = proccli.map(_._1)
    val varli = varcli.map(_._1)
    val errmsgs = checksig.check_signature(sortli,constli,fctli,prdli,procli,varli)
    // Errors throw here before mkcsignature is called; that call applies the shape tests and
    // check_signature again to the same symbols.
    if(errmsgs!=Nil) throw basicfuns.mktypeerror(errmsgs:::List("dynamic type error in presignaturetocsignature"))
    else mkcsignature(sortcli,constcli,fctcli,prdcli,proccli,varcli) }

def ppresignaturetopcsignature:Anycsignature =
{val sortcli = sortlist
 val opcli = oplist
 val popcli = popdeflist.map((x:POpdef)=>Pair(x.popdeftopop,x.popcomment))
 val proccli = proclist
 val varcli = varlist
 val sortli = sortcli.map(_._1)
 val opli = opcli.map(_._1)
 val popli = popcli.map(_._1)
 val procli = proccli.map(_._1)
 val varli = varcli.map(_._1)
 val errmsgs = checksig.check_psignature(sortli,opli,procli,varli,popli)
 // If check_psignature reports nothing, mkpcsignature rechecks the shapes and builds the
 // Pcsignature from the paired lists.
 if(errmsgs!=Nil) throw basicfuns.mktypeerror(errmsgs:::List("dynamic type error in presignaturetocsignature"))
 else sigconstrs.mkpcsignature(sortcli,opcli,proccli,varcli,popcli) }

}
