/*
 * Generates code terms (C[Expr]) that build the right-hand side of a rewrite rule from the codes
 * that locate the pieces of its matched left side. gen_rhs splits the left side into nested
 * applications and pairs each partial application and argument with one coordinate code. It then
 * hands the right side to gen_rhs_h. That function reuses a coordinate for any subterm equal to a
 * left-side piece and looks variables up in mv_alist. Connectives, quantifiers and lambdas are
 * built with gen_rhs_c and passed to a matching simplifier; other applications get let-bound
 * arguments, and gen_rhs_ho generates the rewrite call for their head.
 */
package kiv.rewrite







import kiv.basic.Usererror
import kiv.expr.Ap
import kiv.expr.Expr
import kiv.expr.opxovconstrs.predef_ops
import kiv.rewrite.auxfuns.flatten
import kiv.rewrite.codeconstrs.extvars
import kiv.rewrite.codeconstrs.gen_nap
import kiv.rewrite.rewriting.argli
import kiv.rewrite.rewriting.topsym
import kiv.simplifier.Anysimpl
import kiv.simplifier.globalsimpopts.is_assocp
import kiv.simplifier.globalsimpopts.is_commp
import kiv.util.basicfuns.get

import kiv.printer.prettyprint.pp
import kiv.util.primitive._
import scala.annotation.tailrec
object genrhs{


//Builds the codes of the partial applications of ter from the reversed argument codes,
//the outermost application first
def gen_extracoords(revargli:List[C[Expr]],ter:Expr):List[C[Expr]] =
  // An operator or instance-operator head ends the recursion, so every reversed argument code must
  // have been consumed by then; any left over is an error.
  if(ter.numopp || ter.instopp) if(!revargli.isEmpty) throw new Usererror(List("gen-extracoords. Num")) else List(c(ter))   
  else if(ter.app) {val res=gen_extracoords(revargli.drop(ter.termlist.length),ter.fct)
                    cmkap(res.head,revargli.take(ter.termlist.length).reverse)::res
                    }
  else throw new Usererror(List("gen-extracoords. Nonap")) 

/**
 * Argument lists come out innermost first; anything that is not an application chain over an
 * operator or instance operator raises a Usererror.
 */
def split_ap(ter:Expr):(Expr,List[List[Expr]]) = 
    if(ter.numopp || ter.instopp) ((ter,List()))
    else if(ter.app){val (op,argli)=split_ap(ter.fct)
                      (op,append(argli,List(ter.termlist)))}
    else throw new Usererror(List("split-ap"))


  //;;split_ap[f(a)(b,c)(d)]=(f,[[a],[b,c],[d]])

def gen_rhs(coords:List[C[Expr]], rwsimp:Anysimpl,mv_alist:List[(Expr,C[Expr])]):(List[vr[Expr]],C[Expr])= {
      val lhs0=rwsimp.predcomplexfma
      val (fct,lhs1)= split_ap(lhs0)
      val weakass=is_assocp(fct.rwsym)
      // AC handling at the top applies only when the left side is one application of a plain
      // operator, not a curried chain.
      val ass=if(lhs0.app&&lhs0.fct.opp) weakass else None
      val extralhs=if(lhs0.app) lhs1.init.foldLeft(List(fct))((res,ts)=>new Ap(res.head,ts)::res) else List()
      //;e.g. fn(a)(b,c)(d,e) yields fn(a)(b,c),fn(a),fn
      val lhs2=if(weakass.isEmpty) mk_append(lhs1)
               else append(mk_append(lhs1.tail),fct.flatten_op(lhs1.head))
      // Each element here must line up with one entry of allcoords, because position later turns a
      // match in lhs into an index into coords.
      val lhs=append(extralhs,flatten(lhs2))
      val rhs=rwsimp.predsimplfma
      val csr=rwsimp.csimprule
      val topacsym=if(ass.isEmpty) null else fct
      val comm=if(ass.isEmpty) None else is_commp(topacsym.rwsym)
      // The codes of the outermost application's arguments are dropped from reversed argli,
      // leaving only those for the inner partial applications.
      val extracoords=if(lhs0.app) gen_extracoords(argli.reverse.drop(lhs0.termlist.length),lhs0.fct) else List()
      val allcoords=append(extracoords,coords)
      // A length mismatch would make a matched position pick the wrong coordinate, so generation
      // aborts after printing both lists.
      if (allcoords.length!=lhs.length){println("\nError in gen-rhs-h:\n");println("allcoords:"+allcoords);println("lhs:"+pp(lhs));throw new Usererror(List("Fatal error in gen_rhs"))}
      val extravars=rwsimp.extravarlist
      val extralispvars=extvars("XT",extravars.length)
      val extrasimplispvars=extvars("SX",extravars.length)
      // Each extra variable gets an XT name and an SX name; mapping the variable to its SX name
      // makes right-side occurrences use the simplified value.
      val xmv_alist=mapcar2((x:Expr,y:C[Expr])=>(x,y),extravars,extrasimplispvars)
      // Level 0 marks the top of the right side; gen_rhs_h and gen_rhs_ho pass cgtop only there.
      val h_code=gen_rhs_h(allcoords,lhs,rhs,append(mv_alist,xmv_alist),topacsym,0)
      val code=if(topacsym==null) h_code
	       else { val cbind1 = carg0 <-: h_code
	       cbind1 :+: (if(comm.isEmpty) ccall_acfct(cstrseq,c(topacsym),cleft,carg0,cright)
		    else ccall_assocfct(cstrseq,c(topacsym),carg0,cright) 
		    )
		}
      // Each SX name is bound to the simplified value of its XT name before the main code runs,
      // and the XT names are returned for the caller to bind.
      val (vars,bodycode)=if(extravars.isEmpty) (List(),code) else
			 (extralispvars,
				mapcar2((extrasimplispvar:vr[Expr],extralispvar:vr[Expr])=> 
                                       extrasimplispvar<-:csimplify_expr0_nofail(extralispvar,cstrseq),
					extrasimplispvars,extralispvars):+:code)
     (vars,ccheck_stop(c(topsym),push_ur(csr,bodycode)))}

def gen_rhs_h(coords:List[C[Expr]],lhs:List[Expr],rhs:Expr, mv_alist:List[(Expr,C[Expr])],
topacsym:Expr,level:Int):C[Expr] = {
// Variables of the right side must all appear in mv_alist; a missing one is a Usererror.
if(rhs.xovp) {val res=assocsndbag(rhs,mv_alist)
	if(!res.isEmpty) res.get
	else throw new Usererror(List("gen_rhs_h: variable "+rhs.xovsym.symstring+" could not be found in mv_alist"))}
		 else { val pos=position(rhs,lhs)
		     // position yields 0 when rhs is not among the lhs pieces; otherwise the matching
		     // coordinate is reused instead of rebuilding the term.
		     if (pos!=0) get(pos,coords)
		     else if(rhs eq kiv.signature.globalsig.bool_true) c(rhs)
		     else if(rhs eq kiv.signature.globalsig.bool_false) c(rhs)
		     else if(rhs.opp) new RW(rhs.rwop) @@ List() | c(rhs)
		     else if(rhs.numeralp) c(rhs)
		     else if(rhs.app){val fc=rhs.fct
				     if (fc == kiv.signature.globalsig.eq_op) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     // Equations get cgtop only at level 0 and cfalse when nested. Every
				     // connective below follows this build-then-simplify pattern with its own
				     // simplifier, keeping cphi when simplification fails.
				     bind1 :+: (csimplify_eq(cphi,cstrseq,if(level==0)cgtop else cfalse) | cphi)
				     }
				     else if (fc == kiv.signature.globalsig.ite_op) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_ite(cphi,cstrseq) | cphi)
				     }
				     else if (fc == kiv.signature.globalsig.modfun_op) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_modfun(cphi,cstrseq) | cphi)
				     }
			     	     else if (fc == kiv.signature.globalsig.bool_and) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_con(cphi,cstrseq) | cphi)
				     }
				     else if (fc == kiv.signature.globalsig.bool_or) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_dis(cphi,cstrseq) | cphi)
				     }
				     else if (fc == kiv.signature.globalsig.bool_imp) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_imp(cphi,cstrseq) | cphi)
				     }
				     else if (fc == kiv.signature.globalsig.bool_equiv) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_equiv(cphi,cstrseq) | cphi)
				     }
				     else if (fc == kiv.signature.globalsig.bool_not) {
				     val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_neg(cphi,cstrseq) | cphi)
				     }
				     else {val args=rhs.termlist
				          // The level in the prefix keeps let names of nested argument lists
				          // apart.
				          val argns=extvars("ARG"+level+"_",args.length)
				          // Arguments of an associative operator receive it as topacsym, so a
				          // nested application of the same operator is built directly by cmkap
				          // instead of going through gen_rhs_ho.
				          val new_topacsym=if(fc.opp&& !(is_assocp(fc.rwsym) eq None)) fc else null
					  val argscodes=args.map(x=>gen_rhs_h(coords,lhs,x,mv_alist,new_topacsym,level+1))
					  val (letli,revargnames) = args_to_lets(argscodes,argns,List(),List())
					  val body = if(fc==topacsym) cmkap(c(fc),revargnames.reverse) 
						     else gen_rhs_ho(1,List(revargnames.reverse),coords,lhs,fc,mv_alist,level)
					   if(letli.isEmpty) body else letli:+:body     
					  }
				      }   
				    else if (rhs.lambdap)
				    {val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_lambda(cphi,cstrseq) | cphi)
				     }
				   else if (rhs.allp)
				    {val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     // Universal quantifiers pass cfalse and existential ones ctrue to the shared
				     // quantifier simplifier.
				     bind1 :+: (csimplify_quant(cphi,cstrseq,cfalse) | cphi)
				     }
				   else if (rhs.exp)
				    {val phi=cphi
				     val bind1=phi <-: gen_rhs_c(rhs,mv_alist)
				     bind1 :+: (csimplify_quant(cphi,cstrseq,ctrue) | cphi)
				     }
				   else throw new Usererror(List("Unknown case in gen-rhs-h"))
				     }
				}



//Binds each argument code that is no variable to the next name of argns
@tailrec
def args_to_lets(argscodes:List[C[Expr]],argns:List[vr[Expr]],letli:List[cbind[Expr]],revargnames:List[vr[Expr]]):
(List[cbind[Expr]],List[vr[Expr]])=
  // Variable codes are used as they are, but a name is consumed from argns either way, so names
  // match argument positions. E.g. [v1, e2] with [A0, A1] yields letli [A1<-e2] and revargnames
  // [A1, v1].
  if(argscodes.isEmpty) (letli,revargnames) else  { val argcode=argscodes.head
     if(argcode.isInstanceOf[vr[Expr]]) args_to_lets(argscodes.tail,argns.tail,letli,argcode.asInstanceOf[vr[Expr]]::revargnames)
     else args_to_lets(argscodes.tail,argns.tail, (argns.head<-:argcode)::letli,argns.head::revargnames)
     }

   
//;argnalis holds the argument names of each application, innermost application first


def gen_rhs_ho(n:Int,argnalis:List[List[vr[Expr]]],coords:List[C[Expr]],lhs:List[Expr],
rhs:Expr,mv_alist:List[(Expr,C[Expr])],level:Int):C[Expr] = {
		 // n counts the applications wrapped around rhs, and rwops entry n+1 is the rewrite
		 // operation for that many argument lists.
		 if(rhs.opp) {if(predef_ops.contains(rhs)) throw new Usererror(List("gen-rhs-ho called with predefined op "+rhs.opsym.symstring))
				// When nested and cgtop is set, cgtop is false during the rewrite call and set to
				// true again afterwards; gen_nap builds the plain application when the call yields
				// nothing.
				if(level==0) new RW(get(n+1,rhs.rwops)) @@ mk_append(argnalis) | gen_nap(c(rhs),argnalis)
				else cif(cgtop,
				         ((cgtop =: cfalse) :+:
				          (cres <-: new RW(get(n+1,rhs.rwops)) @@ mk_append(argnalis)) :+:
				          (cgtop =: ctrue) :+:
				          cres) | gen_nap(c(rhs),argnalis),
				         new RW(get(n+1,rhs.rwops)) @@ mk_append(argnalis) | gen_nap(c(rhs),argnalis))
			     }
		  else if(rhs.numeralp)  throw new Usererror(List("gen-rhs-ho called with numeral"))
		  else { val pos=position(rhs,lhs)
		     // A left-side match or variable is beta-applied to all collected argument lists,
		     // innermost first, with n giving their number.
		     if (pos!=0) cmknbetaap(get(pos,coords),cstrseq,c(n),clist(argnalis.map(x=>clist(x)))) 
		     else if(rhs.xovp) {val res=assocsndbag(rhs,mv_alist)
					if(res.isEmpty) 
					   throw new Usererror(List("gen-rhs-h: Variable "+rhs.xovsym.symstring+" could not be found in mv-alist."))
					else  cmknbetaap(res.get,cstrseq,c(n),clist(argnalis.map(x=>clist(x)))) 
				}
		  else if(rhs.app)
			 {
			 val args = rhs.termlist
			 val fc = rhs.fct
			 // An if-then-else head is simplified first, kept unsimplified if that gives null, and
			 // then applied to the arguments.
			 if(fc eq kiv.signature.globalsig.ite_op)
					   (cite <-: cmkite(gen_rhs_c(args(0),mv_alist),gen_rhs_c(args(1),mv_alist),gen_rhs_c(args(2),mv_alist))) :+:
					   (cfunval <-: csimplify_ite(cite,cstrseq)) :+:
					   uwhen(cfunval.ceq(cnull),cfunval=:cite) :+:
				           cmknbetaap(cfunval,cstrseq,c(n),clist(argnalis.map(x=>clist(x)))) 
		        else if(fc eq kiv.signature.globalsig.modfun_op)
			  // For a single application the update becomes an if-then-else: if the middle
			  // arguments equal the argument names, the last argument results, else the first
			  // argument applied to them. Further applications are beta-applied to the simplified
			  // result.
			  if(n==1) (cargs1 <-: clist(args.map((x:Expr)=>gen_rhs_c(x,mv_alist)))) :+:
                                   (cargs2 <-: clist(argnalis.head)) :+:
				   (cite <-: cmkite(cmk_raw_con_equation(cbutlast(ccdr(cargs1)),cargs2),clast(cargs1),cmkredap(ccar(cargs1),cargs2))) :+:
				   (csimplify_ite(cite,cstrseq) | cite) 
			  else 	
	                           (cargs1 <-: clist(args.map((x:Expr)=>gen_rhs_c(x,mv_alist)))) :+:
				   (cargs2 <-: clist(argnalis.head)) :+:
				   (cite <-: cmkite(cmk_raw_con_equation(cbutlast(ccdr(cargs1)),cargs2),clast(cargs1),cmkredap(ccar(cargs1),cargs2))) :+:
				   (cfunval <-: csimplify_ite(cite,cstrseq)) :+:
				   uwhen(cfunval.ceq(cnull),cfunval=:cite) :+:
				   cmknbetaap(cfunval,cstrseq,c(n),clist(argnalis.tail.map(x=>clist(x)))) 
		      else {
			  val new_topacsym=if(fc.opp&& !(is_assocp(fc.rwsym) eq None)) fc else null
			  // This application's argument names go in front of argnalis, and the head is handled
			  // with n+1.
			  val argns=extvars("FARG"+n+"_",args.length)
			  val argscodes=args.map((x:Expr)=>gen_rhs_h(coords,lhs,x,mv_alist,new_topacsym,level+1))
			  val (letli,revargnames) = args_to_lets(argscodes,argns,List(),List())
			  val funcode=gen_rhs_ho(n+1,revargnames.reverse::argnalis,coords,lhs,rhs.fct,mv_alist,level)
			  if(letli.isEmpty) funcode else letli:+:funcode
		      }
		  }
		else if(rhs.lambdap)
		       (cphi <-: gen_rhs_c(rhs,mv_alist)) :+:
		       (cfunval <-: csimplify_lambda(cphi,cstrseq)) :+:
		       uwhen(cfunval.ceq(cnull),cfunval=:cphi) :+: 
		       cmknbetaap(cfunval,cstrseq,c(n),clist(argnalis.map(x=>clist(x)))) 
		else throw new Usererror(List("Unknown case in gen-rhs-ho"))   
		}
	}


def gen_rhs_c(rhs:Expr,mv_alist:List[(Expr,C[Expr])]):C[Expr]= {
 // Only mv_alist entries for variables occurring in rhs are substituted before csubst_expr_reduce
 // builds the term.
 val usedvars=rhs.vars_expr
 val used_mv_alist=mv_alist.filter((v_c:(Expr,C[Expr]))=>usedvars.contains(v_c._1))
 val subst_vli=clist(used_mv_alist.map((v_c:(Expr,C[Expr]))=>c(v_c._1)))
 val subst_tli=clist(snds(used_mv_alist))
 csubst_expr_reduce(c(rhs),subst_vli,subst_tli,cnil,ctrue,cfalse)
}

}
