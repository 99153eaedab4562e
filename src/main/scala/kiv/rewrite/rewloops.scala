package kiv.rewrite

import kiv.basic._
import kiv.expr._
import kiv.gui.dialog_fct
import kiv.signature.globalsig
import kiv.simplifier._
import kiv.util._

/**
 * The runtime functions the generated rewrite code of the structure sequent simplifier calls:
 * the loops of matching modulo associativity and commutativity, the reduction of numerals, the
 * tests of side formulas against the sequent and the forward rules. The rules used are recorded
 * in globalsimpopts; a failed attempt leaves them as they were.
 */
object rewloops {

  /** runs body; if it yields null, the used rules are set back to those before */
  private def backtrack_used[A >: Null](body: => A): A = {
    val saved_ur = globalsimpopts.simp_used_rules
    val saved_rn = globalsimpopts.simp_used_rulno
    val res = body
    if (res == null) {
      globalsimpopts.simp_used_rules = saved_ur
      globalsimpopts.simp_used_rulno = saved_rn
    }
    res
  }

  /** runs body with a used environment holding the used rules and forwarded formulas of globalsimpopts, and copies them back */
  private def with_usedenv[A](body: SimpUsedEnv => A): A = {
    val usedenv = SimpUsedEnv.empty_simpusedenv(globalsimpopts.simp_alreadyforwarded)
    usedenv.usedrules = globalsimpopts.simp_used_rules
    usedenv.usedrulno = globalsimpopts.simp_used_rulno
    val res = body(usedenv)
    globalsimpopts.simp_used_rules = usedenv.usedrules
    globalsimpopts.simp_used_rulno = usedenv.usedrulno
    globalsimpopts.simp_alreadyforwarded = usedenv.alreadyforwarded
    res
  }

  /* loop_for_acap: for each argument new_acarg of acargs that applies fct, the first non-null
     fun(new_acarg, the other arguments, the flattened arguments of new_acarg) */
  def loop_for_acap(acargs: List[Expr], fct: Expr, fun: (Any, Any, Any) => Expr): Expr = {
    for (new_acarg <- acargs)
      if (new_acarg.app && (fct eq new_acarg.fct)) {
        val res = fun(new_acarg, primitive.remove_equal_once(new_acarg, acargs), fct.flatten_a_op(new_acarg.termlist))
        if (res != null) return res
      }
    null
  }

  /* equal_mod_ac_test: whether the terms are equal modulo AC; the rules used are kept only if they are */
  def equal_mod_ac_test(arg1: Expr, arg2: Expr): Boolean = {
    val saved_ur = globalsimpopts.simp_used_rules
    val saved_rn = globalsimpopts.simp_used_rulno
    val res = arg1.equal_mod_ac_test(arg2)
    if (!res) {
      globalsimpopts.simp_used_rules = saved_ur
      globalsimpopts.simp_used_rulno = saved_rn
    }
    res
  }

  /* equal_mod_ac_sublist: if termlist is (modulo AC) a submultiset of acargs with at least nrrest
     arguments remaining, fun(the remaining arguments); null otherwise */
  def equal_mod_ac_sublist(termlist: List[Expr], acargs: List[Expr], fun: List[Expr] => Expr, nrrest: Int): Expr =
    if (acargs.length < termlist.length + nrrest) null
    else backtrack_used {
      var racargs = acargs
      var ok = true
      for (te <- termlist if ok)
        racargs.find(_.equal_mod_ac_test(te)) match {
          case Some(found) => racargs = primitive.remove_equal_once(found, racargs)
          case None => ok = false
        }
      if (ok) fun(racargs) else null
    }

  /* equal_mod_a_sublist: if termlist is (elementwise modulo AC) a prefix of aargs with at least
     nrrest arguments remaining, fun(the remaining arguments); null otherwise */
  def equal_mod_a_sublist(termlist: List[Expr], aargs: List[Expr], fun: List[Expr] => Expr, nrrest: Int): Expr = {
    val len = termlist.length
    if (aargs.length < len + nrrest) null
    else backtrack_used {
      if (termlist.zip(aargs).forall { case (te, arg) => te.equal_mod_ac_test(arg) }) fun(aargs.drop(len)) else null
    }
  }

  /* reduce_numfun: the arguments with numerals combined by numfun (any numerals if com, else
     neighbours); null if nothing could be combined */
  def reduce_numfun(numfun: Sym, arglist: List[Expr], com: Boolean): List[Expr] =
    reduce_numfun((args: List[Expr]) => numeralfuns.call_numeralfun(numfun, args), arglist, com)

  def reduce_numfun(numfun: List[Expr] => Expr, arglist: List[Expr], com: Boolean): List[Expr] =
    if (com) {
      val (numops, nonnumops) = arglist.partition(_.numeralp)
      if (numops.isEmpty) null
      else {
        val rednumops = reduce_ac_numfun(numfun, numops)
        if (rednumops == null) null else rednumops ++ nonnumops
      }
    } else reduce_a_numfun(numfun, arglist.head, arglist.tail)

  /* combines adjacent numerals only */
  def reduce_a_numfun(numfun: List[Expr] => Expr, arg: Expr, arglist: List[Expr]): List[Expr] =
    if (arglist.isEmpty) null
    else {
      val redargli = reduce_a_numfun(numfun, arglist.head, arglist.tail)
      val rargli = if (redargli == null) arglist else redargli
      if (arg.numeralp && rargli.head.numeralp) {
        val redarg12 = numfun(List(arg, rargli.head))
        if (redarg12 == null) { if (redargli == null) null else arg :: redargli }
        else {
          val res = reduce_a_numfun(numfun, redarg12, rargli.tail)
          if (res == null) redarg12 :: rargli.tail else res
        }
      } else if (redargli == null) null
      else arg :: redargli
    }

  /* combines numerals regardless of their order */
  def reduce_ac_numfun(numfun: List[Expr] => Expr, numargs: List[Expr]): List[Expr] =
    if (numargs.isEmpty) null
    else {
      val rednumargs = reduce_ac_numfun(numfun, numargs.tail)
      val rnumargs = if (rednumargs == null) numargs.tail else rednumargs
      val res = reduce_ac_numfun_h(numfun, numargs.head, rnumargs, Nil)
      if (res != null) res
      else if (rednumargs == null) null
      else numargs.head :: rednumargs
    }

  def reduce_ac_numfun_h(numfun: List[Expr] => Expr, numarg: Expr, numargs: List[Expr], triedargs: List[Expr]): List[Expr] =
    if (numargs.isEmpty) null
    else {
      val redarg = numfun(List(numarg, numargs.head))
      if (redarg == null) reduce_ac_numfun_h(numfun, numarg, numargs.tail, numargs.head :: triedargs)
      else {
        val tryagainargs = primitive.revappend(triedargs, numargs.tail)
        val res = reduce_ac_numfun_h(numfun, redarg, tryagainargs, Nil)
        if (res == null) redarg :: tryagainargs else res
      }
    }

  private def sseq(strseq: Okstructseq): Structseq = strseq.asInstanceOf[Structseq]

  /** the side formulas instantiated by subst matched against the sequent; the instances of extravars, or null */
  private def match_sidefmas(usedenv: SimpUsedEnv, subst: List[(Xov, Expr)], anteqp: List[Expr], antpredp: List[Expr],
                             suceqp: List[Expr], sucpredp: List[Expr], extravars: List[Xov], ss: Structseq): List[Expr] =
    basicfuns.orl(globalsig.bool_true.acmatchrecnew(usedenv, subst, anteqp, antpredp, suceqp, sucpredp, extravars,
                    ss.anteqs, ss.antpreds, ss.suceqs, ss.sucpreds, Nil, false)._2, null)

  def fun_sidefmatest_noconds(subst: List[(Xov, Expr)], anteqp: List[Expr], antpredp: List[Expr],
                              suceqp: List[Expr], sucpredp: List[Expr], extravars: List[Xov], strseq: Okstructseq): List[Expr] =
    backtrack_used(with_usedenv(usedenv => match_sidefmas(usedenv, subst, anteqp, antpredp, suceqp, sucpredp, extravars, sseq(strseq))))

  /** the condition simplified in the sequent as a formula of the succedent, decided by its literals if possible */
  private def check_condition(condit: Expr, ss: Structseq): Expr =
    if (condit == globalsig.bool_true || condit == globalsig.bool_false) condit
    else {
      val saved = (globalsimpopts.simp_antp, globalsimpopts.simp_invp, globalsimpopts.simp_discp, globalsimpopts.simp_topp)
      globalsimpopts.simp_antp = false
      globalsimpopts.simp_invp = false
      globalsimpopts.simp_discp = false
      globalsimpopts.simp_topp = true
      try basicfuns.orl(ss.simplify_expr0_check(condit, ss.anteqs), null)
      finally {
        globalsimpopts.simp_antp = saved._1
        globalsimpopts.simp_invp = saved._2
        globalsimpopts.simp_discp = saved._3
        globalsimpopts.simp_topp = saved._4
      }
    }

  def fun_sidefmatest_conds(subst: List[(Xov, Expr)], anteqp: List[Expr], antpredp: List[Expr],
                            suceqp: List[Expr], sucpredp: List[Expr], extravars: List[Xov], anteqp2: List[Expr],
                            antpredp2: List[Expr], suceqp2: List[Expr], sucpredp2: List[Expr], condlistp: List[Expr],
                            strseq: Okstructseq, simp: Anysimpl): List[Expr] = {
    val ss = sseq(strseq)
    if (globalsimpopts.simp_level < globalsimpopts.simp_maxlevel) backtrack_used {
      // the conditions are matched as one conjunction together with the side formulas
      val condpat = condlistp.tail.foldLeft(condlistp.head)(FormulaPattern.Con(_, _))
      val condit_instvars: (Expr, List[Expr]) = with_usedenv(usedenv =>
        basicfuns.orl(condpat.acmatchrecnew(usedenv, subst, anteqp, antpredp, suceqp, sucpredp, extravars,
                        ss.anteqs, ss.antpreds, ss.suceqs, ss.sucpreds, Nil, false), null))
      if (condit_instvars == null) null
      else {
        val saved_forwarded = globalsimpopts.simp_alreadyforwarded
        val expr = check_condition(condit_instvars._1, ss)
        globalsimpopts.simp_alreadyforwarded = saved_forwarded
        if (expr == globalsig.bool_true) condit_instvars._2 else null
      }
    } else
      backtrack_used(with_usedenv(usedenv => match_sidefmas(usedenv, subst, anteqp2, antpredp2, suceqp2, sucpredp2, extravars, ss)))
  }

  /** records the forward rule as used and the new fact as forwarded; the fact, or null if too many rules were used */
  private def forwarded(fact: Expr, rule: Csimprule): Expr =
    if (globalsimpopts.pushur(new Csimpforward(rule.thecsimpseq))) {
      globalsimpopts.simp_alreadyforwarded = fact :: globalsimpopts.simp_alreadyforwarded
      fact
    } else null

  def fun_forwardsimpl_noconds(subst: List[(Xov, Expr)], rule: Csimprule, targetfmap: Expr,
                               anteqp: List[Expr], antpredp: List[Expr], suceqp: List[Expr], sucpredp: List[Expr],
                               strseq: Okstructseq): Expr = {
    val ss = sseq(strseq)
    backtrack_used {
      val res: (Expr, List[Expr]) = with_usedenv(usedenv =>
        basicfuns.orl(targetfmap.acmatchrecnew(usedenv, subst, anteqp, antpredp, suceqp, sucpredp, Nil,
                        ss.anteqs, ss.antpreds, ss.suceqs, ss.sucpreds, globalsimpopts.simp_alreadyforwarded, false), null))
      if (res == null) null else forwarded(res._1, rule)
    }
  }

  def fun_forwardsimpl_conds(subst: List[(Xov, Expr)], rule: Csimprule, targetfmap: Expr, condlistp: List[Expr],
                             anteqp: List[Expr], antpredp: List[Expr], suceqp: List[Expr], sucpredp: List[Expr],
                             anteqp2: List[Expr], antpredp2: List[Expr], suceqp2: List[Expr], sucpredp2: List[Expr],
                             strseq: Okstructseq): Expr = {
    val ss = sseq(strseq)
    if (globalsimpopts.simp_level < globalsimpopts.simp_maxlevel) backtrack_used {
      val pat = FormulaPattern.Con(targetfmap, condlistp.tail.foldLeft(condlistp.head)(FormulaPattern.Con(_, _)))
      val mfma_mcond_inst: (Expr, List[Expr]) = with_usedenv(usedenv =>
        basicfuns.orl(pat.acmatchrecnew(usedenv, subst, anteqp, antpredp, suceqp, sucpredp, Nil,
                        ss.anteqs, ss.antpreds, ss.suceqs, ss.sucpreds, globalsimpopts.simp_alreadyforwarded, true), null))
      if (mfma_mcond_inst == null) null
      else {
        val mfma_mcond = mfma_mcond_inst._1
        val saved_ur = globalsimpopts.simp_used_rules
        val saved_rn = globalsimpopts.simp_used_rulno
        val expr = check_condition(mfma_mcond.fma2, ss)
        // the rules used to decide the condition are not recorded
        globalsimpopts.simp_used_rules = saved_ur
        globalsimpopts.simp_used_rulno = saved_rn
        // a condition that cannot be decided aborts forwarding the whole formula
        if (expr == null) throw basicfuns.fail
        else if (expr == globalsig.bool_true) backtrack_used(forwarded(mfma_mcond.fma1, rule))
        else null
      }
    } else backtrack_used {
      val res: (Expr, List[Expr]) = with_usedenv(usedenv =>
        basicfuns.orl(targetfmap.acmatchrecnew(usedenv, subst, anteqp2, antpredp2, suceqp2, sucpredp2, Nil,
                        ss.anteqs, ss.antpreds, ss.suceqs, ss.sucpreds, globalsimpopts.simp_alreadyforwarded, false), null))
      if (res == null) null else forwarded(res._1, rule)
    }
  }

  /* call_assocfct: the result of the rewrite code of the associative fct on arg0 and the rest right */
  def call_assocfct(strseq: Okstructseq, fct: Expr, arg0: Expr, right: List[Expr]): Expr =
    if (right.isEmpty) {
      if (arg0.app && (fct eq arg0.fct)) {
        val res = rewriting.apply_n(fct, 1, arg0.termlist, strseq)
        if (res == null) arg0 else res
      } else arg0
    } else {
      val res = rewriting.apply_n(fct, 1, List(arg0, fct.mkassocterm(right)), strseq)
      if (res == null) fct.mkassocterm(arg0 :: right) else res
    }

  /* call_acfct: the same for an associative and commutative fct with arguments left before arg0 */
  def call_acfct(strseq: Okstructseq, fct: Expr, left: List[Expr], arg0: Expr, right: List[Expr]): Expr =
    if (left.isEmpty) call_assocfct(strseq, fct, arg0, right)
    else {
      val res = rewriting.apply_n(fct, 1, List(fct.mkassocterm(left), fct.mkassocterm(arg0 :: right)), strseq)
      if (res == null) fct.mkassocterm(left ++ (arg0 :: right)) else res
    }
}
