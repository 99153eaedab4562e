/*
 * Generates matching code for rewrite rules whose patterns contain associative and/or commutative
 * operations. genACcode walks an Mterm tree and splits on the term on top of astack: an operation,
 * a numeral, an application or a pattern variable, recursing through genACap, genACop, genACnum
 * and genACvar. Arguments of associative operations are flattened into lists collected in acargs.
 * genACbottomtests, genACbottomtest and genACsinglematch then match those lists element by element
 * against each rule's patterns, and gen_argumentmatch handles subterms of fixed arity. At the
 * leaves gen_rhs, gen_sidefmatest and gen_forwardsimpl supply the right-hand side, side-condition
 * and forward-rule code, while varindex (fresh name numbers), mv_alist (pattern variable bindings)
 * and rcoords (matched positions, newest first) are threaded through as parameters.
 */
package kiv.rewrite

import kiv.basic._
import kiv.expr._
import kiv.util.destrfuns._
import kiv.util.primitive._
import kiv.simplifier.globalsimpopts._
import kiv.rewrite.codeconstrs._
import kiv.rewrite.genrhs._
import kiv.printer.prettyprint._
import kiv.simplifier._

object genaccode {

/**
 * Builds the code for one Mterm node. astack holds code for the terms still to be matched, with
 * the current one at its head. The structural case (operation, numeral, application) comes first
 * in code_orl, followed by one alternative per variable entry.
 */
def genACcode(astack:List[C[Expr]],rcoords:List[C[Expr]],varindex:Int,acargs:List[vr[List[Expr]]],
	    mt:Mterm,mv_alist:List[(Expr,C[Expr])],aptermlist:C[List[Expr]]):C[Expr] = {
	val appar = mt.appart
	val oppar = mt.oppart
	val varpar = mt.varpart
	// Z<varindex> and ZL<varindex+1> exist only if some subtree expects an application, which is
	// why genACap's subtrees start numbering at varindex + 2.
	val new_fctvar = if(appar.isEmpty) null else v("Z" + varindex.toString)
	val new_argvar = if(appar.isEmpty) null else vl("ZL" + (varindex + 1).toString)
	val acases = lmapcartolist((pa:(Int,Mterm)) => pa match {case (aargno,t_) => genACap(astack,rcoords,varindex + 2,new_fctvar,new_argvar,acargs,aargno,t_,mv_alist)},appar)
	// Only oppart entries keyed by an operation are dispatched on the rewrite symbol; every other
	// key goes to ncases, where genACnum rejects anything that is not a numeral.
	val fcases = lmapcartolist((pa:(Expr,Cont)) => pa match {case (op_,cont) =>
	                                         genACop(astack,rcoords,varindex,acargs,op_,cont,mv_alist,aptermlist)},
	                           lremove_if((pa:(Expr,Cont)) => !pa._1.opp,oppar))
	val ncases = lmapcartolist((pa:(Expr,Cont)) => pa match {case (num,cont) =>
	                                         genACnum(astack,rcoords,varindex,acargs,num,cont,mv_alist)},
	                    lremove_if((pa:(Expr,Cont)) => pa._1.opp,oppar))
	// varpart is reordered by its (newmv, nump) flags into the groups (true,true), (true,false),
	// (false,true), (false,false), so the alternatives are generated in that order.
	val vcases = lmapcartolist((pa:((Expr,(Boolean,Boolean)),Cont)) => 
				   pa match {case ((mv,(newmv,nump)),cont) =>
				             genACvar(astack,rcoords,varindex,acargs,mv,cont,nump,mv_alist)},
	                lnconc(lnconc(lremove_if((pa:((Expr,(Boolean,Boolean)),Cont)) => !pa._1._2._1 || !pa._1._2._2,varpar),
	                              lremove_if((pa:((Expr,(Boolean,Boolean)),Cont)) => !pa._1._2._1 || pa._1._2._2,varpar)),
	                       lnconc(lremove_if((pa:((Expr,(Boolean,Boolean)),Cont)) => pa._1._2._1 || !pa._1._2._2,varpar),
	                              lremove_if((pa:((Expr,(Boolean,Boolean)),Cont)) => pa._1._2._1 || pa._1._2._2,varpar))))
	// The application subtrees are selected by the length of the argument list held in the ZL
	// variable.
	val acode = code_cases(clength(new_argvar),acases) 
	val fcode = code_cases(crwsym(astack.head),fcases)
	val ncode = code_equalcases(astack.head,ncases)
	// An operation is dispatched by symbol and a numeral by equality. An application first stores
	// its function and argument list in the two fresh names, then cases on the argument count. If
	// no application subtree exists, that branch is cnull.
	code_orl(cif[Expr](copp(astack.head),fcode,cif[Expr](cnumeralp(astack.head),ncode,
	   if(acode!=cnull) cwhen[Expr](capp(astack.head),
	                          (new_fctvar <-: cfct(astack.head)) :+:
	                          (new_argvar <-: ctermlist(astack.head)) :+: acode) else cnull)) :: vcases)
	}

/**
 * Produces the case (argument count, code) for an application subtree with argno arguments. The
 * application's function and each of its arguments are pushed onto astack, so the function is
 * matched before its arguments.
 */
def genACap(astack:List[C[Expr]],rcoords:List[C[Expr]],varindex:Int,
	    fctvar:C[Expr],argvar:C[List[Expr]],
	    acargs:List[vr[List[Expr]]],argno:Int,mt:Mterm,mv_alist:List[(Expr,C[Expr])]):
	    (C[Int],C[Expr]) = {
	// Builds code_nth(0..argno-1, argvar) in ascending order by prepending from the back; for
	// argno = 2 the result is [nth 0, nth 1].
	var i = argno
	var newacc:List[C[Expr]] = Nil
	while (i>0) {
		i -= 1 
		newacc = code_nth(i,argvar) :: newacc
	}

	// The application term on the old head is replaced by its function followed by its arguments,
	// and it is recorded as a coordinate in rcoords.
	val newastack = fctvar::append(newacc,astack.tail)
	val newrcoords = astack.head :: rcoords
	// argvar is passed on as aptermlist so that genACop can flatten or swap these arguments if the
	// function turns out to be associative or commutative.
	val code = genACcode(newastack,newrcoords,varindex + 1,acargs,mt,mv_alist,argvar)
	(c(argno),code)
	}

/**
 * Builds the case for an operation symbol. The associative and commutative treatment applies only
 * when aptermlist is present, meaning the operation sits in the function position of an
 * application built by genACap; otherwise it is tested as a plain symbol.
 */
def genACop(astack:List[C[Expr]],rcoords:List[C[Expr]],varindex:Int,acargs:List[vr[List[Expr]]],fct:Expr,cont:Cont,mv_alist:List[(Expr,C[Expr])],aptermlist:C[List[Expr]]):
	     (C[Sym],C[Expr]) = {
	val ass = if(aptermlist!=null) is_assocp(fct.rwsym) else None
	val comm = if(aptermlist!=null) is_commp(fct.rwsym) else None
	val test = crwsym(c[Expr,Expr](fct))
	if(!ass.isEmpty) {
		val newvar = vl("ZL" + varindex.toString)
		val newacargs:List[vr[List[Expr]]] = acargs :+ newvar
		// This drops the operation and the two argument entries after it. The arguments are not
		// matched one by one but through the flattened list in newvar, which is appended to
		// acargs.
		val newastack = astack.tail.tail.tail
		val newrcoords = astack.head::rcoords
		if(cont.mtermcontp) {
                        val mt = cont.mterm
			val code = genACcode(newastack,newrcoords,varindex + 1,newacargs,mt,mv_alist,null)
			(test,(newvar <-: cflatten_a_op(c(fct),aptermlist)) :+: code)
		} else {
                // acargs :+ newvar is the same list as newacargs.
                val code = genACbottomtests(cont.simpllist,acargs :+ newvar,varindex + 1,mv_alist,newrcoords,false,false)
		(test,(newvar <-: cflatten_a_op(c(fct),aptermlist)) :+: code)
		}
	} else if(!comm.isEmpty) {
		val mt = cont.mterm
		// For a commutative but non-associative operation, the two argument entries are replaced
		// by Z<varindex> and Z<varindex+1>. The matching code is then a two-argument function.
		val carg1 = v("Z" + varindex.toString)
		val carg2 = v("Z" + (varindex + 1).toString)
		val newrcoords = astack.head::rcoords
		val newastack = carg1::carg2::astack.tail.tail.tail
		val code = genACcode(newastack,newrcoords,varindex + 2,acargs,mt,mv_alist,null)
		// The function is tried on (first, second) and, if that yields null, on (second, first).
		// The commutativity entry is handed to cpushur only when the swapped order succeeds.
		val xcode = (cfun2 <-: new clambda2(carg1,carg2,code)) :+:
	                   (cres <-: cfun2.@@(ccar(aptermlist),ccar(ccdr(aptermlist)))) :+:
		           cif(cnotnull(cres),cres,
	                      (cres =: cfun2.@@(ccar(ccdr(aptermlist)),ccar(aptermlist))) :+:
		              cwhen(cnotnull(cres) &&& cpushur(c(comm.get)), cres))
		(test,xcode)
	} else {
		         // A plain operation simply pops itself off astack and records its position.
		         if(cont.mtermcontp) {
				val mt = cont.mterm
			        val newrcoords = astack.head::rcoords
	                        val newastack = astack.tail
				val code = genACcode(newastack,newrcoords,varindex,acargs,mt,mv_alist,null)
		                (test,code)
		         }
		         else if(cont.simplcontp) {
	                         // A simplifier leaf is only valid once every pending term has been
	                         // consumed; anything left below the head is reported as a Usererror.
	                         if(!astack.tail.isEmpty) throw new Usererror(List("Unexpected nonempty astack in genACop"))
		                 else {val newrcoords = astack.head::rcoords
		                       val code = genACbottomtests(cont.simpllist,acargs,varindex,mv_alist,newrcoords,false,false)
		                       (test,code)}
		        }
		        else throw new Usererror(List("Unexpected cont in genACop"))
	}
}

/**
 * Builds the case (numeral, code) used by code_equalcases. A mterm continuation moves on to the
 * next astack entry, and a simplifier leaf requires that nothing else remains to be matched.
 */
def genACnum(astack:List[C[Expr]],rcoords:List[C[Expr]],varindex:Int,acargs:List[vr[List[Expr]]],num:Expr,cont:Cont,mv_alist:List[(Expr,C[Expr])]):
	     (C[Expr],C[Expr]) = {
	if(num.numeralp) {
		if(cont.mtermcontp) {
			val mt = cont.mterm
			val newrcoords = astack.head::rcoords
	                val newastack = astack.tail
			val code = genACcode(newastack,newrcoords,varindex,acargs,mt,mv_alist,null)
			(c[Expr,Expr](num),code)
		} else if(cont.simplcontp) {
		         if(!astack.tail.isEmpty) throw new Usererror(List("Unexpected nonempty astack in genACnum"))
		         val newrcoords = astack.head::rcoords
	                 val code = genACbottomtests(cont.simpllist,acargs,varindex,mv_alist,newrcoords,false,false)
			 (c[Expr,Expr](num),code)
		} else 
	                throw new Usererror(List("Unexpected cont in genACnum"))
	} else
	        throw new Usererror(List("Unexpected non-numeral in genACnum"))
	}
	     

/**
 * Builds the alternative in which a pattern variable matches the current term. Its first
 * occurrence binds it in mv_alist; later occurrences compare against the bound code.
 */
def genACvar(astack:List[C[Expr]],rcoords:List[C[Expr]],varindex:Int,acargs:List[vr[List[Expr]]],mv:Expr,
	cont:Cont,numeral:Boolean,mv_alist:List[(Expr,C[Expr])]):C[Expr] = {
	val arg = astack.head
	val bound = assocsndbag(mv, mv_alist)
	// Only an unbound variable gets a new entry, so the first match of a variable fixes what later
	// occurrences are compared with.
	val new_mv_alist = if(bound.isEmpty) acons(mv, arg, mv_alist) else mv_alist
	// Unbound: a numeral variable needs a numeral term and any other variable needs no test.
	// Bound: a numeral variable needs a numeral equal to the binding, and any other variable needs
	// equality modulo AC.
	val vartest = if(bound.isEmpty) (if(numeral) cnumeralp(arg) else ctrue)
                      else if(numeral) cnumeralp(arg) &&& (arg === bound.get)
                           else cequal_mod_ac_expr_test(arg,bound.get)
	// Unlike genACop and genACnum, this does not push the matched term onto rcoords.
	val code = if(cont.simplcontp)
                    genACbottomtests(cont.simpllist,acargs,varindex,new_mv_alist,rcoords,false,false)
                  else genACcode(astack.tail,rcoords,varindex,acargs,cont.mterm,new_mv_alist,null)
	// With no test the code is returned unwrapped; otherwise the guarded code is wrapped in
	// backtrack_ur.
	if(vartest == ctrue) code else
   	new backtrack_ur(cwhen(vartest,code)) 
}

/**
 * Generates the leaf code for a list of simplifier rules, one alternative per rule combined with
 * code_orl. Each rule's AC argument patterns are flattened by their own operation before matching.
 */
def genACbottomtests(simps:List[Anysimpl],acarglist:List[vr[List[Expr]]],varindex:Int,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],front:Boolean,top:Boolean):C[Expr] = {
	// A mismatch between a rule's number of AC argument lists and acarglist only prints a message;
	// code is still generated.
	if(! simps.forall(_.acargs.length == acarglist.length))
                 println("genACbottomtests: lengths should be " + acarglist.length +
                              ", but are " + simps.map(_.acargs.length))
	
	val codes = simps.map(e => genACbottomtest(acarglist,e.acargs.map(_.fct),e.acargs.map(e => e.fct.flatten_op(e.termlist)),
	                                           varindex,e,mv_alist,rcoords,front,top))
	code_orl(codes)
}

/**
 * Reports whether an expression may contain an if-then-else. Numeric operations and variables give
 * false, and an application is checked itself and then through all its subexpressions. A lambda is
 * checked through its body, a quantifier through its formula, and any other kind gives true.
 */
def contains_ite_expr(e:Expr):Boolean = 
  if(e.numopp || e.xovp) false
  else if (e.app) e.itep || e.apexprs.exists(contains_ite_expr(_))
       else if(!e.allp && !e.exp) {if(e.lambdap) contains_ite_expr(e.lambdaexpr) else true}
            else contains_ite_expr(e.fma)

/**
 * Matches the remaining AC argument lists one after another. Once all are consumed, it emits
 * either forward-rule code or the predicate rule's right-hand side guarded by its side test.
 */
def genACbottomtest(acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],front:Boolean,top:Boolean):
	   C[Expr] = {
	if(acpatternlist.isEmpty) 
         if(!simp.predsimplp) gen_forwardsimpl(simp.asInstanceOf[Forwardsimpl],mv_alist) else {
	   // rcoords is collected newest first, so it is reversed to give gen_rhs the positions in
	   // root-to-leaf order.
	   val coords = rcoords.reverse
	   val rhs_code_extralispvars =  gen_rhs(coords,simp,mv_alist)
	   val rhs_code = rhs_code_extralispvars._2
           val extralispvars = rhs_code_extralispvars._1
           val side_test0 = gen_sidefmatest(simp,mv_alist)
	   val side_test = side_test0
	   val extravars = simp.extravarlist
	   // Extra variables require a side test, because their values come only from the side test
	   // result. That result is unpacked into extravars.length values and passed to a function
	   // over the extra names that gen_rhs returned.
	   if(!extravars.isEmpty && side_test==null) throw new Usererror(List("extravars but no sideconditions in predsimpl"+pp(simp))) else
	   if(side_test==null) rhs_code else
           if(extravars.isEmpty) cwhen(cnotnull(side_test),rhs_code)
	   else 
	   (cextravbs <-: side_test) :+:
	   cwhen(cnotnull(cextravbs),(cfun <-: (extralispvars =>: rhs_code)) :+: (cfun @@ cunpackn(cextravbs,extravars.length)))
    	} else {
	// Only the first pending AC list is matched here; genACsinglematch calls back into this method
	// with the tails once that list is exhausted.
	val acsym = acsymbols.head
	val code = genACsinglematch(acarglist.head,acsym,acpatternlist.head,acarglist.tail,
	    acsymbols.tail,acpatternlist.tail,varindex,simp,mv_alist,rcoords,front,top)
	val comm = is_commp(acsym.rwsym)
	val ass = is_assocp(acsym.rwsym)
	// The associativity entry, and the commutativity entry when there is one, are handed to
	// cpushur only after the match succeeds.
	val pushaccode = if(comm.isEmpty) cpushur(c(ass.get)) 
           	else cpushur(c(ass.get)) &&& cpushur(c(comm.get))
	if(ass.isEmpty) 
	        throw new Usererror(List("Unexpected nonassociative symbol" + acsym.rwsym.symstring + " in genACbottomtest"))
	else  {
		// The match is wrapped in a zero-argument function so that its result can be tested for
		// null before the entries are pushed.
		val usedrulecode = (cfun <-: new clambda(Nil,code)) :+: 
			  (cres <-: cfun @@ Nil) :+: 
			cwhen(cnotnull(cres) &&& pushaccode,cres)
		// A length guard is added only for patterns with more than two elements; for three
		// patterns the list must hold at least three terms.
		if(acpatternlist.head.length > 2)
			cwhen(cgeq(clength(acarglist.head),c[Expr,Int](acpatternlist.head.length)),
			      usedrulecode)
		    else usedrulecode
	       }
      }
}

/**
 * Matches the pattern list patternli against the flattened argument list acargs. It consumes one
 * pattern per step and chooses the submatcher by the pattern's kind.
 */
def genACsinglematch(acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],front:Boolean,top:Boolean):
	       C[Expr]= {
	// When all patterns are used up, the next AC list is matched. At top level the leftover
	// elements are kept in cright; below the top, the list must be empty.
	if(patternli.isEmpty) {
	val code = genACbottomtest(acarglist,acsymbols,acpatternlist,varindex,simp,
                                   mv_alist,rcoords,false,false)
	if(top) (cright <-: acargs) :+: code
	     else cwhen(cemptyp(acargs),code)
	
	} else {
	val pat = patternli.head
	val new_patternli = patternli.tail
	val comm = is_commp(acsym.rwsym)
	var new_acargs:vr[List[Expr]] = null
	var new_varindex = varindex
	// With front set and a non-commutative operation, matching may start at any position: a fresh
	// list name receives each suffix, and cleft receives the skipped prefix.
	if(front && comm.isEmpty) {
	           new_acargs = vl("ZL" + varindex.toString) 
	           new_varindex = varindex + 1 } 
	           else {new_acargs = acargs
                         new_varindex = varindex}
	val code = 
	  // A numeral pattern must be a variable. A constant numeral and any kind not listed here
	  // raise a Usererror.
	  if(pat.numopp) 
	   genACsinglematch_op(pat,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,
                               new_varindex,simp,mv_alist,rcoords,top) else
	  if(pat.app) 
	    genACsinglematch_ap(pat,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,
                                new_varindex,simp,mv_alist,rcoords,top) else 
	  if(pat.xovp) 
	      genACsinglematch_xov(pat,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,
                                   new_varindex,simp,mv_alist,rcoords,top) else
	  if(pat.numexprp) {
                       if(!pat.numexpr.xovp)
			 throw new Usererror(List("Nonvariable numeral pattern found in ACmatching"))
			 else  genACsinglematch_numxov(pat.numexpr,new_acargs,acsym,new_patternli,acarglist,acsymbols,
                                                       acpatternlist,new_varindex,simp,mv_alist,rcoords,top)
	          }
		else throw new Usererror(List("Unknown pattern in ACmatching"))
	// The loop stops early enough for the remaining patterns to fit; with 5 elements and 3
	// patterns the start offset goes up to 5 - 2 = 3.
	if(front && comm.isEmpty) cloop_thru_start(acargs,
                     cminus(clength(acargs),c[Expr,Int](patternli.length - 1)),new clambda2(new_acargs,cleft,code)) else code
	}
}

/**
 * Matches a constant operation in the AC list. Without commutativity it must be the first element;
 * with commutativity cloop_for_constant searches for it and binds the rest.
 */
def genACsinglematch_op(acop:Expr,acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
	   val comm = is_commp(acsym.rwsym)
           val new_acargs = vl("ZL" + varindex.toString)
           val new_acop = v("Z" + (varindex + 1).toString)
	   val new_rcoords = new_acop::rcoords
           val code = genACsinglematch(new_acargs,acsym,patternli,acarglist,acsymbols,
			     acpatternlist,varindex + 2,simp,mv_alist,new_rcoords,false,top)
	    if(comm.isEmpty)
	    (new_acop <-: c(acop)) :+: cwhen(new_acop.ceq(ccar(acargs)),(new_acargs <-: ccdr(acargs)) :+: code)
            else  
		     (new_acop <-: c(acop)) :+:
		     cloop_for_constant(acargs,new_acop,new clambda1(new_acargs,code))
		    }

/**
 * Matches a pattern variable against a run of list elements. An unbound variable takes an AC
 * subterm built from one or more elements, while a bound one must reappear as a sublist.
 */
def genACsinglematch_xov(acxov:Expr,acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
           val bound = assocsndbag(acxov, mv_alist)
           if(bound.isEmpty) {
	   val permarg = v("Z" + varindex.toString)
           val restargs = vl("ZL" + (varindex + 1).toString)
	   val new_mv_alist = acons(acxov,permarg,mv_alist)
	   val restcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,
			acpatternlist,varindex + 2,simp,new_mv_alist,rcoords,false,top)
	   
	   // The search function is chosen by whether the list operation is commutative.
	   val gen_search_fun = if(is_commp(acsym.rwsym).isEmpty) cgen_search_a _ else
			cgen_search_ac _
				
	   // The last pattern below the top must absorb every remaining element, so it is bound
	   // directly to their associative term, with nil left over.
	   if(!top && patternli.isEmpty) 
                    (permarg <-: cmkassocterm(c(acsym),acargs)) :+:
			    (restargs <-: cnil) :+: restcode else
	    // In this branch the lower bound is 1 in every reachable case. The upper bound leaves one
	    // element for each remaining pattern: 5 elements with 2 patterns left allow at most 3.
	    gen_search_fun(acargs,c(acsym),
                          if(top) c[Expr,Int](1) else {if(patternli.isEmpty) clength(acargs) else c[Expr,Int](1)},
			   if(patternli.length==0) clength(acargs) else
                              cminus(clength(acargs),c[Expr,Int](patternli.length)),new clambda2(permarg,restargs,restcode))} else
	   {val restargs = vl("ZL" + varindex.toString)
	    // The binding is flattened by the same operation and searched as a sublist, commutatively
	    // or in order, and the rest of the list is bound to ZL<varindex>.
	    val subcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,
			acpatternlist,varindex + 1,simp,mv_alist,rcoords,false,top)
	    val equal_mod_fct = if(is_commp(acsym.rwsym).isEmpty) cequal_mod_a_sublist _
	            	else cequal_mod_ac_sublist _
	    equal_mod_fct(cflatten_a_op[Expr](c(acsym),ccons(bound.get,cnil[Expr])),acargs,new clambda1(restargs,subcode),c[Expr,Int](patternli.length))
           }

}

/**
 * Matches an application pattern inside an AC list. It handles three cases for the pattern's own
 * function: associative, neither associative nor commutative, or commutative only.
 */
def genACsinglematch_ap(acap:Expr,acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
	val fct = acap.fct
	val assfct = if(fct.opp) is_assocp(fct.rwsym) else None
        // The list's symbol must be an operation; anything else raises a Usererror.
        if(!acsym.opp) throw new Usererror(List("acsym is non-operation " +
                                               "in genACsinglematch_ap")) else {

		val commacsym = is_commp(acsym.rwsym)
		val commfct = if(fct.opp) is_commp(fct.rwsym) else None
		// A nested associative operation becomes a further AC layer. Its flattened arguments, its
		// symbol and its pattern list are appended at the end and matched after all earlier
		// layers.
		if(!assfct.isEmpty) {
        		val new_acargs = vl("ZL" + varindex.toString)
			val new_acarg = v("Z" + (varindex + 1).toString)
			val new_acarglist = vl("ZL" + (varindex + 2).toString)
			val new_acsymbols = append(acsymbols,List(fct))
			// The matched element and then its function are recorded, with the function ending up
			// nearest the head.
			val new_rcoords = cfct(new_acarg)::new_acarg::rcoords
			val code = genACsinglematch(new_acargs,acsym,patternli,append(acarglist,List(new_acarglist)),
			    new_acsymbols,append(acpatternlist,List(fct.flatten_op(acap.termlist))),varindex + 3,
			    simp,mv_alist,new_rcoords,false,top)
			// Without commutativity, the element must be the first one in the list; with it,
			// cloop_for_acap searches the list for an application of fct.
			if(commacsym.isEmpty)
			cwhen(capp(ccar(acargs)) &&& (cfct(ccar(acargs)).ceq(c(fct))),
                               (new_acarg <-: ccar(acargs)) :+:
			       (new_acargs <-: ccdr(acargs)) :+:
			       (new_acarglist <-: cflatten_a_op[Expr](c(fct),ctermlist(ccar(acargs)))) :+:
			       code)
			else 
			cloop_for_acap(acargs,c(fct),new clambda3(new_acarg,new_acargs,new_acarglist,code))
		} else { //this is subcase nonass
		  // A plain function is matched position by position over all application subexpressions
		  // of the element, which must have exactly n arguments.
		  if(commfct.isEmpty) {
		       val new_acargs = vl("ZL" + varindex.toString)
                       val new_acarg = v("Z" + (varindex + 1).toString)
	               val new_rcoords = new_acarg::rcoords
		       // The pattern's apexprs are passed here, while only termlist decides n.
		       val code = gen_argumentmatch(capexprs(new_acarg),0,
			    acap.apexprs,new_acargs,acsym,patternli,acarglist,acsymbols,
			    acpatternlist,varindex + 2,simp,mv_alist,new_rcoords,top)
	 	       val n = acap.termlist.length
		       if(commacsym.isEmpty)
			    cwhen(capp(ccar(acargs)) &&& (clength(ctermlist(ccar(acargs))) === c(n)),
                                  (new_acarg <-: ccar(acargs)) :+: (new_acargs <-: ccdr(acargs)) :+: code)
		       else  
		        cloop_for_anyap(acargs,c(n),new clambda2(new_acarg,new_acargs,code))
		  } else {
		       // For a commutative function, the argument list is matched against [Z<varindex+2>,
		       // Z<varindex+3>], and both argument orders are tried.
		       val new_acargs = vl("ZL" + varindex.toString)
                       val new_acarg = v("Z" + (varindex + 1).toString)
		       val carg1 = v("Z" + (varindex + 2).toString)
		       val carg2 = v("Z" + (varindex + 3).toString)
		       val cargs = vl("ZL" + (varindex + 4).toString)
		       val new_rcoords = cfct(new_acarg)::new_acarg::rcoords
		       val code = gen_argumentmatch(ccons(carg1,ccons(carg2,cnil[Expr])),0,
			    acap.termlist,new_acargs,acsym,patternli,acarglist,acsymbols,
			    acpatternlist,varindex + 5,simp,mv_alist,new_rcoords,top)
	 	       // The swapped order is tried only when the direct order yields null, and only its
	 	       // success hands the commutativity entry to cpushur.
	 	       val comm_code =
		             (cfun <-: (List(carg1,carg2) =>: code)) :+: 
			     (cargs <-: ctermlist(new_acarg)) :+:
		             (cres <-: cfun @@ List(ccar(cargs),ccar(ccdr(cargs)))) :+:
		             cif(cnotnull(cres),cres,
	                      (cres =: cfun @@ List(ccar(ccdr(cargs)),ccar(cargs))) :+:
		              cwhen(cnotnull(cres) &&& cpushur(c(commfct.get)), cres))
		       // The same ordered-versus-searched choice as above applies, keyed by whether the
		       // list operation is commutative.
		       if(commacsym.isEmpty)
			    cwhen(capp(ccar(acargs)) &&& (cfct(ccar(acargs)).ceq(c(fct))),
                                (new_acarg <-: ccar(acargs)) :+: (new_acargs <-: ccdr(acargs)) :+: comm_code)
		       else  
		        cloop_for_nonacap(acargs,c(fct),new clambda2(new_acarg,new_acargs,comm_code))
		  }
		}
       }
       }

//actermlistindex is the position in actermlist of the term being matched
def gen_argumentmatch(actermlist:C[List[Expr]],actermlistindex:Int,pattermlist:List[Expr],acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):
                      C[Expr]= {
	// Matches the patterns in pattermlist against the elements of actermlist from position
	// actermlistindex on. When none remain, it resumes matching of the AC list patternli.
	if(pattermlist.isEmpty) 
	genACsinglematch(acargs,acsym,patternli,acarglist,acsymbols,
			acpatternlist,varindex,simp,mv_alist,rcoords,false,top) else
	 {
	 val pat = pattermlist.head
	 val cdrpattermlist = pattermlist.tail
         // Only constant and application patterns record their position; variable patterns pass
         // rcoords on unchanged.
         val new_rcoords = code_nth(actermlistindex,actermlist)::rcoords
	  if(pat.numopp)
	 gen_argumentmatch_numop(pat,actermlist,actermlistindex,cdrpattermlist,
                                 acargs,acsym,patternli,acarglist,acsymbols,
	 	                 acpatternlist,varindex,simp,mv_alist,new_rcoords,top) else
	  if(pat.xovp)
	 gen_argumentmatch_xov(pat,actermlist,actermlistindex,cdrpattermlist,
                               acargs,acsym,patternli,acarglist,acsymbols,
	 	               acpatternlist,varindex,simp,mv_alist,
                               rcoords,top) else
	  if(pat.numexprp && pat.numexpr.xovp)
	   gen_argumentmatch_numxov(pat.numexpr,actermlist,actermlistindex,cdrpattermlist,
                                    acargs,acsym,patternli,acarglist,acsymbols,
	 	                    acpatternlist,varindex,simp,mv_alist,rcoords,top) else
	  if(pat.app) 
	 gen_argumentmatch_ap(pat,actermlist,actermlistindex,cdrpattermlist,
                              acargs,acsym,patternli,acarglist,acsymbols,
	 	              acpatternlist,varindex,simp,mv_alist,new_rcoords,top) else
	 throw new Usererror(List("Unknown case in gen-argumentmatch"))
	 }
	 }

/**
 * Checks a constant operation or numeral at the current position after generating the code for the
 * following positions.
 */
def gen_argumentmatch_numop(pat:Expr,actermlist:C[List[Expr]],actermlistindex:Int,cdrpattermlist:List[Expr],acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],new_rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
	 val code = gen_argumentmatch(actermlist,actermlistindex + 1,cdrpattermlist,acargs,acsym,patternli,acarglist,acsymbols,
	 	                 acpatternlist,varindex,simp,mv_alist,new_rcoords,top)
	 // If the following code is cnull, no test is generated at all.
	 if(code==cnull) cnull else
	 // Operations are compared with ceq and numerals with ===.
	 cwhen(if(pat.opp) c[Expr,Expr](pat).ceq(code_nth(actermlistindex,actermlist))
          else c[Expr,Expr](pat) === code_nth(actermlistindex,actermlist),code)
}

/**
 * Binds a pattern variable on its first occurrence. A later occurrence must be equal modulo AC to
 * the bound term and is wrapped in backtrack_ur.
 */
def gen_argumentmatch_xov(pat:Expr,actermlist:C[List[Expr]],actermlistindex:Int,cdrpattermlist:List[Expr],acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
	 val bound = assocsndbag(pat, mv_alist)
	 val new_mv_alist = if(bound.isEmpty) acons(pat,code_nth(actermlistindex,actermlist),mv_alist) else mv_alist
	 val code = gen_argumentmatch(actermlist,actermlistindex + 1,cdrpattermlist,acargs,acsym,patternli,acarglist,acsymbols,
	 	                 acpatternlist,varindex,simp,new_mv_alist,rcoords,top)
	 if(bound.isEmpty) code else
	  new backtrack_ur(cwhen(cequal_mod_ac_expr_test(bound.get,code_nth(actermlistindex,actermlist)),code)) 
}

/**
 * A numeral variable must match a numeral. Once bound, the binding must be a numeral equal to the
 * current element.
 */
def gen_argumentmatch_numxov(patov:Expr,actermlist:C[List[Expr]],actermlistindex:Int,cdrpattermlist:List[Expr],acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
	val bound = assocsndbag(patov, mv_alist)
	val new_mv_alist = if(bound.isEmpty) acons(patov,code_nth(actermlistindex,actermlist),mv_alist) else mv_alist
	val code = gen_argumentmatch(actermlist,actermlistindex + 1,cdrpattermlist,acargs,acsym,patternli,acarglist,acsymbols,
	 	                 acpatternlist,varindex,simp,new_mv_alist,rcoords,top)
	if(bound.isEmpty) cwhen(cnumeralp(code_nth(actermlistindex,actermlist)),code) else
	cwhen(cnumeralp(bound.get) &&& (bound.get === code_nth(actermlistindex,actermlist)),code)
}

/**
 * Matches an application pattern at the current position, again handling the associative, plain
 * and commutative cases for its function.
 */
def gen_argumentmatch_ap(pat:Expr,actermlist:C[List[Expr]],actermlistindex:Int,cdrpattermlist:List[Expr],acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],new_rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
	val fct = pat.fct
	val termli = pat.termlist
	val ass = if(fct.opp) is_assocp(fct.rwsym) else None
	val com = if(fct.opp) is_commp(fct.rwsym) else None
	// An associative function opens a new AC layer from the element's flattened arguments, and
	// matching continues at the next position.
	if(!ass.isEmpty)
	  {val new_acargli = vl("ZL" + varindex.toString)
	 val xrcoords = cfct(code_nth(actermlistindex,actermlist))::new_rcoords
         val code = gen_argumentmatch(actermlist,actermlistindex + 1,cdrpattermlist,acargs,acsym,patternli,
				      acarglist :+ new_acargli,acsymbols :+ fct,
				      acpatternlist :+ fct.flatten_op(termli),varindex + 1,
				      simp,mv_alist,xrcoords,top)
	 cwhen(capp(code_nth(actermlistindex,actermlist)) 
	       &&& (c[Expr,Expr](fct).ceq(cfct(code_nth(actermlistindex,actermlist)))),
	       (new_acargli <-: cflatten_a_op(c(fct),
				ctermlist(code_nth(actermlistindex,actermlist)))) :+: code)
	} else  if(com.isEmpty)
	   {val new_actermlist = vl("ZL" + varindex.toString)
         // A plain application is spliced in place. For f(a,b) at index 1 of [x, f(a,b), y], the
         // new list is [f, a, b, y] matched against [f, pa, pb, py] from index 0, so f is checked
         // as the first element.
         val code = gen_argumentmatch(new_actermlist,0,append(fct::termli,cdrpattermlist),acargs,acsym,patternli,acarglist,acsymbols,
				      acpatternlist,varindex + 1,
				      simp,mv_alist,new_rcoords,top)
	 val n = termli.length
	 cwhen(capp(code_nth(actermlistindex,actermlist)) 
	       &&& (clength(ctermlist(code_nth(actermlistindex,actermlist))) === c[Expr,Int](n)) ,
	       (new_actermlist <-: cappend(capexprs(code_nth(actermlistindex,actermlist)),
                                           crestn(actermlist,c(actermlistindex + 1)))) :+: code)
	} else 
	  {val new_actermlist = vl("ZL" + varindex.toString)
	  // A commutative application is spliced the same way, but with its two arguments taken in
	  // either order through a two-argument function over Z<varindex+1> and Z<varindex+2>.
	  val carg1 = v("Z" + (varindex + 1).toString)
	  val carg2 = v("Z" + (varindex + 2).toString)
          val cargs = vl("ZL" + (varindex + 3).toString)
	  val xrcoords = cfct(code_nth(actermlistindex,actermlist))::new_rcoords
          val code = gen_argumentmatch(new_actermlist,0,append(termli,cdrpattermlist),acargs,acsym,patternli,acarglist,acsymbols,
	    					  acpatternlist,varindex + 4,
						  simp,mv_alist,xrcoords,top)
	  val funbody = (new_actermlist <-: cappend(ccons(carg1,ccons(carg2,cnil[Expr])),
                                           crestn(actermlist,c(actermlistindex + 1)))) :+: code
	  val xcode = cres <-: cfun2.@@(ccar(cargs),ccar(ccdr(cargs)))
	  // The element must be an application of fct. The direct order is tried first, and the
	  // commutativity entry is handed to cpushur only when the swapped order succeeds.
	  val gencode = cwhen(capp(code_nth(actermlistindex,actermlist)) 
	       &&& (c[Expr,Expr](fct).ceq(cfct(code_nth(actermlistindex,actermlist)))),
	       (cargs <-: ctermlist(code_nth(actermlistindex,actermlist))) :+:
	       (cfun2 <-: new clambda2(carg1,carg2,funbody)) :+:
	       xcode :+:
	       cif(cnotnull(cres),cres,
	              (cres =: cfun2.@@(ccar(ccdr(cargs)),ccar(cargs))) :+:
		      cwhen(cnotnull(cres) &&& cpushur(c(com.get)), cres)))
	  gencode
	}
	}

/**
 * Matches a numeral variable against one element of the AC list, either by binding it to a numeral
 * or by finding its binding.
 */
def genACsinglematch_numxov(acxov:Expr,acargs:vr[List[Expr]],acsym:Expr,patternli:List[Expr],
		     acarglist:List[vr[List[Expr]]],acsymbols:List[Expr],
	 	     acpatternlist:List[List[Expr]],varindex:Int,simp:Anysimpl,
		     mv_alist:List[(Expr,C[Expr])],rcoords:List[C[Expr]],top:Boolean):C[Expr] = {
           val bound = assocsndbag(acxov, mv_alist) 
           if(bound.isEmpty) {
	   val permarg = v("Z" + varindex.toString)
           val restargs = vl("ZL" + (varindex + 1).toString)
	   val new_mv_alist = acons(acxov,permarg,mv_alist)
	   val restcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,
			acpatternlist,varindex + 2,simp,new_mv_alist,rcoords,false,top)
	   // As the last pattern below the top, it must account for the whole list, which therefore
	   // has to be a single numeral.
	   if(!top && patternli.isEmpty)
			    cwhen(cemptyp(ccdr(acargs)) &&& cnumeralp(ccar(acargs)),
			          (permarg <-: ccar(acargs)) :+: (restargs <-: cnil) :+: restcode) else
	    // Otherwise cfind_any_numeral picks a numeral element and binds the rest of the list.
	    cfind_any_numeral(acargs,new clambda2(permarg,restargs,restcode))} else
	  {val restargs = vl("ZL" + varindex.toString)
	   val subcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,
			acpatternlist,varindex + 1,simp,mv_alist,rcoords,false,top)
	   // A bound variable must be the first element when the operation is not commutative;
	   // otherwise cfind_numeral searches the list for it.
	   if(is_commp(acsym.rwsym).isEmpty) 
           cwhen(bound.get === ccar(acargs),(restargs <-: ccdr(acargs)) :+: subcode)
	   else cfind_numeral(bound.get,acargs,new clambda1(restargs,subcode))   
	 }

}

/**
 * Builds the side-condition test for a predicate rule. When the rule has no conditions and is not
 * top-only it returns null, which genACbottomtest reads as "no test".
 */
def gen_sidefmatest(simp:Anysimpl,mv_alist:List[(Expr,C[Expr])]):C[List[Expr]] = {
	val anteqp = simp.anteqlist
	val antpredp = simp.antpredlist
	val suceqp = simp.suceqlist
	val sucpredp = simp.sucpredlist
	val condlistp = simp.conditionlist
	val extravars = simp.extravarlist
	val toponly = simp.toponlyp

	// Unnegated conditions join the antecedent lists and negated ones, stripped of their negation,
	// join the succedent lists. The combined lists are passed as well as the originals.
	val condlistposp = condlistp.filterNot(_.negp)
	val condlistnegp = detdifference(condlistp,condlistposp).map(_.fma)
	val condlistanteqp = condlistposp.filter(_.equp)
	val condlistantpredp = condlistposp.filter(_.predp)
	val condlistsuceqp = condlistnegp.filter(_.equp)
	val condlistsucpredp = condlistnegp.filter(_.predp)
	val anteqp2 = append(anteqp,condlistanteqp)
	val antpredp2 = append(antpredp,condlistantpredp)
	val suceqp2 = append(suceqp,condlistsuceqp)
	val sucpredp2 = append(sucpredp,condlistsucpredp)

	// The current pattern variable bindings are handed to the runtime test as pairs of variable
	// and matched code.
	val subst_c = clist(mv_alist.map(pa => pa match {case (v,n) => cpair(c[Expr,Expr](v),n)}))
	// A top-only rule without conditions still yields a test: nil when at top, cnull otherwise.
	if(anteqp.isEmpty && antpredp.isEmpty && suceqp.isEmpty && sucpredp.isEmpty && condlistp.isEmpty)
	       {if(toponly) cif(cgtop,cnil[Expr],cnull) else null} else {
	// The conditions variant is chosen only when the rule has a condition list. Top-only rules
	// wrap either variant so that it yields cnull below the top.
	if(condlistp.isEmpty) {
        val code =  cfun_sidefmatest_noconds(subst_c,c(anteqp),c(antpredp),
		                             c(suceqp),c(sucpredp),c(extravars),cstrseq)
	if(toponly) cif(cgtop,code,cnull) else code
	}
	else {
	 if(toponly) cif(cgtop,cfun_sidefmatest_conds(subst_c,c(anteqp),c(antpredp),
		                             c(suceqp),c(sucpredp),c(extravars),
					     c(anteqp2),c(antpredp2),
			                     c(suceqp2),c(sucpredp2),				     
					     c(condlistp),cstrseq,c(simp)),cnull)
		else cfun_sidefmatest_conds(subst_c,c(anteqp),c(antpredp),
		                             c(suceqp),c(sucpredp),c(extravars),
					     c(anteqp2),c(antpredp2),
                                             c(suceqp2),c(sucpredp2),				     
					     c(condlistp),cstrseq,c(simp)) }
	}
}

/**
 * Builds the code that applies a forward rule. It splits the conditions the same way as
 * gen_sidefmatest and passes the rule and its target formula to the runtime function.
 */
def gen_forwardsimpl(forwardsimp:Forwardsimpl,mv_alist:List[(Expr,C[Expr])]):
                             C[Expr] = {
	val targetfmap = forwardsimp.forwardfma
	val anteqp = forwardsimp.anteqlist
	val antpredp = forwardsimp.antpredlist
	val suceqp = forwardsimp.suceqlist
	val sucpredp = forwardsimp.sucpredlist
	val condlistp = forwardsimp.conditionlist

	val condlistposp = condlistp.filterNot(_.negp)
	val condlistnegp = detdifference(condlistp,condlistposp).map(_.fma)
	val condlistanteqp = condlistposp.filter(_.equp)
	val condlistantpredp = condlistposp.filter(_.predp)
	val condlistsuceqp = condlistnegp.filter(_.equp)
	val condlistsucpredp = condlistnegp.filter(_.predp)
	val anteqp2 = append(anteqp,condlistanteqp)
	val antpredp2 = append(antpredp,condlistantpredp)
	val suceqp2 = append(suceqp,condlistsuceqp)
	val sucpredp2 = append(sucpredp,condlistsucpredp)

	val subst_c = clist(mv_alist.map(pa => pa match {case (v,n) => cpair(c[Expr,Expr](v),n)}))
	val rule = forwardsimp.csimprule
	// The variant that also receives the condition lists is used only when the rule has
	// conditions.
	if(!condlistp.isEmpty)
	  cfun_forwardsimpl_conds(subst_c,c(rule),c(targetfmap),c(condlistp),c(anteqp),c(antpredp),c(suceqp),c(sucpredp),c(anteqp2),c(antpredp2),c(suceqp2),c(sucpredp2),cstrseq)
        else cfun_forwardsimpl_noconds(subst_c,c(rule),c(targetfmap),c(anteqp),c(antpredp),c(suceqp),c(sucpredp),cstrseq)
}

}
