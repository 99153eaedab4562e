/*
 * Builds and combines the rules used on states that wrap a sequent, a Tlseq or another object.
 * Constructors create a Tlstate with the object, the weaken and dnf flags, a path, the used-rule
 * list and goal infos. A Tlrule's function maps a state to named alternatives, each a thunk that
 * yields the result state only when forced. A Primtlrule splits the same work into a test function
 * and an application that takes the test's result. Combinators add guards, temporarily rewrite the
 * path, weaken or dnf fields around an inner rule, post-process results, or fold a list of rules
 * into one.
 */
package kiv.tl

import kiv.basic.Brancherror
import kiv.expr.Expr
import kiv.expr.formulafct.mk_conjunction
import kiv.kivstate.Devinfo
import kiv.prog.Procdecl
import kiv.printer.prettyprint.lformat
import kiv.proof.Goalinfo
import kiv.rule.Fmapos
import kiv.rule.Leftloc
import kiv.rule.Rightloc
import kiv.rule.RuleargConstrs
import kiv.signature.globalsig.bool_true
import kiv.simplifier.Csimpdecl
import kiv.simplifier.Csimprule
import kiv.simplifier.Csimpseq
import kiv.util.Hashval
import kiv.util.basicfuns.fail
import kiv.util.listfct.{foldr, is_prefix, without_prefix}
import kiv.util.primitive.{adjoin, detunion}

/* Rules. */

/* ---------------------------------------------------------------------- */
/* st_update stuff                                                        */
/* ---------------------------------------------------------------------- */

object genrule {

  /* -2.   Utility Functions */

  def mktlfma(res: Devinfo, premno: Int, no: Int, sucp: Boolean): Tlstate[Tlseq] =
    // Picks one formula of premise premno: from the succedent if sucp, else from the antecedent,
    // at index no. It pairs that formula with bool_true as the environment, and sucp also fills
    // the dnf flag. Premises are read with prem(premno) but goal infos with rgis(premno - 1), so
    // premno 1 reads prem(1) and rgis(0).
    Tlstate(Tlseq(bool_true, res.rtre.prem(premno).select_fpos(Fmapos(if (sucp) Rightloc else Leftloc, no))), 0,
      sucp, Nil, RuleargConstrs.mkemptyarg, Nil, List(res.rgis(premno - 1)), res.rtre.prem(premno).variables, res)

  /**
   * Wraps the whole premise sequent as a one-element list instead of selecting a formula, with the
   * dnf flag false and the same premno offset for rgis.
   */
  def mktl(res: Devinfo, premno: Int): Tlstate[List[kiv.proof.Seq]] =
    Tlstate(List(res.rtre.prem(premno)), 0, st_dnfp = false, Nil, RuleargConstrs.mkemptyarg, Nil,
      List(res.rgis(premno - 1)), res.rtre.prem(premno).variables, res)

  /**
   * The environment is the conjunction of all antecedent formulas and the expression is the first
   * succedent formula, so an empty succedent makes head throw; the devinfo is a default one built
   * from a fixed project name.
   */
  def mktlstate_simple(path: List[Int], phi: kiv.proof.Seq): Tlstate[Tlseq] =
    Tlstate(Tlseq(mk_conjunction(phi.ant.fmalist1), phi.suc.fmalist1.head), 0, st_dnfp = false, path,
      RuleargConstrs.mkemptyarg, Nil, Nil, phi.variables, Devinfo.default_devinfo("someprojectname"))

  /**
   * Same construction as mktlstate_simple, but the caller supplies the devinfo.
   */
  def mktlstate_devinfo(devinfo: Devinfo, path: List[Int], phi: kiv.proof.Seq): Tlstate[Tlseq] =
    Tlstate(Tlseq(mk_conjunction(phi.ant.fmalist1), phi.suc.fmalist1.head), 0, st_dnfp = false, path,
      RuleargConstrs.mkemptyarg, Nil, Nil, phi.variables, devinfo)

  /**
   * Wraps an arbitrary object with empty path, empty infos and empty variables.
   */
  def mktlstate_obj[A](devinfo: Devinfo, obj: A): Tlstate[A] =
    Tlstate(obj, 0, st_dnfp = false, Nil, RuleargConstrs.mkemptyarg, Nil, Nil, Nil, devinfo)

  /**
   * adjoin adds the rule to st_used, which is rebuilt for every call.
   */
  def st_add_used[A](used: Csimprule, state: Tlstate[A]): Tlstate[A] = state.setSt_used(adjoin(used, state.st_used))

  /**
   * An empty list returns the very same state, so setSt_used is skipped.
   */
  def st_add_useds[A](useds: List[Csimprule], state: Tlstate[A]): Tlstate[A] =
    if (useds.isEmpty) state else state.setSt_used(detunion(useds, state.st_used))

  def st_add_usedseq[A](seq: kiv.proof.Seq, state: Tlstate[A]): Tlstate[A] = st_add_used(Csimpseq(seq), state)

  def st_add_useddecl[A](pdecl: Procdecl, state: Tlstate[A]): Tlstate[A] = st_add_used(Csimpdecl(pdecl), state)

  /**
   * Takes the first element of the state's list object; an empty list throws from head.
   */
  def st_prem[A](state: Tlstate[List[A]]): A = state.st_obj.head

  /**
   * Takes the first goal info; an empty st_infos throws from head.
   */
  def st_info[A](state: Tlstate[A]): Goalinfo = state.st_infos.head

  /**
   * Keeps the environment of the current Tlseq and replaces only its expression.
   */
  def set_st_expr(xpr: Expr, state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val tlseq = state.st_obj
    state.setSt_obj(Tlseq(tlseq.tlseq_env, xpr))
  }

    /* -1.   Make Functions. A rule consists of a name and a function
  which, when applied to a state, generates a list of alternative
  (name * (state -> state)) pairs where name is a truename for
  the corresponding alternative and state -> state is a lazy function which
  yields the result state when applied.
  [Make functions combine the above functionality in legible form]
   */

  def r_make[A, B] (name : String, tstf : Tlstate[A] => List[(String, ()=>Tlstate[B])], hash : Hashval) : Tlrule[A, B] =
    // Stores hash, name and the function that lists alternatives in that order, so r_set_hash and
    // r_set_name can rebuild it field by field.
    Tlrule(hash, name, tstf)

  def primr_make[A, B, C] (name : String, tstf : Tlstate[A] => C,
                           appf : (Tlstate[A], C) => Tlstate[B], hash : Hashval) : Primtlrule[A, B, C]  =
    // The test result of type C is handed unchanged to appf by primr_apply.
    Primtlrule(hash, name, tstf, appf)

  /* 0.   State Functions. */

  def r_mk_state[A, B] (name : String, tstf : Tlstate[A] => ()=>Tlstate[B]) : Tlrule[A, B] =
    // Calls tstf as soon as the rule function runs, so its checks happen at test time, and returns
    // exactly one alternative whose truename is the rule name.
    r_make (name,
           (state : Tlstate[A]) => {val appf = tstf(state)
                                    List((name, appf))},
           Hashval.hashval_none)

  def primr_mk_state[A, B, C] (name : String, tstf : Tlstate[A] => C,
                              appf : (Tlstate[A], C) => Tlstate[B]) : Primtlrule[A, B, C] =
    primr_make (name, tstf, appf, Hashval.hashval_none)

  /* 1.   Simple Functions */

  def r_mk_simple[A, B] (tstf : A => ()=>B) : Tlrule[A, B] =
    // Lifts an object-level function to states: only st_obj is replaced in the result, so path,
    // flags, used rules and infos carry over from the input state.
    r_mk_state ("", (state : Tlstate[A]) =>
                    { val appf = tstf(state.st_obj); () => state.setSt_obj(appf()) } )

  def primr_mk_simple[A, B] (tstf : A => Boolean, appf : (A, Boolean) => B) : Primtlrule[A, B, Boolean] =
    // The test either yields true or calls fail, so the application always receives true as its
    // argument.
    primr_mk_state ("", (state : Tlstate[A]) =>
                    if (tstf(state.st_obj)) true else fail,
                    (state : Tlstate[A], arg : Boolean) => state.setSt_obj(appf(state.st_obj, arg)))

  /* 2.   Test Functions */

  def r_mk_state_tst[A] (name : String, tstf : Tlstate[A] => Boolean) : Tlrule[A, Boolean] =
    // The result object becomes true, turning a Tlrule[A, _] into a Tlrule[A, Boolean]; a false
    // test calls fail at test time rather than when forced.
    r_mk_state (name, (state : Tlstate[A]) => if (tstf(state)) {()=>state.setSt_obj(true)} else
                                             fail)

  /**
   * Any test result is ignored by the application, which only sets the object to true.
   */
  def primr_mk_state_tst[A, B] (name : String, tstf : Tlstate[A] => B) : Primtlrule[A, Boolean, B] =
    primr_mk_state (name, tstf,
                   (state : Tlstate[A], arg : B) => state.setSt_obj(true))

  def r_mk_simple_tst[A] (tstf : A => Boolean) : Tlrule[A, Boolean] =
    // The object-level test runs eagerly and the thunk only returns true.
    r_mk_simple ((obj : A) => if (tstf(obj)) () => true else fail)

  def primr_mk_simple_tst[A] (tstf : A => Boolean) : Primtlrule[A, Boolean, Boolean] =
    primr_mk_simple (tstf, (obj : A, arg : Boolean) => true)

  /* 3.   Application Only Functions */

  def r_mk_state_app[A, B] (name : String, appf : Tlstate[A] => Tlstate[B]) : Tlrule[A, B] =
    // No test at all: the rule always offers one alternative, and appf runs when it is forced.
    r_mk_state (name, (state : Tlstate[A]) => () => appf(state))

  def primr_mk_state_app[A, B, C] (name : String, appf : (Tlstate[A], List[B]) => Tlstate[C]) : Primtlrule[A, C, List[B]]  =
    // The test always yields Nil, so appf always gets an empty list.
    primr_mk_state (name, (state : Tlstate[A]) => Nil, appf)

  def r_mk_simple_app[A, B] (appf : A => B) : Tlrule[A, B] =
    r_mk_simple ((obj : A) => () => appf(obj))

  def primr_mk_simple_app[A, B] (appf : (A, Boolean) => B) : Primtlrule[A, B, Boolean] =
    // The test always yields true, so appf's Boolean argument is always true.
    primr_mk_simple ((obj:A)=>true, appf)

  /* 4.   Making Tlrules Functions */

  /* This is only correct if not more than one option default pair is given. */

  def r_appf[A, B](opts : List[(A, B)]) : B = {
    // Returns the thunk of the first alternative and drops the rest; on an empty list fail is
    // called before head is reached.
    if (opts.isEmpty) fail
    opts.head._2
  }

  /**
   * Runs the rule function and turns an empty alternative list into a call to fail, so callers
   * never see an empty list.
   */
  def r_test[A, B](rule : Tlrule[A, B], state : Tlstate[A]) : List[(String, ()=>Tlstate[B])] = {
    val opts =  rule.r_func (state)
    if (opts.isEmpty) fail
    opts
  }

  def primr_test[A, B, C](rule : Primtlrule[A, B, C], state : Tlstate[A]) : C =
    rule.primr_testfunc (state)

  def r_apply [A, B] (rule : Tlrule[A, B], state : Tlstate[A]) : Tlstate[B] = {
    // The test runs now and the chosen first alternative is forced immediately.
    val appf = r_appf (r_test (rule, state))
    appf ()
  }

  /**
   * Returns the forced result together with the truename of the same first alternative that r_appf
   * chose.
   */
  def r_apply_with_truename [A, B] (rule : Tlrule[A, B], state : Tlstate[A]) : (Tlstate[B], String) = {
     val opts = r_test (rule, state)
     val appf = r_appf (opts)
     (appf (), opts.head._1)
  }

  /**
   * The test runs first and its result is passed straight to the application.
   */
  def primr_apply [A, B, C] (rule : Primtlrule[A, B, C], state : Tlstate[A]) : Tlstate[B] =
    rule.primr_appfunc (state, primr_test (rule, state))

  /* 5.   Rule Accessing Functions. */

  def r_set_name [A, B] (name : String, rule : Tlrule[A, B]) : Tlrule[A, B] =
    // Renames the rule and also every alternative's truename; e.g. alternatives ("a", f) and ("b",
    // g) become (name, f) and (name, g), while the hash is kept.
    Tlrule (rule.r_hash, name, (state : Tlstate[A]) =>
           rule.r_func (state).map(
                  (opt : (String, ()=>Tlstate[B])) => (name, opt._2)))

  def primr_set_name [A, B, C] (name : String, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    // A primitive rule has no per-alternative names, so only the rule name changes.
    Primtlrule (rule.primr_hash, name, rule.primr_testfunc, rule.primr_appfunc)

  def r_set_hash [A, B] (hash : Hashval, rule : Tlrule[A, B]) : Tlrule[A, B] =
    Tlrule (hash, rule.r_name, rule.r_func)

  def primr_set_hash [A, B, C] (hash : Hashval, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    Primtlrule (hash, rule.primr_name, rule.primr_testfunc, rule.primr_appfunc)

  /**
   * Keeps the hash and name of rule but nothing of its function; the types may change because tstf
   * replaces it entirely.
   */
  def r_set_func [A, B, C, D] (tstf : Tlstate[A] => List[(String, ()=>Tlstate[B])], rule : Tlrule[C, D]) : Tlrule[A, B] =
    Tlrule (rule.r_hash, rule.r_name, tstf)

  def primr_set_testfunc [A, B, C] (tstf : Tlstate[A] => C, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    Primtlrule (rule.primr_hash, rule.primr_name, tstf, rule.primr_appfunc)

  /**
   * Test function and its result type D are kept, so appf must accept what the old test returns.
   */
  def primr_set_appfunc [A, B, C, D] (appf : (Tlstate[A], D) => Tlstate[B], rule : Primtlrule[A, C, D]) : Primtlrule[A, B, D]  =
    Primtlrule(rule.primr_hash, rule.primr_name, rule.primr_testfunc, appf)

  /* 6.   Test extension */

  def r_add_test [A, B] (tstf : Tlstate[A] => Boolean, rule : Tlrule[A, B]) : Tlrule[A, B] = {
    // tstf is checked first; if it holds, the inner rule goes through r_test, so an empty
    // alternative list also ends in fail.
    r_set_func ((state : Tlstate[A]) =>
                if (tstf(state)) r_test (rule, state) else fail,
                rule)
  }

  /**
   * Function-level counterpart of r_add_test: rule is called only when tstf holds.
   */
  def rfun_add_test [A, B] (tstf : A => Boolean, rule : A => B) : A => B =
    (state : A) => if (tstf(state)) rule(state) else fail

  def r_add_tlseqexpr_test [A] (tst_f : Expr => Boolean, rule : Tlrule[Tlseq, A]) : Tlrule[Tlseq, A] =
    r_add_test((state : Tlstate[Tlseq]) => tst_f(state.st_obj.tlseq_expr), rule)

  def rfun_add_tlseqexpr_test [A] (tst_f : Expr => Boolean, rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
    rfun_add_test((state : Tlstate[Tlseq]) => tst_f(state.st_obj.tlseq_expr), rule)

  /**
   * The extra check runs before the inner test, so a failing check skips the inner test.
   */
  def primr_add_test [A, B, C] (tstf : Tlstate[A] => Boolean, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_set_testfunc ((state : Tlstate[A]) =>
                        if (tstf(state)) primr_test (rule, state) else fail,
                        rule)

  /* 7.   Result update functions. */

  /* No special state update function necessary */

  def r_update_res [A, B, C] (updf : Tlstate[A] => Tlstate[B],
                              rule : Tlrule[C, A]) : Tlrule[C, B] =
    // updf is wrapped inside each thunk, so it runs only when an alternative is forced; truenames
    // are kept.
    r_set_func (((state : Tlstate[C]) =>
                 rule.r_func(state).map((opt : (String, ()=>Tlstate[A])) =>
                                          (opt._1, ()=>updf(opt._2())))),
                rule)

  def primr_update_res [A, B, C, D] (updf : Tlstate[A] => Tlstate[B],
                                     rule : Primtlrule[C, A, D]) : Primtlrule[C, B, D] =
    primr_set_appfunc ((state : Tlstate[C], arg : D) =>
                       updf(rule.primr_appfunc(state, arg)),
                       rule)

  /* 8.  Special extension */

  def r_add_usedseq [A, B] (seq : kiv.proof.Seq, rule : Tlrule[A, B]) : Tlrule[A, B] =
    // The used sequent is added to the result state of every alternative, not to the input state.
    r_update_res ((state : Tlstate[B]) => st_add_usedseq(seq, state), rule)

  def primr_add_usedseq [A, B, C] (seq : kiv.proof.Seq, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_update_res ((state : Tlstate[B]) => st_add_usedseq(seq, state), rule)

  def r_add_useddecl [A, B] (seq : Procdecl, rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_update_res ((state : Tlstate[B]) => st_add_useddecl(seq, state), rule)

  def primr_add_useddecl [A, B, C] (seq : Procdecl, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_update_res ((state : Tlstate[B]) => st_add_useddecl(seq, state), rule)

  def r_weakenp[A, B] (rule : Tlrule[A, B]) : Tlrule[A, B] =
    // Applies only when the weaken field is 1; r_strengthenp wants 0, and the value 2 set by
    // r_equiv satisfies neither.
    r_add_test((state : Tlstate[A]) => state.st_weakenp == 1, rule)

  def primr_weakenp[A, B, C] (rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_add_test((state : Tlstate[A]) => state.st_weakenp == 1, rule)

  def r_strengthenp[A, B] (rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_add_test((state : Tlstate[A]) => state.st_weakenp == 0, rule)

  def primr_strengthenp[A, B, C] (rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_add_test((state : Tlstate[A]) => state.st_weakenp == 0, rule)

  def r_update_weaken[A, B](upd_f : Int => Int, rule : Tlrule[A, B]) : Tlrule[A, B] = {
    // The inner rule sees the updated weaken value, but each result gets the caller's old value
    // back, so the change is scoped to the inner rule.
    r_set_func ((state : Tlstate[A]) => {
                val old_weakenp = state.st_weakenp
                val new_weakenp = upd_f(old_weakenp)
                 // Goes through r_test, so an inner rule with no alternatives fails here, unlike
                 // r_update_path and r_update_dnf, which pass an empty list on.
                 val opts =  r_test (rule, state.setSt_weakenp(new_weakenp))
                opts.map((opt : (String, ()=>Tlstate[B])) =>
                           (opt._1,
                            () => {val nstate = opt._2()
                                   // The restore happens inside the thunk, after the inner
                                   // application has run with the new value.
                                   nstate.setSt_weakenp(old_weakenp)}))},
                rule)
  }

  /**
   * Maps 0 to 1 and 1 to 0 and leaves 2 fixed; any other value throws Brancherror.
   */
  def toggle_weaken(weakenp : Int) = weakenp match {
    case 0 => 1;
    case 1 => 0;
    case 2 => 2;
    case _ => throw Brancherror
  }

  def r_toggle_weaken[A, B](rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_update_weaken(toggle_weaken, rule)

  def r_equiv[A, B](rule : Tlrule[A, B]) : Tlrule[A, B] =
    // Forces the weaken field to 2 for the inner rule whatever it was before.
    r_update_weaken((x : Int) => 2, rule)

  def r_update_path[A, B](upd_f : List[Int] => List[Int], rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_set_func ((state : Tlstate[A]) => {
                val old_path = state.st_path
                val new_path = upd_f(old_path)
                 // Calls r_func directly, so an empty alternative list is returned as is instead
                 // of failing.
                 val opts =  rule.r_func (state.setSt_path(new_path))
                opts.map((opt : (String, ()=>Tlstate[B])) =>
                           (opt._1,
                            () => {val nstate = opt._2()
                                   nstate.setSt_path(old_path)}))},
                rule)

  /**
   * Same save, replace and restore of the path for a bare rule function; the truename type B is
   * left generic.
   */
  def rfun_update_path [A, B, C] (upd_f : List[Int] => List[Int],
                                  rule : Tlstate[A] => List[(B, ()=>Tlstate[C])]) : Tlstate[A] => List[(B, ()=>Tlstate[C])] =
   (state : Tlstate[A]) => {
      val old_path = state.st_path
      val new_path = upd_f(old_path)
      val opts =  rule (state.setSt_path(new_path))
      opts.map((opt : (B, ()=>Tlstate[C])) =>
                (opt._1,
                 () => {val nstate = opt._2()
                        nstate.setSt_path(old_path)}))
   }

  def r_test_path [A, B] (tst_f : List[Int] => Boolean, rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_add_test ((state : Tlstate[A]) => tst_f(state.st_path), rule)

  def  rfun_test_path [A, B] (tst_f : List[Int] => Boolean, rule : Tlstate[A] => B) : Tlstate[A] => B =
    rfun_add_test ((state : Tlstate[A]) => tst_f(state.st_path), rule)

  def primr_test_path [A, B, C] (tst_f : List[Int] => Boolean, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, C]  =
    primr_add_test ((state : Tlstate[A]) => tst_f(state.st_path), rule)

  def r_set_path [A, B] (newpath : List[Int], rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_update_path ((path : List[Int]) => newpath, rule)

  def r_path_prefix [A, B] (prefix : List[Int], rule : Tlrule[A, B]) : Tlrule[A, B] =
    // The inner rule sees without_prefix(path, prefix) instead of the full path; the original path
    // is restored in each result.
    r_update_path ((path : List[Int]) => without_prefix(path, prefix), rule)

  def rfun_path_prefix [A, B, C] (prefix : List[Int], rule : Tlstate[A] => List[(B, ()=>Tlstate[C])]) : Tlstate[A] => List[(B, ()=>Tlstate[C])] =
    rfun_update_path ((path : List[Int]) => without_prefix(path, prefix), rule)

  def r_path_empty [A, B] (rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_test_path((path : List[Int]) => path.isEmpty, rule)

  def rfun_path_empty [A, B] (rule : Tlstate[A] =>B) : Tlstate[A] => B =
      rfun_test_path((path : List[Int]) => path.isEmpty, rule)

  def r_path_not_empty [A, B] (rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_test_path((path : List[Int]) => !path.isEmpty, rule)

  def r_path_starts_with [A, B] (rule : Tlrule[A, B], n : Int) : Tlrule[A, B] =
    // The emptiness check comes first so head is never taken on Nil; e.g. path List(2, 1) with n =
    // 2 passes, List() and List(1) do not.
    r_test_path((path : List[Int]) => !path.isEmpty && (path.head == n), rule)

  def rfun_path_starts_with [A, B] (rule : Tlstate[A] => B, n : Int) : Tlstate[A] => B =
    rfun_test_path((path : List[Int]) => !path.isEmpty && (path.head == n), rule)

  def r_path_starts_with_prefix [A, B] (rule : Tlrule[A, B], pf : List[Int]) : Tlrule[A, B] =
    // is_prefix is given pf first and the state's path second.
    r_test_path((path : List[Int]) => is_prefix(pf, path), rule)

  def rfun_path_starts_with_prefix [A, B] (rule : Tlstate[A] => B, pf : List[Int]) : Tlstate[A] => B =
    rfun_test_path((path : List[Int]) => is_prefix(pf, path), rule)

  def rfun_path_not_empty [A, B] (rule : Tlstate[A] => B) : Tlstate[A] => B =
    rfun_test_path((path : List[Int]) => !(path.isEmpty), rule)

  def r_path_equal [A, B] (path0 : List[Int], rule : Tlrule[A, B]) : Tlrule[A, B] =
    r_test_path((path : List[Int]) => path == path0, rule)

  def rfun_path_equal [A, B] (path0 : List[Int], rule : Tlstate[A] => B) : Tlstate[A] => B =
    rfun_test_path((path : List[Int]) => path == path0, rule)

  def r_update_dnf[A, B] (upd_f : Boolean => Boolean, rule : Tlrule[A, B]) : Tlrule[A, B] =
    // Same scoping pattern as r_update_path, applied to the dnf flag; results get the old flag
    // back.
    r_set_func ((state : Tlstate[A]) => {
                val old_dnfp = state.st_dnfp
                val new_dnfp = upd_f(old_dnfp)
                 val opts =  rule.r_func (state.setSt_dnfp(new_dnfp))
                opts.map((opt : (String, ()=>Tlstate[B])) =>
                           (opt._1,
                            () =>
                            { val nstate = opt._2()
                              nstate.setSt_dnfp(old_dnfp) }))},
                rule)

  def r_update_dnf_fun[A, B] (upd_f : Boolean => Boolean, ruf : Tlstate[A] => Tlstate[B]) : Tlstate[A] => Tlstate[B] =
    (state : Tlstate[A]) =>
    { val old_dnfp = state.st_dnfp
      val new_dnfp = upd_f(old_dnfp)
      // Unlike the rule variants, the function runs at once, so the flag is restored right after
      // ruf returns.
      val resstate = ruf(state.setSt_dnfp(new_dnfp))
      resstate.setSt_dnfp(old_dnfp) }

  def r_dnfp [A, B] (rule: Tlrule[A, B]) : Tlrule[A, B] =
    r_add_test((state : Tlstate[A]) => state.st_dnfp, rule)

  def rfun_dnfp [A, B] (ruf: Tlstate[A] => B) : Tlstate[A] => B =
    rfun_add_test((state : Tlstate[A]) => state.st_dnfp, ruf)

  def primr_dnfp [A, B, C] (prule: Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_add_test((state : Tlstate[A]) => state.st_dnfp, prule)

  def r_cnfp [A, B] (rule: Tlrule[A, B]) : Tlrule[A, B] =
    r_add_test((state : Tlstate[A]) => !(state.st_dnfp), rule)

  def rfun_cnfp [A, B] (ruf: Tlstate[A] => B) : Tlstate[A] => B =
    rfun_add_test((state : Tlstate[A]) => !(state.st_dnfp), ruf)

  def primr_cnfp [A, B, C] (prule: Primtlrule[A, B, C]) : Primtlrule[A, B, C] =
    primr_add_test((state : Tlstate[A]) => !(state.st_dnfp), prule)

  def r_toggle_dnf[A, B] (rule: Tlrule[A, B]) : Tlrule[A, B] =
    // Negates the dnf flag for the inner rule only.
    r_update_dnf(!(_), rule)

  def primr_update_dnf[A, B, C] (updf : Boolean => Boolean, rule : Primtlrule[A, B, C]) : Primtlrule[A, B, (C, (Tlstate[A], Boolean))] =
    // The test result is widened to a triple: the original test result, the state carrying the new
    // dnf flag, and the old flag, so the application can use both later.
    Primtlrule(rule.primr_hash, rule.primr_name,
               ((state : Tlstate[A]) =>
                {val old_dnfp = state.st_dnfp
                 val new_state = state.setSt_dnfp(updf (old_dnfp))
                 (rule.primr_testfunc (new_state), (new_state, old_dnfp))} : (C,(Tlstate[A], Boolean))),
               ((state : Tlstate[A], arg : (C, (Tlstate[A], Boolean))) =>
                {val origarg = arg._1
                 // This inner state shadows the parameter, so the application runs on the state
                 // built during the test, not on the state passed to the application.
                 val state = arg._2._1
                 val old_dnfp = arg._2._2
                 val new_state = rule.primr_appfunc (state, origarg)
                 new_state.setSt_dnfp(old_dnfp)}))

  def r_invert[A, B](rule: Tlrule[A, B]) : Tlrule[A, B] =
    // Toggles dnf inside and weaken outside; both are restored on the result, so only the inner
    // rule sees the inverted settings.
    r_toggle_weaken(r_toggle_dnf(rule))

  def r_update_infos [A, B](rule : Tlrule[A, B], updf : List[Goalinfo] => List[Goalinfo]) : Tlrule[A, B] =
    r_update_res((state : Tlstate[B]) => state.setSt_infos(updf(state.st_infos)), rule)

  def mkrule_state[A, B](name :String, rule_f : Tlstate[A] => Tlrule[A, B]) : Tlrule[A, B] =
    // The concrete rule is chosen from the state at test time and its alternatives, with their
    // truenames, are returned; none makes r_test call fail.
    r_make(name, (state : Tlstate[A]) => r_test(rule_f(state), state), Hashval.hashval_none)

  def mkrule_fold[A, B, C, D](name : String, objs_f : Tlstate[A] => List[B],
                                      rule_f : B => C, fold_f : (C, Tlrule[A, D]) => Tlrule[A, D]) : Tlrule[A, D] =
    // Each object from the state yields one rule, and fold_f combines them into a single rule that
    // is then tested on the same state.
    mkrule_state(name, (state : Tlstate[A]) => {
        val objs = objs_f(state)
        val rules = objs.map(rule_f)
        // The right fold ends in an "abort" rule that always fails; e.g. objects a, b give
        // fold_f(rule_f(a), fold_f(rule_f(b), abort)), and no objects give just abort.
        foldr(fold_f, r_make("abort", (state : Tlstate[A]) => fail, Hashval.hashval_none) : Tlrule[A, D], rules)})

  def mkrulefun_fold[A, B, C, D](objs_f : A =>List[B],
                                      rule_f : B =>C, fold_f : (C, A=>D) =>A => D) : A => D =
    (state : A)=> {val objs = objs_f(state)
                   val rulefuns = objs.map(rule_f)
                   // Same right fold over functions. The base function always fails, so an empty
                   // object list fails when applied.
                   foldr(fold_f, (state : A) => fail, rulefuns)(state)
    }

  /**
   * Gives exactly one alternative named after the primitive rule; its test runs only when the
   * thunk is forced, so a failing test does not show up while alternatives are listed.
   */
  def primrule_to_rule[A, B, C](primrule :Primtlrule[A, B, C]) : Tlrule[A, B] =
    Tlrule(primrule.primr_hash, primrule.primr_name,
           ((state : Tlstate[A]) => List((primrule.primr_name,
                        (() => primrule.primr_appfunc(state, primrule.primr_testfunc(state))) : ()=>Tlstate[B])) ))

  /**
   * Test and application run in one call, with the test result passed straight on.
   */
  def primrule_to_rulefun[A, B, C](primrule : Primtlrule[A, B, C]) : Tlstate[A] => Tlstate[B] =
    (state : Tlstate[A]) => primrule.primr_appfunc(state, primrule.primr_testfunc(state))

  /**
   * Same composed function as primrule_to_rulefun, paired with the rule's hash.
   */
  def primrule_to_hrulefun[A, B, C](primrule : Primtlrule[A, B, C]) : (Hashval, Tlstate[A] => Tlstate[B]) =
    (primrule.primr_hash, (state : Tlstate[A]) => primrule.primr_appfunc(state, primrule.primr_testfunc(state)))

  def r_to_nhr[A, B](hash : Hashval, name : String, rule : Tlrule[A,  B]) : Tlrule[A, B] = {
    // Compares both the names and the hash strings; a message with old and new values is printed
    // only when either differs.
    if (name != rule.r_name || hash.hashval_string != rule.r_hash.hashval_string)
      println(lformat("rule old: |~A|, new: |~A|~%hash old: |~A|, new: |~A|~2%",
                  rule.r_name, name, rule.r_hash, hash))
    // The rule comes back unchanged: the given name and hash are only compared, never stored.
    rule
  }

}
