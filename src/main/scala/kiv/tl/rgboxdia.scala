/*
 * Turns prover rules over Tlstate[Tlseq] into the form used here: a function from a state to a
 * list of (name, thunk) pairs, where each thunk yields a successor state only when it is called.
 * The ..._wrap methods take an existing Tlrule and run it on a state mapped down by a lemma
 * object's prims_downfun. They then lift every result back through that object's prims_upfun,
 * together with the original state. The ..._step methods run one primitive rule object's
 * primr_testfunc at once and defer its primr_appfunc into the returned thunk, so a failing test
 * shows up when the step is called, and the application costs nothing until that alternative is
 * chosen. The ..._forward methods pass their arguments unchanged to the functions they name. The
 * vals at the end build three Tlrule values from step methods and two one-element lists of
 * safe-extraction combinators.
 */
package kiv.tl

import scala.collection.immutable.List
import kiv.tl.genrule._
import kiv.util.basicfuns._
import kiv.util.Hashval
import kiv.prog._  
import kiv.expr._

/**
 * Functions such as rg_box_lem1_fun, rg_box_dis_fun and rg_box_extract_safe are called below but
 * not defined in this body; they resolve through the inherited RgboxdiaAbsent or the wildcard
 * imports. Nothing here holds mutable state, so every method result depends only on its arguments
 * and on the objects it calls.
 */
object rgboxdia extends RgboxdiaAbsent {
  // Each ..._wrap below wraps a rule: the state is mapped down by the lemma,
  // the wrapped rule is applied, and each result is mapped back up.
  def rg_box_lem1_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              // Every wrapper up to rg_dia_lem5_wrap has an empty name and hashval_none, so the lemma they
              // map through does not show up in either.
              r_make("",
    (state : Tlstate[Tlseq]) => {
       // The inner rule only ever sees the state returned by rg_box_lem10.prims_downfun. The
       // original state stays captured in the closure because prims_upfun needs it again when a
       // result thunk is forced.
       val opts = rule.r_func(rg_box_lem10.prims_downfun(state)) 
       // An empty option list from the inner rule becomes the exception fail, so this wrapper
       // never returns an empty list. Exceptions raised by prims_downfun or by the inner r_func
       // pass through unchanged.
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         // List.map keeps each option's name and position, so inner results (n1,t1),(n2,t2) become
         // (n1,u1),(n2,u2) with u1() = rg_box_lem10.prims_upfun(state, t1()). Neither t1 nor
         // prims_upfun runs until u1 is called, and calling u1 twice runs both of them twice.
         opts.map(opt => (opt._1,(() => rg_box_lem10.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Same down, run, up shape as rg_box_lem1_wrap, but through rg_dia_lem10. The name passed to
   * r_make is empty, so the option names that reach the caller are those produced by the inner
   * rule.
   */
  def rg_dia_lem1_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       // The state handed to the inner rule is the down-mapped one, so the inner rule's own test
       // runs against that state and not against the caller's.
       val opts = rule.r_func(rg_dia_lem10.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         // Lifting happens per option inside its thunk: prims_upfun receives the untransformed
         // outer state plus the inner successor, which is computed first when the thunk is forced.
         opts.map(opt => (opt._1,(() => rg_dia_lem10.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Uses rg_box_lem20 for both the down and the up mapping. Both calls must name the same object,
   * since the up call combines the original state with a result computed from that object's
   * down-mapped state.
   */
  def rg_box_lem2_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       // Any rule can be wrapped here; the wrapper checks nothing about the rule before passing it
       // the mapped state.
       val opts = rule.r_func(rg_box_lem20.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_lem20.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Diamond counterpart of rg_box_lem2_wrap, mapping through rg_dia_lem20. Its result has an empty
   * name and Hashval.hashval_none, just like every lemma wrapper before the comp ones.
   */
  def rg_dia_lem2_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem20.prims_downfun(state)) 
       // If the inner rule has no alternatives on the mapped state, the wrapper fails as a whole
       // instead of returning an empty choice list.
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem20.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Maps through rg_box_lem40. The lemma numbering skips 3, so this is the third box wrapper even
   * though its suffix is 4.
   */
  def rg_box_lem4_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       // prims_downfun is evaluated once per call of the wrapped rule, before the inner rule runs;
       // its result is not kept after r_func returns.
       val opts = rule.r_func(rg_box_lem40.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_lem40.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Diamond wrapper for rg_dia_lem40. For an inner rule giving one option (n, t), the result is
   * List((n, u)) with u() = rg_dia_lem40.prims_upfun(state, t()).
   */
  def rg_dia_lem4_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem40.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem40.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Maps through rg_box_lem50. The order of results and their count always equal those of the
   * inner rule whenever that count is not zero.
   */
  def rg_box_lem5_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_box_lem50.prims_downfun(state)) 
       // The check is on the inner option list only; an option whose thunk later throws is not
       // detected here, because no thunk is called inside this method.
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_lem50.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Last lemma wrapper with Hashval.hashval_none. It routes through rg_dia_lem50, and its
   * structure matches the other lemma wrappers line for line.
   */
  def rg_dia_lem5_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem50.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem50.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  /**
   * Same structure as the lemma wrappers, but the object is rg_box_comp_lem0 and the hash given to
   * r_make is Hashval.hashval_rgb_comp instead of hashval_none. A rule built here therefore
   * carries a distinct hash value, although its name is still empty.
   */
  def rg_box_comp_lem_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_box_comp_lem0.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         // Each lifted thunk forces the inner thunk first and then calls
         // rg_box_comp_lem0.prims_upfun with the captured outer state.
         opts.map(opt => (opt._1,(() => rg_box_comp_lem0.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_rgb_comp)
  

  /**
   * Diamond counterpart of rg_box_comp_lem_wrap. It maps through rg_dia_comp_lem0 and tags its
   * rule with Hashval.hashval_rgd_comp, so the box and diamond comp wrappers have different hash
   * values.
   */
  def rg_dia_comp_lem_wrap(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_comp_lem0.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         // An exception thrown by prims_upfun surfaces only when this thunk is called, not when
         // the wrapped rule returns its option list.
         opts.map(opt => (opt._1,(() => rg_dia_comp_lem0.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_rgd_comp)
  

  // Each ..._step below offers the single rule choice of its lemma for the given state.
  def rg_dia_assoc_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            // primr_testfunc runs now, once per call of the step, and its result is captured. If
            // the test throws, the exception leaves this method before any list is built, so the
            // step either fails at once or offers its single alternative.
            val rulearg = rg_dia_assoc0.primr_testfunc(state) 
            // The single pair carries rg_dia_assoc0.primr_name. The thunk reuses the captured
            // rulearg rather than testing again, and it recomputes primr_appfunc on every call
            // because nothing caches the resulting state.
            List((rg_dia_assoc0.primr_name, (() => rg_dia_assoc0.primr_appfunc(state, rulearg))))
          }
  /**
   * Box counterpart of rg_dia_assoc_step; state s with test result a yields
   * List((rg_box_assoc0.primr_name, f)) where f() = rg_box_assoc0.primr_appfunc(s, a).
   */
  def rg_box_assoc_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_assoc0.primr_testfunc(state) 
            List((rg_box_assoc0.primr_name, (() => rg_box_assoc0.primr_appfunc(state, rulearg))))
          }
  /**
   * Used as the function of the val rg_dia_expand at the end of this object, so this is the code
   * that runs whenever that Tlrule is applied to a state.
   */
  def rg_dia_expand_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_expand0.primr_testfunc(state) 
            List((rg_dia_expand0.primr_name, (() => rg_dia_expand0.primr_appfunc(state, rulearg))))
          }
  /**
   * Backs the val rg_box_expand. The test result captured here is the only link between the test
   * phase and the application phase.
   */
  def rg_box_expand_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_expand0.primr_testfunc(state) 
            List((rg_box_expand0.primr_name, (() => rg_box_expand0.primr_appfunc(state, rulearg))))
          }
  /**
   * Backs the val rg_dia_to_box. As in every step, the returned list always has length one when
   * the test does not throw.
   */
  def rg_dia_to_box_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_to_box0.primr_testfunc(state) 
            List((rg_dia_to_box0.primr_name, (() => rg_dia_to_box0.primr_appfunc(state, rulearg))))
          }
  /**
   * Applies rg_dia_dis0. The captured rulearg ties this thunk to the state it was tested on, so
   * calling it is meaningful only for that same state.
   */
  def rg_dia_dis_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_dis0.primr_testfunc(state) 
            List((rg_dia_dis0.primr_name, (() => rg_dia_dis0.primr_appfunc(state, rulearg))))
          }
  /**
   * Box form of rg_dia_dis_step, built from rg_box_dis0 with the same eager-test, lazy-apply
   * split.
   */
  def rg_box_dis_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_dis0.primr_testfunc(state) 
            List((rg_box_dis0.primr_name, (() => rg_box_dis0.primr_appfunc(state, rulearg))))
          }
  /**
   * Uses rg_dia_comp_dis0. The name in the pair comes from the object and not from this method, so
   * renaming the method leaves the displayed name unchanged.
   */
  def rg_dia_comp_dis_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_comp_dis0.primr_testfunc(state) 
            List((rg_dia_comp_dis0.primr_name, (() => rg_dia_comp_dis0.primr_appfunc(state, rulearg))))
          }
  /**
   * Uses rg_box_comp_dis0; its test runs on the full state given to the step.
   */
  def rg_box_comp_dis_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_comp_dis0.primr_testfunc(state) 
            List((rg_box_comp_dis0.primr_name, (() => rg_box_comp_dis0.primr_appfunc(state, rulearg))))
          }
  /**
   * Second comp discharge variant on the diamond side, through rg_dia_comp_dis_20.
   */
  def rg_dia_comp_dis_2_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_comp_dis_20.primr_testfunc(state) 
            List((rg_dia_comp_dis_20.primr_name, (() => rg_dia_comp_dis_20.primr_appfunc(state, rulearg))))
          }
  /**
   * Second comp discharge variant on the box side, through rg_box_comp_dis_20.
   */
  def rg_box_comp_dis_2_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_comp_dis_20.primr_testfunc(state) 
            List((rg_box_comp_dis_20.primr_name, (() => rg_box_comp_dis_20.primr_appfunc(state, rulearg))))
          }
  /**
   * Applies rg_dia_ex0. A state the test rejects raises an exception here, because this method has
   * no empty-list result.
   */
  def rg_dia_ex_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_ex0.primr_testfunc(state) 
            List((rg_dia_ex0.primr_name, (() => rg_dia_ex0.primr_appfunc(state, rulearg))))
          }
  /**
   * Box counterpart through rg_box_ex0.
   */
  def rg_box_ex_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_ex0.primr_testfunc(state) 
            List((rg_box_ex0.primr_name, (() => rg_box_ex0.primr_appfunc(state, rulearg))))
          }
  /**
   * Uses rg_dia_comp_ex0, the comp form of rg_dia_ex_step.
   */
  def rg_dia_comp_ex_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_comp_ex0.primr_testfunc(state) 
            List((rg_dia_comp_ex0.primr_name, (() => rg_dia_comp_ex0.primr_appfunc(state, rulearg))))
          }
  /**
   * Uses rg_box_comp_ex0, the comp form of rg_box_ex_step.
   */
  def rg_box_comp_ex_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_comp_ex0.primr_testfunc(state) 
            List((rg_box_comp_ex0.primr_name, (() => rg_box_comp_ex0.primr_appfunc(state, rulearg))))
          }
  /**
   * Applies rg_dia_tau0. Its test and its application both receive the same state object.
   */
  def rg_dia_tau_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_tau0.primr_testfunc(state) 
            List((rg_dia_tau0.primr_name, (() => rg_dia_tau0.primr_appfunc(state, rulearg))))
          }
  /**
   * Applies rg_box_tau0, the last step before the next group of con, last and snx rules.
   */
  def rg_box_tau_step(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_tau0.primr_testfunc(state) 
            List((rg_box_tau0.primr_name, (() => rg_box_tau0.primr_appfunc(state, rulearg))))
          }
//Location: rgboxdia.scala

  // Each runs the rule's test on the state and returns the rule name
  // together with a deferred application of the rule.

  def rg_dia_con1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    // Calling rg_dia_con1_step twice on one state runs rg_dia_con10's test twice; only the thunk
    // avoids a repeated test.
    val rulearg = rg_dia_con10.primr_testfunc(state)
    // For state s and test result a, the list is List((rg_dia_con10.primr_name, f)) with f() =
    // rg_dia_con10.primr_appfunc(s, a).
    List((rg_dia_con10.primr_name,
          () => rg_dia_con10.primr_appfunc(state, rulearg)))
  }

  /**
   * Second con rule on the diamond side, via rg_dia_con20.
   */
  def rg_dia_con2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_con20.primr_testfunc(state)
    List((rg_dia_con20.primr_name,
          () => rg_dia_con20.primr_appfunc(state, rulearg)))
  }

  /**
   * Box counterpart of rg_dia_con1_step, via rg_box_con10.
   */
  def rg_box_con1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con10.primr_testfunc(state)
    List((rg_box_con10.primr_name,
          () => rg_box_con10.primr_appfunc(state, rulearg)))
  }

  /**
   * Box counterpart of rg_dia_con2_step, via rg_box_con20.
   */
  def rg_box_con2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con20.primr_testfunc(state)
    List((rg_box_con20.primr_name,
          () => rg_box_con20.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of rg_dia_con1_step. It follows the same pattern, and only the rule object
   * rg_dia_con1_comp0 changes.
   */
  def rg_dia_con1_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_con1_comp0.primr_testfunc(state)
    List((rg_dia_con1_comp0.primr_name,
          () => rg_dia_con1_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of the second diamond con rule, through rg_dia_con2_comp0.
   */
  def rg_dia_con2_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_con2_comp0.primr_testfunc(state)
    List((rg_dia_con2_comp0.primr_name,
          () => rg_dia_con2_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of the first box con rule, through rg_box_con1_comp0.
   */
  def rg_box_con1_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con1_comp0.primr_testfunc(state)
    List((rg_box_con1_comp0.primr_name,
          () => rg_box_con1_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of the second box con rule, through rg_box_con2_comp0.
   */
  def rg_box_con2_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_con2_comp0.primr_testfunc(state)
    List((rg_box_con2_comp0.primr_name,
          () => rg_box_con2_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_dia_last0. The thunk closes over both state and rulearg, so both stay reachable for
   * as long as the returned list is kept.
   */
  def rg_dia_last_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last0.primr_testfunc(state)
    List((rg_dia_last0.primr_name,
          () => rg_dia_last0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box counterpart via rg_box_last0.
   */
  def rg_box_last_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last0.primr_testfunc(state)
    List((rg_box_last0.primr_name,
          () => rg_box_last0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_dia_last_comp0, the comp form of rg_dia_last_step.
   */
  def rg_dia_last_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_comp0.primr_testfunc(state)
    List((rg_dia_last_comp0.primr_name,
          () => rg_dia_last_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_last_comp0, the comp form of rg_box_last_step.
   */
  def rg_box_last_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_comp0.primr_testfunc(state)
    List((rg_box_last_comp0.primr_name,
          () => rg_box_last_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_dia_snxlast0. A test that throws makes this step fail before its name is read from
   * the object.
   */
  def rg_dia_snxlast_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snxlast0.primr_testfunc(state)
    List((rg_dia_snxlast0.primr_name,
          () => rg_dia_snxlast0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box counterpart via rg_box_snxlast0.
   */
  def rg_box_snxlast_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snxlast0.primr_testfunc(state)
    List((rg_box_snxlast0.primr_name,
          () => rg_box_snxlast0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_dia_snx0.
   */
  def rg_dia_snx_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snx0.primr_testfunc(state)
    List((rg_dia_snx0.primr_name,
          () => rg_dia_snx0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_snx0, the box partner of rg_dia_snx_step.
   */
  def rg_box_snx_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snx0.primr_testfunc(state)
    List((rg_box_snx0.primr_name,
          () => rg_box_snx0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of rg_dia_snxlast_step through rg_dia_snxlast_comp0.
   */
  def rg_dia_snxlast_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snxlast_comp0.primr_testfunc(state)
    List((rg_dia_snxlast_comp0.primr_name,
          () => rg_dia_snxlast_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of rg_box_snxlast_step through rg_box_snxlast_comp0.
   */
  def rg_box_snxlast_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snxlast_comp0.primr_testfunc(state)
    List((rg_box_snxlast_comp0.primr_name,
          () => rg_box_snxlast_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of rg_dia_snx_step through rg_dia_snx_comp0.
   */
  def rg_dia_snx_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_snx_comp0.primr_testfunc(state)
    List((rg_dia_snx_comp0.primr_name,
          () => rg_dia_snx_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form of rg_box_snx_step through rg_box_snx_comp0.
   */
  def rg_box_snx_comp_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_snx_comp0.primr_testfunc(state)
    List((rg_box_snx_comp0.primr_name,
          () => rg_box_snx_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_false0. Unlike most pairs here, the box method comes before its diamond
   * partner, but the order of the definitions does not affect behaviour.
   */
  def rg_box_false_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_false0.primr_testfunc(state)
    List((rg_box_false0.primr_name,
          () => rg_box_false0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond partner of rg_box_false_step, through rg_dia_false0.
   */
  def rg_dia_false_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_false0.primr_testfunc(state)
    List((rg_dia_false0.primr_name,
          () => rg_dia_false0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form through rg_box_comp_false0.
   */
  def rg_box_comp_false_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_false0.primr_testfunc(state)
    List((rg_box_comp_false0.primr_name,
          () => rg_box_comp_false0.primr_appfunc(state, rulearg)))
  }

  /**
   * Comp form through rg_dia_comp_false0.
   */
  def rg_dia_comp_false_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_false0.primr_testfunc(state)
    List((rg_dia_comp_false0.primr_name,
          () => rg_dia_comp_false0.primr_appfunc(state, rulearg)))
  }

  /**
   * First of four lastdnf comp rules, two per side (h1, h2). It runs rg_box_lastdnf_comp_h10's
   * test eagerly.
   */
  def rg_box_lastdnf_comp_h1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_lastdnf_comp_h10.primr_testfunc(state)
    List((rg_box_lastdnf_comp_h10.primr_name,
          () => rg_box_lastdnf_comp_h10.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond h1 partner, through rg_dia_lastdnf_comp_h10.
   */
  def rg_dia_lastdnf_comp_h1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_lastdnf_comp_h10.primr_testfunc(state)
    List((rg_dia_lastdnf_comp_h10.primr_name,
          () => rg_dia_lastdnf_comp_h10.primr_appfunc(state, rulearg)))
  }

  /**
   * Box h2 variant, through rg_box_lastdnf_comp_h20.
   */
  def rg_box_lastdnf_comp_h2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_lastdnf_comp_h20.primr_testfunc(state)
    List((rg_box_lastdnf_comp_h20.primr_name,
          () => rg_box_lastdnf_comp_h20.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond h2 variant, through rg_dia_lastdnf_comp_h20.
   */
  def rg_dia_lastdnf_comp_h2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_lastdnf_comp_h20.primr_testfunc(state)
    List((rg_dia_lastdnf_comp_h20.primr_name,
          () => rg_dia_lastdnf_comp_h20.primr_appfunc(state, rulearg)))
  }

  /**
   * comp_step_last h1 on the box side. Note that the step suffix of the method name is separate
   * from the step inside the object name rg_box_comp_step_last_h10.
   */
  def rg_box_comp_step_last_h1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_last_h10.primr_testfunc(state)
    List((rg_box_comp_step_last_h10.primr_name,
          () => rg_box_comp_step_last_h10.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond h1 partner, via rg_dia_comp_step_last_h10.
   */
  def rg_dia_comp_step_last_h1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_last_h10.primr_testfunc(state)
    List((rg_dia_comp_step_last_h10.primr_name,
          () => rg_dia_comp_step_last_h10.primr_appfunc(state, rulearg)))
  }

  /**
   * Box h2 variant, via rg_box_comp_step_last_h20.
   */
  def rg_box_comp_step_last_h2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_last_h20.primr_testfunc(state)
    List((rg_box_comp_step_last_h20.primr_name,
          () => rg_box_comp_step_last_h20.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond h2 variant, via rg_dia_comp_step_last_h20.
   */
  def rg_dia_comp_step_last_h2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_last_h20.primr_testfunc(state)
    List((rg_dia_comp_step_last_h20.primr_name,
          () => rg_dia_comp_step_last_h20.primr_appfunc(state, rulearg)))
  }

  /**
   * comp_step h1 on the box side, via rg_box_comp_step_h10; it is distinct from the comp_step_last
   * rules above.
   */
  def rg_box_comp_step_h1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_h10.primr_testfunc(state)
    List((rg_box_comp_step_h10.primr_name,
          () => rg_box_comp_step_h10.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond h1 partner, via rg_dia_comp_step_h10.
   */
  def rg_dia_comp_step_h1_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_h10.primr_testfunc(state)
    List((rg_dia_comp_step_h10.primr_name,
          () => rg_dia_comp_step_h10.primr_appfunc(state, rulearg)))
  }

  /**
   * Box h2, via rg_box_comp_step_h20.
   */
  def rg_box_comp_step_h2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_step_h20.primr_testfunc(state)
    List((rg_box_comp_step_h20.primr_name,
          () => rg_box_comp_step_h20.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond h2, via rg_dia_comp_step_h20.
   */
  def rg_dia_comp_step_h2_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_step_h20.primr_testfunc(state)
    List((rg_dia_comp_step_h20.primr_name,
          () => rg_dia_comp_step_h20.primr_appfunc(state, rulearg)))
  }

  /**
   * Single wstep rule per side, with no h1 or h2 split; this is the box one, via
   * rg_box_comp_wstep_h0.
   */
  def rg_box_comp_wstep_h_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_comp_wstep_h0.primr_testfunc(state)
    List((rg_box_comp_wstep_h0.primr_name,
          () => rg_box_comp_wstep_h0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond wstep rule, via rg_dia_comp_wstep_h0.
   */
  def rg_dia_comp_wstep_h_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_comp_wstep_h0.primr_testfunc(state)
    List((rg_dia_comp_wstep_h0.primr_name,
          () => rg_dia_comp_wstep_h0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_assign0; for state s the only alternative, when forced, returns
   * rg_box_assign0.primr_appfunc(s, a), where a is the test result computed here.
   */
  def rg_box_assign_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign0.primr_testfunc(state)
    List((rg_box_assign0.primr_name,
          () => rg_box_assign0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond partner, via rg_dia_assign0.
   */
  def rg_dia_assign_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign0.primr_testfunc(state)
    List((rg_dia_assign0.primr_name,
          () => rg_dia_assign0.primr_appfunc(state, rulearg)))
  }

  /**
   * Split variant of the box assign rule, via rg_box_assign_split0.
   */
  def rg_box_assign_split_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign_split0.primr_testfunc(state)
    List((rg_box_assign_split0.primr_name,
          () => rg_box_assign_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Split variant of the diamond assign rule, via rg_dia_assign_split0.
   */
  def rg_dia_assign_split_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign_split0.primr_testfunc(state)
    List((rg_dia_assign_split0.primr_name,
          () => rg_dia_assign_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * last_assign rule on the box side, via rg_box_last_assign0. Its diamond partner follows after
   * the comment below.
   */
  def rg_box_last_assign_step(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_assign0.primr_testfunc(state)
    List((rg_box_last_assign0.primr_name,
          () => rg_box_last_assign0.primr_appfunc(state, rulearg)))
  }


  // Each of these wraps one primitive rule as a single named alternative whose
  // application is deferred until the thunk is called.

  def rg_dia_last_assign_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    // Diamond partner of rg_box_last_assign_step. The test sees the full state, and the deferred
    // application receives that same state and the captured argument.
    val rulearg = rg_dia_last_assign0.primr_testfunc(state)
    List((rg_dia_last_assign0.primr_name, () => rg_dia_last_assign0.primr_appfunc(state, rulearg)))
  }

  /**
   * This method tests eagerly and applies lazily in the same way as rg_dia_last_assign_step. Any change to that
   * pattern has to be made in every method of this object to keep them consistent.
   */
  def rg_box_assign_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign_comp0.primr_testfunc(state)
    List((rg_box_assign_comp0.primr_name, () => rg_box_assign_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond comp assign, via rg_dia_assign_comp0, the partner of rg_box_assign_comp_step.
   */
  def rg_dia_assign_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign_comp0.primr_testfunc(state)
    List((rg_dia_assign_comp0.primr_name, () => rg_dia_assign_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box comp split assign, via rg_box_assign_comp_split0.
   */
  def rg_box_assign_comp_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_assign_comp_split0.primr_testfunc(state)
    List((rg_box_assign_comp_split0.primr_name, () => rg_box_assign_comp_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond comp split assign, via rg_dia_assign_comp_split0.
   */
  def rg_dia_assign_comp_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_assign_comp_split0.primr_testfunc(state)
    List((rg_dia_assign_comp_split0.primr_name, () => rg_dia_assign_comp_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_skip0. The thunk's result type is Tlstate[Tlseq], the same type as the input,
   * so successors can be fed back into any step here.
   */
  def rg_box_skip_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip0.primr_testfunc(state)
    List((rg_box_skip0.primr_name, () => rg_box_skip0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond skip, via rg_dia_skip0.
   */
  def rg_dia_skip_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip0.primr_testfunc(state)
    List((rg_dia_skip0.primr_name, () => rg_dia_skip0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box skip split, via rg_box_skip_split0.
   */
  def rg_box_skip_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip_split0.primr_testfunc(state)
    List((rg_box_skip_split0.primr_name, () => rg_box_skip_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond skip split, via rg_dia_skip_split0.
   */
  def rg_dia_skip_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip_split0.primr_testfunc(state)
    List((rg_dia_skip_split0.primr_name, () => rg_dia_skip_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box skip comp, via rg_box_skip_comp0.
   */
  def rg_box_skip_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip_comp0.primr_testfunc(state)
    List((rg_box_skip_comp0.primr_name, () => rg_box_skip_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond skip comp, via rg_dia_skip_comp0.
   */
  def rg_dia_skip_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip_comp0.primr_testfunc(state)
    List((rg_dia_skip_comp0.primr_name, () => rg_dia_skip_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box skip comp split, via rg_box_skip_comp_split0.
   */
  def rg_box_skip_comp_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_skip_comp_split0.primr_testfunc(state)
    List((rg_box_skip_comp_split0.primr_name, () => rg_box_skip_comp_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond skip comp split, via rg_dia_skip_comp_split0.
   */
  def rg_dia_skip_comp_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_skip_comp_split0.primr_testfunc(state)
    List((rg_dia_skip_comp_split0.primr_name, () => rg_dia_skip_comp_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box last skip, via rg_box_last_skip0.
   */
  def rg_box_last_skip_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_skip0.primr_testfunc(state)
    List((rg_box_last_skip0.primr_name, () => rg_box_last_skip0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond last skip, via rg_dia_last_skip0.
   */
  def rg_dia_last_skip_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_skip0.primr_testfunc(state)
    List((rg_dia_last_skip0.primr_name, () => rg_dia_last_skip0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_abort0. In the abort group the box side has more methods than the diamond side:
   * split and comp split appear only for box.
   */
  def rg_box_abort_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort0.primr_testfunc(state)
    List((rg_box_abort0.primr_name, () => rg_box_abort0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box abort split, via rg_box_abort_split0; it has no diamond counterpart in this object.
   */
  def rg_box_abort_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort_split0.primr_testfunc(state)
    List((rg_box_abort_split0.primr_name, () => rg_box_abort_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond abort, via rg_dia_abort0.
   */
  def rg_dia_abort_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_abort0.primr_testfunc(state)
    List((rg_dia_abort0.primr_name, () => rg_dia_abort0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box abort comp, via rg_box_abort_comp0.
   */
  def rg_box_abort_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort_comp0.primr_testfunc(state)
    List((rg_box_abort_comp0.primr_name, () => rg_box_abort_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box abort comp split, via rg_box_abort_comp_split0, again with no diamond form here.
   */
  def rg_box_abort_comp_split_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_abort_comp_split0.primr_testfunc(state)
    List((rg_box_abort_comp_split0.primr_name, () => rg_box_abort_comp_split0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond abort comp, via rg_dia_abort_comp0.
   */
  def rg_dia_abort_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_abort_comp0.primr_testfunc(state)
    List((rg_dia_abort_comp0.primr_name, () => rg_dia_abort_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box last abort, via rg_box_last_abort0.
   */
  def rg_box_last_abort_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_abort0.primr_testfunc(state)
    List((rg_box_last_abort0.primr_name, () => rg_box_last_abort0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond last abort, via rg_dia_last_abort0.
   */
  def rg_dia_last_abort_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_abort0.primr_testfunc(state)
    List((rg_dia_last_abort0.primr_name, () => rg_dia_last_abort0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_if0; the if, itlif, whl and itlwhl groups below each come as box/dia pairs with
   * comp and, for if and whl, last variants.
   */
  def rg_box_if_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_if0.primr_testfunc(state)
    List((rg_box_if0.primr_name, () => rg_box_if0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond if, via rg_dia_if0.
   */
  def rg_dia_if_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_if0.primr_testfunc(state)
    List((rg_dia_if0.primr_name, () => rg_dia_if0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box if comp, via rg_box_if_comp0.
   */
  def rg_box_if_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_if_comp0.primr_testfunc(state)
    List((rg_box_if_comp0.primr_name, () => rg_box_if_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond if comp, via rg_dia_if_comp0.
   */
  def rg_dia_if_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_if_comp0.primr_testfunc(state)
    List((rg_dia_if_comp0.primr_name, () => rg_dia_if_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box last if, via rg_box_last_if0.
   */
  def rg_box_last_if_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_if0.primr_testfunc(state)
    List((rg_box_last_if0.primr_name, () => rg_box_last_if0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond last if, via rg_dia_last_if0.
   */
  def rg_dia_last_if_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_if0.primr_testfunc(state)
    List((rg_dia_last_if0.primr_name, () => rg_dia_last_if0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box itlif, via rg_box_itlif0. It is a separate rule object from rg_box_if0, with its own test
   * and application.
   */
  def rg_box_itlif_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlif0.primr_testfunc(state)
    List((rg_box_itlif0.primr_name, () => rg_box_itlif0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond itlif, via rg_dia_itlif0.
   */
  def rg_dia_itlif_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlif0.primr_testfunc(state)
    List((rg_dia_itlif0.primr_name, () => rg_dia_itlif0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box itlif comp, via rg_box_itlif_comp0.
   */
  def rg_box_itlif_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlif_comp0.primr_testfunc(state)
    List((rg_box_itlif_comp0.primr_name, () => rg_box_itlif_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond itlif comp, via rg_dia_itlif_comp0.
   */
  def rg_dia_itlif_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlif_comp0.primr_testfunc(state)
    List((rg_dia_itlif_comp0.primr_name, () => rg_dia_itlif_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Applies rg_box_whl0. The step performs no repetition of its own: one call gives one
   * alternative and one application.
   */
  def rg_box_whl_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_whl0.primr_testfunc(state)
    List((rg_box_whl0.primr_name, () => rg_box_whl0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond whl, via rg_dia_whl0.
   */
  def rg_dia_whl_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_whl0.primr_testfunc(state)
    List((rg_dia_whl0.primr_name, () => rg_dia_whl0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box whl comp, via rg_box_whl_comp0.
   */
  def rg_box_whl_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_whl_comp0.primr_testfunc(state)
    List((rg_box_whl_comp0.primr_name, () => rg_box_whl_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond whl comp, via rg_dia_whl_comp0.
   */
  def rg_dia_whl_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_whl_comp0.primr_testfunc(state)
    List((rg_dia_whl_comp0.primr_name, () => rg_dia_whl_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box last whl, via rg_box_last_whl0.
   */
  def rg_box_last_whl_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_last_whl0.primr_testfunc(state)
    List((rg_box_last_whl0.primr_name, () => rg_box_last_whl0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond last whl, via rg_dia_last_whl0.
   */
  def rg_dia_last_whl_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_whl0.primr_testfunc(state)
    List((rg_dia_last_whl0.primr_name, () => rg_dia_last_whl0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box itlwhl, via rg_box_itlwhl0.
   */
  def rg_box_itlwhl_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlwhl0.primr_testfunc(state)
    List((rg_box_itlwhl0.primr_name, () => rg_box_itlwhl0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond itlwhl, via rg_dia_itlwhl0.
   */
  def rg_dia_itlwhl_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlwhl0.primr_testfunc(state)
    List((rg_dia_itlwhl0.primr_name, () => rg_dia_itlwhl0.primr_appfunc(state, rulearg)))
  }

  /**
   * Box itlwhl comp, via rg_box_itlwhl_comp0.
   */
  def rg_box_itlwhl_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_box_itlwhl_comp0.primr_testfunc(state)
    List((rg_box_itlwhl_comp0.primr_name, () => rg_box_itlwhl_comp0.primr_appfunc(state, rulearg)))
  }

  /**
   * Diamond itlwhl comp, via rg_dia_itlwhl_comp0; it closes the run of steps written with
   * four-space indentation.
   */
  def rg_dia_itlwhl_comp_step(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val rulearg = rg_dia_itlwhl_comp0.primr_testfunc(state)
    List((rg_dia_itlwhl_comp0.primr_name, () => rg_dia_itlwhl_comp0.primr_appfunc(state, rulearg)))
  }


  /*********************************************************************************************/
  /*                                                                                           */
  /*    Rg Box Let and Dia Let                                                                 */     
  /*                                                                                           */
  /*********************************************************************************************/  

def rg_box_let_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Test of rg_box_let0, run immediately; the deferred half below is identical in shape to the
    // steps above despite the different layout.
    val rulearg = rg_box_let0.primr_testfunc(state)
     // The extra parentheses around the lambda do not change its meaning; the pair is still (name,
     // thunk).
     List ((rg_box_let0.primr_name,(() => rg_box_let0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond let, via rg_dia_let0.
 */
def rg_dia_let_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_let0.primr_testfunc(state)
     List ((rg_dia_let0.primr_name,(() => rg_dia_let0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box LetComp and Dia LetComp                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_let_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box let comp, via rg_box_let_comp0.
    val rulearg = rg_box_let_comp0.primr_testfunc(state)
     List ((rg_box_let_comp0.primr_name,(() => rg_box_let_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond let comp, via rg_dia_let_comp0.
 */
def rg_dia_let_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_let_comp0.primr_testfunc(state)
     List ((rg_dia_let_comp0.primr_name,(() => rg_dia_let_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box FullChs and Dia FullChs                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_fullchs_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Applies rg_box_fullchs0. The chs_app forwarder just above it is a separate method, and this step
 * does not call it.
 */
def rg_box_fullchs_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_fullchs0.primr_testfunc(state)
     List ((rg_box_fullchs0.primr_name,(() => rg_box_fullchs0.primr_appfunc(state,rulearg))))
}

/**
 * Same body as rg_box_fullchs_chs_app_forward. Each rule section keeps its own copy, so changing one of these
 * forwarders leaves the others untouched.
 */
def rg_dia_fullchs_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Diamond fullchs, via rg_dia_fullchs0; like its box partner it does not use the chs_app forwarder
 * next to it.
 */
def rg_dia_fullchs_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_fullchs0.primr_testfunc(state)
     List ((rg_dia_fullchs0.primr_name,(() => rg_dia_fullchs0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box FullChsComp and Dia FullChsComp                                                 */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_fullchs_comp_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Box fullchs comp, via rg_box_fullchs_comp0.
 */
def rg_box_fullchs_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_fullchs_comp0.primr_testfunc(state)
     List ((rg_box_fullchs_comp0.primr_name,(() => rg_box_fullchs_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Returns seqprogs.prg_chs_app(vl) directly; the Vl argument is passed through untouched, and the
 * Vdl result comes entirely from that call.
 */
def rg_dia_fullchs_comp_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Diamond fullchs comp, via rg_dia_fullchs_comp0.
 */
def rg_dia_fullchs_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_fullchs_comp0.primr_testfunc(state)
     List ((rg_dia_fullchs_comp0.primr_name,(() => rg_dia_fullchs_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Chs and Dia Chs                                                                 */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_chs_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Box chs, via rg_box_chs0.
 */
def rg_box_chs_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_chs0.primr_testfunc(state)
     List ((rg_box_chs0.primr_name,(() => rg_box_chs0.primr_appfunc(state,rulearg))))
}

/**
 * Forwards vl unchanged to seqprogs.prg_chs_app, exactly as every other chs_app forwarder in this
 * object does.
 */
def rg_dia_chs_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Diamond chs, via rg_dia_chs0.
 */
def rg_dia_chs_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_chs0.primr_testfunc(state)
     List ((rg_dia_chs0.primr_name,(() => rg_dia_chs0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box ChsComp and Dia ChsComp                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_chs_comp_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Box chs comp, via rg_box_chs_comp0.
 */
def rg_box_chs_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_chs_comp0.primr_testfunc(state)
     List ((rg_box_chs_comp0.primr_name,(() => rg_box_chs_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Last of the chs_app forwarders; its result is whatever seqprogs.prg_chs_app returns for vl.
 */
def rg_dia_chs_comp_chs_app_forward(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Diamond chs comp, via rg_dia_chs_comp0.
 */
def rg_dia_chs_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_chs_comp0.primr_testfunc(state)
     List ((rg_dia_chs_comp0.primr_name,(() => rg_dia_chs_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Or and Dia Or                                                                   */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_or_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box or, via rg_box_or0. Although the underlying rule may concern a choice, this step still
    // offers exactly one named alternative.
    val rulearg = rg_box_or0.primr_testfunc(state)
     List ((rg_box_or0.primr_name,(() => rg_box_or0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond or, via rg_dia_or0.
 */
def rg_dia_or_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_or0.primr_testfunc(state)
     List ((rg_dia_or0.primr_name,(() => rg_dia_or0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box OrComp and Dia OrComp                                                           */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_or_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box or comp, via rg_box_or_comp0.
    val rulearg = rg_box_or_comp0.primr_testfunc(state)
     List ((rg_box_or_comp0.primr_name,(() => rg_box_or_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond or comp, via rg_dia_or_comp0.
 */
def rg_dia_or_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_or_comp0.primr_testfunc(state)
     List ((rg_dia_or_comp0.primr_name,(() => rg_dia_or_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box PStar and Dia PStar                                                             */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_pstar_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box pstar, via rg_box_pstar0.
    val rulearg = rg_box_pstar0.primr_testfunc(state)
     List ((rg_box_pstar0.primr_name,(() => rg_box_pstar0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond pstar, via rg_dia_pstar0.
 */
def rg_dia_pstar_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_pstar0.primr_testfunc(state)
     List ((rg_dia_pstar0.primr_name,(() => rg_dia_pstar0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box PStarComp and Dia PStarComp                                                     */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_pstar_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box pstar comp, via rg_box_pstar_comp0.
    val rulearg = rg_box_pstar_comp0.primr_testfunc(state)
     List ((rg_box_pstar_comp0.primr_name,(() => rg_box_pstar_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond pstar comp, via rg_dia_pstar_comp0.
 */
def rg_dia_pstar_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_pstar_comp0.primr_testfunc(state)
     List ((rg_dia_pstar_comp0.primr_name,(() => rg_dia_pstar_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Awt and Dia Awt                                                                 */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_awt_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box awt, via rg_box_awt0.
    val rulearg = rg_box_awt0.primr_testfunc(state)
     List ((rg_box_awt0.primr_name,(() => rg_box_awt0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond awt, via rg_dia_awt0.
 */
def rg_dia_awt_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_awt0.primr_testfunc(state)
     List ((rg_dia_awt0.primr_name,(() => rg_dia_awt0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box AwtComp and Dia AwtComp                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_awt_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box awt comp, via rg_box_awt_comp0.
    val rulearg = rg_box_awt_comp0.primr_testfunc(state)
     List ((rg_box_awt_comp0.primr_name,(() => rg_box_awt_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond awt comp, via rg_dia_awt_comp0.
 */
def rg_dia_awt_comp_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_awt_comp0.primr_testfunc(state)
     List ((rg_dia_awt_comp0.primr_name,(() => rg_dia_awt_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box LastAwt and Dia LastAwt                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_last_awt_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box last awt, via rg_box_last_awt0.
    val rulearg = rg_box_last_awt0.primr_testfunc(state)
     List ((rg_box_last_awt0.primr_name,(() => rg_box_last_awt0.primr_appfunc(state,rulearg))))
}

/**
 * Diamond last awt, via rg_dia_last_awt0.
 */
def rg_dia_last_awt_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_awt0.primr_testfunc(state)
     List ((rg_dia_last_awt0.primr_name,(() => rg_dia_last_awt0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box ExprProg                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_exprprog_dual_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Runs rg_box_exprprog_dual0's test. A separate forwarder, rg_box_exprprog_dual_fun_forward,
    // further down calls rg_box_exprprog_dual_fun, and this step does not use it.
    val rulearg = rg_box_exprprog_dual0.primr_testfunc(state)
     List ((rg_box_exprprog_dual0.primr_name,(() => rg_box_exprprog_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Dia ExprProg                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_dia_exprprog_dual_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Diamond exprprog dual, via rg_dia_exprprog_dual0.
    val rulearg = rg_dia_exprprog_dual0.primr_testfunc(state)
     List ((rg_dia_exprprog_dual0.primr_name,(() => rg_dia_exprprog_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box ProgExpr                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_progexpr_dual_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box progexpr dual, via rg_box_progexpr_dual0. Unlike exprprog, it has no discharge forwarder
    // below.
    val rulearg = rg_box_progexpr_dual0.primr_testfunc(state)
     List ((rg_box_progexpr_dual0.primr_name,(() => rg_box_progexpr_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Dia ProgExpr                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_dia_progexpr_dual_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Diamond progexpr dual, via rg_dia_progexpr_dual0; it is the last step before the forwarders.
    val rulearg = rg_dia_progexpr_dual0.primr_testfunc(state)
     List ((rg_dia_progexpr_dual0.primr_name,(() => rg_dia_progexpr_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Additional Support Functions                                                            */     
/*                                                                                           */
/*********************************************************************************************/  

/*****************************************************************************/
/*                                                                           */ 
/*   Lemma Functions                                                         */
/*                                                                           */  
/*****************************************************************************/  

def rg_box_lem1_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // Passes ruf straight to rg_box_lem1_fun and returns the resulting state transformer; no
      // state is touched until that transformer is applied.
      rg_box_lem1_fun(ruf)

/**
 * Same pass-through for rg_box_lem2_fun. ruf is not called here, only handed on.
 */
def rg_box_lem2_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_lem2_fun(ruf)

def rg_box_lem4_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // The numbering goes lem1, lem2, lem4, lem5 in all four groups. A new wrapper keeps the
      // callee's suffix so each forwarder matches its lem function by number.
      rg_box_lem4_fun(ruf)

/**
 * Forwards ruf to rg_box_lem5_fun and returns its function unchanged.
 */
def rg_box_lem5_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_lem5_fun(ruf)

/**
 * Diamond group: forwards ruf to rg_dia_lem1_fun.
 */
def rg_dia_lem1_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem1_fun(ruf)

/**
 * Forwards ruf to rg_dia_lem2_fun.
 */
def rg_dia_lem2_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem2_fun(ruf)

/**
 * Forwards ruf to rg_dia_lem4_fun.
 */
def rg_dia_lem4_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem4_fun(ruf)

/**
 * Forwards ruf to rg_dia_lem5_fun, ending the plain lemma forwarders; the ctxt forwarders that
 * follow keep the same numbering.
 */
def rg_dia_lem5_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem5_fun(ruf)

/**
 * Box ctxt group: forwards ruf to rg_box_ctxtlem1_fun, which is distinct from rg_box_lem1_fun even
 * though the number matches.
 */
def rg_box_ctxtlem1_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem1_fun(ruf)

/**
 * Forwards ruf to rg_box_ctxtlem2_fun.
 */
def rg_box_ctxtlem2_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem2_fun(ruf)

/**
 * Forwards ruf to rg_box_ctxtlem4_fun.
 */
def rg_box_ctxtlem4_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem4_fun(ruf)

/**
 * Forwards ruf to rg_box_ctxtlem5_fun.
 */
def rg_box_ctxtlem5_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem5_fun(ruf)

/**
 * Diamond ctxt group: forwards ruf to rg_dia_ctxtlem1_fun.
 */
def rg_dia_ctxtlem1_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem1_fun(ruf)

/**
 * Forwards ruf to rg_dia_ctxtlem2_fun.
 */
def rg_dia_ctxtlem2_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem2_fun(ruf)

/**
 * Forwards ruf to rg_dia_ctxtlem4_fun.
 */
def rg_dia_ctxtlem4_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem4_fun(ruf)

/**
 * Forwards ruf to rg_dia_ctxtlem5_fun.
 */
def rg_dia_ctxtlem5_fun_forward(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem5_fun(ruf)

/*****************************************************************************/
/*                                                                           */ 
/*   Discharge Functions                                                     */
/*                                                                           */  
/*****************************************************************************/  

def rg_box_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_dis_fun(state)

/**
 * Unlike the lemma forwarders, the discharge forwarders take and return a state directly, so the
 * work of rg_dia_dis_fun happens at the moment of the call.
 */
def rg_dia_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_dis_fun(state)

/**
 * Returns rg_box_comp_dis_fun(state) unchanged.
 */
def rg_box_comp_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_comp_dis_fun(state)

/**
 * Returns rg_dia_comp_dis_fun(state) unchanged.
 */
def rg_dia_comp_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_comp_dis_fun(state)

/**
 * Second box comp discharge, matching the _2 rule objects used by rg_box_comp_dis_2_step.
 */
def rg_box_comp_dis_2_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_comp_dis_2_fun(state)

/**
 * Second diamond comp discharge, forwarding to rg_dia_comp_dis_2_fun.
 */
def rg_dia_comp_dis_2_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_comp_dis_2_fun(state)

/**
 * Forwards to rg_box_exprprog_dual_fun; it sits among the discharge forwarders although its name
 * says exprprog.
 */
def rg_box_exprprog_dual_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_exprprog_dual_fun(state)

/**
 * Forwards to rg_dia_exprprog_dual_fun.
 */
def rg_dia_exprprog_dual_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_exprprog_dual_fun(state)

/**
 * ctxt forms of the discharge functions start here; this one calls rg_box_ctxt_dis_fun.
 */
def rg_box_ctxt_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_ctxt_dis_fun(state)

/**
 * Forwards to rg_dia_ctxt_dis_fun.
 */
def rg_dia_ctxt_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_ctxt_dis_fun(state)

/**
 * Forwards to rg_box_ctxt_comp_dis_fun.
 */
def rg_box_ctxt_comp_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_ctxt_comp_dis_fun(state)

/**
 * Forwards to rg_dia_ctxt_comp_dis_fun.
 */
def rg_dia_ctxt_comp_dis_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_ctxt_comp_dis_fun(state)

/**
 * Forwards to rg_box_ctxt_comp_dis_2_fun.
 */
def rg_box_ctxt_comp_dis_2_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_ctxt_comp_dis_2_fun(state)

/**
 * Forwards to rg_dia_ctxt_comp_dis_2_fun, the last discharge forwarder.
 */
def rg_dia_ctxt_comp_dis_2_fun_forward(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_ctxt_comp_dis_2_fun(state)


/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Safe                                                                            */     
/*                                                                                           */
/*********************************************************************************************/  

def rg_box_safe_step(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Test of rg_box_safe0, run eagerly; only a box form of this rule appears in this object.
    val rulearg = rg_box_safe0.primr_testfunc(state)
     List ((rg_box_safe0.primr_name,(() => rg_box_safe0.primr_appfunc(state,rulearg))))
}


/**
 * live_f and safe_f keep their positions when passed to rg_box_extract_safe. Both have the same
 * type, so swapping them still compiles but hands the rules to the wrong roles.
 */
def rg_box_extract_safe_forward(live_f : Tlrule[Tlseq,Tlseq],safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = 
    rg_box_extract_safe(live_f,safe_f)

def rg_box_extract_safe_ctxt_forward(live_f : Tlrule[Tlseq,Tlseq],safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = 
    // Same argument order as rg_box_extract_safe_forward, for the ctxt variant; the type checker cannot catch a
    // swap here either.
    rg_box_extract_safe_ctxt(live_f,safe_f)

/**
 * Object vals are initialised in textual order on first use of the object, so
 * rg_dia_expand0.primr_hash and primr_name are read then. The step method, eta-expanded by the
 * trailing _, runs only when the rule is applied.
 */
val rg_dia_expand : Tlrule[Tlseq,Tlseq] = new Tlrule(rg_dia_expand0.primr_hash, rg_dia_expand0.primr_name, rg_dia_expand_step _)
/**
 * The hash and name come from the rule object rg_box_expand0, not from r_make or a Hashval
 * constant as in the wrappers, so this rule reports the primitive's own identity.
 */
val rg_box_expand : Tlrule[Tlseq,Tlseq] = new Tlrule(rg_box_expand0.primr_hash, rg_box_expand0.primr_name, rg_box_expand_step _)
/**
 * Built the same way from rg_dia_to_box0 and rg_dia_to_box_step; the rule's name therefore matches
 * the name in the single alternative that the step returns.
 */
val rg_dia_to_box : Tlrule[Tlseq,Tlseq] = new Tlrule(rg_dia_to_box0.primr_hash, rg_dia_to_box0.primr_name, rg_dia_to_box_step _)

/**
 * The trailing _ turns the forwarder into a function value of type (Tlrule, Tlrule) => Tlrule. The
 * list has exactly one entry, so any traversal of it applies only rg_box_extract_safe.
 */
val rg_extract_safes : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List(rg_box_extract_safe_forward _)
/**
 * Context variant of rg_extract_safes, again holding a single combinator, here
 * rg_box_extract_safe_ctxt via its forwarder.
 */
val rg_extract_safes_ctxt : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List(rg_box_extract_safe_ctxt_forward _)
       
}
