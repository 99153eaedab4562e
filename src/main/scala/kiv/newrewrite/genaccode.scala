/*
 * Generates code (C values) that matches a subject expression against a tree of simplifier-rule
 * patterns modulo associativity and commutativity, then emits the code of the matching rule.
 * genACcode walks the pattern tree with a stack of code for subterms still to visit. Each
 * associative operator met on the way has its flattened arguments stored in a fresh list variable
 * that is added to acargs. At a leaf, genACbottomtests matches these lists against each rule's
 * flattened AC patterns through genACsinglematch and gen_argumentmatch, then emits side-condition
 * tests and the rule's right-hand side. Metavariable bindings travel in mv_alist, visited
 * positions in rcoords, and fresh names Z<n> and ZL<n> are numbered from varindex.
 */
package kiv.newrewrite

import kiv.expr._
import kiv.basic._
import kiv.simplifier._
import kiv.simplifier.globalsimpopts.{is_assocp, is_commp}
import kiv.printer.prettyprint._
import kiv.util.destrfuns._
import kiv.util.primitive._

import codeconstrs._

object genaccode {

  /**
   * Generates the code for one node of the pattern tree. The head of astack is the code for the
   * subterm tested here. The result first tries the constant-symbol, numeral or application branch
   * chosen by that subterm's kind, then each variable branch, all combined by code_orl. aptermlist
   * is the code for the enclosing application's argument list when the current subterm is that
   * application's function symbol, as set by genACap; otherwise it is null.
   */
  def genACcode(astack : List[C[Expr]],rcoords : List[C[Expr]], varindex : Int,acargs : List[vr[List[Expr]]],
                mt : Mterm, mv_alist : List[(Expr,C[Expr])], aptermlist : C[List[Expr]]) : C[Expr] = {
    val appar = mt.appart
    val oppar = mt.oppart
    val varpar = mt.varpart
    // Fresh names are taken only when there are application branches. Z<varindex> holds the
    // subject's function symbol and ZL<varindex+1> its argument list, which is why the application
    // branches start numbering at varindex+2.
    val new_fctvar = if(appar.isEmpty) null else v("Z" + varindex.toString)
    val new_argvar = if(appar.isEmpty) null else vl("ZL" + (varindex+1).toString )

    val acases = lmapcartolist((z : (Int,Mterm)) => genACap(astack,rcoords,varindex+2,new_fctvar,new_argvar,acargs,z._1,z._2,mv_alist), appar)
    // Operator keys (opp) become case branches on the symbol. Non-operator keys in the same oppart
    // go to genACnum, which throws unless the key is a numeral.
    val fcases = lmapcartolist((z : (Expr,Cont)) => genACop(astack,rcoords,varindex,acargs,z._1,z._2,mv_alist,aptermlist), lremove_if((z: (Expr,Cont)) => !z._1.opp, oppar))
    val ncases = lmapcartolist((z : (Expr,Cont)) => genACnum(astack,rcoords,varindex,acargs,z._1,z._2,mv_alist), lremove_if((_: (Expr,Cont))._1.opp, oppar))
    //Variable cases ordered by their two flags: (true,true), (true,false), (false,true), (false,false)
    val vcases = lmapcartolist((z : ((Expr,(Boolean,Boolean)),Cont)) => genACvar(astack,rcoords,varindex,acargs,z._1._1,z._2,z._1._2._2,mv_alist),
      lnconc(lnconc(lremove_if((y: ((Expr,(Boolean,Boolean)),Cont)) => !y._1._2._1 || !y._1._2._2, varpar),
        lremove_if((y: ((Expr,(Boolean,Boolean)),Cont)) => !y._1._2._1 || y._1._2._2, varpar)),
        lnconc(lremove_if((y: ((Expr,(Boolean,Boolean)),Cont)) => y._1._2._1 || !y._1._2._2, varpar),
        lremove_if((y: ((Expr,(Boolean,Boolean)),Cont)) => y._1._2._1 || y._1._2._2, varpar))))
    // Application branches are keyed by arity, so the generated case dispatches on the length of
    // the subject's argument list.
    val acode = code_cases(clength(new_argvar),acases)
    val fcode = code_cases(crwsym(astack.head),fcases)
    val ncode = code_equalcases(astack.head,ncases)
    // An operator subject goes to the symbol cases, a numeral to the equality cases, and an
    // application first binds its function and arguments and then reaches the arity cases. With no
    // application branches this alternative is cnull. The variable cases follow as further
    // alternatives in code_orl.
    code_orl(cif(copp(astack.head), fcode, cif(cnumeralp(astack.head), ncode,
      if(acode == cnull) cnull else
      cwhen(capp(astack.head), (new_fctvar <-: cfct(astack.head)) :+: (new_argvar <-: ctermlist(astack.head)) :+: acode))) :: vcases)
  }

  /**
   * Builds one arity branch. The new stack holds the function symbol first, then code_nth for each
   * argument position in order, then the rest of the old stack, so the subtree matches the symbol
   * before the arguments. For example, argno 2 gives fctvar :: nth(0,argvar) :: nth(1,argvar) ::
   * astack.tail. argvar is passed on as aptermlist so the symbol branch can reach the arguments.
   */
  def genACap(astack : List[C[Expr]],rcoords : List[C[Expr]],varindex : Int,fctvar : C[Expr], argvar : C[List[Expr]], acargs : List[vr[List[Expr]]],
              argno : Int,mt : Mterm, mv_alist : List[(Expr,C[Expr])]) : (C[Int],C[Expr]) ={
    var i = argno
    var newacc = List[C[Expr]]()
    // Counting down while prepending leaves newacc in ascending index order.
    while(i > 0){
      i = i - 1
      newacc = code_nth(i,argvar) :: newacc
    }
    //A little bit odd that I append lists here. But should be okay since the list is argno long
    //(starting out empty) and I do it once for every argument. So effect is that list processed
    //(by appending) is of length arity^2.
    val newastack = fctvar :: append(newacc,astack.tail)
    val newrcoords = astack.head :: rcoords
    val code = genACcode(newastack,newrcoords,varindex+1,acargs,mt,mv_alist,argvar)
    (c(argno),code)
  }

  /**
   * Generates one branch for a constant operator, keyed by its rewrite symbol. Associativity and
   * commutativity are looked up only when aptermlist is non-null, that is, when fct stands as the
   * function of an application; a constant in any other position is matched plainly.
   */
  def genACop(astack : List[C[Expr]], rcoords : List[C[Expr]], varindex : Int,acargs : List[vr[List[Expr]]],fct : Expr, cont : Cont,  mv_alist : List[(Expr,C[Expr])],
              aptermlist : C[List[Expr]]) : (C[Sym], C[Expr]) = {
    val ass = if(aptermlist==null) None else is_assocp(fct.rwsym)
    val comm = if(aptermlist==null) None else is_commp(fct.rwsym)
    val test = crwsym(c(fct))
    if(ass == None){
    if(comm==None){
    // Plain symbol: pop it from the stack, record its position in rcoords and continue in the
    // subtree, passing no argument list on.
    if(cont.mtermcontp){
      val mt = cont.mterm
      val newrcoords = astack.head :: rcoords
      val newastack = astack.tail
      (test,genACcode(newastack,newrcoords,varindex,acargs,mt,mv_alist,null))
      }
    else if(cont.simplcontp){
        // A rule leaf is reached only when nothing else is left to match, so the stack below the
        // current subterm must be empty.
        if(!astack.tail.isEmpty) throw Usererror(List("Unexpected nonempty astack in genACop"))
        val newrcoords = astack.head :: rcoords
        (test,genACbottomtests(cont.simpllist,acargs,varindex,mv_alist,newrcoords,false,false))
      }
      else throw Usererror(List("Unexpected cont in genACop"))
    }
      else{
      //We call genACcode with an altered astack: 2 fresh variables for the commutative arguments are pushed,
      //the code is tried with both argument orders.
          val mt = cont.mterm
          // Commutative, non-associative case. Here astack is fct :: arg0 :: arg1 :: rest, as
          // built by genACap, so dropping three entries removes the symbol and both arguments,
          // which carg1 and carg2 replace; this relies on the symbol having two arguments. The
          // match is wrapped in a two-argument function called with the arguments in their given
          // order. Only if that yields null is it called with them swapped, and a swapped success
          // also requires cpushur on comm.get.
          val carg1 = v("Z" + varindex.toString)
          val carg2 = v("Z" + (varindex+1).toString)
          val newrcoords = astack.head :: rcoords
          val newastack = carg1 :: carg2 :: astack.tail.tail.tail //Replace some of the stack by fresh vars in the AC loop
                                                     //the rest stays as is

          val code = genACcode(newastack, newrcoords,varindex+2,acargs,mt,mv_alist,null)
          (test,(cfun2 <-: clambda2(carg1,carg2,code)) :+: (cres <-: (F2(cfun2) @@ (ccar(aptermlist),ccar(ccdr(aptermlist))))) :+:
            cif(cnotnull(cres), cres,
              (cres =: (F2(cfun2) @@ (ccar(ccdr(aptermlist)),ccar(aptermlist)))) :+:
              cwhen(cnotnull(cres) &&& cpushur(cexpenv,c(comm.get)),cres)))
    }
    }
    else {
      //Associative operator: the flattened arguments become a new AC argument list.
      val newvar = vl("ZL" + varindex.toString)
      // Associative case: the arguments are flattened with respect to fct at runtime by
      // cflatten_a_op, bound to ZL<varindex> and appended to acargs. They are matched later at the
      // leaves, not through the tree. Dropping three stack entries again removes the symbol and
      // its two arguments. Commutativity is not consulted here; it only matters when the list is
      // matched.
      val newacargs = acargs :+ newvar
      val newastack = astack.tail.tail.tail
      val newrcoords = astack.head :: rcoords
      if(cont.mtermcontp){
        val mt = cont.mterm
        val code = genACcode(newastack,newrcoords,varindex+1,newacargs,mt,mv_alist,null)
        (test,(newvar <-: cflatten_a_op(c(fct),aptermlist)) :+: code)
      }
      else {
        // The extended list is what genACbottomtests compares with each leaf rule's number of AC
        // argument lists.
        val code = genACbottomtests(cont.simpllist,acargs :+ newvar,varindex+1,mv_alist,newrcoords,false,false)
        (test,(newvar <-: cflatten_a_op(c(fct),aptermlist)) :+: code)
      }
    }
  }

  /**
   * Numeral branch keyed by the numeral itself; code_equalcases compares the subject with these
   * keys. Like the plain operator case, it pops the subject and continues, or ends at a leaf that
   * requires an empty stack below.
   */
  def genACnum(astack : List[C[Expr]],rcoords : List[C[Expr]], varindex : Int,acargs : List[vr[List[Expr]]],num : Expr, cont : Cont, mv_alist : List[(Expr,C[Expr])]) : (C[Expr],C[Expr]) = {
    if(num.numeralp){
      if(cont.mtermcontp){
        val mt = cont.mterm
        val newrcoords = astack.head :: rcoords
        val newastack = astack.tail
        (c(num),genACcode(newastack,newrcoords,varindex,acargs,mt,mv_alist,null))
      }
      else if(cont.simplcontp){
        if(!astack.tail.isEmpty) throw Usererror(List("Unexpected nonempty astack in genACnum"))
        val newrcoords = astack.head :: rcoords
        (c(num),genACbottomtests(cont.simpllist,acargs,varindex,mv_alist,newrcoords,false,false))
      }
      else throw Usererror(List("Unexpected cont in genACnum"))
    }
    else throw Usererror(List("Unexpected non-numeral in genACnum"))
  }

  /**
   * Generates a variable branch for metavariable mv. On its first occurrence mv is bound to the
   * subject's code without a test, except for a numeral check when numeral is set. On later
   * occurrences the subject must equal the earlier binding: by === for numerals, otherwise modulo
   * AC through cexpenv. Only tested branches are wrapped in backtrack_ur. Unlike the constant
   * branches, this one does not push the subject onto rcoords.
   */
  def genACvar(astack : List[C[Expr]],rcoords : List[C[Expr]],varindex : Int,acargs : List[vr[List[Expr]]],mv : Expr, cont : Cont, numeral : Boolean, mv_alist : List[(Expr,C[Expr])]) : C[Expr] = {
    val arg = astack.head
    val bound = assocsndbag(mv,mv_alist)
    val new_mv_alist = if(bound.isEmpty) acons(mv,arg,mv_alist) else mv_alist
    val vartest = if(bound.isEmpty){
        if(numeral)cnumeralp(arg) else ctrue}
      else { if(numeral) cnumeralp(arg) &&& (arg === bound.get) else
      cequal_mod_ac_expr_test(cexpenv,arg,bound.get)}
    // A leaf continues with the bottom tests on the current AC lists; otherwise the popped stack
    // goes into the subtree with aptermlist null.
    val code0 = if(cont.simplcontp) genACbottomtests(cont.simpllist,acargs,varindex, new_mv_alist,rcoords,false,false) else genACcode(astack.tail,rcoords,varindex,acargs,cont.mterm,new_mv_alist,null)
    if(vartest==ctrue) code0 else backtrack_ur(cwhen(vartest,code0))
   }

  /**
   * Tries each rule of a leaf as an alternative via code_orl. Each rule's AC arguments supply a
   * symbol and a pattern list flattened with respect to that symbol, and these are matched
   * pairwise against acarglist in order. A length mismatch between a rule's AC arguments and
   * acarglist only prints a message.
   */
  def genACbottomtests(simps : List[Anysimpl], acarglist : List[vr[List[Expr]]], varindex : Int,
                               mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]], front : Boolean, top : Boolean) : C[Expr] = {
    if(!simps.forall(_.acargs.length == acarglist.length)) println("genACbottomtests: lengths should be " + acarglist.length + ", but are " + simps.map(_.acargs.length) )
    val codes = simps.map(simp => genACbottomtest(acarglist,simp.acargs.map(_.fct),
      simp.acargs.map(z => z.fct.flatten_op(z.termlist)),varindex,simp,mv_alist,rcoords,front,top))
    code_orl(codes)
  }

  /**
   * Tells whether an expression may contain an if-then-else. Numeral operators and variables yield
   * false. An application yields true when it is itself an ite or any of its apexprs contains one.
   * Quantifiers and lambdas are checked through their body, and any other kind of expression
   * yields true.
   */
  def contains_ite_expr(e : Expr) : Boolean =
    if(e.numopp || e.xovp) false
    else if(e.app) e.itep || e.apexprs.exists(contains_ite_expr)
    else if(e.allp || e.exp) contains_ite_expr(e.fma)
    else if(e.lambdap) contains_ite_expr(e.lambdaexpr)
    else true

  /**
   * Matches the AC argument lists one at a time. When none remain, it emits the rule's
   * consequence: for a predicate simplifier rule, the right-hand side guarded by the
   * side-condition test; otherwise the forward-rule code. Otherwise the first list is matched with
   * its patterns inside a nullary function. Its non-null result counts only after cpushur succeeds
   * for the symbol's associativity property, and also for commutativity if the symbol has it.
   */
  def genACbottomtest(acarglist : List[vr[List[Expr]]], acsymbols : List[Expr], acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl,
                      mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]], front : Boolean, top : Boolean) : C[Expr]= {
    if(acpatternlist == Nil){
      if(simp.predsimplp){
        // rcoords is built by prepending, so reversing it yields the positions in visiting order
        // for gen_rhs.
        val coords = rcoords.reverse //stack to list first
        val (extralispvars,rhs_code) = genrhs.gen_rhs(coords,simp,mv_alist)
        val side_test = gen_sidefmatest(simp,mv_alist)
        val extravars = simp.extravarlist
        if(!extravars.isEmpty && side_test == null) throw Usererror(List("extravars but no sideconditions in predsimpl" + pp(simp)))
        // A null side test means there is none. With a side test but no extra variables, its
        // result serves only as a non-null check. With extra variables, the side test's value is
        // kept in cextravbs, unpacked into extravars.length values, and passed to a function over
        // the variables returned by gen_rhs.
        if(side_test == null) rhs_code
        else if(extravars.isEmpty) cwhen(cnotnull(side_test),rhs_code) else
          (cextravbs <-: side_test) :+: cwhen(cnotnull(cextravbs),(cfun <-: (extralispvars =>:
            rhs_code)) :+: (F(cfun) @@ cunpackn(cextravbs,extravars.length)))
      }
      else gen_forwardsimpl(simp.asInstanceOf[Forwardsimpl],mv_alist)
    }
    else{
      val acsym = acsymbols.head
      val code = genACsinglematch(acarglist.head,acsym,acpatternlist.head,acarglist.tail,acsymbols.tail,acpatternlist.tail,
        varindex,simp,mv_alist,rcoords,front,top)
      val comm = is_commp(acsym.rwsym)
      val ass = is_assocp(acsym.rwsym)
      val pushaccode = if(comm.isEmpty) cpushur(cexpenv,c(ass.get))
          else cpushur(cexpenv,c(ass.get)) &&& cpushur(cexpenv,c(comm.get))
      if(ass.isEmpty) throw Usererror(List("Unexpected nonassociative symbol" + acsym.rwsym.symstring + " in genACbottomtest"))
      val usedrulecode = (cfun <-: clambda(List(),code)) :+: (cres <-: (F(cfun) @@ List())) :+: cwhen(cnotnull(cres) &&& pushaccode ,cres)
      // Each pattern consumes at least one element, so a pattern list of n > 2 elements needs at
      // least n arguments, and shorter lists are rejected before any search. For example, patterns
      // x, y, z against a two-element list fail at once.
      if(acpatternlist.head.length > 2)
        { cwhen(cgeq(clength(acarglist.head),c(acpatternlist.head.length)),usedrulecode)}
      else usedrulecode  //there is at least one other pattern on that symbol, and thus the length test goes through
    }
  }

  /**
   * Matches patternli against the runtime list acargs one pattern at a time. Each handler consumes
   * part of acargs and continues with the rest. When the patterns run out, matching moves to the
   * next AC list. If top is false, all of acargs must have been consumed; if top is set, acargs is
   * assigned from cright instead.
   */
  def genACsinglematch(acargs : vr[List[Expr]],acsym : Expr,patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                       acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]],front : Boolean, top : Boolean): C[Expr] = {
      if(patternli == Nil)
      {val code = genACbottomtest(acarglist,acsymbols,acpatternlist,varindex,simp,mv_alist,rcoords,false,false)
        if(top) (acargs <-: cright) :+: code
        else cwhen(cemptyp(acargs),code)}
      else{
      val pat = patternli.head
      val new_patternli = patternli.tail
      val comm = is_commp(acsym.rwsym)
      // With front set and a non-commutative symbol, the match may start at an inner position. A
      // fresh list stands for the suffix, and cloop_thru_start passes each start, with cleft for
      // the prefix. The starts are bounded by length(acargs) minus (patternli.length - 1), for
      // example 5 - 2 = 3 for three patterns on five arguments.
      val new_acargs = if(front && comm == None) vl("ZL" + varindex.toString) else acargs
      val new_varindex = if(front && comm == None) varindex + 1 else varindex
      val code =
      // Dispatch on the first pattern's kind. A numeral-expression pattern is accepted only when
      // it wraps a variable.
      if(pat.numopp)
        genACsinglematch_op(pat,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,new_varindex,simp,mv_alist,rcoords,top)
      else if(pat.app)
        genACsinglematch_ap(pat,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,new_varindex,simp,mv_alist,rcoords,top)
      else if(pat.xovp)
        genACsinglematch_xov(pat,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,new_varindex,simp,mv_alist,rcoords,top)
      else { if(!pat.numexprp) throw Usererror(List("Unknown pattern in ACmatching"))
             val pat2 = pat.numexpr
             if(pat2.xovp)
               genACsinglematch_numxov(pat2,new_acargs,acsym,new_patternli,acarglist,acsymbols,acpatternlist,new_varindex,simp,mv_alist,rcoords,top)
             else throw Usererror(List("Nonvariable numeral pattern found in ACmatching"))}
      if(front && comm == None) cloop_thru_start(acargs, cminus(clength(acargs),c(patternli.length - 1)),clambda2(new_acargs,cleft,code))
      else code
      }
  }

  /**
   * Matches a constant or numeral operator against the AC list. Its value goes into the fresh
   * Z<varindex+1>, which also becomes its coordinate. Without commutativity it must be the first
   * element, compared by ceq, and the rest continues. With commutativity, cloop_for_constant looks
   * through the list and passes the remainder to the continuation.
   */
  def genACsinglematch_op(acop : Expr, acargs : vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                       acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]],top : Boolean): C[Expr] = {
    val comm = is_commp(acsym.rwsym)
    val new_acargs = vl("ZL" + varindex.toString)
    val new_acop = v("Z" + (varindex+1).toString)
    //the genACsinglematch_ops might nest, thus we need 2 fresh variables
    val new_rcoords = new_acop  :: rcoords
    val code =  genACsinglematch(new_acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex+2,simp,mv_alist,new_rcoords,false,top)
    (new_acop <-: c(acop)) :+: (comm match {
      case None =>
      cwhen(new_acop.ceq(ccar(acargs)),
        (new_acargs <-: ccdr(acargs)) :+: code)
      case Some(c) =>
        cloop_for_constant(acargs,new_acop,clambda1(new_acargs,code))
    })
  }

  /**
   * Matches a metavariable among the AC arguments. An unbound variable is bound to Z<varindex>,
   * which holds the chosen part of the list, and the rest goes to ZL<varindex+1>.
   */
  def genACsinglematch_xov(acxov : Expr, acargs : vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                           acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]],top : Boolean): C[Expr] = {
    //At least the list has to be non-null, since acsym has at least two arguments to match here
    val bound = assocsndbag(acxov,mv_alist)
    if(bound==None){
    val permarg = v("Z" + varindex.toString) //arg into which we put the matched element
    val restargs = vl("ZL" + (varindex + 1).toString)
    val new_mv_alist = acons(acxov,permarg,mv_alist)
    val restcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex+2,simp,new_mv_alist,rcoords,false,top)
    val gen_search_fun = if(is_commp(acsym.rwsym)==None) cgen_search_a _ else cgen_search_ac _
    // As the last pattern below top level, the variable must take all remaining arguments.
    // cmkassocterm rebuilds them with acsym into one term, leaving an empty rest.
    if(!top && patternli == Nil)
      (permarg <-: cmkassocterm(c(acsym),acargs)) :+: (restargs <-: cnil) :+:
        restcode
    else
    // Otherwise the search lets the variable take between a minimum and a maximum number of
    // elements. The minimum is 1 unless it is the last non-top pattern, in which case it takes the
    // whole length. The maximum leaves one element for each remaining pattern, so 5 arguments with
    // 2 patterns after it allow 1 to 3 elements.
    gen_search_fun(acargs,c(acsym),if(top) c(1) else if(patternli == Nil) clength(acargs) else c(1),
      if(patternli.length == 0) clength(acargs) else cminus(clength(acargs),c(patternli.length)),clambda2(permarg,restargs,restcode))
    }
    else{
      //We already know what the var is bound to. Just get the rest.
      val restargs = vl("ZL" + varindex.toString)
      val subcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex+1,simp,mv_alist,rcoords,false,top)
      // A bound variable's value, flattened with acsym, must occur in acargs as a sublist modulo
      // A, or modulo AC for a commutative symbol. The continuation receives what is left, and the
      // count of remaining patterns is passed along.
      val equal_mod_fct = if(is_commp(acsym.rwsym)==None) cequal_mod_a_sublist _ else cequal_mod_ac_sublist _
      equal_mod_fct(cexpenv,cflatten_a_op(c(acsym),ccons(bound.get,cnil)),acargs,
        clambda1(restargs,subcode),c(patternli.length)) }
  }

  /**
   * Matches an application pattern with function fct against an element of the AC list; the
   * enclosing AC symbol must be an operator. The cases by fct are: neither associative nor
   * commutative, commutative only, and associative.
   */
  def genACsinglematch_ap(acap : Expr, acargs : vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                          acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]],top : Boolean): C[Expr] = {
    val fct = acap.fct
    val assfct = if(fct.opp) is_assocp(fct.rwsym) else None
    if(acsym.opp){
      val commacsym = is_commp(acsym.rwsym)
      val commfct = if(fct.opp) is_commp(fct.rwsym) else None
      if(assfct==None){
        if(commfct==None){
          // Plain fct: the chosen element's apexprs are matched from index 0 by gen_argumentmatch,
          // which then continues the AC match with new_acargs. Only applications with exactly n
          // arguments qualify. If acsym is not commutative, only the first element is tried;
          // otherwise cloop_for_anyap searches the list.
          val new_acargs = vl("ZL" + varindex.toString)
          val new_acarg = v("Z" + (varindex+1).toString)
          val new_rcoords = new_acarg :: rcoords
          val code =  gen_argumentmatch(capexprs(new_acarg),0,acap.apexprs, new_acargs,acsym, patternli,acarglist,acsymbols,acpatternlist,varindex+2,simp,mv_alist,new_rcoords,top)
          val n = acap.termlist.length
          if(commacsym==None)
            cwhen(capp(ccar(acargs)) &&& (clength(ctermlist(ccar(acargs))) === c(n)),
              (new_acarg <-: ccar(acargs)) :+: (new_acargs <-: ccdr(acargs)) :+:
                code)
          else cloop_for_anyap(acargs,c(n),clambda2(new_acarg,new_acargs, code))
        }
        else {
          //The symbol itself is not associative but commutative, hence we try both orders of its two arguments
          // with the cres var approach
          val new_acargs = vl("ZL" + varindex.toString)
          // Commutative fct: the chosen element's two arguments are matched through cfun, first in
          // their given order and then swapped, as in genACop. A swapped success also requires
          // cpushur on commfct's value. Both the element and its function symbol are pushed onto
          // the coordinates.
          val new_acarg = v("Z" + (varindex+1).toString)
          val carg1 = v("Z" + (varindex+2).toString)
          val carg2 = v("Z" + (varindex+3).toString)
          val cargs = vl("ZL" + (varindex+4).toString)
          val new_rcoords = cfct(new_acarg) :: new_acarg :: rcoords
          val code =  gen_argumentmatch(ccons(carg1,ccons(carg2,cnil)),0,acap.termlist,new_acargs,
            acsym, patternli,acarglist,acsymbols,acpatternlist,varindex+5,simp,mv_alist,new_rcoords,top)

          val comm_code = (cfun <-: (List(carg1,carg2) =>: code)) :+:
            (cargs <-: ctermlist(new_acarg)) :+:
            (cres <-: (F(cfun) @@ List(ccar(cargs), ccar(ccdr(cargs))))) :+:
              cif(cnotnull(cres),cres,
                (cres =: (F(cfun) @@ List(ccar(ccdr(cargs)), ccar(cargs)))) :+: cwhen(cnotnull(cres) &&& cpushur(cexpenv, c(commfct.get)),cres))

          if(commacsym==None)
            cwhen(capp(ccar(acargs)) &&&
              (cfct(ccar(acargs)) ceq c(fct)),
              (new_acarg <-: ccar(acargs)) :+: (new_acargs <-: ccdr(acargs)) :+:
                comm_code)
          else cloop_for_nonacap(acargs,c(fct),clambda2(new_acarg, new_acargs,comm_code))
        }
      }
      else
      {
        //fct is associative: its flattened arguments become a new AC argument list.
        val new_acargs = vl("ZL" + varindex.toString) //this is the arg list that runs through the outer loop
        // Associative fct: the element's arguments, flattened with fct, become the fresh AC list
        // ZL<varindex+2>. That list is appended, with fct and its flattened patterns, to the
        // pending lists, so genACbottomtest matches it after the current list. The current list
        // continues with new_acargs.
        val new_acarg = v("Z" + (varindex+1).toString)
        val new_acarglist = vl("ZL" + (varindex+2).toString)
        val new_acsymbols = append(acsymbols, List(fct))
        val new_rcoords = cfct(new_acarg) :: new_acarg :: rcoords
        val code =  genACsinglematch(new_acargs,acsym,patternli,append(acarglist, List(new_acarglist)),new_acsymbols,
          append(acpatternlist, List(fct.flatten_op(acap.termlist))),varindex+3,simp,mv_alist,new_rcoords,false,top)

        if(commacsym==None){
          //we flatten out all args of the ap into a list and treat that as a new acarg list
          cwhen(capp(ccar(acargs)) &&&
            (cfct(ccar(acargs)) ceq c(fct)),
            (new_acarg <-: ccar(acargs)) :+: (new_acargs <-: ccdr(acargs)) :+:
              (new_acarglist <-: cflatten_a_op(c(fct), ctermlist(ccar(acargs)))) :+: code
          )
        }
        else{
          // With a commutative acsym, cloop_for_acap supplies element, rest and flattened
          // arguments to the three-argument continuation.
          cloop_for_acap(acargs,c(fct),clambda3(new_acarg,new_acargs,new_acarglist,code))
        }
      }
    }
    else throw Usererror(List("acsym is non-operation in genACsinglematch_ap"))
  }

  /**
   * Matches pattermlist position by position against actermlist, starting at actermlistindex. When
   * these patterns are used up, it resumes the AC match of patternli on acargs. Positions are
   * pushed onto rcoords only for operator and application patterns.
   */
  def gen_argumentmatch(actermlist : C[List[Expr]],actermlistindex : Int,pattermlist : List[Expr], acargs : vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
  acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]], top : Boolean): C[Expr] = {
    if(pattermlist == Nil)
      genACsinglematch(acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex, simp, mv_alist, rcoords,false,top)
    else {
      val pat = pattermlist.head
      val cdrpattermlist = pattermlist.tail
      var new_rcoords = code_nth(actermlistindex,actermlist) :: rcoords
      if(pat.numopp) gen_argumentmatch_numop(pat,actermlist,actermlistindex,cdrpattermlist,acargs,acsym, patternli,acarglist,acsymbols,acpatternlist,varindex,simp,mv_alist, new_rcoords,top)
      else if(pat.xovp) gen_argumentmatch_xov(pat,actermlist,actermlistindex,cdrpattermlist,acargs,acsym, patternli,acarglist,acsymbols,acpatternlist,varindex,simp,mv_alist, rcoords,top)
      else if(pat.numexprp && pat.numexpr.xovp) gen_argumentmatch_numxov(pat.numexpr,actermlist,actermlistindex,cdrpattermlist,acargs,acsym, patternli,acarglist,acsymbols,acpatternlist,varindex,simp,mv_alist, rcoords,top)
      else if(pat.app) gen_argumentmatch_ap(pat,actermlist,actermlistindex,cdrpattermlist,acargs,acsym, patternli,acarglist,acsymbols,acpatternlist,varindex,simp,mv_alist, new_rcoords,top)
      else throw Usererror(List("Unknown case in gen-argumentmatch"))
    }
  }

  def gen_argumentmatch_numop(pat : Expr,actermlist : C[List[Expr]],actermlistindex : Int, cdrpattermlist : List[Expr], acargs: vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                              acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])], new_rcoords : List[C[Expr]],top : Boolean) : C[Expr] = {
      // The rest is generated first so that a cnull continuation yields cnull without a test.
      // Operators are compared with ceq, numerals with ===.
      val code = gen_argumentmatch(actermlist,actermlistindex+1,cdrpattermlist,acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex,simp,mv_alist, new_rcoords,top)
      if(code == cnull) cnull else
      cwhen(if(pat.opp) c(pat).ceq(code_nth(actermlistindex,actermlist)) else c(pat) === code_nth(actermlistindex,actermlist),code)
  }

  //For number pattern, argument with identical number must be there.
  def gen_argumentmatch_numxov(patov : Expr,actermlist : C[List[Expr]],actermlistindex : Int, cdrpattermlist : List[Expr], acargs : vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                               acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])], rcoords : List[C[Expr]],top : Boolean) : C[Expr] = {
    // A numeral variable is bound on first use to the element, which must be a numeral. Once
    // bound, the bound value must be a numeral equal to the element.
    val bound = assocsndbag(patov,mv_alist)
    val new_mv_alist = if (bound==None) acons(patov,code_nth(actermlistindex,actermlist),mv_alist) else mv_alist
    val code = gen_argumentmatch(actermlist,actermlistindex+1,cdrpattermlist,acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex,simp,new_mv_alist, rcoords,top)
    if(bound==None)
      cwhen(cnumeralp(code_nth(actermlistindex,actermlist)),code)
    else
      cwhen( cnumeralp(bound.get) &&& (bound.get  === code_nth(actermlistindex,actermlist)), code)
  }

//found var. Insert into mv_alist.
  //If it is already bound, then the argument must equal the bound expression modulo AC.
  def gen_argumentmatch_xov(pat : Expr,actermlist : C[List[Expr]],actermlistindex : Int, cdrpattermlist : List[Expr], acargs: vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                            acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])], rcoords : List[C[Expr]],top : Boolean) : C[Expr] = {
    // A first occurrence binds without any test. Later ones compare modulo AC at runtime, wrapped
    // in backtrack_ur.
    val bound = assocsndbag(pat,mv_alist)
    val new_mv_alist = if (bound==None) acons(pat,code_nth(actermlistindex,actermlist),mv_alist) else mv_alist
    val code = gen_argumentmatch(actermlist,actermlistindex+1,cdrpattermlist,acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex,simp,new_mv_alist, rcoords,top)
    if(bound==None)
       code
    else
      backtrack_ur(cwhen( cequal_mod_ac_expr_test(cexpenv,bound.get,code_nth(actermlistindex,actermlist)),
        code))  //Here we have exprs which have to be compared.
  }

  /**
   * Matches an application pattern at one position of actermlist.
   */
  def gen_argumentmatch_ap(pat : Expr,actermlist : C[List[Expr]],actermlistindex : Int, cdrpattermlist : List[Expr], acargs: vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                           acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],new_rcoords : List[C[Expr]], top : Boolean): C[Expr] = {
    val fct = pat.fct
    val termli = pat.termlist
    val ass = if(fct.opp) is_assocp(fct.rwsym) else None
    val com = if(fct.opp) is_commp(fct.rwsym) else None
    //If the function symbol is non-associative, its arguments are matched directly (for a commutative symbol
    //in both orders). If it is associative, we use a fresh acarg and defer the decomposition.
    if(ass==None){
      if(com == None)
      {
      // Plain fct: the subject's apexprs are spliced in front of the elements after the current
      // index, and matching restarts at index 0 with fct :: termli ahead of the remaining
      // patterns. For example, [f(a,b), c] at index 0 against g(x,y) then z becomes [f, a, b, c]
      // against [g, x, y, z]. The subject must be an application with termli.length arguments.
      val new_actermlist = vl("ZL" + varindex.toString)
      val code = gen_argumentmatch(new_actermlist,0,append(fct :: termli, cdrpattermlist),acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex + 1,simp,mv_alist, new_rcoords,top)
        val n = termli.length
        cwhen( capp(code_nth(actermlistindex,actermlist))  &&&
          (clength(ctermlist(code_nth(actermlistindex,actermlist))) === c(n)),
          (new_actermlist <-: cappend(capexprs(code_nth(actermlistindex,actermlist)),crestn(actermlist,c(actermlistindex + 1)))) :+: code)
      }
     else {
        // Commutative fct: the subject must have fct as its function. Its two arguments are passed
        // to cfun2, first in their given order and then swapped, and each call puts them in front
        // of the rest of actermlist. A swapped success also needs cpushur of com.get.
        val new_actermlist = vl("ZL" + varindex.toString)
        val carg1 = v("Z" + (varindex + 1).toString)
        val carg2 = v("Z" + (varindex + 2).toString)
        val cargs = vl("ZL" + (varindex + 3).toString)
        val xrcoords = cfct(code_nth(actermlistindex,actermlist)) :: new_rcoords
        val code = gen_argumentmatch(new_actermlist,0,append(termli, cdrpattermlist),acargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex + 4,simp,mv_alist, xrcoords,top)

        val funbody = (new_actermlist <-: cappend(ccons(carg1,ccons(carg2,cnil)),
          crestn(actermlist,c(actermlistindex+1)))) :+: code
        val xcode = cres <-: (F2(cfun2) @@ (ccar(cargs) , ccar(ccdr(cargs))))
        cwhen( capp(code_nth(actermlistindex,actermlist))  &&&
          (c(fct) ceq cfct(code_nth(actermlistindex,actermlist))),
          (cargs <-: ctermlist(code_nth(actermlistindex,actermlist))) :+:
          (cfun2 <-: clambda2(carg1,carg2,funbody)) :+:
           xcode :+:
          cif(cnotnull(cres),cres, (cres =: (F2(cfun2) @@ (ccar(ccdr(cargs)), ccar(cargs)))) :+:
            cwhen(cnotnull(cres) &&& cpushur(cexpenv, c(com.get)),cres))
          )
      }
   }
    else {
      //If the function symbol is associative, then we defer to the ac-match function.
      //So we just collect these args.
      val new_acargli = vl("ZL" + varindex.toString)
      // Associative fct: the subject's flattened arguments go into a new pending AC list for
      // genACbottomtest, and matching continues at the next position.
      val xrcoords = cfct(code_nth(actermlistindex,actermlist)) :: new_rcoords
      val code = gen_argumentmatch(actermlist,actermlistindex+1,cdrpattermlist,acargs,acsym,patternli,
        acarglist :+ new_acargli,acsymbols :+ fct,acpatternlist :+ fct.flatten_op(termli),varindex+1,simp, mv_alist,xrcoords,top)
      cwhen(  capp(code_nth(actermlistindex,actermlist))  &&& (c(fct) ceq cfct(code_nth(actermlistindex,actermlist))),
       (new_acargli <-: cflatten_a_op(c(fct),ctermlist(code_nth(actermlistindex,actermlist)))) :+:
          code)
    }
  }

  /**
   * Matches a numeral metavariable among the AC arguments.
   */
  def genACsinglematch_numxov(acxov : Expr, acargs : vr[List[Expr]],acsym : Expr, patternli : List[Expr], acarglist : List[vr[List[Expr]]],
                              acsymbols : List[Expr],acpatternlist : List[List[Expr]],varindex : Int, simp : Anysimpl, mv_alist : List[(Expr,C[Expr])],rcoords : List[C[Expr]],top : Boolean): C[Expr] = {
  //At least the list has to be non-null, since acsym has at least two arguments to match here
  val bound = assocsndbag(acxov,mv_alist)
  if(bound==None){
  val permarg = v("Z" + varindex.toString) //arg into which we put the matched numeral
  val restargs = vl("ZL" + (varindex + 1).toString)
  val new_mv_alist = acons(acxov,permarg,mv_alist)
  val restcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex+2,simp,new_mv_alist,rcoords,false,top)
  // As the last pattern below top level, the list must be a single numeral. Otherwise
  // cfind_any_numeral picks a numeral element and passes it and the rest to the continuation.
  if(!top && patternli == Nil)
    cwhen(cemptyp(ccdr(acargs)) &&& cnumeralp(ccar(acargs)),
      (permarg <-: ccar(acargs)) :+: (restargs <-: cnil) :+:
        restcode)
  else cfind_any_numeral(acargs,clambda2(permarg,restargs,restcode))

  }
  else{
    //We already know what the var is bound to. Just get the rest.
    val restargs = vl("ZL" + varindex.toString)
    val subcode = genACsinglematch(restargs,acsym,patternli,acarglist,acsymbols,acpatternlist,varindex+1,simp,mv_alist,rcoords,false,top)
    //If f is AC the args A F 2 B A can match A N B with N bound to 2 or with N bound to F 2. Thus if I have a comm
    //fct, I have to first cfind_numeral(3,A F 2 B A) to bring occ. of 3 to front and then match.
    is_commp(acsym.rwsym) match{
      // If the variable is bound and the symbol is not commutative, the first element must equal
      // the bound numeral. If the symbol is commutative, cfind_numeral searches the list for it.
      case None => cwhen( bound.get === ccar(acargs), (restargs <-: ccdr(acargs)) :+: subcode)
      case Some(comm) =>
        cfind_numeral(bound.get,acargs,clambda1(restargs,subcode)) }}
  }

  //Just collect the extravars at the very bottom and apply a function to them which can then match them.
  def gen_sidefmatest(simp : Anysimpl,mv_alist : List[(Expr,C[Expr])]) : C[List[Expr]] = {
    // Builds the side-condition test for a rule. It is null when the rule has no antecedent or
    // succedent literals, no conditions, and is not top-only. A top-only rule without these yields
    // cnil at top level (cgtop) and cnull elsewhere. Otherwise a runtime function receives the
    // metavariable substitution and the literal lists, plus the extended lists when there are
    // conditions.
    val anteqp = simp.anteqlist
    val antpredp = simp.antpredlist
    val suceqp = simp.suceqlist
    val sucpredp = simp.sucpredlist
    val condlistp =  simp.conditionlist
    val extravars = simp.extravarlist
    val toponly = simp.toponlyp
    // Positive conditions extend the antecedent lists, and negated ones, unwrapped by .fma, extend
    // the succedent lists; each group is split into equations and predicates. For example,
    // conditions p(x) and not a = b add p(x) to antpredp2 and a = b to suceqp2.
    val condlistposp = condlistp.filterNot(_.negp)
    val condlistnegp = detdifference(condlistp, condlistposp).map(_.fma)
    //extra literals as need to be fulfilled by contexts. Sort them to the appropriate slots.
    val condlistanteqp = condlistposp.filter(_.equp)
    val condlistantpredp = condlistposp.filter(_.predp)
    val condlistsuceqp = condlistnegp.filter(_.equp)
    val condlistsucpredp = condlistnegp.filter(_.predp)

    val anteqp2 = append(anteqp,condlistanteqp)
    val antpredp2 = append(antpredp,condlistantpredp)
    val suceqp2 = append(suceqp,condlistsuceqp)
    val sucpredp2 = append(sucpredp,condlistsucpredp)
    // Each metavariable is paired with the code for the subterm it is bound to.
    val subst_c = clist(mv_alist.map(z => cpair(c(z._1),z._2)))

    if(anteqp == Nil && antpredp == Nil && suceqp == Nil && sucpredp == Nil && condlistp == Nil)
      if(toponly)
        cif(cgtop,cnil,cnull)
      else null
    else
      {val code = if(condlistp == Nil) cfun_sidefmatest_noconds(subst_c,c(anteqp),c(antpredp),c(suceqp),c(sucpredp),c(extravars),cexpenv) else
      cfun_sidefmatest_conds(subst_c,c(anteqp),c(antpredp),c(suceqp),c(sucpredp),c(extravars),c(anteqp2),c(antpredp2),c(suceqp2),c(sucpredp2),
      c(condlistp),cexpenv,c(simp))
      if(toponly) cif(cgtop,code,cnull) else code
    }
  }

  /**
   * Generates the code for a forward rule at a leaf. Conditions are sorted as in gen_sidefmatest,
   * then a runtime function is called with the substitution, the rule, its target formula and the
   * literal lists. The conds variant is chosen only when the condition list is non-empty, and
   * there is no top-only check.
   */
  def gen_forwardsimpl(forwardsimp : Forwardsimpl,mv_alist : List[(Expr,C[Expr])]) : C[Expr] = {
    val targetfmap = forwardsimp.forwardfma
    val anteqp = forwardsimp.anteqlist
    val antpredp = forwardsimp.antpredlist
    val suceqp = forwardsimp.suceqlist
    val sucpredp = forwardsimp.sucpredlist
    val condlistp =  forwardsimp.conditionlist
    val condlistposp = condlistp.filterNot(_.negp)
    val condlistnegp = detdifference(condlistp, condlistposp).map(_.fma)
    //extra literals as need to be fulfilled by contexts. Sort them to the appropriate slots.
    val condlistanteqp = condlistposp.filter(_.equp)
    val condlistantpredp = condlistposp.filter(_.predp)
    val condlistsuceqp = condlistnegp.filter(_.equp)
    val condlistsucpredp = condlistnegp.filter(_.predp)

    val anteqp2 = append(anteqp,condlistanteqp)
    val antpredp2 = append(antpredp,condlistantpredp)
    val suceqp2 = append(suceqp,condlistsuceqp)
    val sucpredp2 = append(sucpredp,condlistsucpredp)

    val subst_c = clist(mv_alist.map(z => cpair(c(z._1),z._2)))

    val rule = forwardsimp.csimprule
    if(condlistp != Nil)
      cfun_forwardsimpl_conds(subst_c,c(rule),c(targetfmap),c(condlistp),c(anteqp),c(antpredp),c(suceqp),c(sucpredp),c(anteqp2),c(antpredp2),c(suceqp2),c(sucpredp2),
                                        cexpenv)
    else cfun_forwardsimpl_noconds(subst_c,c(rule),c(targetfmap),c(anteqp),c(antpredp),c(suceqp),c(sucpredp),cexpenv)
  }


}
