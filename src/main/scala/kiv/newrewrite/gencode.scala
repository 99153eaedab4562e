/*
 * Builds, as code terms, the simplifier's rewrite and forward functions for a top symbol from its
 * match term or simplifier continuation, and the default functions for symbols without rules. Each
 * builder first writes the global rewriting.argli and rewriting.topsym and then calls genACcode or
 * genACbottomtests, so those calls see the values set for this symbol. For a symbol marked
 * associative, the first two arguments are flattened into an operand list X0 before the rules are
 * tried. For a commutative one, the rule code is also tried with the first two arguments swapped.
 * A chain of rewrite functions for one operation can fall back to the previous function in the
 * chain.
 */
package kiv.newrewrite

import kiv.basic._
import kiv.expr.{Op, Expr, Type}
import kiv.printer.prettyprint._
import kiv.simplifier.{globalsimpopts, Mterm, Cont, Forwardsimpl=>Forwardsimpl}
import kiv.simplifier.numeralfuns._
import kiv.rewrite.Rwop
import kiv.util.primitive._
import kiv.signature.globalsig

import auxfuns._
import codeconstrs._
import genaccode._

/**
 * Generates the rewrite and forward code of the simplifier that runs with the simplifier environment
 * (SimpExpEnv); installcode stores it in Rwop.newcode.
 */
object gencode{

def gen_modfunrw_function (arglist:List[vr[Expr]], mter:Mterm) : slambda[Expr] =
  {rewriting.argli=arglist
   // modfun_op is the top symbol here, so this builder has no associative, commutative, numeral or
   // chain handling.
   rewriting.topsym=globalsig.modfun_op
   val code = genACcode(arglist,Nil,1,Nil,mter,Nil,null)
   arglist S_=>: code}

def gen_rw_function (argli0:List[vr[Expr]],thetopsym:Any,mter:Mterm) : slambda[Expr] =
{
  // For an expression topsym of function type, as many arguments are dropped as the type has
  // parameter types. For example, two parameter types and arguments X1, X2, X3 give List(X3).
  val prevargli =
    if (!thetopsym.isInstanceOf[Type] && !thetopsym.asInstanceOf[Expr].typ.sortp)
      argli0.drop(thetopsym.asInstanceOf[Expr].typ.typelist.length)
    else Nil
  gen_xrw_function(thetopsym,mter,argli0,null,null,prevargli)
}

def gen_xrw_function (thetopsym:Any,mter:Mterm,arglist:List[vr[Expr]],
		             numfun:Sym,prevrwsym:Rwop,prevarglist:List[vr[Expr]]) : slambda[Expr] =
  {rewriting.argli=arglist
   rewriting.topsym=thetopsym
   // These are None unless topsym is an Expr whose rwsym is marked associative (or commutative),
   // so a Type top symbol always takes the plain branch.
   val ass = if (thetopsym.isInstanceOf[Expr]) globalsimpopts.is_assocp(thetopsym.asInstanceOf[Expr].rwsym) else None
   val comm = if (thetopsym.isInstanceOf[Expr]) globalsimpopts.is_commp(thetopsym.asInstanceOf[Expr].rwsym) else None
  if(ass.isEmpty)
  {if(comm.isEmpty)
   {val code0 = genACcode(arglist,Nil,1,Nil,mter,Nil,null)
    // The numeral function is tried first, and only when every argument is a numeral. The rule
    // code is the alternative.
    val code = if(numfun==null) code0
               else cwhen(cevery_numeralp(clist(arglist)),
	                  ccall_numeralfun(c(numfun),clist(arglist)))|code0
    if(prevrwsym==null) arglist S_=>: code
    else
    {val restarglist = arglist.drop(prevarglist.length)
     // The rest of the arguments are those after prevarglist. For example, X1, X2, X3 with
     // prevarglist X1 give X2, X3, which are passed to the previous function's application before
     // this symbol's rules.
     arglist S_=>: (cmkxbetaap(new RW(prevrwsym)@@prevarglist,cexpenv,clist(restarglist)) | code)
    }}
   else //just commutative, not associative
   {val modarglist = cc1::cc2::arglist.drop(2)
    val code = genACcode(modarglist,Nil,1,Nil,mter,Nil,null)
    //try the arguments as given, else with the first two swapped
    val orcode = (new F(cfun)@@arglist) | ((cres <-: new F(cfun)@@(arglist(1)::arglist(0)::arglist.drop(2))) :+:
		 cwhen(cnotnull(cres) &&& cpushur(cexpenv, c(comm.get)),cres))
    val code1 = (cfun <-: (modarglist=>:code)):+:orcode
    val codelist_to_try_numerals =
      if(numfun==null) Nil
      else List(cwhen(cevery_numeralp(clist(arglist)),
                      ccall_numeralfun(c(numfun),clist(arglist))))
    val codelist_to_try_prevrwsym =
      if(prevrwsym==null) Nil
      else List(cmkxbetaap(new RW(prevrwsym)@@prevarglist,cexpenv,
                           clist(arglist.drop(prevarglist.length))))
    // Alternatives are tried in this order: previous rewrite function, numeral function, rule
    // code.
    arglist S_=>: code_orl(append(codelist_to_try_prevrwsym,
                                  append(codelist_to_try_numerals,List(code1))))
   }
   }
  else
  {val code = genACcode(arglist.tail.tail,Nil,1,List(cX0),mter,Nil,null)
   val cX1 = arglist(0)
   val cX2 = arglist(1)
   // With a numeral function, the associativity rule is recorded, and for a commutative symbol the
   // commutativity rule as well.
   val acpushok = if (comm.isEmpty) cpushur(cexpenv, c(ass.get)) else
                  cpushur(cexpenv, c(ass.get)) &&& cpushur(cexpenv, c(comm.get)) //used for reduce numfun
   // X0 is the flattened operand list. When the numeral reduction returns non-null, X0 becomes the
   // reduced list. A single remaining operand is returned as it is; otherwise the rules are tried,
   // and failing that, an associative term is built from RX0.
   val code1 =
     if(numfun==null)
       (cX0 <-: cflatten_a_op(c(thetopsym.asInstanceOf[Expr]),clist(List(cX1,cX2)))) :+: code //Note that in the AC case, X0 will be a list
     else (cX0 <-: cflatten_a_op(c(thetopsym.asInstanceOf[Expr]),clist(List(cX1,cX2)))) :+:
	   (cRX0 <-: creduce_numfun(c(numfun),cX0,c(!comm.isEmpty))) :+:
           uwhen(cnotnull(cRX0) &&& acpushok,cX0 =: cRX0) :+: //Make sure function reduction didnt do nothing.
	   cif(cemptyp(ccdr(cX0)),//singleton list
	       ccar(cX0),
	       code | cmkassocterm(c(thetopsym.asInstanceOf[Expr]),cRX0))
   if(prevrwsym==null) arglist S_=>: code1
    else
    {val restarglist = arglist.drop(prevarglist.length)
     arglist S_=>: (cmkxbetaap(new RW(prevrwsym)@@prevarglist,cexpenv,clist(restarglist)) | code1)
    }
  }
  }

def gen_fw_function(thetopsym:Any,arglist:List[vr[Expr]],mter:Mterm) : slambda[Expr] =
{rewriting.argli=arglist
 rewriting.topsym=thetopsym
 val ass = if (thetopsym.isInstanceOf[Expr]) globalsimpopts.is_assocp(thetopsym.asInstanceOf[Expr].rwsym) else None
 val comm = if (thetopsym.isInstanceOf[Expr]) globalsimpopts.is_commp(thetopsym.asInstanceOf[Expr].rwsym) else None
 // This follows gen_xrw_function without the numeral function and without a previous rewrite
 // function.
 if (ass.isEmpty)
 {if (comm.isEmpty)
  {val code = genACcode(arglist,Nil,1,Nil,mter,Nil,null)
   arglist S_=>: code}
  else //just commutative, not associative
  {val modarglist = cc1::cc2::arglist.drop(2)
    val code = genACcode(modarglist,Nil,1,Nil,mter,Nil,null)
    //try the arguments as given, else with the first two swapped
    val orcode = (new F(cfun)@@arglist) | ((cres <-: new F(cfun)@@(arglist(1)::arglist(0)::arglist.drop(2))) :+:
		 cwhen(cnotnull(cres) &&& cpushur(cexpenv, c(comm.get)),cres))
    val code1 = (cfun <-: (modarglist=>:code)):+:orcode
    arglist S_=>: code1
    }}
 else
 {val code = genACcode(arglist.tail.tail,Nil,1,List(cX0),mter,Nil,null)
  // In the associative case the rule code works on the flattened operand list X0. Here cX1 and cX2
  // are not taken from arglist as in gen_xrw_function.
  val code1 = (cX0 <-: cflatten_a_op(c(thetopsym.asInstanceOf[Expr]),clist(List(cX1,cX2)))) :+: code //Note that in the AC case, X0 will be a list
   arglist S_=>: code1
  } 
}

//rwops
def gen_cont_rw_functions (op:Op, rwsyms:List[Rwop], conts:List[Cont], arglists:List[List[vr[Expr]]],
			   numfuns:List[Sym],prevrwsym:Rwop,prevargli:List[vr[Expr]]) : List[slambda[Expr]] =
  // rwsyms, conts, arglists and numfuns are walked in step, so each of the other lists needs at
  // least as many elements as rwsyms.
  if (rwsyms.isEmpty) Nil
  else if (cont_emptyp(conts.head))
       gen_rwop_default_ho(rwsyms.head,arglists.head,numfuns.head,op,prevrwsym,prevargli)::
	   // After an empty continuation, the chain of previous functions continues only if one was
	   // already started. For example, conts that are nonempty, empty, empty with no initial
	   // previous give: the first has no previous, the second falls back to the first, and the
	   // third falls back to the second.
	   gen_cont_rw_functions(op,rwsyms.tail,conts.tail,arglists.tail,numfuns.tail,if(prevrwsym==null) null else rwsyms.head,if(prevrwsym==null) null else arglists.head)
       else gen_xcont_rw_function(op,conts.head,arglists.head,numfuns.head,prevrwsym,prevargli)::
	gen_cont_rw_functions(op,rwsyms.tail,conts.tail,arglists.tail,numfuns.tail,rwsyms.head,arglists.head)

def gen_xcont_rw_function (thetopsym:Any,cont:Cont,arglist:List[vr[Expr]],numfun:Sym,
		           prevrwsym:Rwop,prevargli:List[vr[Expr]]) : slambda[Expr] =
  if (cont.mtermcontp) try {
    gen_xrw_function(thetopsym,cont.mterm,arglist,numfun,prevrwsym,prevargli)
  }
    catch{
      // The error is printed for the symbol being generated and then rethrown, so generation still
      // fails.
      case c : Throwable => {println("gen_xrw_function gave error:"+pp(c)); throw c}
    }
      else 
  {val topop = thetopsym.asInstanceOf[Expr]
   val ass = globalsimpopts.is_assocp(topop.rwsym)
   val comm = globalsimpopts.is_commp(topop.rwsym)
   // Only the associative case takes arguments: the two operands that are flattened into X0. A
   // nonassociative symbol yields a function of no arguments.
   val cX1 = if (ass.isEmpty) null else arglist(0) //If this is nonassociative, then this will never be used
   val cX2 = if (ass.isEmpty) null else arglist(1) //so it doesnt matter what it is
   rewriting.argli= if (ass.isEmpty) Nil else List(cX1,cX2)
   rewriting.topsym=thetopsym
   // The last two flags are associative-but-not-commutative and associative.
   val vcode = genACbottomtests(cont.simpllist,if(ass.isEmpty) Nil else List(cX0),1,Nil,Nil,
                                !ass.isEmpty && comm.isEmpty,!ass.isEmpty)
   if(ass.isEmpty) Nil S_=>: vcode
   else
    {
    val acpushok = if (comm.isEmpty) cpushur(cexpenv, c(ass.get)) else
                   cpushur(cexpenv, c(ass.get)) &&& cpushur(cexpenv, c(comm.get)) //used for reduce numfun
    val code =
     if(numfun==null)
       (cX0 <-: cflatten_a_op(c(topop),clist(List(cX1,cX2)))) :+: vcode //Note that in the AC case, X0 will be a list
     else (cX0 <-: cflatten_a_op(c(topop),clist(List(cX1,cX2)))) :+:
	   (cRX0 <-: creduce_numfun(c(numfun),cX0,c(!comm.isEmpty))) :+:
           uwhen(cnotnull(cRX0) &&& acpushok,cX0 =: cRX0) :+: //Make sure function reduction didnt do nothing.
	   cif(cemptyp(ccdr(cX0)),//singleton list
	       ccar(cX0),
	       vcode | cmkassocterm(c(topop),cRX0))
    if(prevrwsym==null) List(cX1,cX2) S_=>: code
    else
    // The previous function is applied with no fixed arguments to both operands, and this symbol's
    // code is the alternative.
    List(cX1,cX2) S_=>: (cmkxbetaap(new RW(prevrwsym)@@Nil,cexpenv,clist(List(cX1,cX2))) | code)
    }
   }

def gen_cont_rw_function (argli:List[vr[Expr]],thetopsym:Any,cont:Cont) : slambda[Expr] =
 if (cont.mtermcontp) gen_rw_function (argli,thetopsym,cont.mterm)
 else
  {val topop= thetopsym.asInstanceOf[Expr]
   val ass = globalsimpopts.is_assocp(topop.rwsym)
   val comm = globalsimpopts.is_commp(topop.rwsym)
   rewriting.argli= if (ass.isEmpty) Nil else List(cX1,cX2)
   rewriting.topsym=thetopsym
   // For an associative symbol the two arguments are flattened into X0 before the tests. Otherwise
   // the function takes no arguments.
   val code = genACbottomtests(cont.simpllist,List(cX0),1,Nil,Nil,!ass.isEmpty && comm.isEmpty,!ass.isEmpty)
   if(ass.isEmpty) Nil S_=>: code
   else List(cX1,cX2) S_=>: ((cX0 <-: cflatten_a_op(c(topop),clist(List(cX1,cX2)))) :+: code)
  }

def gen_prd_fw_function(thetopsym:Any,arglist:List[vr[Expr]],cont:Cont) : slambda[Expr] =
{
  if(cont.mtermcontp) gen_fw_function(thetopsym,arglist,cont.mterm)
  else
    {val (code,vars) = gen_fwsimpls(cont.simpllist.asInstanceOf[List[Forwardsimpl]],Nil)
     Nil S_=>: code
    }
}

def gen_fwsimpls(fwsimpls:List[Forwardsimpl],
                 mv_alist:List[(Expr,C[Expr])]) : (C[Expr],List[vr[Expr]]) =
{(code_orl(fwsimpls.map((x:Forwardsimpl)=>gen_forwardsimpl(x,mv_alist))),Nil)}

def gen_rwop_default(topsym:Sym, op:Expr) : slambda[Expr] =
  {val ty = op.typ
   // The arity is the argument count of the rewrite symbol's entry in op.rwsyms.
   val k = position(topsym.asInstanceOf[Sym],op.rwsyms)-1
   val arity = nth_argno(ty,k)
   val arglist = extvars("X",arity)
   val numfun = get_numeralfun(topsym.asInstanceOf[Sym])
   if (numfun==null)
   // Without a numeral function the default function always returns null.
   arglist S_=>: cnull[Expr]()
   else
   {val ass = if (arity==2) globalsimpopts.is_assocp(op.rwsym) else None
    if(ass.isEmpty) //If not associative
	arglist S_=>: cwhen(cevery_numeralp(clist(arglist)),
                            ccall_numeralfun(c(numfun),clist(arglist)))
    else
    {val comm = globalsimpopts.is_commp(op.rwsym)
     val acpushok = if (comm.isEmpty) cpushur(cexpenv, c(ass.get)) else
                    cpushur(cexpenv, c(ass.get)) &&& cpushur(cexpenv, c(comm.get))
     val cX1 = arglist(0)
     val cX2 = arglist(1)

     // The operands are flattened and reduced by the numeral function. When the result is
     // non-null, a single operand is returned; otherwise an associative term is built. There is no
     // rule code to fall back to.
     arglist S_=>: ((cX0 <-: cflatten_a_op(c(op),clist(List(cX1,cX2)))) :+:
		   (cRX0 <-: creduce_numfun(c(numfun),cX0,c(!comm.isEmpty))) :+:
		        cwhen(cnotnull(cRX0) &&& acpushok,
			      cif(cemptyp(ccdr(cRX0)),
				  ccar(cRX0),
				  cmkassocterm(c(op),cRX0))))
    }
   }
 }

 def gen_fwop_default(topsym:Sym,op:Expr) : slambda[Expr] =
   {val ty = op.typ
    // The forward default has one argument per argument of the operation, and it always returns
    // null.
    val arity = argno(ty) //Number of arguments for the forward rule: number of args for function
    val arglist = extvars("X",arity)
    arglist S_=>: cnull[Expr]()
   }

  // The forward default for a type symbol takes two arguments and always returns null.
  def gen_fwtype_default(topsym:Sym) : slambda[Expr] = List(cX1,cX2) S_=>: cnull[Expr]()


def gen_type_default(topsym:Sym) : slambda[Expr] =
{val numfun = get_numeralfun(topsym)
 if (numfun==null) List(cX1,cX2) S_=>: cnull[Expr]()
 else
    // The numeral function is called only when both arguments are numerals; otherwise the result
    // is null.
    List(cX1,cX2) S_=>: cwhen(cevery_numeralp(clist(List(cX1,cX2))),
	  ccall_numeralfun(c(numfun),clist(List(cX1,cX2))))
}

 def gen_rwop_default_ho(topsym:Rwop, argli:List[vr[Expr]],numfun:Sym,op:Op,prevrwsym:Rwop,
			 prevargli:List[vr[Expr]]) : slambda[Expr] =
   // Without a previous function, the result is null, except for an associative operation with a
   // numeral function, which raises a Usererror.
   if (prevrwsym==null)
  {if (numfun==null)
  argli S_=>: cnull[Expr]()
  else
  {val ass = globalsimpopts.is_assocp(op.rwsym)
    if(ass.isEmpty) //If not associative
	argli S_=>: cnull[Expr]()
    else
    {val comm = globalsimpopts.is_commp(op.rwsym)
     throw Usererror(List("gen_rw_default_ho: Illegal associative rwsym "+topsym.sym.symstring+" with numfun"))
    }
   }}
   else
   {val restargli = argli.drop(prevargli.length) 
    // With a previous function, the call is handed to it, with the arguments after prevargli
    // passed to its application.
    argli S_=>: cmkxbetaap(new RW(prevrwsym)@@prevargli,cexpenv,clist(restargli))
   }

}
