package kiv.newrewrite

import kiv.basic._
import kiv.util._
import kiv.expr._
import kiv.signature._
import kiv.gui.dialog_fct
import kiv.simplifier.{Anysimpl, Csimpforward, Csimprule, SimpExpEnv, globalsimpopts, numeralfuns}






object rewloops{

/* The ac part */

def nunion[T](x: List[T], y: List[T]) = primitive.detunion(x, y)

/* Functions and help functions for ac-rewriting */

// * help functions for ac-loops

/* loop_for_constant (acargs new_acop fun)
   acargs is a term list, new_acop is a constant.
   Determine, whether new_acop is element of
   acargs. If so, then acargs = iargs + new_acop + rargs.
   Evaluate (fun iargs@rargs) and return its result.
   Return nil if new_acop does not occur. */
def loop_for_constant(acargs: List[Expr], new_acop: Expr, fun: (List[Expr] => Expr)): Expr = {
  var iargs: List[Expr] = List[Expr]()
  var rargs = acargs
  while (! rargs.isEmpty) {
    val acarg = rargs.head
    if (acarg == new_acop) {
      // Only the first occurrence is removed; iargs keeps the original order of the elements
      // before it.
      return fun(primitive.append(iargs, rargs.tail))
    } else {
      rargs = rargs.tail
      iargs = iargs :+ acarg
    }
  }
  return null
}

/* find_numeral (numer arglist fun)
   Let arglist be a list of numbers. If numer is an element of arglist,
   then return fun(arglist - numer), otherwise return nil. */
def find_numeral(numer: Expr, arglist: List[Expr], fun: (List[Expr] => Expr)): Expr = {
  if (numer.numeralp)
    if (arglist.contains(numer))
      // Only one copy of numer is removed, so duplicates of it stay in the list.
      return fun(primitive.remove_equal_once(numer, arglist))
    else
      return null
  else throw Usererror(List("Illegal call of find-numeral"))
}

/* find_any_numeral (arglist fun)
   Let arglist be a list of numbers. If there exits a number numer
   which is an element of arglist,
   then return fun(numer, arglist - numer), otherwise return nil. */
def find_any_numeral(arglist: List[Expr], fun: ((Expr, List[Expr]) => Expr)): Expr = {
  val nume = arglist find (_.numeralp) 
  if (nume.isEmpty) {
    return null
  } else { return fun(nume.get,  
           primitive.remove_equal_once(nume.get, arglist)) }
}

/* loop_for_acap (acargs fct fun)
   acargs is a term list, fct a constant.
   Determine an element new_acarg of acargs with top function symbol fct.
   Evaluate fun(new_acarg, new_acargs, new_acarglist),
   where new_acargs = acargs\new_acarg, new_acarglist fct-parts of new_acarg.
   Return result if non nil. Continue search.
   Return nil if no argument left. */
def loop_for_acap(acargs: List[Expr], fct: Expr, fun: (Expr, List[Expr], List[Expr]) => Expr): Expr= {
  var racargs = acargs
  while (! racargs.isEmpty) {
    val new_acarg = racargs.head
    racargs = racargs.tail
    if (new_acarg.app  &&  fct.eq(new_acarg.fct)) {
      // Removes the first equal occurrence from the full list, not necessarily this position. With
      // duplicates the resulting multiset is the same.
      val new_acargs    = primitive.remove_equal_once(new_acarg, acargs)
      val new_acarglist = fct.flatten_a_op(new_acarg.termlist)
      val res = fun(new_acarg, new_acargs, new_acarglist)
      if (res != null) return res
    }
  }
  return null
}

def loop_for_nonacap(acargs:List[Expr], fct:Expr, fun:(Expr,List[Expr])=>Expr):Expr = {
  var racargs = acargs
  while (! racargs.isEmpty) {
    val new_acarg = racargs.head
    racargs = racargs.tail
    if (new_acarg.app  &&
	fct.eq(new_acarg.fct)) {
      val new_acargs = primitive.remove_equal_once(new_acarg, acargs)
      val res = fun(new_acarg, new_acargs)
      if (res != null) return res
    }
  }
  return null
}

def loop_for_anyap(acargs:List[Expr],n:Int,fun:(Expr,List[Expr])=>Expr):Expr = {
  var racargs = acargs
  while (! racargs.isEmpty) {
    val new_acarg = racargs.head
    racargs = racargs.tail
    if (new_acarg.app &&
	new_acarg.termlist.length == n) {
      val new_acargs = primitive.remove_equal_once(new_acarg, acargs)
      val res = fun(new_acarg, new_acargs)
      if (res != null) return res
    }
  }
  return null
}


/* equal_mod_ac_sublist (termlist acargs fun nrrest)
   Test, if termlist is an ac-sublist of acargs.
   If so, then let acargs = termlist + rest.
   Check that length(rest) >= nrrest.
   If so, then evaluate fun(rest).
   Return result if non nil. Return nil otherwise. */
def equal_mod_ac_sublist(expenv: SimpExpEnv, termlist: List[Expr], acargs: List[Expr], fun: (List[Expr] => Expr), nrrest: Int): Expr = {
  // Too few arguments for the pattern plus the required rest: fail before touching any state.
  if (acargs.length < termlist.length + nrrest) return null
  val saved_gur = globalsimpopts.simp_used_rules
  val saved_grn = globalsimpopts.simp_used_rulno
  val saved_ur = expenv.env_used.usedrules
  val saved_rn = expenv.env_used.usedrulno
  globalsimpopts.simp_used_rules   = expenv.env_used.usedrules
  globalsimpopts.simp_used_rulno   = expenv.env_used.usedrulno
  var racargs = acargs
  var res: Expr = null
  var rterms = termlist
  var stop = false
  while (!stop && !rterms.isEmpty) {
    val te = rterms.head

    rterms = rterms.tail
    // This calls the Expr method equal_mod_ac_test, which records rule usage in globalsimpopts
    // rather than in expenv; that is why the globals were loaded from expenv above.
    val found = racargs find {_ equal_mod_ac_test te}
    if (found.isEmpty) {
      stop = true
    } else {
      racargs = primitive.remove_equal_once(found.get, racargs)
    }
  }

  // Copy the usage gathered during matching back into expenv and restore the globals before fun
  // runs, so fun starts with the caller's global state.
  expenv.env_used.usedrules = globalsimpopts.simp_used_rules
  expenv.env_used.usedrulno = globalsimpopts.simp_used_rulno
  globalsimpopts.simp_used_rules = saved_gur
  globalsimpopts.simp_used_rulno = saved_grn
  if (!stop)
    res = fun(racargs)
  // If matching failed or fun gave null, expenv's usage goes back to its state on entry, so a
  // failed attempt leaves no recorded rules.
  if (res == null) {
    // changes to expenv are undone
    expenv.env_used.usedrules = saved_ur
    expenv.env_used.usedrulno = saved_rn
  }
  return res
}

/* equal_mod_ac_test (expenv arg1 arg2)
   returns T, if arg1 and arg2 are equal mod AC. */
def equal_mod_ac_test(expenv: SimpExpEnv,arg1: Expr,arg2: Expr) : Boolean = {
  val saved_ur = globalsimpopts.simp_used_rules
  val saved_rn = globalsimpopts.simp_used_rulno
  globalsimpopts.simp_used_rules = expenv.env_used.usedrules
  globalsimpopts.simp_used_rulno = expenv.env_used.usedrulno
  val res = arg1.equal_mod_ac_test(arg2)
  // Only a successful test keeps the rules it used in expenv; the globals are always restored
  // either way.
  if (res) {
    expenv.env_used.usedrules = globalsimpopts.simp_used_rules
    expenv.env_used.usedrulno = globalsimpopts.simp_used_rulno
  }
  globalsimpopts.simp_used_rules = saved_ur
  globalsimpopts.simp_used_rulno = saved_rn
  return res
}

/* equal_mod_ac_restricted_test (expenv arg1 arg2 acsym)
   returns T, if arg1 and arg2 are equal mod acsym. */

def equal_mod_ac_restricted_test(expenv: SimpExpEnv,arg1: Expr, arg2: Expr, acsym: Expr): Boolean = {
  val saved_ur = globalsimpopts.simp_used_rules
  val saved_rn = globalsimpopts.simp_used_rulno
  globalsimpopts.simp_used_rules = expenv.env_used.usedrules
  globalsimpopts.simp_used_rulno = expenv.env_used.usedrulno
  val res = arg1.equal_mod_ac_restricted_test(arg2, acsym)
  if (res) {
    expenv.env_used.usedrules = globalsimpopts.simp_used_rules
    expenv.env_used.usedrulno = globalsimpopts.simp_used_rulno
  }
  globalsimpopts.simp_used_rules = saved_ur
  globalsimpopts.simp_used_rulno = saved_rn
  return res
}

/* equal_mod_a_sublist (termlist aargs fun nrrest)
   Test, if termlist is a prefix of aargs (elementwise equal mod AC).
   If so, and at least nrrest arguments remain, evaluate fun(rest).
   Return result if non nil. Return nil otherwise. */
def equal_mod_a_sublist(expenv: SimpExpEnv, termlist: List[Expr], aargs: List[Expr], fun: (List[Expr] => Expr), nrrest: Int): Expr = {
  val len = termlist.length
  if (aargs.length < len + nrrest) return null
  val saved_gur = globalsimpopts.simp_used_rules
  val saved_grn = globalsimpopts.simp_used_rulno
  val saved_ur = expenv.env_used.usedrules
  val saved_rn = expenv.env_used.usedrulno
  globalsimpopts.simp_used_rules   = expenv.env_used.usedrules
  globalsimpopts.simp_used_rulno   = expenv.env_used.usedrulno
  var res: Expr = null
  var i = 0
  var stop = false
  while (!stop && i < len) {
    // i is incremented before use, so get sees positions 1 through len, and aargs drop len is
    // exactly the unmatched rest.
    i += 1
    if (!basicfuns.get(i, termlist).equal_mod_ac_test(basicfuns.get(i, aargs)))
      stop = true
  }
  expenv.env_used.usedrules = globalsimpopts.simp_used_rules
  expenv.env_used.usedrulno = globalsimpopts.simp_used_rulno
  globalsimpopts.simp_used_rules = saved_gur
  globalsimpopts.simp_used_rulno = saved_grn
  if (!stop)
    res = fun(aargs drop len)
  if (res == null) {
    // changes to expenv are undone
    expenv.env_used.usedrules = saved_ur
    expenv.env_used.usedrulno = saved_rn
  }
  return res
}

 /* * combinatory functions */

/* gen_search_ac (acargs acsym low high fun)
   Enumerate over all multisets W of acargs
   with low <= card(W) <= high.
   For each set W, W' (where W' = Arg \ W)
   evaluate fun(ac(W), W')
   Return non nil result.
   Return nil, if no further set available
   or card(W) > high. */
def gen_search_ac(acargs: List[Expr], acsym: Expr, low: Int, high: Int, fun: (Expr, List[Expr]) => Expr): Expr = {
 dialog_fct.check_stop_overflow(acsym)
  val len = acargs.length
  // Each size i enumerates every subset of exactly i elements. high must not exceed acargs.length,
  // otherwise the helper takes head of an empty list. Example: [a,b,c] with i=2 tries {a,b} rest
  // [c], then {a,c} rest [b], then {b,c} rest [a].
  for( i  <- low to high){
      val res = gen_search_ac_h(Nil, acargs,len,acsym, i, fun, Nil)
      if (res != null) return res
  }
  return null
}

/* Chooses count more elements of acargs (of length acarglen) into permargs;
   elements skipped are collected in alreadytried. */
def gen_search_ac_h(alreadytried: List[Expr], acargs: List[Expr], acarglen: Int, acsym: Expr, count: Int,
                     fun: (Expr, List[Expr]) => Expr, permargs: List[Expr]) : Expr = {
   dialog_fct.check_stop_overflow(acsym)
   if (count == 0)
    // permargs was built in reverse, hence mkrevassocterm. The rest is the skipped elements
    // reversed, followed by those never reached.
    return fun(acsym.mkrevassocterm(permargs), primitive.revappend( alreadytried, acargs))
  else {
     var res = gen_search_ac_h( alreadytried, acargs.tail,acarglen - 1,acsym, count - 1, fun, acargs.head::permargs)
     if (res == null){
       // Skip the head only if more than count elements remain. With exactly count left, skipping
       // would later take head of an empty list.
       if (acarglen > count) {
         res = gen_search_ac_h(acargs.head::alreadytried, acargs.tail,acarglen - 1,acsym, count, fun,  permargs)
       }
     }
       return res
   }
}

/* gen_search_a (acargs acsym low high fun)
   For each i with low <= i <= high let W be the first i
   elements of acargs and W' the remaining ones;
   evaluate fun(a(W), W')
   Return non nil result.
   Return nil otherwise. */
def gen_search_a(acargs: List[Expr], acsym: Expr, low: Int, high: Int, fun: (Expr, List[Expr]) => Expr): Expr = {
  for (i <- low to high) {
    dialog_fct.check_stop_overflow(acsym)
    // take and drop clamp, so an i beyond the length gives the whole list and an empty rest.
    val res = fun(acsym.mkassocterm(acargs take i), acargs drop i)
    if (res != null) return res
  }
  return null
}

/* reduce_numfun (numfun arglist com)
   Combines numeral arguments with numfun.
   Returns nil if nothing could be reduced. */
def reduce_numfun(numfun: Sym, arglist: List[Expr], com: Boolean): List[Expr] = {
  if (com) {
    // Commutative case: all numerals are combined and placed before the other arguments, so
    // argument order may change.
    val (numops, nonnumops) = listfct.detdivide[Expr](_.numeralp, arglist)
    if (numops.isEmpty) return null
    val rednumops = reduce_ac_numfun(numfun, numops)
    if (rednumops == null) return null
    return primitive.append(rednumops, nonnumops)
  }
  // Non-commutative case: only neighbours combine, and arglist must be non-empty because of head.
  return reduce_a_numfun(numfun, arglist.head, arglist.tail)
}

/* combines adjacent numerals only */
def reduce_a_numfun(numfun: Sym, arg: Expr, arglist: List[Expr]): List[Expr] = {
  // null means nothing was reduced, so callers can tell "unchanged" apart from a new list.
  if (arglist.isEmpty) return null
  val redargli = reduce_a_numfun(numfun, arglist.head, arglist.tail)
  val rargli = if (redargli == null) arglist else redargli
  // The suffix is reduced first, so a combined numeral can merge again with the next one. If
  // numfun adds numerals, [1,2,x,3] gives [3,x,3]; x blocks any further merging.
  if (arg.numeralp && rargli.head.numeralp) {
    val redarg12 = numeralfuns.call_numeralfun(numfun, List(arg, rargli.head))
    if (redarg12 == null) {
      if (redargli == null) return null
      return arg :: redargli
    }
    val res = reduce_a_numfun(numfun, redarg12, rargli.tail)
    if (res == null) return redarg12 :: rargli.tail
    return res
  }
  if (redargli == null) return null
  return arg :: redargli
}

/* combines numerals regardless of their order */
def reduce_ac_numfun(numfun: Sym, numargs: List[Expr]): List[Expr] = {
  if (numargs.isEmpty) return null
  val rednumargs = reduce_ac_numfun(numfun, numargs.tail)
  val rnumargs = if (rednumargs == null) numargs.tail else rednumargs
  val res = reduce_ac_numfun_h(numfun, numargs.head, rnumargs, Nil)
  if (res == null) {
    if (rednumargs == null) return null
    return numargs.head :: rednumargs
  }
  return res
}

def reduce_ac_numfun_h(numfun: Sym, numarg: Expr, numargs: List[Expr], triedargs: List[Expr]): List[Expr] = {
  if (numargs.isEmpty) null
  else {
    val redarg = numeralfuns.call_numeralfun(numfun, List(numarg, numargs.head))
    if (redarg == null)
      reduce_ac_numfun_h(numfun, numarg, numargs.tail, numargs.head :: triedargs)
    else {
      // After a merge the result is retried against all remaining numerals, including those that
      // failed earlier with the old value.
      val tryagainargs = primitive.revappend(triedargs, numargs.tail)
      val res = reduce_ac_numfun_h(numfun, redarg, tryagainargs, Nil)
      if (res == null) redarg :: tryagainargs
      else res
    }
  }
}

/* loop_thru_start (acargs len fun)
   For the first len positions, evaluate fun(rest, prefix)
   and return the first non nil result. */
def loop_thru_start(acargs: List[Expr], len: Int, fun: (List[Expr], List[Expr]) => Expr): Expr = {
  var firstn: List[Expr] = Nil
  var restn = acargs
  var i = 0
  // fun is called before advancing, so the first call gets an empty prefix. With len=2 on [a,b,c]
  // it calls fun([a,b,c],[]) and then fun([b,c],[a]).
  while (!restn.isEmpty && i < len) {
    val res = fun(restn, firstn)
    if (res != null) return res
    firstn = firstn :+ restn.head
    restn = restn.tail
    i += 1
  }
  return null
}

def fun_sidefmatest_noconds(subst : List[(Xov, Expr)],
			    anteqp : List[Expr], antpredp : List[Expr],
			    suceqp : List[Expr], sucpredp : List[Expr],
			    extravars : List[Xov], expenv : SimpExpEnv) : List[Expr] = {
   // acmatchrecnew is given env_used and may record into it; the copy lets a failed match leave no
   // trace.
   val save_usedenv = expenv.env_used.copy()
   val res = basicfuns.orl(globalsig.bool_true.acmatchrecnew(expenv.env_used, subst, anteqp, antpredp, suceqp, sucpredp, extravars,
                     expenv.env_strseq.anteqs, expenv.env_strseq.antpreds, expenv.env_strseq.suceqs, expenv.env_strseq.sucpreds, Nil, false)._2, null)
   if (res == null) expenv.env_used.writeback(save_usedenv)
   res
}

def fun_sidefmatest_conds(subst : List[(Xov, Expr)],
                          anteqp : List[Expr],antpredp : List[Expr],
			  suceqp : List[Expr],sucpredp : List[Expr],
                          extravars : List[Xov], anteqp2 : List[Expr],antpredp2 : List[Expr],
			  suceqp2 : List[Expr], sucpredp2 : List[Expr], condlistp : List[Expr],
                          expenv : SimpExpEnv, simp: Anysimpl) : List[Expr] = {
  val save_usedenv = expenv.env_used.copy()
  // Conditions are checked only below the maximum nesting level. At or above it, the second
  // pattern lists are matched without any condition check.
  if (expenv.env_level < globalsimpopts.simp_maxlevel) {
     // condlistp must be non-empty; its elements are joined by Con into one pattern matched
     // together with the sequent patterns.
     val condit_instvars = basicfuns.orl(
       condlistp.tail.foldLeft(condlistp.head)(FormulaPattern.Con(_, _)).acmatchrecnew(expenv.env_used,subst,anteqp,antpredp,suceqp,sucpredp,extravars,
			 expenv.env_strseq.anteqs,
			 expenv.env_strseq.antpreds,
			 expenv.env_strseq.suceqs,
			 expenv.env_strseq.sucpreds,Nil,false)
       , null)
      if (condit_instvars == null) {
	expenv.env_used.writeback(save_usedenv)
  	return null
      }
      val condit = condit_instvars._1
      val expr =
	if (condit == globalsig.bool_true) condit
	else if (condit == globalsig.bool_false) condit
	     else try {
	       basicfuns.orl(expenv.setSucInvnoDisc.simplify_expr0_check(condit, expenv.env_strseq.anteqs), null)
	     } catch {
	       // Restore the usage environment before rethrowing, so an aborted condition check leaves
	       // no partial record.
	       case e: Throwable =>
	         expenv.env_used.writeback(save_usedenv)
	         throw e
	     }
      if (expr == globalsig.bool_true) {
	// On success the usage from checking the condition is kept, but facts forwarded during that
	// check are dropped again.
	expenv.env_used.alreadyforwarded = save_usedenv.alreadyforwarded
	return condit_instvars._2
      }
    expenv.env_used.writeback(save_usedenv)
    return null
  }
  val res = basicfuns.orl(globalsig.bool_true.acmatchrecnew(expenv.env_used,subst,anteqp2,antpredp2,suceqp2,sucpredp2,extravars,
			 expenv.env_strseq.anteqs,
                    	 expenv.env_strseq.antpreds,
                    	 expenv.env_strseq.suceqs,
                    	 expenv.env_strseq.sucpreds,Nil,false)._2, null)
  if (res == null) expenv.env_used.writeback(save_usedenv)
  res
}

def fun_forwardsimpl_noconds(subst : List[(Xov, Expr)], rule : Csimprule, targetfmap : Expr,
		             anteqp : List[Expr], antpredp : List[Expr],
                             suceqp : List[Expr], sucpredp : List[Expr], expenv : SimpExpEnv) : Expr = {
  val save_usedenv = expenv.env_used.copy()
  val res = basicfuns.orl(targetfmap.acmatchrecnew(expenv.env_used,
   subst, anteqp,antpredp,suceqp,sucpredp,Nil,
   expenv.env_strseq.anteqs,expenv.env_strseq.antpreds,
          expenv.env_strseq.suceqs,expenv.env_strseq.sucpreds,expenv.env_used.alreadyforwarded,false),
    null)
  if (res == null) {
     expenv.env_used.writeback(save_usedenv)
     return null
  }
  val ru = new Csimpforward(rule.thecsimpseq)
  val ok = expenv.env_used.pushur(ru)
  if (ok) {
    // remember the new fact to avoid looping
    expenv.env_used.alreadyforwarded =
       (res._1 :: expenv.env_used.alreadyforwarded)
    return res._1
  }
  else {
    return null
  }
}

def fun_forwardsimpl_conds(subst : List[(Xov, Expr)], rule : Csimprule,
			   targetfmap : Expr, condlistp : List[Expr],
			   anteqp : List[Expr],antpredp : List[Expr],
                           suceqp : List[Expr], sucpredp : List[Expr],
			   anteqp2 : List[Expr],antpredp2 : List[Expr],
			   suceqp2 : List[Expr], sucpredp2 : List[Expr], expenv : SimpExpEnv) : Expr = {
   if (expenv.env_level < globalsimpopts.simp_maxlevel) {
      val mfma_mcond_inst = basicfuns.orl(FormulaPattern.Con(targetfmap, condlistp.tail.foldLeft(condlistp.head)(FormulaPattern.Con(_, _))).
  	acmatchrecnew(expenv.env_used,subst,anteqp,antpredp,suceqp,sucpredp,Nil,
    	      expenv.env_strseq.anteqs,expenv.env_strseq.antpreds,
              expenv.env_strseq.suceqs,expenv.env_strseq.sucpreds,expenv.env_used.alreadyforwarded,true), null)
      if (mfma_mcond_inst == null) { return null }
      val save_usedenv = expenv.env_used.copy()
      val mfma_mcond = mfma_mcond_inst._1
      // The pattern was Con(target, conditions), so fma1 is the instantiated target and fma2 the
      // instantiated condition conjunction.
      val condit = mfma_mcond.fma2
      val expr =
	if (condit == globalsig.bool_true) condit
	else if (condit == globalsig.bool_false) condit
	     else basicfuns.orl(expenv.setSucInvnoDisc.simplify_expr0_check(condit, expenv.env_strseq.anteqs), null)
      // Usage recorded while simplifying the condition is discarded before deciding. Usage from
      // the match, taken before the snapshot, is kept.
      expenv.env_used.writeback(save_usedenv) // before forward decision
      if (expr == null) {
	expenv.env_used.writeback(save_usedenv)
 	// A condition that cannot be simplified aborts the whole forward step by throwing, unlike a
 	// false condition, which only yields null.
 	throw basicfuns.fail // cond could not be checked -> Abort, whole fma is not forwarded
      } else {
        if (expr == globalsig.bool_true) {
	  val ru = new Csimpforward(rule.thecsimpseq)
	  val ok = expenv.env_used.pushur(ru)
	  if (ok) {
	    expenv.env_used.alreadyforwarded = mfma_mcond.fma1 :: expenv.env_used.alreadyforwarded
   	    return mfma_mcond.fma1
	  }
	  expenv.env_used.writeback(save_usedenv)
	  return null
        }
        expenv.env_used.writeback(save_usedenv)
        return null
      }
    }
    val res = targetfmap.acmatchrecnew(expenv.env_used,subst,anteqp2,antpredp2,suceqp2,sucpredp2,Nil,
              expenv.env_strseq.anteqs,
              expenv.env_strseq.antpreds,
              expenv.env_strseq.suceqs,
              expenv.env_strseq.sucpreds,expenv.env_used.alreadyforwarded,false)
    if (res == null) return null
    val  ru = new Csimpforward(rule.thecsimpseq)
    val ok = expenv.env_used.pushur(ru)
    if (ok) {
      // remember the new fact to avoid looping
      expenv.env_used.alreadyforwarded = res._1 :: expenv.env_used.alreadyforwarded
      return res._1
    }
    return null
}

 /* * help functions */

def call_assocfct(expenv: SimpExpEnv, fct: Expr, arg0: Expr, right: List[Expr]): Expr =
  // With no right part, an arg0 that is itself an fct application is rewritten on its own
  // arguments. Otherwise arg0 is returned unchanged.
  if (right.isEmpty) {
    if (arg0.app &&
        fct.eq(arg0.fct)) {
        val res = rewriting.apply_n(fct, 1, arg0.termlist, expenv)
        if (res == null) arg0
        else res
    } else arg0
  } else {
    // Rewriting is tried on the binary split fct(arg0, fct(right)). If no rule applies, the flat
    // term over arg0::right is rebuilt.
    val res = rewriting.apply_n(fct, 1, List(arg0, fct.mkassocterm(right)), expenv)
    if (res == null) fct.mkassocterm(arg0 :: right)
    else res
  }

def call_acfct(expenv: SimpExpEnv, fct: Expr, left: List[Expr], arg0: Expr, right: List[Expr]): Expr =
  if(left.isEmpty) {
    if(right.isEmpty){
      if(arg0.app &&
         fct.eq(arg0.fct)){
        val res = rewriting.apply_n(fct, 1, arg0.termlist, expenv)
        if(res == null) arg0
        else res
      } else arg0
    } else {
      val res = rewriting.apply_n(fct, 1, List(arg0, fct.mkassocterm(right)), expenv)
      if(res == null) fct.mkassocterm(arg0 :: right)
      else res
    }
  } else {
    /*not(null(left))*/
    val res = rewriting.apply_n(fct, 1, List(fct.mkassocterm(left), fct.mkassocterm(arg0::right)), expenv)
    if(res== null) fct.mkassocterm(primitive.append(left, arg0::right))
    else res
  }

}
