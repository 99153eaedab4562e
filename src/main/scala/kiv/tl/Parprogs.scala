/*
 * Builds the temporal-logic proof rules for await and for the two parallel operators written \||s
 * and \||a. Each rule comes from a lemma parsed from concrete syntax and wrapped as a Tlrule that
 * offers one lazily applied option. A matching _fun method applies the same lemma directly to a
 * state. Strategy lemmas descend into one component with prims_downfun, run an inner rule there
 * and rebuild the goal with prims_upfun. The lists further down group these rules together with
 * the interleaving rules of wfpar, tagged by operator hashval. Members initialise in textual
 * order, so every parsedvalue must be declared above the lemma that reads it, or that lemma would
 * see null.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.exprconstrs.{mkprime, mkdprime, mkex}
import kiv.expr.exprfuns.mkcon
import kiv.expr.formulafct.mk_conjunction
import kiv.expr.variables.get_new_static_vars_if_needed
import kiv.util._
import kiv.util.Hashval._
import kiv.util.primitive.{detunion, detdifference, fsts}
import kiv.mvmatch._
import kiv.parser._
import kiv.tl.param._
import kiv.tl.genrule._
import kiv.tl.operatorfct._
import kiv.tl.prop._
import kiv.tl.propsimp.{prop_primmlem_pre, prop_primpmlem_pre, prop_simplifier, prop_simplifier_fun}
import kiv.tl.strategyfct._
import kiv.tl.parprogsfct._
import kiv.tl.normalisation._
import kiv.signature.globalsig
import kiv.tl.wfpar._
import kiv.tl.tlfct.mapping_apply_exprs

/**
 * Holds only immutable vals and pure defs, so every rule, lemma and list is built once, when the
 * object is first touched, in the order the vals appear.
 */
object parprogs {
import globalsig._

  // The await unfolding: either $phi holds and the run ends, or $phi fails, the step satisfies
  // $tau0, is marked blocked, and the same await runs in the next state.
  private val parsedvalue4734 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | await $phi]
            <->    $phi and last
                or not $phi and $tau0 and blocked and \X [: $vl2 | await $phi]""")
  // primr_pmlem couples the lemma with sparam_eqlist, which takes the matched $vl2 and fills $tau0
  // before the right-hand side is instantiated.
  val par_awt0 = primr_pmlem("awt", parsedvalue4734, sparam_eqlist(vl2mv,tau0mv))
  // Every Tlrule in this object is wrapped the same way. The test function runs as soon as options
  // are requested, so whatever primr_testfunc rejects is rejected before any option exists. The
  // rewrite itself waits inside the thunk until a caller forces it.
  val par_awt = new Tlrule[Tlseq,Tlseq](par_awt0.primr_hash, par_awt0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_awt0.primr_testfunc(state)
    List((par_awt0.primr_name, () => par_awt0.primr_appfunc(state, rulearg)))
  })
  // The last-state case has no parameter to fill, so it is built with prop_primmlem_pre instead of
  // a pmlem constructor.
  private val parsedvalue4735 : Expr = kiv.parser.scalaparser.parse_expr("last -> ([: $vl2 | await $phi] <-> $phi)")
  val par_awt_lst0 = prop_primmlem_pre("awt lst", parsedvalue4735)
  val par_awt_lst = new Tlrule[Tlseq,Tlseq](par_awt_lst0.primr_hash, par_awt_lst0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_awt_lst0.primr_testfunc(state)
    List((par_awt_lst0.primr_name, () => par_awt_lst0.primr_appfunc(state, rulearg)))
  })
  // Unlike the triple-quoted lemmas, this is an ordinary string literal, so the source text \\X
  // reaches the parser as \X. Writing a single backslash here would produce an invalid escape.
  private val parsedvalue4736 : Expr = kiv.parser.scalaparser.parse_expr("not last -> ([: $vl2 | await $phi] <-> not $phi and tl-dnf($tau0, blocked, \\X [: $vl2 | await $phi]))")
  // Same parameter as "awt": sparam_eqlist derives $tau0 from the matched $vl2.
  val par_awt_nlst0 = prop_primpmlem_pre("awt nlst", parsedvalue4736,
      sparam_eqlist(vl2mv,tau0mv))
  val par_awt_nlst = new Tlrule[Tlseq,Tlseq](par_awt_nlst0.primr_hash, par_awt_nlst0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_awt_nlst0.primr_testfunc(state)
    List((par_awt_nlst0.primr_name, () => par_awt_nlst0.primr_appfunc(state, rulearg)))
  })


  // The same equivalence as "awt", with both disjuncts in tl-dnf shape (condition, blocking flag,
  // continuation). The terminating case becomes tl-dnf($phi, true, last).
  private val parsedvalue4737 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | await $phi]
            <->    tl-dnf($phi, true, last)
                or tl-dnf(not $phi and $tau0, blocked, \X [: $vl2 | await $phi])""")
  val par_await_dnf_new0 = primr_pmlem("await dnf", parsedvalue4737, sparam_eqlist(vl2mv,tau0mv))
  val par_await_dnf_new = new Tlrule[Tlseq,Tlseq](par_await_dnf_new0.primr_hash, par_await_dnf_new0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_await_dnf_new0.primr_testfunc(state)
    List((par_await_dnf_new0.primr_name, () => par_await_dnf_new0.primr_appfunc(state, rulearg)))
  })

  // r_dnfp wraps the dnf unfolding. par_unws and par_complex_case use the wrapped form, while the
  // weak awt rules below reuse the raw rule.
  val par_await_dnf = r_dnfp(par_await_dnf_new)

  // The conjunctive unfolding splits await into four tl-cnf clauses. Not $phi excludes stopping,
  // $phi or $tau0 constrains the step, $phi forbids a blocked step, and $phi leads to the await
  // again in the next state.
  private val parsedvalue4738 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | await $phi]
            <->     tl-cnf(not $phi, false, \W false)
                and tl-cnf($phi or $tau0,  false, \X false)
                and tl-cnf($phi, blocked, \X false)
                and tl-cnf($phi, false, \X [: $vl2 | await $phi])""")
  val par_await_cnf_new0 = primr_pmlem("await cnf", parsedvalue4738, sparam_eqlist(vl2mv,tau0mv))
  val par_await_cnf_new  = new Tlrule[Tlseq,Tlseq](par_await_cnf_new0.primr_hash, par_await_cnf_new0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_await_cnf_new0.primr_testfunc(state)
    List((par_await_cnf_new0.primr_name, () => par_await_cnf_new0.primr_appfunc(state, rulearg)))
  })

  // r_cnfp wraps the cnf form, mirroring how r_dnfp wraps the dnf form.
  val par_await_cnf = r_cnfp(par_await_cnf_new)

  // The conditional form: if $phi holds, the run ends; otherwise a blocked $tau0 step repeats the
  // await.
  private val parsedvalue4739 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | await $phi]
            <-> ($phi :: tl-dnf(true, true, last);
                        tl-dnf($tau0, blocked, \X [: $vl2 | await $phi]) )""")
  val par_awt_ite0 = primr_pmlem("awt ite", parsedvalue4739,
      sparam_eqlist(vl2mv,tau0mv))
  val par_awt_ite = new Tlrule[Tlseq,Tlseq](par_awt_ite0.primr_hash, par_awt_ite0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_awt_ite0.primr_testfunc(state)
    List((par_awt_ite0.primr_name, () => par_awt_ite0.primr_appfunc(state, rulearg)))
  })

  // Runs the conditional unfolding first and then prop_ite_posneg on its result. That order
  // matters, because prop_ite_posneg needs the conditional that par_awt_ite produces.
  val par_await_posneg = r_set_name("await posneg",
    r_seq2(par_awt_ite,prop_ite_posneg))

  // Both weak await rules run the raw dnf unfolding, then a weakening step, under r_strengthenp.
  // They differ only in the weakening: progress uses prop_weaken_dis_false_2, block uses
  // prop_weaken_dis_false_1.
  val par_awt_weak_progress = r_set_name("weak awt progress", r_strengthenp(r_post2(par_await_dnf_new, prop_weaken_dis_false_2)))
  val par_awt_weak_block = r_set_name("weak awt block", r_strengthenp(r_post2(par_await_dnf_new, prop_weaken_dis_false_1)))

  // Monotonicity in the left component of \||s: if $alpha1 always implies $alpha2 under $vl2, the
  // implication survives composing both with the same $beta.
  private val parsedvalue4785 : PatExpr = Parse.parse_patexpr("""   (\A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
           -> ([: $vl2 | $alpha1 \||s $beta] -> [: $vl2 | $alpha2 \||s $beta])""")
  // prims_lem turns the pattern into a primitive strategy with a down function and an up function.
  // par_spar_lem_1 and par_spar_ctxtprimlem_1 are built on this value.
  val par_spar_lem_10 = prims_lem("spar lem 1", parsedvalue4785)
  // The strategy maps an inner rule to a new unnamed rule. That rule descends with prims_downfun,
  // keeping the match mt, and lets the inner rule work on downstate. Each resulting option is
  // rebuilt with prims_upfun from the original state and mt. Those two values are captured by the
  // thunks, so an option forced later still rebuilds against the goal it came from.
  val par_spar_lem_1 : Strategy[Tlseq,Tlseq] = Strategy(hashval_vl_spar, rule => r_make("", state => {
    val(downstate, mt) = par_spar_lem_10.prims_downfun(state)
    val opts = rule.r_func(downstate)
    // If the inner rule offers nothing in the component, the whole strategy fails rather than
    // returning an empty option list.
    if (opts.isEmpty) throw basicfuns.fail
    opts.map(opt =>
      (opt._1, () =>
        {
          val rulestate = opt._2()
          par_spar_lem_10.prims_upfun(state, mt, rulestate)
        }))
  }, hashval_vl_spar))

  // The mirror lemma for the right component of \||s: $beta stays fixed on the left while $alpha1
  // is replaced by $alpha2.
  private val parsedvalue4786 : PatExpr = Parse.parse_patexpr("""   (\A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
           -> ([: $vl2 | $beta \||s $alpha1] -> [: $vl2 | $beta \||s $alpha2])""")
  val par_spar_lem_20 = prims_lem("spar lem 2", parsedvalue4786)
  // Identical in shape to par_spar_lem_1, only driven by par_spar_lem_20.
  val par_spar_lem_2 : Strategy[Tlseq,Tlseq] = Strategy(hashval_vl_spar, rule => r_make("", state => {
    val(downstate, mt) = par_spar_lem_20.prims_downfun(state)
    val opts = rule.r_func(downstate)
    if (opts.isEmpty) throw basicfuns.fail
    opts.map(opt =>
      (opt._1, () =>
        {
          val rulestate = opt._2()
          par_spar_lem_20.prims_upfun(state, mt, rulestate)
        }))
  }, hashval_vl_spar))

  // The four ctxt values prefix the lemma's path with 0 for lemma 1 and with 1 for lemma 2.
  // Strategy and primitive form are kept side by side, so they address the same position.
  val par_spar_ctxtlem_1 = s_path_prefix(List(0), par_spar_lem_1)
  val par_spar_ctxtprimlem_1 = prims_path_prefix(List(0), par_spar_lem_10)
  val par_spar_ctxtlem_2 = s_path_prefix(List(1), par_spar_lem_2)
  val par_spar_ctxtprimlem_2 = prims_path_prefix(List(1), par_spar_lem_20)


  // Splits a disjunction inside the left component of \||s into a disjunction of two parallel
  // formulas. par_splits and par_basic pick this rule up.
  private val parsedvalue4787 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | [PL $Phi1 or $Phi2] \||s $beta]
            <-> [: $vl2 | [PL $Phi1] \||s $beta] or [: $vl2 | [PL $Phi2] \||s $beta]""")
  val par_spar_dis_10 = primr_mlem("spar dis 1", parsedvalue4787)
  val par_spar_dis_1 = new Tlrule[Tlseq,Tlseq](par_spar_dis_10.primr_hash, par_spar_dis_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_dis_10.primr_testfunc(state)
    List((par_spar_dis_10.primr_name, () => par_spar_dis_10.primr_appfunc(state, rulearg)))
  })

  // Same rewrite, restricted by r_path_starts_with to positions whose path starts with 0.
  // par_context_splits uses this restricted variant.
  val par_ctxt_spar_dis_1 = r_path_starts_with(par_spar_dis_1, 0)

  // The right-component counterpart of spar dis 1.
  private val parsedvalue4788 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha \||s [PL $Phi1 or $Phi2]]
            <-> [: $vl2 | $alpha \||s [PL $Phi1]] or [: $vl2 | $alpha \||s [PL $Phi2]]""")
  val par_spar_dis_20 = primr_mlem("spar dis 2", parsedvalue4788)
  val par_spar_dis_2 = new Tlrule[Tlseq,Tlseq](par_spar_dis_20.primr_hash, par_spar_dis_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_dis_20.primr_testfunc(state)
    List((par_spar_dis_20.primr_name, () => par_spar_dis_20.primr_appfunc(state, rulearg)))
  })

  // The right-side split, limited to paths starting with 1.
  val par_ctxt_spar_dis_2 = r_path_starts_with(par_spar_dis_2, 1)

  // A left component that is [PL false] makes the whole \||s formula false. The right-hand rule
  // below does the same for the other side.
  private val parsedvalue4789 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | [PL false] \||s $beta] <-> false""")
  val par_spar_false_10 = primr_mlem("spar false 1", parsedvalue4789)
  val par_spar_false_1 = new Tlrule[Tlseq,Tlseq](par_spar_false_10.primr_hash, par_spar_false_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_false_10.primr_testfunc(state)
    List((par_spar_false_10.primr_name, () => par_spar_false_10.primr_appfunc(state, rulearg)))
  })

  private val parsedvalue4790 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $alpha \||s [PL false]] <-> false""")
  val par_spar_false_20 = primr_mlem("spar false 2", parsedvalue4790)
  val par_spar_false_2 = new Tlrule[Tlseq,Tlseq](par_spar_false_20.primr_hash, par_spar_false_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_false_20.primr_testfunc(state)
    List((par_spar_false_20.primr_name, () => par_spar_false_20.primr_appfunc(state, rulearg)))
  })

  // This is the other component, [: $vl2 | $beta], handed to sparam_quant together with $vl and
  // $Phi. sparam_quant produces $vl0 and $Phi0 for the result, and $Phi0 replaces $Phi under the
  // new quantifier.
  private val parsedvalue4792 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $beta]""")
  private val parsedvalue4791 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | [PL ex $vl. $Phi] \||s $beta] <-> ex $vl0. [: $vl2 | [PL $Phi0] \||s $beta]""")
  // Moves an existential out of the left component of \||s, using the quantifier parameter just
  // described.
  val par_spar_ex_10 = primr_pmlem("spar ex 1", parsedvalue4791, sparam_quant(vlmv,bigphimv, parsedvalue4792,vl0mv,bigphi0mv))
  val par_spar_ex_1 = new Tlrule[Tlseq,Tlseq](par_spar_ex_10.primr_hash, par_spar_ex_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_ex_10.primr_testfunc(state)
    List((par_spar_ex_10.primr_name, () => par_spar_ex_10.primr_appfunc(state, rulearg)))
  })

  // For the right-side rule, sparam_quant receives the left component [: $vl2 | $alpha] instead.
  private val parsedvalue4794 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $alpha]""")
  private val parsedvalue4793 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $alpha \||s [PL ex $vl. $Phi]] <-> ex $vl0. [: $vl2 | $alpha \||s [PL $Phi0]]""")
  val par_spar_ex_20 = primr_pmlem("spar ex 2", parsedvalue4793, sparam_quant(vlmv,bigphimv, parsedvalue4794,vl0mv,bigphi0mv))
  val par_spar_ex_2 = new Tlrule[Tlseq,Tlseq](par_spar_ex_20.primr_hash, par_spar_ex_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_ex_20.primr_testfunc(state)
    List((par_spar_ex_20.primr_name, () => par_spar_ex_20.primr_appfunc(state, rulearg)))
  })

  // Handles a left component whose run ends after the current state. The parallel formula becomes
  // a static part $tau0 and $blck0, computed by sparam_last from $tau1 and $blck, followed by
  // $beta alone.
  private val parsedvalue4795 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 |     [PL tl-dnf($tau1, $blck, last)] \||s $beta]
              <-> $tau0 and $blck0 and [: $vl2 | $beta]""")
  // The parameter sparam_last(tau1mv, blckmv, tau0mv, blck0mv) reads $tau1 and $blck and writes
  // $tau0 and $blck0 for the result.
  val par_spar_lst_1_h0 = primr_pmlem("spar lst 1", parsedvalue4795,
      sparam_last(tau1mv,blckmv,tau0mv,blck0mv))
  val par_spar_lst_1_h = new Tlrule[Tlseq,Tlseq](par_spar_lst_1_h0.primr_hash, par_spar_lst_1_h0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_lst_1_h0.primr_testfunc(state)
    List((par_spar_lst_1_h0.primr_name, () => par_spar_lst_1_h0.primr_appfunc(state, rulearg)))
  })

  // The symmetric last case. Here the remaining program [: $vl2 | $alpha] comes first in the
  // conjunction, and sparam_last reads $tau2 instead of $tau1.
  private val parsedvalue4796 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha \||s [PL tl-dnf($tau2, $blck, last)]]
             <-> [: $vl2 | $alpha] and $tau0 and $blck0""")
  val par_spar_lst_2_h0 = primr_pmlem("spar lst 2", parsedvalue4796,
      sparam_last(tau2mv,blckmv,tau0mv,blck0mv))
  val par_spar_lst_2_h = new Tlrule[Tlseq,Tlseq](par_spar_lst_2_h0.primr_hash, par_spar_lst_2_h0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_lst_2_h0.primr_testfunc(state)
    List((par_spar_lst_2_h0.primr_name, () => par_spar_lst_2_h0.primr_appfunc(state, rulearg)))
  })

  // Swaps the two components of \||s. It sits in par_complex only, because applying it freely
  // would keep swapping back and forth.
  private val parsedvalue4797 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha1 \||s $alpha2]
            <-> [: $vl2 | $alpha2 \||s $alpha1]""")
  val par_spar_com0 = primr_mlem("spar com", parsedvalue4797)
  val par_spar_com = new Tlrule[Tlseq,Tlseq](par_spar_com0.primr_hash, par_spar_com0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_com0.primr_testfunc(state)
    List((par_spar_com0.primr_name, () => par_spar_com0.primr_appfunc(state, rulearg)))
  })

  // Reassociates nested \||s to the right. spar ass 2 undoes it.
  private val parsedvalue4798 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | { $alpha1 \||s $alpha2 } \||s $alpha3]
            <-> [: $vl2 | $alpha1 \||s { $alpha2 \||s $alpha3 }]""")
  val par_spar_ass_10 = primr_mlem("spar ass 1", parsedvalue4798)
  val par_spar_ass_1 = new Tlrule[Tlseq,Tlseq](par_spar_ass_10.primr_hash, par_spar_ass_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_ass_10.primr_testfunc(state)
    List((par_spar_ass_10.primr_name, () => par_spar_ass_10.primr_appfunc(state, rulearg)))
  })

  private val parsedvalue4799 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha1 \||s { $alpha2 \||s $alpha3 }]
            <-> [: $vl2 | { $alpha1 \||s $alpha2 } \||s $alpha3]""")
  val par_spar_ass_20 = primr_mlem("spar ass 2", parsedvalue4799)
  val par_spar_ass_2 = new Tlrule[Tlseq,Tlseq](par_spar_ass_20.primr_hash, par_spar_ass_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_ass_20.primr_testfunc(state)
    List((par_spar_ass_20.primr_name, () => par_spar_ass_20.primr_appfunc(state, rulearg)))
  })

  // Offers both directions of associativity as a single rule through r_or2.
  val par_spar_ass = r_or2(par_spar_ass_1, par_spar_ass_2)

  // Pulls a static condition $tau out of a left [PL $tau] component, leaving [PL true]. The test
  // demands tl_staticp and not truep. With $tau = true the result would still contain [PL true]
  // \||s $alpha1, the rule would match its own output, and rewriting would never stop.
  private val parsedvalue4800 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | [PL $tau] \||s $alpha1]
             <-> $tau and [: $vl2 | [PL true] \||s $alpha1] """)
  val par_spar_const_10 = primr_pmlem("spar const 1", parsedvalue4800,
      mksparam_tst(taumv, (phi: Expr) => !phi.truep && phi.tl_staticp))
  val par_spar_const_1 = new Tlrule[Tlseq,Tlseq](par_spar_const_10.primr_hash, par_spar_const_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_const_10.primr_testfunc(state)
    List((par_spar_const_10.primr_name, () => par_spar_const_10.primr_appfunc(state, rulearg)))
  })

  // Same extraction for a static right component, under the same test.
  private val parsedvalue4801 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha1 \||s [PL $tau]]
             <-> $tau and [: $vl2 | $alpha1 \||s [PL true]] """)
  val par_spar_const_20 = primr_pmlem("spar const 2", parsedvalue4801,
      mksparam_tst(taumv, (phi: Expr) => !phi.truep && phi.tl_staticp))
  val par_spar_const_2 = new Tlrule[Tlseq,Tlseq](par_spar_const_20.primr_hash, par_spar_const_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_const_20.primr_testfunc(state)
    List((par_spar_const_20.primr_name, () => par_spar_const_20.primr_appfunc(state, rulearg)))
  })

  // Both components take a step. The result takes one combined step: $tau comes from
  // par_spar_sparam_tau, $blck from par_spar_sparam_blck, and the continuation is \X of the two
  // remaining programs, again under \||s.
  private val parsedvalue4802 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 |    [PL tl-dnf($tau1, $blck1, \X $Phi1)]
                  \||s [PL tl-dnf($tau2, $blck2, \X $Phi2)] ]
             <-> tl-dnf($tau, $blck, \X [: $vl2 | [PL $Phi1] \||s [PL $Phi2]]) """)
  // sparam_and runs both parameter functions on the same match, so a single rule application fills
  // $tau and $blck.
  val par_spar_ss_h0 = primr_pmlem("spar ss", parsedvalue4802,
      sparam_and(par_spar_sparam_tau(tau1mv,tau2mv,taumv),par_spar_sparam_blck(blck1mv,blck2mv,blckmv)))
  val par_spar_ss_h = new Tlrule[Tlseq,Tlseq](par_spar_ss_h0.primr_hash, par_spar_ss_h0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_ss_h0.primr_testfunc(state)
    List((par_spar_ss_h0.primr_name, () => par_spar_ss_h0.primr_appfunc(state, rulearg)))
  })

  // Splits a weak next in the left component into two cases: the run ends, or a strong next step
  // follows.
  private val parsedvalue4803 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | [PL tl-dnf($tau1, $blck1, \W $Phi1)] \||s $beta]
            <->    [: $vl2 | [PL tl-dnf($tau1, $blck1, last)] \||s $beta]
                or [: $vl2 | [PL tl-dnf($tau1, $blck1, \X $Phi1)] \||s $beta] """)
  // A plain mlem with no parameter, because the split only copies matched parts.
  val par_spar_wstp_1_h0 = primr_mlem("spar wstp 1", parsedvalue4803)
  val par_spar_wstp_1_h = new Tlrule[Tlseq,Tlseq](par_spar_wstp_1_h0.primr_hash, par_spar_wstp_1_h0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_wstp_1_h0.primr_testfunc(state)
    List((par_spar_wstp_1_h0.primr_name, () => par_spar_wstp_1_h0.primr_appfunc(state, rulearg)))
  })

  // The same weak-next split for the right component.
  private val parsedvalue4804 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha \||s [PL tl-dnf($tau2, $blck2, \W $Phi2)]]
            <->    [: $vl2 | $alpha \||s [PL tl-dnf($tau2, $blck2, last)]]
                or [: $vl2 | $alpha \||s [PL tl-dnf($tau2, $blck2, \X $Phi2)]] """)
  val par_spar_wstp_2_h0 = primr_mlem("spar wstp 2", parsedvalue4804)
  val par_spar_wstp_2_h = new Tlrule[Tlseq,Tlseq](par_spar_wstp_2_h0.primr_hash, par_spar_wstp_2_h0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_spar_wstp_2_h0.primr_testfunc(state)
    List((par_spar_wstp_2_h0.primr_name, () => par_spar_wstp_2_h0.primr_appfunc(state, rulearg)))
  })


  // Tries norm_dnf_lem_1 with prop_simplifier applied inside it first. r_try2 falls back to
  // norm_dnf_false_1 when that attempt does not succeed.
  val norm_dnf_simp_1 = r_try2(s_apply(norm_dnf_lem_1,prop_simplifier),norm_dnf_false_1)

  // The left monotonicity lemma for \||a. Unlike the \||s version, its premise is \A \W of the
  // implication, not just \A.
  private val parsedvalue4821 : PatExpr = Parse.parse_patexpr("""   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
           -> ([: $vl2 | $alpha1 \||a $beta] -> [: $vl2 | $alpha2 \||a $beta])""")
  val par_any_lem_10 = prims_lem("any lem 1", parsedvalue4821)
  // The same down, rule, up pattern as par_spar_lem_1, tagged with hashval_vl_apar.
  val par_any_lem_1 : Strategy[Tlseq,Tlseq] = Strategy(hashval_vl_apar, rule => r_make("", state => {
    val(downstate, mt) = par_any_lem_10.prims_downfun(state)
    val opts = rule.r_func(downstate)
    if (opts.isEmpty) throw basicfuns.fail
    opts.map(opt =>
      (opt._1, () =>
        {
          val rulestate = opt._2()
          par_any_lem_10.prims_upfun(state, mt, rulestate)
        }))
  }, hashval_vl_apar))

  // The right monotonicity lemma for \||a, with the same \A \W premise.
  private val parsedvalue4822 : PatExpr = Parse.parse_patexpr("""   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
           -> ([: $vl2 | $beta \||a $alpha1] -> [: $vl2 | $beta \||a $alpha2])""")
  val par_any_lem_20 = prims_lem("any lem 2", parsedvalue4822)
  val par_any_lem_2 : Strategy[Tlseq,Tlseq]= Strategy(hashval_vl_apar, rule => r_make("", state => {
    val(downstate, mt) = par_any_lem_20.prims_downfun(state)
    val opts = rule.r_func(downstate)
    if (opts.isEmpty) throw basicfuns.fail
    opts.map(opt =>
      (opt._1, () =>
        {
          val rulestate = opt._2()
          par_any_lem_20.prims_upfun(state, mt, rulestate)
        }))
  }, hashval_vl_apar))

  // Paths with prefix 0 and 1 for the \||a lemmas, in strategy and primitive form. The explicit
  // types match the element types of the lists below.
  val par_any_ctxtlem_1 :Strategy[Tlseq,Tlseq]= s_path_prefix(List(0), par_any_lem_1)
  val par_any_ctxtprimlem_1 :Primstrategy[Tlseq,Tlseq]= prims_path_prefix(List(0), par_any_lem_10)
  val par_any_ctxtlem_2 :Strategy[Tlseq,Tlseq]= s_path_prefix(List(1), par_any_lem_2)
  val par_any_ctxtprimlem_2 :Primstrategy[Tlseq,Tlseq]= prims_path_prefix(List(1), par_any_lem_20)

  // Splits a disjunction in the left component of \||a.
  private val parsedvalue4823 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | [PL $Phi1 or $Phi2] \||a $beta]
            <-> [: $vl2 | [PL $Phi1] \||a $beta] or [: $vl2 | [PL $Phi2] \||a $beta]""")
  val par_any_dis_10 = primr_mlem("any dis 1", parsedvalue4823)
  val par_any_dis_1 = new Tlrule[Tlseq,Tlseq](par_any_dis_10.primr_hash, par_any_dis_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_dis_10.primr_testfunc(state)
    List((par_any_dis_10.primr_name, () => par_any_dis_10.primr_appfunc(state, rulearg)))
  })

  // The left split for \||a, limited to paths starting with 0.
  val par_ctxt_any_dis_1 = r_path_starts_with(par_any_dis_1, 0)

  private val parsedvalue4824 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 | $alpha \||a [PL $Phi1 or $Phi2]]
            <-> [: $vl2 | $alpha \||a [PL $Phi1]] or [: $vl2 | $alpha \||a [PL $Phi2]]""")
  val par_any_dis_20 = primr_mlem("any dis 2", parsedvalue4824)
  val par_any_dis_2 = new Tlrule[Tlseq,Tlseq](par_any_dis_20.primr_hash, par_any_dis_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_dis_20.primr_testfunc(state)
    List((par_any_dis_20.primr_name, () => par_any_dis_20.primr_appfunc(state, rulearg)))
  })

  // The right split for \||a, limited to paths starting with 1.
  val par_ctxt_any_dis_2 = r_path_starts_with(par_any_dis_2, 1)

  // A false left component makes the whole \||a formula false. Its mirror follows for the right
  // side.
  private val parsedvalue4825 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | [PL false] \||a $beta] <-> false""")
  val par_any_false_10 = primr_mlem("any false 1", parsedvalue4825)
  val par_any_false_1 = new Tlrule[Tlseq,Tlseq](par_any_false_10.primr_hash, par_any_false_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_false_10.primr_testfunc(state)
    List((par_any_false_10.primr_name, () => par_any_false_10.primr_appfunc(state, rulearg)))
  })

  private val parsedvalue4826 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $alpha \||a [PL false]] <-> false""")
  val par_any_false_20 = primr_mlem("any false 2", parsedvalue4826)
  val par_any_false_2 = new Tlrule[Tlseq,Tlseq](par_any_false_20.primr_hash, par_any_false_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_false_20.primr_testfunc(state)
    List((par_any_false_20.primr_name, () => par_any_false_20.primr_appfunc(state, rulearg)))
  })

  // The other component handed to sparam_quant for any ex 1, exactly as in the \||s rules.
  private val parsedvalue4828 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $beta]""")
  private val parsedvalue4827 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | [PL ex $vl. $Phi] \||a $beta] <-> ex $vl0. [: $vl2 | [PL $Phi0] \||a $beta]""")
  val par_any_ex_10 = primr_pmlem("any ex 1", parsedvalue4827, sparam_quant(vlmv,bigphimv, parsedvalue4828,vl0mv,bigphi0mv))
  val par_any_ex_1 = new Tlrule[Tlseq,Tlseq](par_any_ex_10.primr_hash, par_any_ex_10.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_ex_10.primr_testfunc(state)
    List((par_any_ex_10.primr_name, () => par_any_ex_10.primr_appfunc(state, rulearg)))
  })

  // The left component handed to sparam_quant for any ex 2.
  private val parsedvalue4830 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $alpha]""")
  private val parsedvalue4829 : Expr = kiv.parser.scalaparser.parse_expr("""[: $vl2 | $alpha \||a [PL ex $vl. $Phi]] <-> ex $vl0. [: $vl2 | $alpha \||a [PL $Phi0]]""")
  val par_any_ex_20 = primr_pmlem("any ex 2", parsedvalue4829, sparam_quant(vlmv,bigphimv, parsedvalue4830,vl0mv,bigphi0mv))
  val par_any_ex_2 = new Tlrule[Tlseq,Tlseq](par_any_ex_20.primr_hash, par_any_ex_20.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_ex_20.primr_testfunc(state)
    List((par_any_ex_20.primr_name, () => par_any_ex_20.primr_appfunc(state, rulearg)))
  })


  // Both sides of \||a end with the blocking flag true. The result ends once, with the conjunction
  // $tau1 and $tau2 as its condition.
  private val parsedvalue4831 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 |     [PL tl-dnf($tau1, true, last)]
                 \||a [PL tl-dnf($tau2, true, last)]]
            <-> tl-dnf($tau1 and $tau2, true, last)""")
  val par_any_ll0 = primr_mlem("any ll", parsedvalue4831)
  val par_any_ll = new Tlrule[Tlseq,Tlseq](par_any_ll0.primr_hash, par_any_ll0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_ll0.primr_testfunc(state)
    List((par_any_ll0.primr_name, () => par_any_ll0.primr_appfunc(state, rulearg)))
  })

  // Left ends, right steps. Case one: both act in the same final state, keeping $blck2 and \X
  // $Phi2. Case two: the right side steps alone with $tau2 and $blck2, marked not blocked, and
  // then $Phi2 runs before the left's final step.
  private val parsedvalue4832 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 |    [PL tl-dnf($tau1, true,  last)]
                 \||a [PL tl-dnf($tau2, $blck2, \X $Phi2)] ]
            <->    tl-dnf($tau1 and $tau2, $blck2, \X $Phi2)
                or tl-dnf($tau2 and $blck2, not blocked,
                          [: $vl2 | [PL $Phi2]; [PL tl-dnf($tau1, true, last)]] )""")
  val par_any_ls0= primr_mlem("any ls", parsedvalue4832)
  val par_any_ls= new Tlrule[Tlseq,Tlseq](par_any_ls0.primr_hash, par_any_ls0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_ls0.primr_testfunc(state)
    List((par_any_ls0.primr_name, () => par_any_ls0.primr_appfunc(state, rulearg)))
  })

  // The mirror of any ls: the left component steps and the right one ends. Its two disjuncts come
  // in the opposite order.
  private val parsedvalue4833 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 |    [PL tl-dnf($tau1, $blck1, \X $Phi1)]
                 \||a [PL tl-dnf($tau2, true, last)] ]
            <->    tl-dnf($tau1 and $blck1, not blocked,
                          [: $vl2 | [PL $Phi1]; [PL tl-dnf($tau2, true, last)]] )
                or tl-dnf($tau1 and $tau2, $blck1, \X $Phi1)""")
  val par_any_sl0 = primr_mlem("any sl", parsedvalue4833)
  val par_any_sl= new Tlrule[Tlseq,Tlseq](par_any_sl0.primr_hash, par_any_sl0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_sl0.primr_testfunc(state)
    List((par_any_sl0.primr_name, () => par_any_sl0.primr_appfunc(state, rulearg)))
  })

  // Both sides of \||a step, giving three cases. The left steps alone while the right waits, the
  // right steps alone, or both are blocked together and the parallel formula continues. The first
  // two carry not blocked.
  private val parsedvalue4834 : Expr = kiv.parser.scalaparser.parse_expr("""    [: $vl2 |     [PL tl-dnf($tau1, $blck1, \X $Phi1)]
                 \||a [PL tl-dnf($tau2, $blck2, \X $Phi2)] ]
            <->    tl-dnf($tau1 and $blck1, not blocked,
                          \X [: $vl2 | [PL $Phi1]; [PL tl-dnf($tau2, $blck2, \X $Phi2)]] )
                or tl-dnf($tau2 and $blck2, not blocked,
                          \X [: $vl2 | [PL $Phi2]; [PL tl-dnf($tau1, $blck1, \X $Phi1)]] )
                or tl-dnf($tau1 and $tau2 and $blck1 and $blck2, blocked, \X [: $vl2 | [PL $Phi1] \||a [PL $Phi2]])""")
  val par_any_ss0 = primr_mlem("any ss", parsedvalue4834)
  val par_any_ss= new Tlrule[Tlseq,Tlseq](par_any_ss0.primr_hash, par_any_ss0.primr_name, (state : Tlstate[Tlseq]) => {
    val rulearg = par_any_ss0.primr_testfunc(state)
    List((par_any_ss0.primr_name, () => par_any_ss0.primr_appfunc(state, rulearg)))
  })

  // The weak execution rules: the three weak interleaving rules of wfpar followed by the two weak
  // await rules defined above.
  val par_weak_execution = List(par_ilv_weak_left, par_ilv_weak_right,
    par_ilv_weak, par_awt_weak_progress, par_awt_weak_block)

  // par_lems, par_primlems and par_lem_funs each name the same fourteen lemmas in the same order:
  // the ten interleaving variants, then spar 1 and 2, then any 1 and 2. s_to_hs tags each strategy
  // with the hashval of the operator it works on.
  val par_lems:List[Strategy[Tlseq,Tlseq]] = List(s_to_hs(hashval_vl_ipar, par_ilv_lem_1), s_to_hs(hashval_vl_ipar, par_ilv_lem_2),
    s_to_hs(hashval_vl_ipar, par_ilv_lem_lbl1), s_to_hs(hashval_vl_ipar, par_ilv_lem_lbl2), s_to_hs(hashval_vl_iparl, par_ilvl_lem),
    s_to_hs(hashval_vl_iparl, par_ilvl_lem_2), s_to_hs(hashval_vl_iparlb, par_ilvlb_lem), s_to_hs(hashval_vl_iparr, par_ilvr_lem),
    s_to_hs(hashval_vl_iparr, par_ilvr_lem_2), s_to_hs(hashval_vl_iparrb, par_ilvrb_lem), s_to_hs(hashval_vl_spar, par_spar_lem_1), 
    s_to_hs(hashval_vl_spar, par_spar_lem_2), s_to_hs(hashval_vl_apar, par_any_lem_1), s_to_hs(hashval_vl_apar, par_any_lem_2))

  // Holds the primitive strategies behind the entries of par_lems, position by position.
  val par_primlems:List[Primstrategy[Tlseq,Tlseq]] = List(par_ilv_lem_10, par_ilv_lem_20, par_ilv_lem_lbl10, par_ilv_lem_lbl20,
    par_ilvl_lem0, par_ilvl_lem_20, par_ilvlb_lem0, par_ilvr_lem0, par_ilvr_lem_20, par_ilvrb_lem0,
    par_spar_lem_10, par_spar_lem_20, par_any_lem_10,  par_any_lem_20)

  // Function versions of the same lemmas. Each takes a state transformer for the component and
  // returns one for the whole formula, and shares its position's hashval with par_lems.
  val par_lem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq]  => Tlstate[Tlseq])] = List((hashval_vl_ipar, par_ilv_lem_1_fun _),
    (hashval_vl_ipar, par_ilv_lem_2_fun _), (hashval_vl_ipar, par_ilv_lem_lbl1_fun _), (hashval_vl_ipar, par_ilv_lem_lbl2_fun _),
    (hashval_vl_iparl, par_ilvl_lem_fun _), (hashval_vl_iparl, par_ilvl_lem_2_fun _), (hashval_vl_iparlb, par_ilvlb_lem_fun _),
    (hashval_vl_iparr, par_ilvr_lem_fun _), (hashval_vl_iparr, par_ilvr_lem_2_fun _), (hashval_vl_iparrb, par_ilvrb_lem_fun _),
    (hashval_vl_spar, par_spar_lem_1_fun _), (hashval_vl_spar, par_spar_lem_2_fun _), (hashval_vl_apar, par_any_lem_1_fun _), (hashval_vl_apar, par_any_lem_2_fun _))

  // An eight-entry subset of par_lems. It leaves out both ilv_lem entries, the two lbl entries,
  // ilvl_lem_2 and ilvr_lem_2.
  val par_first_lems:List[Strategy[Tlseq,Tlseq]] = List(s_to_hs(hashval_vl_iparl, par_ilvl_lem), s_to_hs(hashval_vl_iparlb, par_ilvlb_lem),
    s_to_hs(hashval_vl_iparr, par_ilvr_lem), s_to_hs(hashval_vl_iparrb, par_ilvrb_lem),
    s_to_hs(hashval_vl_spar, par_spar_lem_1) , s_to_hs(hashval_vl_spar, par_spar_lem_2) ,
    s_to_hs(hashval_vl_apar, par_any_lem_1), s_to_hs(hashval_vl_apar, par_any_lem_2) )

  // Function versions of par_first_lems: the same eight lemmas, in the same order, with the same
  // hashvals.
  val par_first_lem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq]  => Tlstate[Tlseq])] = List((hashval_vl_iparl, par_ilvl_lem_fun _),
    (hashval_vl_iparlb, par_ilvlb_lem_fun _), (hashval_vl_iparr, par_ilvr_lem_fun _), (hashval_vl_iparrb, par_ilvrb_lem_fun _),
    (hashval_vl_spar, par_spar_lem_1_fun _), (hashval_vl_spar, par_spar_lem_2_fun _), (hashval_vl_apar, par_any_lem_1_fun _), (hashval_vl_apar, par_any_lem_2_fun _))

  // The context counterparts of par_lems, fourteen entries in the same order. The \||s and \||a
  // entries are the path-prefixed strategies defined above.
  val par_ctxtlems:List[Strategy[Tlseq,Tlseq]] = List(s_to_hs(hashval_vl_ipar, par_ilv_ctxtlem_1), s_to_hs(hashval_vl_ipar, par_ilv_ctxtlem_2),
    s_to_hs(hashval_vl_ipar, par_ilv_ctxtlem_lbl1), s_to_hs(hashval_vl_ipar, par_ilv_ctxtlem_lbl2),
    s_to_hs(hashval_vl_iparl, par_ilvl_ctxtlem), s_to_hs(hashval_vl_iparl, par_ilvl_ctxtlem_2), s_to_hs(hashval_vl_iparlb, par_ilvlb_ctxtlem),
    s_to_hs(hashval_vl_iparr, par_ilvr_ctxtlem), s_to_hs(hashval_vl_iparr, par_ilvr_ctxtlem_2), s_to_hs(hashval_vl_iparrb, par_ilvrb_ctxtlem),
    s_to_hs(hashval_vl_spar, par_spar_ctxtlem_1), s_to_hs(hashval_vl_spar, par_spar_ctxtlem_2),
    s_to_hs(hashval_vl_apar, par_any_ctxtlem_1), s_to_hs(hashval_vl_apar, par_any_ctxtlem_2))

  // Primitive context lemmas, aligned entry for entry with par_ctxtlems.
  val par_ctxtprimlems:List[Primstrategy[Tlseq,Tlseq]] = List(par_ilv_ctxtprimlem_1, par_ilv_ctxtprimlem_2,
    par_ilv_ctxtprimlem_lbl1, par_ilv_ctxtprimlem_lbl2,
    par_ilvl_ctxtprimlem, par_ilvl_ctxtprimlem_2, par_ilvlb_ctxtprimlem, par_ilvr_ctxtprimlem,
    par_ilvr_ctxtprimlem_2, par_ilvrb_ctxtprimlem, par_spar_ctxtprimlem_1, par_spar_ctxtprimlem_2,
    par_any_ctxtprimlem_1, par_any_ctxtprimlem_2)

  // Function forms of the context lemmas, in the same fourteen-entry order as par_ctxtlems.
  val par_ctxtlem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq]  => Tlstate[Tlseq])] = List((hashval_vl_ipar, par_ilv_ctxtlem_1_fun _), (hashval_vl_ipar, par_ilv_ctxtlem_2_fun _),
    (hashval_vl_ipar, par_ilv_ctxtlem_lbl1_fun _), (hashval_vl_ipar, par_ilv_ctxtlem_lbl2_fun _),
    (hashval_vl_iparl, par_ilvl_ctxtlem_fun _), (hashval_vl_iparl, par_ilvl_ctxtlem_2_fun _),
    (hashval_vl_iparlb, par_ilvlb_ctxtlem_fun _), (hashval_vl_iparr, par_ilvr_ctxtlem_fun _), (hashval_vl_iparr, par_ilvr_ctxtlem_2_fun _),
    (hashval_vl_iparrb, par_ilvrb_ctxtlem_fun _), (hashval_vl_spar, par_spar_ctxtlem_1_fun _), (hashval_vl_spar, par_spar_ctxtlem_2_fun _),
    (hashval_vl_apar, par_any_ctxtlem_1_fun _), (hashval_vl_apar, par_any_ctxtlem_2_fun _))

  // Context counterparts of par_first_lems: the same eight operators, in the same order.
  val par_first_ctxtlems:List[Strategy[Tlseq,Tlseq]] = List(s_to_hs(hashval_vl_iparl, par_ilvl_ctxtlem),
    s_to_hs(hashval_vl_iparlb, par_ilvlb_ctxtlem), s_to_hs(hashval_vl_iparr, par_ilvr_ctxtlem),
    s_to_hs(hashval_vl_iparrb, par_ilvrb_ctxtlem), s_to_hs(hashval_vl_spar, par_spar_ctxtlem_1),
    s_to_hs(hashval_vl_spar, par_spar_ctxtlem_2), s_to_hs(hashval_vl_apar, par_any_ctxtlem_1), s_to_hs(hashval_vl_apar, par_any_ctxtlem_2))

  // Function forms of par_first_ctxtlems, eight entries.
  val par_first_ctxtlem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq]  => Tlstate[Tlseq])] = List(
    (hashval_vl_iparl, par_ilvl_ctxtlem_fun _),
    (hashval_vl_iparlb, par_ilvlb_ctxtlem_fun _), (hashval_vl_iparr, par_ilvr_ctxtlem_fun _),
    (hashval_vl_iparrb, par_ilvrb_ctxtlem_fun _), (hashval_vl_spar, par_spar_ctxtlem_1_fun _),
    (hashval_vl_spar, par_spar_ctxtlem_2_fun _), (hashval_vl_apar, par_any_ctxtlem_1_fun _), (hashval_vl_apar, par_any_ctxtlem_2_fun _))

  // The ten disjunction splits, one or two per operator. r_to_nhr attaches a hashval and a display
  // name; par_split_funs lists the same ten in the same order.
  val par_splits:List[Tlrule[Tlseq,Tlseq]] = List(r_to_nhr(hashval_vl_ipar, "ilv dis 1", par_ilv_dis_1),
     r_to_nhr(hashval_vl_ipar, "ilv dis 2", par_ilv_dis_2), r_to_nhr(hashval_vl_iparl, "ilvl dis", par_ilvl_dis),
     r_to_nhr(hashval_vl_iparlb, "ilvlb dis", par_ilvlb_dis), r_to_nhr(hashval_vl_iparr, "ilvr dis", par_ilvr_dis),
     r_to_nhr(hashval_vl_iparrb, "ilvrb dis", par_ilvrb_dis), r_to_nhr(hashval_vl_spar, "spar dis 1", par_spar_dis_1),
     r_to_nhr(hashval_vl_spar, "spar dis 2", par_spar_dis_2), r_to_nhr(hashval_vl_apar, "any dis 1", par_any_dis_1),
     r_to_nhr(hashval_vl_apar, "any dis 2", par_any_dis_2) )

  // Function forms of par_splits, position by position.
  val par_split_funs:List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List((hashval_vl_ipar, par_ilv_dis_1_fun _),
     (hashval_vl_ipar, par_ilv_dis_2_fun _), (hashval_vl_iparl, par_ilvl_dis_fun _),
     (hashval_vl_iparlb, par_ilvlb_dis_fun _), (hashval_vl_iparr, par_ilvr_dis_fun _), (hashval_vl_iparrb, par_ilvrb_dis_fun _),
     (hashval_vl_spar, par_spar_dis_1_fun _), (hashval_vl_spar, par_spar_dis_2_fun _),
     (hashval_vl_apar, par_any_dis_1_fun _), (hashval_vl_apar, par_any_dis_2_fun _) )

  // The path-restricted versions of par_splits. The display names repeat the unrestricted names,
  // so a context split and a plain split share a name.
  val par_context_splits:List[Tlrule[Tlseq,Tlseq]] = List( r_to_nhr(hashval_vl_ipar, "ilv dis 1", par_ctxt_ilv_dis_1),
     r_to_nhr(hashval_vl_ipar, "ilv dis 2", par_ctxt_ilv_dis_2), r_to_nhr(hashval_vl_iparl, "ilvl dis", par_ctxt_ildis),
     r_to_nhr(hashval_vl_iparlb, "ilvlb dis", par_ctxt_ilvlb_dis), r_to_nhr(hashval_vl_iparr, "ilvr dis", par_ctxt_ilvr_dis),
     r_to_nhr(hashval_vl_iparrb, "ilvrb dis", par_ctxt_ilvrb_dis), r_to_nhr(hashval_vl_spar, "spar dis 1", par_ctxt_spar_dis_1),
     r_to_nhr(hashval_vl_spar, "spar dis 2", par_ctxt_spar_dis_2), r_to_nhr(hashval_vl_apar, "any dis 1", par_ctxt_any_dis_1),
     r_to_nhr(hashval_vl_apar, "any dis 2", par_ctxt_any_dis_2) )

  // Function forms of par_context_splits, in the same order.
  val par_context_split_funs:List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List((hashval_vl_ipar, par_ctxt_ilv_dis_1_fun _),
     (hashval_vl_ipar, par_ctxt_ilv_dis_2_fun _), (hashval_vl_iparl, par_ctxt_ildis_fun _),
     (hashval_vl_iparlb, par_ctxt_ilvlb_dis_fun _), (hashval_vl_iparr, par_ctxt_ilvr_dis_fun _), (hashval_vl_iparrb, par_ctxt_ilvrb_dis_fun _),
     (hashval_vl_spar, par_ctxt_spar_dis_1_fun _), (hashval_vl_spar, par_ctxt_spar_dis_2_fun _),
     (hashval_vl_apar, par_ctxt_any_dis_1_fun _), (hashval_vl_apar, par_ctxt_any_dis_2_fun _) )

  // Only the ilv operator has a live-extraction rule. irf_to_nhr turns the two-rule builder into
  // one that carries the ipar hashval and the given name.
  val par_extract_lives:List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List(irf_to_nhr(hashval_vl_ipar, "ilv extract live", par_ilv_extract_live _))
  val par_extract_lives_ctxt:List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List(irf_to_nhr(hashval_vl_ipar, "ilv extract live ctxt", par_ilv_extract_live_ctxt _))
  // No operator here has a safety-extraction rule, so both safe lists are empty.
  val par_extract_safes:List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List()
  val par_extract_safes_ctxt:List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List()

  // The rule groups read by tlall and tltoplevel, sorted as in nfpar and the other TL modules. They
  // hold the wfpar interleaving rules and the await, \||s and \||a rules of this object.
  // basic: the main await rule and the dis, ex, lst and stp rules of each operator (as nfpar_basic).
  val par_basic:List[Tlrule[Tlseq,Tlseq]] = List(par_awt,
    par_ilv, par_ilvl_dis, par_ilvl_ex, par_ilvl_lst_h, par_ilvl_stp_h, par_ilvl_bstp_h,
    par_ilvr_dis, par_ilvr_ex, par_ilvr_lst_h, par_ilvr_stp_h, par_ilvr_bstp_h,
    par_ilvlb_dis, par_ilvlb_ex, par_ilvlb_lst_h, par_ilvlb_stp_h,
    par_ilvrb_dis, par_ilvrb_ex, par_ilvrb_lst_h, par_ilvrb_stp_h,
    par_spar_dis_1, par_spar_dis_2, par_spar_ex_1, par_spar_ex_2, par_spar_lst_1_h, par_spar_lst_2_h, par_spar_ss_h,
    par_any_dis_1, par_any_dis_2, par_any_ex_1, par_any_ex_2, par_any_ll, par_any_ls, par_any_sl, par_any_ss)

  // Commutation, associativity and the await posneg rule.
  val par_complex:List[Tlrule[Tlseq,Tlseq]] = List(par_ilv_ass, par_ilv_com, par_spar_ass, par_spar_com, par_await_posneg)

  // The liveness rules of \|| and the unwinding of await; pre_rule is not used.
  def par_complex_case[A](pre_rule : A):List[Tlrule[Tlseq,Tlseq]] = List(par_ilv_live_1, par_ilv_live_2,
    par_ilv_lift_live_1, par_ilv_lift_live_2, par_await_dnf, par_await_cnf)

  // Rules that simplify without a case split: false, true, laststep, ex, cnd, const and ass, and
  // the lst and stp rules run after pre_rule on the component. par_simp_funs lists the same rules
  // in the same order with the same hashvals.
  def par_simps(pre_rule : Tlrule[Tlseq,Tlseq]):List[Tlrule[Tlseq,Tlseq]] = List(
    r_to_nhr(hashval_vl_await, "awt lst", par_awt_lst),
    r_to_nhr(hashval_vl_ipar, "ilv false 1", par_ilv_false_1), r_to_nhr(hashval_vl_ipar, "ilv false 2", par_ilv_false_2),
    r_to_nhr(hashval_vl_ipar, "ilv true", par_ilv_true), r_to_nhr(hashval_vl_ipar, "ilv true 2", par_ilv_true_2),
    r_to_nhr(hashval_vl_ipar, "ilv true com", par_ilv_true_com),
    r_to_nhr(hashval_vl_ipar, "ilv laststep 1", par_ilv_last_1), r_to_nhr(hashval_vl_ipar, "ilv laststep 2", par_ilv_last_2),
    r_to_nhr(hashval_vl_ipar, "ilv ex 1", par_ilv_ex_1), r_to_nhr(hashval_vl_ipar, "ilv ex 2", par_ilv_ex_2),
    r_to_nhr(hashval_vl_ipar, "ilv ass", par_ilv_ass_simp),
    r_to_nhr(hashval_vl_iparl, "ilvl false", par_ilvl_false), r_to_nhr(hashval_vl_iparl, "ilvl ex", par_ilvl_ex),
    r_to_nhr(hashval_vl_iparl, "ilvl cnd", par_ilvl_cnd), r_to_nhr(hashval_vl_iparl, "ilvl lst", par_ilvl_lst(pre_rule)),
    r_to_nhr(hashval_vl_iparl, "ilvl stp", par_ilvl_stp(pre_rule)), r_to_nhr(hashval_vl_iparl, "ilvl bstp", par_ilvl_bstp(pre_rule)),
    r_to_nhr(hashval_vl_iparr, "ilvr false", par_ilvr_false), r_to_nhr(hashval_vl_iparr, "ilvr ex", par_ilvr_ex),
    r_to_nhr(hashval_vl_iparr, "ilvr cnd", par_ilvr_cnd), r_to_nhr(hashval_vl_iparr, "ilvr lst", par_ilvr_lst(pre_rule)),
    r_to_nhr(hashval_vl_iparr, "ilvr stp", par_ilvr_stp(pre_rule)), r_to_nhr(hashval_vl_iparr, "ilvr bstp", par_ilvr_bstp(pre_rule)),
    r_to_nhr(hashval_vl_iparlb, "ilvlb false", par_ilvlb_false), r_to_nhr(hashval_vl_iparlb, "ilvlb ex", par_ilvlb_ex),
    r_to_nhr(hashval_vl_iparlb, "ilvlb lst", par_ilvlb_lst(pre_rule)), r_to_nhr(hashval_vl_iparlb, "ilvlb stp", par_ilvlb_stp(pre_rule)),
    r_to_nhr(hashval_vl_iparlb, "ilvlb wstp", par_ilvlb_wstp(pre_rule)),
    r_to_nhr(hashval_vl_iparrb, "ilvrb false", par_ilvrb_false), r_to_nhr(hashval_vl_iparrb, "ilvrb ex", par_ilvrb_ex),
    r_to_nhr(hashval_vl_iparrb, "ilvrb cnd", par_ilvrb_cnd), r_to_nhr(hashval_vl_iparrb, "ilvrb lst", par_ilvrb_lst(pre_rule)),
    r_to_nhr(hashval_vl_iparrb, "ilvrb stp", par_ilvrb_stp(pre_rule)), r_to_nhr(hashval_vl_iparrb, "ilvrb wstp", par_ilvrb_wstp(pre_rule)),
    r_to_nhr(hashval_vl_spar, "spar false 1", par_spar_false_1), r_to_nhr(hashval_vl_spar, "spar false 2", par_spar_false_2),
    r_to_nhr(hashval_vl_spar, "spar ex 1", par_spar_ex_1), r_to_nhr(hashval_vl_spar, "spar ex 2", par_spar_ex_2),
    r_to_nhr(hashval_vl_spar, "spar const 1", par_spar_const_1), r_to_nhr(hashval_vl_spar, "spar const 2", par_spar_const_2),
    r_to_nhr(hashval_vl_spar, "spar lst 1", par_spar_lst_1(pre_rule)), r_to_nhr(hashval_vl_spar, "spar lst 2", par_spar_lst_2(pre_rule)),
    r_to_nhr(hashval_vl_spar, "spar ss", par_spar_ss(pre_rule)),
    r_to_nhr(hashval_vl_apar, "any false 1", par_any_false_1), r_to_nhr(hashval_vl_apar, "any false 2", par_any_false_2),
    r_to_nhr(hashval_vl_apar, "any ex 1", par_any_ex_1), r_to_nhr(hashval_vl_apar, "any ex 2", par_any_ex_2),
    r_to_nhr(hashval_vl_apar, "any ll", par_any_ll))

  // The entries that depend on pre_rule build a new function on every call of par_simp_funs; the
  // remaining entries are eta-expanded methods that ignore pre_rule.
  def par_simp_funs(pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]):List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List(
    (hashval_vl_await, par_awt_lst_fun _),
    (hashval_vl_ipar, par_ilv_false_1_fun _), (hashval_vl_ipar, par_ilv_false_2_fun _),
    (hashval_vl_ipar, par_ilv_true_fun _), (hashval_vl_ipar, par_ilv_true_2_fun _),
    (hashval_vl_ipar, par_ilv_true_com_fun _),
    (hashval_vl_ipar, par_ilv_last_1_fun _), (hashval_vl_ipar, par_ilv_last_2_fun _),
    (hashval_vl_ipar, par_ilv_ex_1_fun _), (hashval_vl_ipar, par_ilv_ex_2_fun _),
    (hashval_vl_ipar, par_ilv_ass_simp_fun _),
    (hashval_vl_iparl, par_ilvl_false_fun _), (hashval_vl_iparl, par_ilvl_ex_fun _),
    (hashval_vl_iparl, par_ilvl_cnd_fun _), (hashval_vl_iparl, par_ilvl_lst_fun(pre_rule)),
    (hashval_vl_iparl, par_ilvl_stp_fun(pre_rule)), (hashval_vl_iparl, par_ilvl_bstp_fun(pre_rule)),
    (hashval_vl_iparr, par_ilvr_false_fun _), (hashval_vl_iparr, par_ilvr_ex_fun _),
    (hashval_vl_iparr, par_ilvr_cnd_fun _), (hashval_vl_iparr, par_ilvr_lst_fun(pre_rule)),
    (hashval_vl_iparr, par_ilvr_stp_fun(pre_rule)), (hashval_vl_iparr, par_ilvr_bstp_fun(pre_rule)),
    (hashval_vl_iparlb, par_ilvlb_false_fun _), (hashval_vl_iparlb, par_ilvlb_ex_fun _),
    (hashval_vl_iparlb, par_ilvlb_lst_fun(pre_rule)), (hashval_vl_iparlb, par_ilvlb_stp_fun(pre_rule)),
    (hashval_vl_iparlb, par_ilvlb_wstp_fun(pre_rule)),
    (hashval_vl_iparrb, par_ilvrb_false_fun _), (hashval_vl_iparrb, par_ilvrb_ex_fun _),
    (hashval_vl_iparrb, par_ilvrb_cnd_fun _), (hashval_vl_iparrb, par_ilvrb_lst_fun(pre_rule)),
    (hashval_vl_iparrb, par_ilvrb_stp_fun(pre_rule)), (hashval_vl_iparrb, par_ilvrb_wstp_fun(pre_rule)),
    (hashval_vl_spar, par_spar_false_1_fun _), (hashval_vl_spar, par_spar_false_2_fun _),
    (hashval_vl_spar, par_spar_ex_1_fun _), (hashval_vl_spar, par_spar_ex_2_fun _),
    (hashval_vl_spar, par_spar_const_1_fun _), (hashval_vl_spar, par_spar_const_2_fun _),
    (hashval_vl_spar, par_spar_lst_1_fun(pre_rule)), (hashval_vl_spar, par_spar_lst_2_fun(pre_rule)),
    (hashval_vl_spar, par_spar_ss_fun(pre_rule)),
    (hashval_vl_apar, par_any_false_1_fun _), (hashval_vl_apar, par_any_false_2_fun _),
    (hashval_vl_apar, par_any_ex_1_fun _), (hashval_vl_apar, par_any_ex_2_fun _),
    (hashval_vl_apar, par_any_ll_fun _))

  // Rules whose result is a disjunction of cases: the wstp and blck splits after pre_rule, and the
  // steps of \||a that have more than one case.
  def par_cases(pre_rule : Tlrule[Tlseq,Tlseq]):List[Tlrule[Tlseq,Tlseq]] = List(par_ilvl_wstp(pre_rule), par_ilvl_blck(pre_rule),
    par_ilvr_wstp(pre_rule), par_ilvr_blck(pre_rule), par_spar_wstp_1(pre_rule), par_spar_wstp_2(pre_rule),
    par_any_ls, par_any_sl, par_any_ss)

  // The await-blocking rules of \|| (as nfpar_execs) and the await posneg rule.
  val par_execs:List[Tlrule[Tlseq,Tlseq]] = List(r_to_nhr(hashval_vl_ipar, "ilv blck 1", par_ilv_blck_1),
    r_to_nhr(hashval_vl_ipar, "ilv blck 2", par_ilv_blck_2), par_await_posneg)

  // await unwinds itself, in dnf and in cnf.
  val par_unws:List[Tlrule[Tlseq,Tlseq]] = List(par_await_dnf, par_await_cnf)






  // Applies the "awt" lemma directly: test, then rewrite. It does the same work as forcing the
  // single option of par_awt, without building an option list.
  def par_awt_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_awt0.primr_testfunc(state)
      par_awt0.primr_appfunc(state, rulearg)
  }

  // Direct form of "awt lst", matching par_awt_lst. par_simp_funs uses it under hashval_vl_await.
  def par_awt_lst_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_awt_lst0.primr_testfunc(state)
      par_awt_lst0.primr_appfunc(state, rulearg)
  }

  // Direct form of the not-last await lemma.
  def par_awt_nlst_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_awt_nlst0.primr_testfunc(state)
      par_awt_nlst0.primr_appfunc(state, rulearg)
  }

  // Direct dnf unfolding, without the r_dnfp wrapper.
  def par_await_dnf_new_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_await_dnf_new0.primr_testfunc(state)
      par_await_dnf_new0.primr_appfunc(state, rulearg)
  }

  // Direct cnf unfolding, without the r_cnfp wrapper.
  def par_await_cnf_new_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_await_cnf_new0.primr_testfunc(state)
      par_await_cnf_new0.primr_appfunc(state, rulearg)
  }

  // Wraps the direct cnf unfolding with rfun_cnfp, the function-level counterpart of
  // par_await_cnf.
  def par_await_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_cnfp(par_await_cnf_new_fun)(state)

  def par_awt_ite_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_awt_ite0.primr_testfunc(state)
      par_awt_ite0.primr_appfunc(state, rulearg)
  }

  // Function form of par_await_posneg: the conditional unfolding first, then prop_ite_posneg_fun
  // on its result.
  def par_await_posneg_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_seq2(par_awt_ite_fun, prop_ite_posneg_fun)(state)

  // Unlike the strategy, this form has no empty-options check. ruf yields exactly one state, which
  // prims_upfun rebuilds against the original state and match.
  def par_spar_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state : Tlstate[Tlseq]) => {
    val(downstate, mt) = par_spar_lem_10.prims_downfun(state)
    val rulestate = ruf(downstate)
    par_spar_lem_10.prims_upfun(state, mt, rulestate)
  }

  def par_spar_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state : Tlstate[Tlseq]) => {
    val(downstate, mt) = par_spar_lem_20.prims_downfun(state)
    val rulestate = ruf(downstate)
    par_spar_lem_20.prims_upfun(state, mt, rulestate)
  }

  // The path-prefixed primitive strategy is rebuilt on every call with a new ruf. The returned
  // closure then reuses it for each state it receives.
  def par_spar_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(0), par_spar_lem_10)
    (state : Tlstate[Tlseq]) => {
      val(downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  // Right-component context version, using path prefix 1.
  def par_spar_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(1), par_spar_lem_20)
    (state : Tlstate[Tlseq]) => {
      val(downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  // Direct form of spar dis 1: test the match, then split the left disjunction.
  def par_spar_dis_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_dis_10.primr_testfunc(state)
      par_spar_dis_10.primr_appfunc(state, rulearg)
  }

  // rfun_path_starts_with(…, 0) restricts the direct split to paths starting with 0, as
  // r_path_starts_with does for the rule form.
  def par_ctxt_spar_dis_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
      rfun_path_starts_with(par_spar_dis_1_fun,0)(state)


  // Direct form of spar dis 2, the right-side disjunction split.
  def par_spar_dis_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_dis_20.primr_testfunc(state)
      par_spar_dis_20.primr_appfunc(state, rulearg)
  }

  // The right-side split restricted to paths starting with 1.
  def par_ctxt_spar_dis_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
      rfun_path_starts_with(par_spar_dis_2_fun,1)(state)


  // Direct form of spar false 1.
  def par_spar_false_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_false_10.primr_testfunc(state)
      par_spar_false_10.primr_appfunc(state, rulearg)
  }

  // Direct form of spar false 2.
  def par_spar_false_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_false_20.primr_testfunc(state)
      par_spar_false_20.primr_appfunc(state, rulearg)
  }

  // Direct form of spar ex 1. sparam_quant runs inside primr_appfunc as part of the rewrite.
  def par_spar_ex_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_ex_10.primr_testfunc(state)
      par_spar_ex_10.primr_appfunc(state, rulearg)
  }

  // Direct form of spar ex 2.
  def par_spar_ex_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_ex_20.primr_testfunc(state)
      par_spar_ex_20.primr_appfunc(state, rulearg)
  }

  // Runs pre_rule, wrapped in r_opt, inside the left component through lemma 1, then applies
  // rw_rule to the whole formula. The combined rule takes rw_rule's name, so it reports as that
  // rule.
  def par_spar_rw_1[A](pre_rule : Tlrule[Tlseq,Tlseq], rw_rule :Tlrule[Tlseq,A]) =
    r_set_name(rw_rule.r_name,
      r_seq2(s_apply(par_spar_lem_1, r_opt(pre_rule)), rw_rule))

  // Function form of par_spar_rw_1: pre_rule goes through rfun_opt and lemma 1's function, then
  // rw_rule runs.
  def par_spar_rw_1_fun[A](pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : (Tlstate[Tlseq]) => A) =
    rfun_seq2(par_spar_lem_1_fun(rfun_opt(pre_rule)), rw_rule)

  // Like par_spar_rw_1, but pre_rule works in the right component through lemma 2.
  def par_spar_rw_2[A](pre_rule : Tlrule[Tlseq,Tlseq], rw_rule :Tlrule[Tlseq,A]) =
    r_set_name(rw_rule.r_name,
      r_seq2(s_apply(par_spar_lem_2, r_opt(pre_rule)), rw_rule))

  // Function form of par_spar_rw_2.
  def par_spar_rw_2_fun[A](pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : (Tlstate[Tlseq]) => A) =
    rfun_seq2(par_spar_lem_2_fun(rfun_opt(pre_rule)), rw_rule)

  // pre_rule runs first in the left component, then in the right one, and only then is rw_rule
  // tried. The lst and ss rules use this variant so that both components are prepared before they
  // are matched.
  def par_spar_rw[A](pre_rule : Tlrule[Tlseq,Tlseq], rw_rule :Tlrule[Tlseq,A]) =
    r_set_name(rw_rule.r_name,
      r_seq2(r_seq2(s_apply(par_spar_lem_1, r_opt(pre_rule)),
        s_apply(par_spar_lem_2, r_opt(pre_rule))), rw_rule))

  // Function form of par_spar_rw, with the same left-then-right-then-rewrite order.
  def par_spar_rw_fun[A](pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : (Tlstate[Tlseq]) => A) =
    rfun_seq2(rfun_seq2(par_spar_lem_1_fun(rfun_opt(pre_rule)),
      par_spar_lem_2_fun(rfun_opt(pre_rule))), rw_rule)

  // Direct form of the raw "spar lst 1" lemma, without the component preparation.
  def par_spar_lst_1_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_lst_1_h0.primr_testfunc(state)
      par_spar_lst_1_h0.primr_appfunc(state, rulearg)
  }

  // The rule form prepares both components, not only the left one, before the last-state lemma is
  // tried.
  def par_spar_lst_1(pre_rule : Tlrule[Tlseq,Tlseq]) = par_spar_rw(pre_rule, par_spar_lst_1_h)

  def par_spar_lst_1_fun(pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_spar_rw_fun(pre_rule, par_spar_lst_1_h_fun)

  // Direct form of the raw "spar lst 2" lemma.
  def par_spar_lst_2_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_lst_2_h0.primr_testfunc(state)
      par_spar_lst_2_h0.primr_appfunc(state, rulearg)
  }

  // The right last-state case, also preparing both components first.
  def par_spar_lst_2(pre_rule : Tlrule[Tlseq,Tlseq]) = par_spar_rw(pre_rule, par_spar_lst_2_h)

  def par_spar_lst_2_fun(pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_spar_rw_fun(pre_rule, par_spar_lst_2_h_fun)

  // Direct form of spar com, swapping the two components.
  def par_spar_com_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_com0.primr_testfunc(state)
      par_spar_com0.primr_appfunc(state, rulearg)
  }

  // Direct form of spar ass 1 (reassociate to the right).
  def par_spar_ass_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_ass_10.primr_testfunc(state)
      par_spar_ass_10.primr_appfunc(state, rulearg)
  }

  // Direct form of spar ass 2 (reassociate to the left).
  def par_spar_ass_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_ass_20.primr_testfunc(state)
      par_spar_ass_20.primr_appfunc(state, rulearg)
  }

  // Direct form of spar const 1. The staticness and non-true test still runs in primr_testfunc.
  def par_spar_const_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_const_10.primr_testfunc(state)
      par_spar_const_10.primr_appfunc(state, rulearg)
  }

  def par_spar_const_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_const_20.primr_testfunc(state)
      par_spar_const_20.primr_appfunc(state, rulearg)
  }

  // Merges two step formulas into one step. Every variable primed in either tau is critical. Where
  // a side has an equation for x', x' is replaced by the equation's right side; otherwise x'
  // becomes a fresh static variable. For each critical variable v, mksync relates the two sides'
  // values for v with v'. Example: suppose find_equations_for_primed_variables gives (x, x + 1)
  // for tau1 = (x' = x + 1) and nothing for tau2 = (x' > 0). Then tau1 becomes x + 1 = x + 1, tau2
  // becomes n > 0 for a fresh n, and the result is ex n. (x + 1 = x + 1 and n > 0 and mksync(x, x
  // + 1, n, x')).
  def par_spar_appf_tau(state : Tlstate[(Expr,Expr)]) : Tlstate[Expr] = {
      val (tau1, tau2) = state.st_obj
      val devinfo = state.st_devinfo
      val critvs = detunion(tau1.primedvars, tau2.primedvars)
      val eqs1 = find_equations_for_primed_variables(critvs, tau1)
      // The critical variables that tau1 gives no equation for. Only these need fresh static
      // names.
      val critvs1 = detdifference(critvs, fsts(eqs1))
      // Fresh names must avoid the free variables of both taus and the state's pattern variables.
      // Both vars grow below, so the names chosen for tau2 also avoid those already chosen for
      // tau1.
      var forbs = detunion(tau1.free, tau2.free)
      var pats = state.st_vars
      val newvs1 = get_new_static_vars_if_needed(critvs1, pats, forbs, devinfo)
      // Equation-defined primes map to their defining expressions, and the rest map to fresh
      // variables in critvs1 order. This relies on newvs1 lining up with critvs1.
      val theta1 = eqs1.map(p => (mkprime(p._1), p._2)) ::: critvs1.map(mkprime).zip(newvs1)
      val tau1new = tau1.mapping_apply_expr(theta1)
      val eqs2 = find_equations_for_primed_variables(critvs, tau2)
      val critvs2 = detdifference(critvs, fsts(eqs2))
      forbs = detunion(newvs1, forbs)
      pats = detunion(newvs1, pats)
      val newvs2 = get_new_static_vars_if_needed(critvs2, pats, forbs, devinfo)
      val theta2 = eqs2.map(p => (mkprime(p._1), p._2)) ::: critvs2.map(mkprime).zip(newvs2)
      val tau2new = tau2.mapping_apply_expr(theta2)
      // Map3 walks critvs with each variable's primed form rewritten under theta1 and theta2. This
      // gives, per variable, the value each side assigns, and mksync joins the two with the primed
      // variable.
      val syncs = primitive.Map3((v : Xov, x1 : Expr, x2 : Expr) => mksync(v, x1, x2, mkprime(v)), critvs,
        mapping_apply_exprs(critvs.map(mkprime), theta1, state.st_ctxtfree), mapping_apply_exprs(critvs.map(mkprime), theta2, state.st_ctxtfree))
      val taunew1 = mkcon(tau1new,tau2new)
      val taunew = mk_conjunction(taunew1 :: syncs)
      // The existential is added only when at least one fresh variable was introduced.
      val newtau = if (newvs1.isEmpty && newvs2.isEmpty) taunew
        else mkex(newvs1 ::: newvs2, taunew)
      state.setSt_obj(newtau)
  }

  // Adapts par_spar_appf_tau to a parameter: the pair ($tau1, $tau2) goes in and $tau comes out.
  // The state version is needed because the function reads the devinfo and the pattern variables.
  def par_spar_sparam_tau(mtau1:PatExpr, mtau2:PatExpr, mtau:PatExpr) : Param_simple[(Expr,Expr),Expr] =
    mksparam_state_app[(Expr,Expr),Expr]((mtau1.asInstanceOf[Expr],mtau2.asInstanceOf[Expr]), mtau.asInstanceOf[Expr], par_spar_appf_tau)

  // Picks the combined blocking flag. A flag with progressp wins, then a flag that is truep, and
  // Blocked otherwise. The left flag is checked before the right at each level. Example: blck1
  // with truep but not progressp, and blck2 with progressp, gives blck2, because progress is
  // checked before truth.
  def par_spar_appf_blck(in : (Expr, Expr)) : Expr = {
      val (blck1, blck2) = in
      if (blck1.progressp) blck1
      else if (blck2.progressp) blck2
      else if (blck1.truep) blck1
      else if (blck2.truep) blck2
      else Blocked
  }

  // Unlike the tau parameter, the blocking choice needs no state, so the plain mksparam_app
  // suffices.
  def par_spar_sparam_blck(mblck1:PatExpr, mblck2:PatExpr, mblck:PatExpr) : Param_simple[(Expr,Expr),Expr] =
    mksparam_app[(Expr,Expr),Expr]((mblck1.asInstanceOf[Expr],mblck2.asInstanceOf[Expr]), mblck.asInstanceOf[Expr], par_spar_appf_blck)

  // Direct form of the raw "spar ss" lemma.
  def par_spar_ss_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_ss_h0.primr_testfunc(state)
      par_spar_ss_h0.primr_appfunc(state, rulearg)
  }

  // The step-step rule prepares both components with pre_rule before the combined-step lemma is
  // matched.
  def par_spar_ss(pre_rule : Tlrule[Tlseq,Tlseq]) = par_spar_rw(pre_rule, par_spar_ss_h)

  // Function form of par_spar_ss.
  def par_spar_ss_fun(pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_spar_rw_fun(pre_rule, par_spar_ss_h_fun)

  // Direct form of the raw "spar wstp 1" lemma.
  def par_spar_wstp_1_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_wstp_1_h0.primr_testfunc(state)
      par_spar_wstp_1_h0.primr_appfunc(state, rulearg)
  }

  // Only the left component is prepared, because this split only looks at the left side.
  def par_spar_wstp_1(pre_rule : Tlrule[Tlseq,Tlseq]) = par_spar_rw_1(pre_rule, par_spar_wstp_1_h)

  // Direct form of the raw "spar wstp 2" lemma.
  def par_spar_wstp_2_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_spar_wstp_2_h0.primr_testfunc(state)
      par_spar_wstp_2_h0.primr_appfunc(state, rulearg)
  }

  // Only the right component is prepared for the right-side weak-next split.
  def par_spar_wstp_2(pre_rule : Tlrule[Tlseq,Tlseq]) = par_spar_rw_2(pre_rule, par_spar_wstp_2_h)

  // Function form of norm_dnf_simp_1: the lemma with the prop simplifier inside, falling back to
  // norm_dnf_false_1_fun.
  def norm_dnf_simp_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = 
    rfun_try2(norm_dnf_lem_1_fun(prop_simplifier_fun),norm_dnf_false_1_fun)(state)

  // Direct form of the left \||a lemma, with the same down, ruf, up flow as the \||s version.
  def par_any_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state : Tlstate[Tlseq]) => {
    val(downstate, mt) = par_any_lem_10.prims_downfun(state)
    val rulestate = ruf(downstate)
    par_any_lem_10.prims_upfun(state, mt, rulestate)
  }

  // Direct form of the right \||a lemma.
  def par_any_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state : Tlstate[Tlseq]) => {
    val(downstate, mt) = par_any_lem_20.prims_downfun(state)
    val rulestate = ruf(downstate)
    par_any_lem_20.prims_upfun(state, mt, rulestate)
  }

  // Context form of any lem 1, path prefix 0, built anew for each ruf.
  def par_any_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(0), par_any_lem_10)
    (state : Tlstate[Tlseq]) => {
      val(downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  // Context form of any lem 2, path prefix 1.
  def par_any_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(1), par_any_lem_20)
    (state : Tlstate[Tlseq]) => {
      val(downstate, mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, mt, rulestate)
    }
  }

  // Direct form of any dis 1.
  def par_any_dis_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_dis_10.primr_testfunc(state)
      par_any_dis_10.primr_appfunc(state, rulearg)
  }

  // The left \||a split, limited to paths starting with 0.
  def par_ctxt_any_dis_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
      rfun_path_starts_with(par_any_dis_1_fun,0)(state)


  // Direct form of any dis 2.
  def par_any_dis_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_dis_20.primr_testfunc(state)
      par_any_dis_20.primr_appfunc(state, rulearg)
  }

  // The right \||a split, limited to paths starting with 1.
  def par_ctxt_any_dis_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
      rfun_path_starts_with(par_any_dis_2_fun,1)(state)


  // Direct form of any false 1.
  def par_any_false_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_false_10.primr_testfunc(state)
      par_any_false_10.primr_appfunc(state, rulearg)
  }

  // Direct form of any false 2.
  def par_any_false_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_false_20.primr_testfunc(state)
      par_any_false_20.primr_appfunc(state, rulearg)
  }

  // Direct form of any ex 1.
  def par_any_ex_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_ex_10.primr_testfunc(state)
      par_any_ex_10.primr_appfunc(state, rulearg)
  }

  // Direct form of any ex 2.
  def par_any_ex_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_ex_20.primr_testfunc(state)
      par_any_ex_20.primr_appfunc(state, rulearg)
  }

  // Direct form of any ll, where both sides end.
  def par_any_ll_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_ll0.primr_testfunc(state)
      par_any_ll0.primr_appfunc(state, rulearg)
  }

  // Direct form of any ls, which yields a two-case disjunction.
  def par_any_ls_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_ls0.primr_testfunc(state)
      par_any_ls0.primr_appfunc(state, rulearg)
  }

  // Direct form of any sl, the mirror two-case disjunction.
  def par_any_sl_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_sl0.primr_testfunc(state)
      par_any_sl0.primr_appfunc(state, rulearg)
  }

  // Direct form of any ss, with its three cases.
  def par_any_ss_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      val rulearg = par_any_ss0.primr_testfunc(state)
      par_any_ss0.primr_appfunc(state, rulearg)
  }

  // Primes every unprimed variable of phi and leaves the rest as they are. For example, x > y with
  // x and y unprimed becomes x' > y'.
  def par_atom_appf_sl(state : Tlstate[Expr]) : Tlstate[Expr] = {
      val phi = state.st_obj
      val vs = phi.unprimedvars
      val theta = vs.zip(vs.map(mkprime))
      val phi1 = phi.mapping_apply_expr(theta)
      state.setSt_obj(phi1)
  }

  // Wraps par_atom_appf_sl as a parameter from $phi to $phi1.
  def par_atom_sparam_sl(mphi:PatExpr, mphi1:PatExpr) : Paramfun =
    mksparam_state_app[Expr,Expr](mphi.asInstanceOf[Expr], mphi1.asInstanceOf[Expr], par_atom_appf_sl)

  // Links two steps so that what tau1 sets becomes what tau2 reads. Example: tau1 = (x'' = x + 1)
  // and tau2 = (y' = x). The double prime turns into x' = x + 1. The critical variables are {x},
  // and with fresh v, tau1 becomes v = x + 1 and tau2 becomes y' = v. The result pairs [v] with
  // both rewritten taus.
  def par_atom_appf_ss(state : Tlstate[(Expr,Expr)]) : Tlstate[(List[Xov],(Expr,Expr))] = {
      val (tau1, tau2) = state.st_obj
      val devinfo = state.st_devinfo
      // rename in tau1 all second primed vars such that they are not shared
      // with tau2
      val ds2 = tau1.dprimedvars
      // Maps each double-primed variable of tau1 to its single-primed form, so the steps below
      // only see single primes in tau1d.
      var theta = ds2.map(mkdprime).zip(ds2.map(mkprime))
      val tau1d = tau1.mapping_apply_expr(theta)
      // find all shared vars
      val ps1 = tau1d.primedvars
      val ns2 = tau2.unprimedvars
      // Critical variables are those primed in tau1d plus those read unprimed by tau2. Each gets
      // one shared fresh name.
      val critvs = detunion(ps1, ns2)
  // these are transformed into an ex away
      var forbs = detdifference(detunion(tau1d.free, tau2.free),
				critvs)
      val pats = state.st_vars
  // there are two kinds of forbidden vars: those which
  // are not primed in tau1d (all unprimed, double primed allowed)
  // and those which are
  // not unprimed in tau2 (all primed and double primed allowed)
  // all double primed in tau1 are shared, hence already stored in critvs
      forbs = detunion(tau1d.unprimedvars, forbs)
      forbs = detunion(tau2.primedvars, forbs)
  // compute new vars, do not capture free vars or pattern vars
      val vs0 = get_new_static_vars_if_needed(critvs, pats, forbs, devinfo)
      // In tau1d, only the primed occurrence x' is replaced by its fresh variable, so tau1's own
      // unprimed reads stay as they are.
      theta = critvs.map(mkprime).zip(vs0)
      val tau1new = tau1d.mapping_apply_expr(theta)
      // In tau2, the unprimed occurrence x is replaced by the same fresh variable, which joins the
      // two steps.
      theta = critvs.zip(vs0)
      val tau2new = tau2.mapping_apply_expr(theta)
      state.setSt_obj((vs0,(tau1new,tau2new)))
  }

  // The output pattern pairs $vl0 with a PatPair of $tau0 and $tau3. The cast lets it stand in the
  // (List[Xov], (Expr, Expr)) shape that par_atom_appf_ss returns.
  def par_atom_sparam_ss(mtau1:PatExpr, mtau2:PatExpr, mvl0:PatVl, mtau0:PatExpr, mtau3:PatExpr) : Paramfun =
    mksparam_state_app[(Expr,Expr),(List[Xov],(Expr,Expr))]((mtau1.asInstanceOf[Expr], mtau2.asInstanceOf[Expr]),
      (mvl0, new PatPair(mtau0, mtau3)).asInstanceOf[(List[Xov],(Expr,Expr))], par_atom_appf_ss)


}
