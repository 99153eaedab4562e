/*
 * Builds transition-logic proof rules (Tlrule, Primtlrule) and plain rule functions out of smaller
 * ones: choice, sequencing, pre- and post-optimisation, try, optional and iterated application,
 * negation, interactive or replayed choice, lemma-derived rewrite rules, and printing and tracing
 * wrappers. A rule maps a Tlstate to a list of named options, each a thunk that yields the new
 * state when applied. Inapplicability is signalled by failure, and orl supplies the fallback to a
 * later alternative. Rules carry a Hashval of the expression they fit. Lists of rules are grouped
 * into a HashMap by that hash, so at a given state only the entry for the expression's hash and
 * the unhashed entry are tried.
 */
package kiv.tl

import kiv.basic.Brancherror
import kiv.expr.{Expr, Xov}
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction}
import kiv.gui.outputfunctions
import kiv.parser.scalaparser
import kiv.printer.prettyprint.lformat
import kiv.proof.Seq
import kiv.rule.Ruleargs
import kiv.rule.RuleargConstrs.{mknamearg, mkrulearglist}
import kiv.signature.globalsig.{bool_false, bool_true}
import kiv.util.Hashval
import kiv.util.basicfuns.{fail, orl}
import kiv.util.hashfuns.{hashtabledput, hashtablelookup}
import kiv.util.listfct.{foldl1, foldr, try_rest}
import kiv.util.primitive.{detunion, find, fsts, mapcan, mapremove, mk_append, remove, tryf}
import scala.collection.mutable.HashMap

//All the operators for transition logic and some rules.

object operatorfct {


  // Turn a normal function into a rule by appending the name.
  def rulefun_to_rule[A,B](hash : Hashval, name : String, ruf : Tlstate[A]=>Tlstate[B]) : Tlrule[A,B] =
    // ruf runs as soon as the rule is tested, so a failure inside ruf makes the rule inapplicable
    // at test time. The single option's thunk only hands back the state already computed.
    new Tlrule[A,B](hash, name, state =>
    {
      val resstate = ruf(state)
      List((name, () => resstate))
    })

  /**
   * Here ruf is deferred into the option thunk, and a failing ruf falls back to the input state.
   * The rule therefore always offers exactly one option and never fails when tested. The fallback
   * is why input and output types must both be A.
   */
  def rulefun_to_lazyrule[A](hash : Hashval, name : String, ruf : Tlstate[A]=>Tlstate[A]) : Tlrule[A,A] =
    new Tlrule[A,A](hash, name, state => List((name, () => orl(ruf(state), state))))

  // Basic rules
  def rfun_skip(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = state
  /**
   * One option named "skip" that returns the input unchanged; being unhashed, it can sit in any
   * table slot.
   */
  val r_skip : Tlrule[Tlseq,Tlseq] = genrule.r_make("skip", state => List(("skip", () => state)), Hashval.hashval_none)
  def rfun_seqskip(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = state
  /**
   * Same as r_skip but for sequent lists; it reuses the name "skip".
   */
  val r_seqskip : Tlrule[List[Seq], List[Seq]] = genrule.r_make("skip", state => List(("skip", () => state)), Hashval.hashval_none)
  /**
   * Fails for every state; used as the default rule function when a hash table has no matching
   * entry.
   */
  def rfun_abort[A](state : Tlstate[A]) : Tlstate[A] = fail
  /**
   * Fails as soon as it is tested, so as a default it makes a hashed combination inapplicable when
   * no entry matches.
   */
  val default_rule : Tlrule[Tlseq, Tlseq]= new Tlrule[Tlseq,Tlseq](Hashval.hashval_none, "abort", state => fail)
  val r_abort : Tlrule[Tlseq,Tlseq] = default_rule
  val default_seqs_rule : Tlrule[List[Seq],List[Seq]] = new Tlrule[List[Seq],List[Seq]](Hashval.hashval_none, "abort", state => fail)
  val r_seqabort : Tlrule[List[Seq],List[Seq]] = default_seqs_rule

  /************ Op: Folding rules into a table indexed by hash ************/

  def hruf_fold_and_hash_tst[A](bin_op : (Tlstate[Tlseq] => A, Tlstate[Tlseq] => A) => (Tlstate[Tlseq] => A),
                                def_rule : Tlstate[Tlseq] => A, table : HashMap[Hashval, Tlstate[Tlseq] => A],
                                state : Tlstate[Tlseq]) : A =
  {
    // The key is the rewriting hash of the sequent's expression, the same kind of value the table
    // keys come from.
    val hash = state.st_obj.tlseq_expr.rw_hash_string_ext
    // Candidates are tried in order. First comes the hash-specific entry combined with the
    // unhashed entry by bin_op, then each entry alone, then def_rule. For example, if the table
    // holds only an unhashed entry, the first two candidates fail on lookup and the unhashed entry
    // is used.
    val ruf = orl(bin_op(hashtablelookup(table, hash), hashtablelookup(table, Hashval.hashval_none)),
      hashtablelookup(table, hash),
      hashtablelookup(table, Hashval.hashval_none),
      def_rule)
    // The chosen function is applied outside orl, so if it fails the failure propagates instead of
    // falling back to a later candidate.
    ruf(state)
  }

  /**
   * Rule-level counterpart of hruf_fold_and_hash_tst, using the same lookup order.
   */
  def r_fold_and_hash_tst[A](bin_op : (Tlrule[Tlseq,A], Tlrule[Tlseq,A]) => Tlrule[Tlseq,A],
                             def_rule : Tlrule[Tlseq,A], table : HashMap[Hashval, Tlrule[Tlseq,A]],
                             state : Tlstate[Tlseq]) : List[(String, () => Tlstate[A])] =
  {
    val hash = state.st_obj.tlseq_expr.rw_hash_string_ext
    val rule = orl(bin_op(hashtablelookup(table, hash), hashtablelookup(table, Hashval.hashval_none)),
      hashtablelookup(table, hash),
      hashtablelookup(table, Hashval.hashval_none),
      def_rule)
    // As above, a failure while testing the selected rule propagates, making the whole table rule
    // inapplicable.
    genrule.r_test(rule, state)
  }

  /**
   * Curried for foldr. The new function goes first in bin_op(new, existing). If the key has no
   * entry yet, the lookup fails and the new function is stored alone.
   */
  def hrfun_foldr_and_hash_add[A,B](bin_op : (A, A) => A) : ((B, A), HashMap[B, A]) => HashMap[B, A] =
    (hruf, table) =>
    {
      // For the existing entry the lookup goes through orl, so a missing key falls back to storing
      // hruf._2 unchanged.
      val new_rule = orl(bin_op(hruf._2, hashtablelookup(table, hruf._1)), hruf._2)
      hashtabledput(hruf._1, new_rule, table)
    }

  /**
   * Used with foldr, which adds the last rule first. For rules [a, b] with the same hash, b is
   * stored, then a gives bin_op(a, b), so list order is preserved.
   */
  def r_foldr_and_hash_add[A,B](bin_op : (Tlrule[A,B], Tlrule[A,B]) => Tlrule[A,B]) : (Tlrule[A,B], HashMap[Hashval, Tlrule[A,B]]) => HashMap[Hashval, Tlrule[A,B]] =
    (rule, table) =>
    {
      val new_rule = orl(bin_op(rule, hashtablelookup(table, rule.r_hash)), rule)
      hashtabledput(rule.r_hash, new_rule, table)
    }

  /**
   * Left-fold counterpart that puts the existing entry first. For [a, b], foldLeft stores a, then
   * b gives bin_op(a, b), the same order as the right fold.
   */
  def r_foldl_and_hash_add[A,B](bin_op : (Tlrule[A,B], Tlrule[A,B]) => Tlrule[A,B]) : (HashMap[Hashval, Tlrule[A,B]], Tlrule[A,B]) => HashMap[Hashval, Tlrule[A,B]] =
    (table, rule) =>
    {
      val new_rule = orl(bin_op(hashtablelookup(table, rule.r_hash), rule), rule)
      hashtabledput(rule.r_hash, new_rule, table)
    }

  /**
   * The table is captured once; the lookup for the state's hash happens on every call.
   */
  def hrfun_fold_and_hash_rule[A](bin_op : (Tlstate[Tlseq] => A, Tlstate[Tlseq] => A) => (Tlstate[Tlseq] => A),
                                  def_rule : Tlstate[Tlseq] => A, table : HashMap[Hashval, Tlstate[Tlseq] => A]) : Tlstate[Tlseq] => A =
    state => hruf_fold_and_hash_tst(bin_op, def_rule, table, state)

  def r_fold_and_hash_rule[A](bin_op : (Tlrule[Tlseq,A], Tlrule[Tlseq,A]) => Tlrule[Tlseq,A],
                              def_rule : Tlrule[Tlseq,A], table : HashMap[Hashval, Tlrule[Tlseq,A]]) : Tlrule[Tlseq,A] =
    // The resulting rule has an empty name and no hash, so r_choose expands its options rather
    // than treating it as one named rule.
    genrule.r_make("", r_fold_and_hash_tst(bin_op, def_rule, table, _), Hashval.hashval_none)

  def r_foldr_and_hash[A](bin_op : (Tlrule[Tlseq,A], Tlrule[Tlseq,A]) => Tlrule[Tlseq,A],
                          def_rule : Tlrule[Tlseq,A], rules : List[Tlrule[Tlseq,A]]) : Tlrule[Tlseq,A] =
  {
    // Each call builds a fresh HashMap, so the same rule list can be folded several times without
    // sharing state.
    val table = foldr(r_foldr_and_hash_add(bin_op), new HashMap[Hashval, Tlrule[Tlseq,A]](), rules)
    r_fold_and_hash_rule(bin_op, def_rule, table)
  }

  def hrfun_foldr_and_hash[A](bin_op : (Tlstate[Tlseq] => A, Tlstate[Tlseq] => A) => (Tlstate[Tlseq] => A),
                              def_rule : Tlstate[Tlseq] => A, hrufs : List[(Hashval, Tlstate[Tlseq] => A)]) : Tlstate[Tlseq] => A =
  {
    // The type arguments are written out because the table's value type is a function type.
    val table = foldr(hrfun_foldr_and_hash_add[Tlstate[Tlseq] => A, Hashval](bin_op), new HashMap[Hashval, Tlstate[Tlseq] => A](), hrufs)
    hrfun_fold_and_hash_rule(bin_op, def_rule, table)
  }

  def r_foldl_and_hash[A](bin_op : (Tlrule[Tlseq,A], Tlrule[Tlseq,A]) => Tlrule[Tlseq,A],
                          def_rule : Tlrule[Tlseq,A], rules : List[Tlrule[Tlseq,A]]) : Tlrule[Tlseq,A] =
  {
    // Left fold over the rules into a fresh table; ordering within a key matches r_foldr_and_hash.
    val table = rules.foldLeft(new HashMap[Hashval, Tlrule[Tlseq,A]]())(r_foldl_and_hash_add(bin_op))
    r_fold_and_hash_rule(bin_op, def_rule, table)
  }

  def r_fold_and_hash[A](bin_op : (Tlrule[Tlseq,A], Tlrule[Tlseq,A]) => Tlrule[Tlseq,A],
                         def_rule : Tlrule[Tlseq,A], rules : List[Tlrule[Tlseq,A]]) : Tlrule[Tlseq,A] =
    // The generic entry point uses the right-fold variant.
    r_foldr_and_hash(bin_op, def_rule, rules)

  def hrfun_fold_and_hash[A](bin_op : (Tlstate[Tlseq] => A, Tlstate[Tlseq] => A) => (Tlstate[Tlseq] => A),
                             def_rule : Tlstate[Tlseq] => A, hrufs : List[(Hashval, Tlstate[Tlseq] => A)]) : Tlstate[Tlseq] => A =
    hrfun_foldr_and_hash(bin_op, def_rule, hrufs)

  /************ Op: r_or Extended choice ************/

  def r_or_lazy_tst[A,B](rule1 : Tlrule[A,B], rule2_f : () => Tlrule[A,B], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
    // rule2_f is only called when testing rule1 fails. This lets a rule refer to itself or to one
    // defined later without being built eagerly.
    orl(genrule.r_test(rule1, state),
      genrule.r_test(rule2_f(), state))

  /**
   * Returns only rule1's options when it is applicable, otherwise only rule2's; the two option
   * lists are never merged.
   */
  def r_or_tst[A,B](rule1 : Tlrule[A,B], rule2 : Tlrule[A,B], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
    orl(genrule.r_test(rule1, state),
      genrule.r_test(rule2, state))

  def r_or_lazy[A,B](rule1 : Tlrule[A,B], rule2_f : () => Tlrule[A,B]) : Tlrule[A,B] =
    genrule.r_make("", r_or_lazy_tst(rule1, rule2_f, _), Hashval.hashval_none)

  def r_or2[A,B](rule1 : Tlrule[A,B], rule2 : Tlrule[A,B]) : Tlrule[A,B] =
    // The hash is kept only when both rules share it. A combined rule then stays in a table slot
    // only if both parts belong there; otherwise it becomes unhashed.
    genrule.r_make("", r_or_tst(rule1, rule2, _), if(rule1.r_hash == rule2.r_hash) rule1.r_hash else Hashval.hashval_none)

  def rfun_or2[A,B](ruf1 : A => B, ruf2 : A => B) : A => B =
    // The fallback happens at application time: if ruf1 fails on the state, ruf2 is applied to the
    // same state.
    state => orl(ruf1(state), ruf2(state))

  /**
   * Left-associated: [a, b, c] becomes r_or2(r_or2(a, b), c), so a is tried first.
   */
  def r_or1[A,B](rules : List[Tlrule[A,B]]) : Tlrule[A,B] = foldl1(r_or2[A,B], rules)
  def rfun_or1[A,B](rules : List[A => B]) : A => B = foldl1(rfun_or2[A,B], rules)

  /**
   * Rules are grouped by hash and same-hash rules are or-ed in list order. At a state, the hashed
   * group is tried before the unhashed group whatever their list positions, and r_abort is used
   * when neither exists.
   */
  def r_or(rules : List[Tlrule[Tlseq,Tlseq]]) : Tlrule[Tlseq,Tlseq] = r_fold_and_hash(r_or2[Tlseq,Tlseq], r_abort, rules)
  def hrfun_or(hrufs : List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])]) : Tlstate[Tlseq] => Tlstate[Tlseq] = hrfun_fold_and_hash(rfun_or2[Tlstate[Tlseq],Tlstate[Tlseq]], rfun_abort[Tlseq], hrufs)
  def r_or_testexpr[A](tst_f : Expr => Boolean, rules : List[Tlrule[Tlseq,A]]) : Tlrule[Tlseq,A] =
    // No hash table: all rules are or-ed in order, guarded by a test on the sequent's expression.
    genrule.r_add_tlseqexpr_test(tst_f, foldl1(r_or2[Tlseq,A], rules))
  def rfun_or_testexpr[A](tst_f : Expr => Boolean, rules : List[Tlstate[Tlseq] => A]) : Tlstate[Tlseq] => A =
    genrule.rfun_add_tlseqexpr_test(tst_f, foldl1(rfun_or2[Tlstate[Tlseq],A], rules))

  /************ Op: Sequential composition ************/

  def r_seq_tst[A,B,C](rule1 : Tlrule[A,B], rule2 : Tlrule[B,C], state : Tlstate[A]) : List[(String, () => Tlstate[C])] =
  {

    // rule1 is tested and one of its options is applied right away, during testing. rule2 is then
    // tested on the result, so the composite's options and names are rule2's, and a failure of
    // either rule makes the composite inapplicable.
    val appf1 = genrule.r_appf(genrule.r_test(rule1, state))
    val state0 = appf1()
    genrule.r_test(rule2, state0)
  }

  def r_seq_tst_lazy[A,B,C](rule1 : Tlrule[A,B], rule2_f : () => Tlrule[B,C], state : Tlstate[A]) : List[(String, () => Tlstate[C])] =
  {

    val appf1 = genrule.r_appf(genrule.r_test(rule1, state))
    val state0 = appf1()
    genrule.r_test(rule2_f(), state0)
  }

  def r_seq2[A,B,C](rule1 : Tlrule[A,B], rule2 : Tlrule[B,C]) : Tlrule[A,C] =
    // The hash comes from rule1, because rule1 decides applicability on the input expression.
    genrule.r_make("", r_seq_tst(rule1, rule2, _), rule1.r_hash)

  /**
   * The test function runs rule1 to completion and tests rule2 on the intermediate state. The
   * application function receives both and ignores the original state; the hash comes from rule1.
   */
  def primr_seq2[A,B,C,D,E](rule1 : Primtlrule[A,B,C], rule2 : Primtlrule[B,D,E]) : Primtlrule[A,D,(Tlstate[B],E)] =
  {
    val ruf1 = genrule.primrule_to_rulefun(rule1)
    genrule.primr_make("",
      (state : Tlstate[A]) => { val state1 = ruf1(state); (state1, rule2.primr_testfunc(state1)) },
      (state : Tlstate[A], arg : (Tlstate[B], E)) => rule2.primr_appfunc(arg._1, arg._2),
      rule1.primr_hash)
  }

  /**
   * Plain function composition: ruf1 first, then ruf2.
   */
  def rfun_seq2[A,B,C](ruf1 : A => B, ruf2 : B => C) : A => C =
    state => ruf2(ruf1(state))

  def r_seq_lazy[A,B,C](rule1 : Tlrule[A,B], rule2_f : () => Tlrule[B,C]) : Tlrule[A,C] =
    // Like r_seq2, but rule2_f is called only after rule1 has been applied successfully.
    genrule.r_make("", r_seq_tst_lazy(rule1, rule2_f, _), rule1.r_hash)

  def rfun_seq_lazy[A,B,C](ruf1 : A =>B, ruf2_f : () => (B => C)) : A => C =
    state => ruf2_f()(ruf1(state))

  def r_seq[A](rules : List[Tlrule[A,A]]) : Tlrule[A,A] =
    // Left fold, so [a, b, c] runs a, then b, then c; every rule must map A to A.
    foldl1(r_seq2[A,A,A], rules)

  def rfun_seq[A](rufs : List[A =>A]) : A => A =
    foldl1(rfun_seq2[A,A,A], rufs)


  /************ Op: Post-optimisation ************/

  def r_post_lazy_app[A](appf1 : () => Tlstate[A], rule2_f : () => Tlrule[A,A]) : Tlstate[A] =
  {
    // Runs the option chosen from rule1, then tries rule2_f's rule on the result. If rule2 is
    // inapplicable or fails, the state after rule1 is kept. rule2_f is called anew on each
    // application.
    val state = appf1()
    orl({val appf2 = genrule.r_appf(genrule.r_test(rule2_f(), state))
      val state0 = appf2()
      state0}, state)
  }

  /**
   * Eager-rule counterpart of r_post_lazy_app.
   */
  def r_post_app[A](appf1 : () => Tlstate[A], rule2 : Tlrule[A,A]) : Tlstate[A] =
  {
    val state = appf1()
    orl({val appf2 = genrule.r_appf(genrule.r_test(rule2, state))
      val state0 = appf2()
      state0}, state)
  }

  /**
   * rule1's options keep their names; only their thunks are extended with the optional rule2 step.
   * Applicability is therefore decided by rule1 alone.
   */
  def r_post_lazy_tst[A,B](rule1 : Tlrule[A,B], rule2_f : () => Tlrule[B,B], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    val opts = genrule.r_test(rule1, state)
    opts map (opt => (opt._1, () => r_post_lazy_app(opt._2, rule2_f)))
  }

  /**
   * Same as r_post_lazy_tst with an already built rule2.
   */
  def r_post_tst[A,B](rule1 : Tlrule[A,B], rule2 : Tlrule[B,B], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    val opts = genrule.r_test(rule1, state)
    opts map (opt => (opt._1, () => r_post_app(opt._2, rule2)))
  }

  // Post-optimisation: after the first rule, the second rule is applied if possible; here it is given lazily.
  def r_post_lazy[A,B](rule1 : Tlrule[A,B], rule2_f : () => Tlrule[B,B]) : Tlrule[A,B] =
    // Taking rule1's name and hash makes the post-optimised rule look like rule1 to r_choose and
    // to hash tables.
    genrule.r_make(rule1.r_name, r_post_lazy_tst(rule1, rule2_f, _), rule1.r_hash)

  def r_post2[A,B](rule1 : Tlrule[A,B], rule2 : Tlrule[B,B]) : Tlrule[A,B] =
    // Non-lazy version; the same name and hash rules apply.
    genrule.r_make(rule1.r_name, r_post_tst(rule1, rule2, _), rule1.r_hash)

  /**
   * The test function is rule1's unchanged. The application runs rule1 and then rule2 as a rule
   * function, keeping rule1's result if rule2 fails.
   */
  def primr_post2[A,B,C,D](rule1 : Primtlrule[A,B,C], rule2 : Primtlrule[B,B,D]) : Primtlrule[A,B,C] =
  {
    val ruf2 = genrule.primrule_to_rulefun(rule2)
    genrule.primr_make(rule1.primr_name, rule1.primr_testfunc, (state : Tlstate[A], arg : C) => {
      val state1 = rule1.primr_appfunc(state, arg)
      orl(ruf2(state1), state1)},
      rule1.primr_hash)
  }

  /**
   * Applies ruf1, then ruf2 if possible; a failure of ruf1 still propagates.
   */
  def rfun_post2[A,B](ruf1 : A => B, ruf2 : B => B) : A => B =
    state => { val state1 = ruf1(state); orl(ruf2(state1), state1) }

  /**
   * Same, with ruf2 obtained from ruf2_f on every call.
   */
  def rfun_post_lazy[A,B](ruf1 : A => B, ruf2_f : () => (B=>B)) : A => B =
    state => { val state1 = ruf1(state); orl(ruf2_f()(state1), state1) }

  /**
   * Left fold: [a, b, c] gives r_post2(r_post2(a, b), c), so c is tried after a and the optional
   * b.
   */
  def r_post[A](rules : List[Tlrule[A,A]]) : Tlrule[A,A] = foldl1(r_post2[A,A], rules)


  /*********** Op: Try **************/

  def r_try2[A](rule1 : Tlrule[A,A], rule2 : Tlrule[A,A]) : Tlrule[A,A] =
    // If rule1 applies, it is followed by an optional rule2; otherwise rule2 is applied alone. For
    // example, with rule1 inapplicable and rule2 applicable, only rule2 runs; with both
    // inapplicable, the composite fails.
    r_or2(r_post2(rule1, rule2), rule2)

  def r_try2_lazy[A](rule1 : Tlrule[A,A], rule2_f : () => Tlrule[A,A]) : Tlrule[A,A] =
    // rule2_f may be called twice: once for the post step and once as the fallback alternative.
    r_or_lazy(r_post_lazy(rule1, rule2_f), rule2_f)

  /**
   * Function form of r_try2: ruf1 then optional ruf2, or else ruf2 on the original state.
   */
  def rfun_try2[A](ruf1 : A => A, ruf2 : A => A) : A => A =
    rfun_or2(rfun_post2(ruf1, ruf2), ruf2)

  def r_try(rules : List[Tlrule[Tlseq,Tlseq]]) : Tlrule[Tlseq,Tlseq] =
    // Hash-table version; same-hash rules are chained with r_try2 in list order, and r_abort is
    // used if nothing matches.
    r_fold_and_hash(r_try2[Tlseq], r_abort, rules)

  def r_try_testexpr(tst_f : Expr => Boolean, rules : List[Tlrule[Tlseq,Tlseq]]) : Tlrule[Tlseq,Tlseq] =
    // Chains all rules with r_try2 in order, without a table, behind an expression test.
    genrule.r_add_tlseqexpr_test(tst_f, foldl1(r_try2[Tlseq], rules))

  def rfun_try_testexpr(tst_f : Expr => Boolean, rules : List[Tlstate[Tlseq]=>Tlstate[Tlseq]]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
    // Function form of r_try_testexpr.
    genrule.rfun_add_tlseqexpr_test(tst_f, foldl1(rfun_try2[Tlstate[Tlseq]], rules))


  /************* Op ?: Optional argument ************/

  def r_opt_app[A](state : Tlstate[A], rule : Tlrule[A,A]) : Tlstate[A] =
  {
    // Tests and applies the rule, falling back to the unchanged state when either step fails.
    orl({ val appf = genrule.r_appf(genrule.r_test(rule, state))
      val state0 = appf()
      state0}, state)
  }

  /**
   * The rule is not tested here. Testing is deferred into the single option, so r_opt never fails
   * at test time and offers exactly one option named after the rule.
   */
  def r_opt_tst[A](rule : Tlrule[A,A], state : Tlstate[A]) : List[(String, () => Tlstate[A])] =
  {
    List((rule.r_name, () => r_opt_app(state, rule)))
  }

  // Applies the rule if it is applicable, otherwise leaves the state unchanged.
  def r_opt[A](rule : Tlrule[A,A]) : Tlrule[A,A] =
  {
    // Keeps the rule's name and hash, so tables and r_choose treat it like the wrapped rule.
    genrule.r_make(rule.r_name, r_opt_tst(rule, _), rule.r_hash)
  }

  def rfun_opt[A](ruf : A => A) : A => A =
    // Function counterpart: the state is unchanged if ruf fails.
    state => orl(ruf(state), state)


  /************* Op: Pre-optimisation **************/

  def r_pre2[A,B](rule1 : Tlrule[A,A], rule2 : Tlrule[A,B]) : Tlrule[A,B] =
  {
    // rule1 is optional, so only rule2 decides applicability. The name comes from rule2, while
    // r_seq2 takes its hash from rule1 through r_opt.
    genrule.r_set_name(rule2.r_name, r_seq2(r_opt(rule1), rule2))
  }

  def rfun_pre2[A,B](ruf1 : A => A, ruf2 : A => B) : A => B =
    // Function form: optional ruf1, then ruf2.
    rfun_seq2(rfun_opt(ruf1), ruf2)

  /************* Postfix +: Postfix iteration ************/

  // Postfix plus applies the rule once and then again and again, i.e. it post-optimises the rule lazily with itself.
  def r_plus[A](rule : Tlrule[A,A]) : Tlrule[A,A] =
    // The recursive r_plus is only built when the post step runs, so construction terminates. The
    // rule must apply at least once, and application keeps repeating as long as the rule stays
    // applicable.
    r_post_lazy(rule, () => r_plus(rule))

  def rfun_plus[A](ruf : A => A) : A => A =
    // Function form; recursion is again deferred through the thunk.
    rfun_post_lazy(ruf, () => rfun_plus(ruf))

  /************* Postfix *: Postfix Kleene star **************/

  // Defined by using r_plus.
  def r_star[A](rule : Tlrule[A,A]) : Tlrule[A,A] =
    // Wraps r_plus in r_opt, so zero applications are allowed and the result never fails at test
    // time.
    r_opt(r_plus(rule))

  /*********** Op: Negation ************/

  // Inverts the truth-value of the rule.
  def r_not_tst[A](rule : Tlrule[Tlseq,A], state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {
    // If the rule can be tested and one of its options picked, the result is r_abort; if that
    // fails, the result is r_skip. The picked option is never run, so the rule's effect is always
    // discarded.
    val new_rule : Tlrule[Tlseq,Tlseq] = orl({ val appf = genrule.r_appf(genrule.r_test(rule, state))
      r_abort},
      r_skip)
    genrule.r_test(new_rule, state)
  }

  // Not.
  def r_not[A](rule : Tlrule[Tlseq,A]) : Tlrule[Tlseq,Tlseq] =
    // The output type is always Tlseq, whatever the wrapped rule produces, because only abort or
    // skip is ever tested.
    genrule.r_make("", r_not_tst[A](rule, _), Hashval.hashval_none)

  /************* Op: Attempt a rule, and remember the case if it is applied. ***************/

  def mkruleoption(name : String, arg : Ruleargs) : Ruleargs = mkrulearglist(List(mknamearg(name), arg))

  /**
   * Recognises arguments built by mkruleoption: a rule-argument list of exactly two entries whose
   * first is a name argument.
   */
  def ruleoptionp(arg : Ruleargs) : Boolean = arg.rulearglistp && (2 == arg.therulearglist.length) && arg.therulearglist.head.nameargp

  /**
   * Both accessors assume ruleoptionp holds; otherwise the list access may fail.
   */
  def theruleoptionname(arg : Ruleargs) : String = arg.therulearglist.head.thenamearg
  def theruleoptionarg(arg : Ruleargs) : Ruleargs = arg.therulearglist(1)

  // Catenates name to the current option. Therefore, the function passed to r_choose adds the chosen alternative when
  // executing.
  def r_choose_res[A](name : String, state : Tlstate[A]) : Tlstate[A] =
  {
    // Choices nest: choosing "a" and then "b" gives option(b, option(a, original)), newest
    // outermost, which the replay functions peel one level at a time.
    state.setSt_thearg(mkruleoption(name, state.st_thearg))
  }

  // Flatten the given Rule into a list of rules. Any Rule with an empty name is given to genrule.r_test to get a list of options,
  // each of which is used to create a new Rule that simply takes the 'cached' option, i.e. this hides what's going underneath.
  def r_choose_flatten[A,B](rule : Tlrule[A,B], state : Tlstate[A]) : List[Tlrule[A,B]] =
  {
    // The created rules ignore their own state and return an option cached for this state, so they
    // are meaningful only for the state they were flattened with.
    if(rule.r_name == "") genrule.r_test(rule, state).map(opt => new Tlrule[A,B](rule.r_hash, opt._1, state0 => List(opt)))
    else List(rule) // Don't expand anything that already has a name.
  }

  def r_choose_tst_one[A,B](rule : Tlrule[A,B], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // A named rule yields a single option named after it. Its application function is picked
    // during testing, so an inapplicable named rule fails here.
    if(rule.r_name == "") //If an empty name, test it for more alternatives.
    {
      val opts = genrule.r_test(rule, state)
      if(opts.isEmpty) fail  //Empty option list means 'not applicable'.
      else opts
    }
    else List((rule.r_name, genrule.r_appf(genrule.r_test(rule, state)))) //if it has a name, don't touch it.
  }

  /**
   * Rules not tried at test time are tested now, and those that fail are dropped. All options are
   * offered in a button list; the returned index is 1-based, hence the minus one. The chosen name
   * is recorded in the resulting state's argument.
   */
  def r_choose_app[A,B](opts1 : List[(String, () => Tlstate[A])], restrules : List[Tlrule[B, A]], state : Tlstate[B]) : Tlstate[A] =
  {
    val restopts = mapremove((r: Tlrule[B, A]) => r_choose_tst_one(r, state), restrules)
    val opts = opts1 ::: mk_append(restopts)
    val names = fsts(opts)
    val nrname = outputfunctions.print_buttonlist("Choose:", names)
    val theappf = opts(nrname._1 - 1)._2
    r_choose_res(nrname._2, theappf())
  }

  def r_choose_tst_int[A,B](rules : List[Tlrule[A,B]], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // try_rest splits the rules into options already obtained and rules still untested;
    // r_choose_app tests the untested ones only on application.
    val opts1rest = try_rest((r : Tlrule[A,B]) => r_choose_tst_one(r, state), rules)
    val opts1 = opts1rest._1
    val restrules = opts1rest._2
    // A single unnamed option, so the user dialogue runs only when the choice is applied, not
    // while rules are merely tested.
    List(("", () => r_choose_app(opts1, restrules, state)))
  }

  def r_choose_tst_arg[A,B](rules : List[Tlrule[A,B]], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // Replay: the recorded name selects the alternative, and the inner argument is restored for
    // the chosen rule by peeling one option layer.
    val thename = theruleoptionname(state.st_thearg)
    val newstate = state.setSt_thearg(theruleoptionarg(state.st_thearg))
    // Takes the first rule whose flattened form contains a rule with the recorded name; flattening
    // lets names of options inside unnamed rules match.
    val therule = tryf((rule: Tlrule[A,B]) => find((r: Tlrule[A,B]) => r.r_name == thename, r_choose_flatten(rule, newstate)), rules)
    val theappf = genrule.r_appf(genrule.r_test(therule, newstate))
    // The name is recorded again after application, so the argument keeps the same shape as an
    // interactive choice would give it.
    List((thename, () => r_choose_res(thename, theappf())))
  }

  def r_choose_tst[A,B](rules : List[Tlrule[A,B]], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // A recorded choice is replayed without asking; otherwise the user is asked when the option is
    // applied.
    if(ruleoptionp(state.st_thearg)) r_choose_tst_arg(rules, state) else r_choose_tst_int(rules, state)
  }

  def r_choose[A,B](rules : List[Tlrule[A,B]]) : Tlrule[A,B] =
    // Unnamed and unhashed, so enclosing r_choose calls expand it and hash tables treat it as
    // always relevant.
    genrule.r_make("", r_choose_tst(rules, _), Hashval.hashval_none)

  def r_list_tst_int[A,B](rules : List[Tlrule[A,B]], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // Concatenates the options of every applicable rule in list order; inapplicable rules
    // contribute nothing, so the result may be empty.
    mapcan((rule: Tlrule[A,B]) => orl(genrule.r_test(rule, state), Nil), rules)
  }

  def r_list_tst_arg[A,B](rules : List[Tlrule[A,B]], state0 : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // Replay selects the first option carrying the recorded name and returns just that one. Unlike
    // r_choose_tst_arg, the name is not recorded again.
    val thename = theruleoptionname(state0.st_thearg)
    val state = state0.setSt_thearg(theruleoptionarg(state0.st_thearg))
    val opts = r_list_tst_int(rules, state)
    val opt = find((o: (String, () => Tlstate[B])) => o._1 == thename, opts)
    List(opt)
  }

  def r_list_tst[A,B](rules : List[Tlrule[A,B]], state : Tlstate[A]) : List[(String, () => Tlstate[B])] =
  {
    // Dispatches between replaying a recorded option and listing all options, as r_choose_tst
    // does.
    if(ruleoptionp(state.st_thearg)) r_list_tst_arg(rules, state) else r_list_tst_int(rules, state)
  }

  def r_list[A,B](rules : List[Tlrule[A,B]]) : Tlrule[A,B] =
    genrule.r_make("", r_list_tst(rules, _), Hashval.hashval_none)

  // Catenates name to the current option. Therefore, the function passed to r_list_int adds the chosen alternative when
  // executing.
  def r_list_convert_res[A](name : String, state : Tlstate[A]) : Tlstate[A] =
  {
    state.setSt_thearg(mkruleoption(name, state.st_thearg))
  }

  def r_list_int[A,B](rules : List[Tlrule[A,B]]) : Tlrule[A,B] =
    genrule.r_make("", state =>
    {
      // Each option's thunk is wrapped so that, after it runs, the chosen option's name is
      // recorded in the argument.
      val opts = r_list_tst(rules, state)
      opts map (opt => (opt._1, () => r_list_convert_res(opt._1, opt._2())))
    },
      Hashval.hashval_none)

  def r_separator(name : String) : Tlrule[List[Seq], List[Seq]] =
    // The option carries the label but its thunk fails, so it can show up in a choice list as a
    // divider and fails if chosen.
    genrule.r_make(lformat("--- ~A ---", name), state => List((lformat("--- ~A ---", name), () => fail)), Hashval.hashval_none)

  /******************** Internal Rules for easy implementation of some rules *******************/

  /**** Utility Functions ****/

  def eqp_plus(xpr : Expr) = xpr.equivp || xpr.eqp || xpr.predp || (xpr.negp && xpr.fma.predp)

  /**
   * Together with term2_plus, turns a predicate p into the equation p = true and ¬p into p =
   * false; equations and equivalences keep their own sides.
   */
  def term1_plus(xpr : Expr) =
    if(xpr.predp) xpr
    else if (xpr.negp && xpr.fma.predp) xpr.fma
    else xpr.term1

  /**
   * Right-hand side matching term1_plus: true for a predicate, false for a negated predicate,
   * otherwise term2.
   */
  def term2_plus(xpr : Expr) =
    if(xpr.predp) bool_true
    else if (xpr.negp && xpr.fma.predp) bool_false
    else xpr.term2

  /**
   * Turns a lemma into a contextual rewrite rule; vs0 lists extra variables to treat as
   * instantiable.
   */
  def r_ctxtlem_h(name : String, vs0 : List[Xov], lem0 : Expr) : Tlrule[Tlseq,Tlseq]=
  {
    var vs = vs0
    var lem = lem0
    var quantified = true

    // Strip leading quantifiers and always operators, collecting the bound variables.
    while(quantified){
      // Always-operators are dropped without binding anything. Universally bound variables are
      // merged into vs through detunion, so a variable bound twice is listed once.
      if(lem.pallp) lem = lem.fma
      else if(lem.alwp) lem = lem.fma
      else if(lem.allp)
      {vs = detunion(vs, lem.vl.varlist1); lem = lem.fma}
      else quantified = false
    }

    // Equational form: rewrite t1 to t2. When t2 is not true or false, the reverse direction t2 to
    // t1 is offered as an alternative. So lemma p yields only p → true.
    if(eqp_plus(lem))
    {
      val t1 = term1_plus(lem)
      val t2 = term2_plus(lem)

      val rule0 =
        param.r_ctxtrw(name, vs, t1, t2)
      val rule =
        if(t2.truep || t2.falsep) rule0
        else r_or2(rule0, param.r_ctxtrw(name, vs, t2, t1))

      genrule.r_set_name(name, rule)
    }
    else if(lem.impp)
    {
      val phi1 = lem.fma1
      val phi1s = phi1.split_conjunction
      // indexWhere gives -1 when no conjunct is a program formula; adding one makes 0 mean none
      // and positive values 1-based positions.
      val progpos1p = (phi1s indexWhere (phi => phi.progexprp || phi.varprogexprp)) + 1
      val phi2 = lem.fma2
      val phi2s = phi2.split_disjunction
      val progpos2p = (phi2s indexWhere (phi => phi.progexprp || phi.varprogexprp)) + 1

      // A program formula in the premise is rewritten into (remaining conjuncts → conclusion) as a
      // weakening step.
      if(progpos1p != 0) {
        val progfma = phi1s(progpos1p-1)
        genrule.r_weakenp(param.r_vrw(name, progfma, mk_conjunction(remove(progfma, phi1s)) mk_t_f_imp phi2, vs))
      }
      else if(progpos2p != 0) {
        val progfma = phi2s(progpos2p-1)
        genrule.r_set_name(name, genrule.r_strengthenp(param.r_vrw(name, progfma, phi1 mk_t_f_imp mk_disjunction(remove(progfma, phi2s)), vs)))
      }
      else genrule.r_set_name(name, r_or2(genrule.r_weakenp(param.r_ctxtrw(name, vs, lem.fma1, lem.fma2)),
        genrule.r_strengthenp(param.r_ctxtrw(name, vs, lem.fma2, lem.fma1))))
    }
    else fail
  }

  /**
   * Starts with no extra variables; only those bound in the lemma itself are used.
   */
  def r_ctxtlem(name : String, lem : Expr) : Tlrule[Tlseq,Tlseq] = r_ctxtlem_h(name, List(), lem)

  /**
   * Unlike r_ctxtlem, only always-operators are stripped, not quantifiers, and equations rewrite
   * left to right only.
   */
  def r_lem(name : String, lem0 : Expr)  : Tlrule[Tlseq,Tlseq] =
  {
    var lem = lem0
    while(lem.alwp) lem = lem.fma

    if(lem.equivp || lem.eqp){
      return genrule.r_set_name(name, param.r_rw(name, lem.term1, lem.term2))
    }
    else {
      if(lem.impp)
      {
        // An implication yields weakening by rewriting fma1 to fma2, or else strengthening by
        // rewriting fma2 to fma1.
        return genrule.r_set_name(name, r_or2(genrule.r_weakenp(param.r_rw(name, lem.fma1, lem.fma2)),
          genrule.r_strengthenp(param.r_rw(name, lem.fma2, lem.fma1))))
      }
      else fail
    }
  }

  /**
   * Primitive-rule counterpart of r_lem; implications use primr_rw_both instead of an explicit or
   * of two rules.
   */
  def primr_lem(name: String, lem0 : Expr) : Primtlrule[Tlseq,Tlseq,((List[Xov],List[Expr]),List[Expr])]  =
  {
    var lem = lem0
    while(lem.alwp) lem = lem.fma

    if(lem.equivp || lem.eqp) param.primr_rw(name, lem.term1, lem.term2)
    else {
      if(lem.impp) param.primr_rw_both(name, lem.fma1, lem.fma2)
      else fail
    }
  }


  // Parametrized rule from a lemma.
  def primr_pmlem[A,B](name: String, lem: Expr, param1 : Param_simple[A,B]) : Primtlrule[Tlseq,Tlseq,() => Tlstate[B]] =
    // No always-operators are stripped here, and lemmas that are neither equations nor
    // implications throw Brancherror rather than calling fail.
    if(lem.equivp || lem.eqp) param.primr_pmrw(name, lem.term1, lem.term2, param1)
    else
    if(lem.impp) param.primr_pmrw_both(name, lem.fma1, lem.fma2, param1)
    else throw Brancherror

  /**
   * The precondition counts as proved only if prerule reduces the sequent's expression to true;
   * any other result fails, making the lemma inapplicable.
   */
  def r_pmlem_pre_tst[A](prerule : Tlrule[A,Tlseq], state : Tlstate[A]) : () => Tlstate[Tlseq] =
  {
    val res = genrule.r_apply(prerule, state)
    if (res.st_obj.tlseq_expr.truep) () => res
    else fail
  }

  /**
   * Same acceptance test, with a plain rule function in place of a rule.
   */
  def primr_pmlem_pre_tst[A](preruf : A => Tlstate[Tlseq], state : A) : () => Tlstate[Tlseq] =
  {
    val res = preruf(state)
    if (res.st_obj.tlseq_expr.truep) () => res
    else fail
  }

  /**
   * Parsed once when the object is initialised; it serves as a pattern for any context.
   */
  private val pmlem_pre_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  // The precondition of the lemma is proved with the provided rule.
  def r_pmlem_pre[A,B](name: String, lem: Expr, param1 : Param_ext[A,B], prerule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
  {
    // The lemma is read as pre → left = right. The rule rewrites left to right, and its parameter
    // chains param1 with a check that pre reduces to true. The hash is set from left so tables
    // file the rule under the expression it rewrites.
    val env = pmlem_pre_env
    val pre = lem.fma1
    val left = lem.fma2.term1
    val right = lem.fma2.term2
    genrule.r_set_hash(left.rw_hash_string_ext,
      param.prule(name, new Tlseq(env, left), new Tlseq(env, right),
        param.param_seq(param1, param.mkparam_state(new Tlseq(env, pre), new Tlseq(env, bool_true),
          ((state : Tlstate[Tlseq]) => r_pmlem_pre_tst[Tlseq](prerule, state))))))
  }

  private val primr_pmlem_pre_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  // The precondition of the lemma is proved with the provided rule function.
  def primr_pmlem_pre[A,B](name: String, lem: Expr, param1 : Param_simple[A,B], preruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Primtlrule[Tlseq,Tlseq,() => Tlstate[(B,Tlseq)]] =
  {
    // Primitive-rule counterpart of r_pmlem_pre, proving the precondition with preruf.
    val env = primr_pmlem_pre_env
    val pre = lem.fma1
    val left = lem.fma2.term1
    val right = lem.fma2.term2
    genrule.primr_set_hash(left.rw_hash_string_ext,
      param.pprimrule(name, new Tlseq(env, left), new Tlseq(env, right),
        param.sparam_seq(param1, param.mksparam_state(new Tlseq(env, pre), new Tlseq(env, bool_true),
          (state : Tlstate[Tlseq]) => primr_pmlem_pre_tst(preruf, state)))))
  }

  /**
   * Uses the default simple parameter, so the application result is a Boolean state thunk.
   */
  def primr_mlem(name: String, lem: Expr) : Primtlrule[Tlseq,Tlseq,() => Tlstate[Boolean]] = primr_pmlem(name, lem, param.sparam_default)
  /**
   * Precondition variant with the default parameter.
   */
  def primr_mlem_pre(name: String, lem: Expr, prerule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Primtlrule[Tlseq,Tlseq,() => Tlstate[(Boolean, Tlseq)]] = primr_pmlem_pre(name, lem, param.sparam_default, prerule)

  /******* Print Rules ********/

  private val print_simple_app_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  /**
   * Each print rule has its own parsed pattern instances rather than sharing one.
   */
  private val print_simple_app_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val print_simple_out_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_simple_out_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val print_simple_in_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_simple_in_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  /**
   * Input and output patterns match any sequent and are the same, so the sequent passes through
   * unchanged. The application check prints msg and always accepts.
   */
  def r_print_simple(msg : String) : Tlrule[Tlseq,Tlseq] =
    param.prule("Print", new Tlseq(print_simple_in_env, print_simple_in_phi), new Tlseq(print_simple_out_env, print_simple_out_phi),
      param.mkparam_app(new Tlseq(print_simple_app_env, print_simple_app_phi), true,
        (in : Tlseq) => { println(msg); true }))

  private val seqprint_simple_app : Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]
  private val seqprint_simple_out : Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]
  private val seqprint_simple_in : Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]

  /**
   * Sequent-list version: matches any Gamma |- Delta and prints msg.
   */
  def r_seqprint_simple(msg : String) : Tlrule[List[Seq],List[Seq]] =
    param.prule("Print", List(seqprint_simple_in), List(seqprint_simple_out),
      param.mkparam_app(seqprint_simple_app, true,
        (in : Seq) => { println(msg); true }))

  private val print_app_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_app_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val print_out_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_out_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val print_in_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_in_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  /**
   * lformat uses format directives: ~A inserts a value, ~% a newline and ~2% two. This prints the
   * message, a blank line and the matched sequent.
   */
  def r_print[A](msg : A) : Tlrule[Tlseq,Tlseq] =
    param.prule("Print", new Tlseq(print_in_env, print_in_phi), new Tlseq(print_out_env, print_out_phi),
      param.mkparam_app(new Tlseq(print_app_env, print_app_phi), true,
        (in : Tlseq) => { println(lformat("~A~2%~A~%", msg, in)); true }))

  private val seqprint_app : Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]
  private val seqprint_out : Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]
  private val seqprint_in : Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]

  /**
   * Sequent-list version that prints the message and the matched sequent.
   */
  def r_seqprint[A](msg : A) : Tlrule[List[Seq],List[Seq]] =
    param.prule("Print", List(seqprint_in), List(seqprint_out),
      param.mkparam_app(seqprint_app, true,
        (in : Seq) => { println(lformat("~A~2%~A~%", msg, in)); true }))

  private val print_expr_app_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_expr_app_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val print_expr_out_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_expr_out_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val print_expr_in_phi : Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val print_expr_in_env : Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  /**
   * Prints only the matched sequent's expression, not the whole sequent.
   */
  def r_print_expr[A](msg : A) : Tlrule[Tlseq,Tlseq] =
    param.prule("Print", new Tlseq(print_expr_in_env, print_expr_in_phi), new Tlseq(print_expr_out_env, print_expr_out_phi),
      param.mkparam_app(new Tlseq(print_expr_app_env, print_expr_app_phi), true,
        (in : Tlseq) => { println(lformat("~A~2%~A~%", msg, in.tlseq_expr)); true }))


  /**
   * Printing happens when the rule is tested, not when its option is applied, so output appears
   * even if the option is never chosen.
   */
  def r_print_tree(msg : String) : Tlrule[List[Seq], List[Seq]] =
    genrule.r_make("",
      (state : Tlstate[List[Seq]]) => { println(lformat("~A~2%~A~2%~A~%", msg, state.st_obj, state.st_infos))
        List(("", () => state))},
      Hashval.hashval_none)

  /**
   * Prints "+++ name" optionally first, then runs the rule followed by "--- name". If the rule is
   * inapplicable, "not applicable" is printed and r_abort makes the trace fail too, so the result
   * stays as applicable as the rule.
   */
  def r_trace(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_pre2(r_print(lformat("~2%+++ ~A~2%", rule.r_name)),
    r_or2(r_post2(rule, r_print(lformat("--- ~A~2%", rule.r_name))), r_seq2(r_print_simple(lformat("--- ~A~2%not applicable", rule.r_name)), r_abort)))

  /**
   * Sequent-list version of r_trace, using r_seqabort to keep the failure.
   */
  def r_seqtrace(rule : Tlrule[List[Seq], List[Seq]]) : Tlrule[List[Seq], List[Seq]] = r_pre2(r_seqprint(lformat("~2%+++ ~A~2%", rule.r_name)),
    r_or2(r_post2(rule, r_seqprint(lformat("--- ~A~2%", rule.r_name))), r_seq2(r_seqprint_simple(lformat("--- ~A~2%not applicable", rule.r_name)), r_seqabort)))

  /**
   * Prints expressions instead of whole sequents. The failing branch uses r_pre2 instead of
   * r_seq2, which still ends in r_abort.
   */
  def r_trace_expr(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_pre2(r_print_expr(lformat("~2%+++ ~A", rule.r_name)),
    r_or2(r_post2(rule, r_print_expr(lformat("~2%--- ~A", rule.r_name))), r_pre2(r_print_simple(lformat("~2%--- ~A~2%not applicable", rule.r_name)), r_abort)))
  /**
   * Prints only rule names, never the sequent.
   */
  def r_trace_name(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_pre2(r_print_simple(lformat("~2%+++ ~A", rule.r_name)),
    r_or2(r_post2(rule, r_print_simple(lformat("~2%--- ~A", rule.r_name))), r_pre2(r_print_simple(lformat("~2%--- ~A~2%not applicable", rule.r_name)), r_abort)))

  /**
   * Testing is passed straight through, and the name and hash are kept. Each option's thunk
   * additionally prints the rule argument after it runs.
   */
  def r_trace_arg[A,B](rule : Tlrule[A,B]) : Tlrule[A, B] =
    new Tlrule[A,B](rule.r_hash, rule.r_name,
      state =>
      {
        val opts = rule.r_func(state)
        opts map (opt => (opt._1, () =>
        {
          val state1 = opt._2()
          println(lformat("After rule '~A' the rule argument is '~A'", rule.r_name, state1.st_thearg))
          state1
        } ))
      })

  /**
   * Builds a rule with two abort rules only to compare its name and hash with the given ones,
   * printing both pairs if they differ. The function itself is returned unchanged.
   */
  def irf_to_nhr[A,B](hash : Hashval, name : String, rule_dnfcnf_f : (Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[A,B]) : (Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[A,B] =
  {
    val rule = rule_dnfcnf_f(r_abort, r_abort)
    if(name != rule.r_name || hash.hashval_string != rule.r_hash.hashval_string) println(lformat("rule old: |~A|, new: |~A|~%hash old: |~A|, new: |~A|~2%", rule.r_name, name, rule.r_hash, hash))
    rule_dnfcnf_f
  }

  /**
   * Delegates to genrule.r_to_nhr with the given hash and name.
   */
  def rf_to_nhr[A,B](hash : Hashval, name : String, rule : Tlrule[A,B]) : Tlrule[A,B] = genrule.r_to_nhr(hash, name, rule)
}
