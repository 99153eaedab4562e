package kiv.simplifier

import kiv.expr.{Expr, Xov}
import kiv.printer.prettyprint.pp
import kiv.proof.{Fmainfo, Seq}

/**
 * What a run of the simplifier has used and found so far: the simplifier rules applied (and their
 * number), the formulas already forwarded, whether anything was simplified, whether this is the
 * first round, whether the used rules were printed, the equations dropped, and the selector
 * variable terms. The environments of the expression simplifier share one such object and update
 * it in place; copy() takes a snapshot that writeback restores.
 *
 * The functions of the structure sequents (Structseq) keep this state in globalsimpopts; they are
 * run with the globals set from this object and the results are copied back.
 */
case class SimpUsedEnv(var usedrules: List[Csimprule], var usedrulno: Int, var alreadyforwarded: List[Expr],
                       var simplified: Boolean, var first_round: Boolean, var rulesprinted: Boolean,
                       var dropeqs: List[Expr], selvt: Selvarterm) {

  /** records an applied rule; refused (with a warning) when too many rules were applied */
  def pushur(ur: Csimprule): Boolean =
    if (usedrulno < globalsimpopts.simp_max_used) {
      usedrules = ur :: usedrules
      usedrulno += 1
      true
    } else {
      rulesprinted = true
      println("Warning: More than " + globalsimpopts.simp_max_used + " simplifier rules applied.\n" +
              "Ignoring possible application of " + pp(ur) + "\nUsed rules are:\n" + pp(usedrules))
      false
    }

  /** forgets the rules applied since the snapshot saved was taken */
  def writeback(saved: SimpUsedEnv): Unit = {
    usedrules = saved.usedrules
    usedrulno = saved.usedrulno
  }

  /**
   * takes over the state of saved, the environment a parallel simplification worked on: the rules
   * applied, the formulas forwarded and the equations dropped; simplified if it was before or saved is
   */
  def writeback(saved: SimpUsedEnv, simplifiedbefore: Boolean): Unit = {
    writeback(saved)
    alreadyforwarded = saved.alreadyforwarded
    dropeqs = saved.dropeqs
    simplified = simplifiedbefore || saved.simplified
  }

  def simplified_success: Unit = simplified = true
  def simplified_success(rule: Option[Csimprule]): Unit = { rule.foreach(pushur); simplified = true }
  def setSimplified: Unit = simplified = true
  def setSimplified(rule: Option[Csimprule]): Unit = simplified_success(rule)

  /** runs body with the globals of the structure sequent simplifier holding this state */
  private def with_globals[A](body: => A): A = {
    val saved = (globalsimpopts.simp_used_rules, globalsimpopts.simp_used_rulno, globalsimpopts.simp_alreadyforwarded,
                 globalsimpopts.simp_simplified, globalsimpopts.simp_rulesprinted)
    globalsimpopts.simp_used_rules = usedrules
    globalsimpopts.simp_used_rulno = usedrulno
    globalsimpopts.simp_alreadyforwarded = alreadyforwarded
    globalsimpopts.simp_simplified = simplified
    globalsimpopts.simp_rulesprinted = rulesprinted
    try {
      val res = body
      usedrules = globalsimpopts.simp_used_rules
      usedrulno = globalsimpopts.simp_used_rulno
      alreadyforwarded = globalsimpopts.simp_alreadyforwarded
      simplified = globalsimpopts.simp_simplified
      rulesprinted = globalsimpopts.simp_rulesprinted
      res
    } finally {
      globalsimpopts.simp_used_rules = saved._1
      globalsimpopts.simp_used_rulno = saved._2
      globalsimpopts.simp_alreadyforwarded = saved._3
      globalsimpopts.simp_simplified = saved._4
      globalsimpopts.simp_rulesprinted = saved._5
    }
  }

  /** whether the terms are equal modulo the associative and commutative operations */
  def equal_mod_ac_test(t1: Expr, t2: Expr): Boolean = with_globals(t1.equal_mod_ac_test(t2))

  def axiom_test_strseq(strseq: Structseq): Boolean = with_globals(strseq.axiom_test_strseq)

  def try_to_close_strseq_weak(strseq: Structseq): Boolean = with_globals(strseq.try_to_close_strseq_weak)

  /** the sequent with the new facts forward rules derive from it; None if there are none */
  def forward(strseq: Structseq): Option[Okstructseq] = with_globals(strseq.forward)

  /** the formulas sorted into a structure sequent, quantifiers and top level connectives split */
  def simplify_predlogic(ant: List[Expr], suc: List[Expr], bad_vars: List[Xov], dlp: Boolean): Okstructseq =
    with_globals(simplify.simplify_predlogic(ant, suc, bad_vars, dlp))

  def convert_topfmalist_strseq(ant: List[Expr], suc: List[Expr], free: List[Xov]): Okstructseq =
    with_globals(simplify.convert_topfmalist_strseq(ant, suc, free))

  def convert_fmalist_strseq(ant: List[Expr], suc: List[Expr]): Okstructseq =
    with_globals(simplify.convert_fmalist_strseq(ant, suc))

  def seqtostructseq(seq: Seq): Okstructseq =
    convert_topfmalist_strseq(seq.ant.fmalist1, seq.suc.fmalist1, seq.free)

  /**
   * Simplifies all formulas of the structure sequent (with the infos of its program formulas).
   * Returns whether the used rules were printed, the result, the infos of its program formulas,
   * the used rules, the forwarded formulas and the dropped equations; None if nothing was
   * simplified (neither before, as simplifiedp says, nor now).
   */
  def simplify_strseq(strseq: Structseq, antinfos: List[Fmainfo], sucinfos: List[Fmainfo], ind_hypp: Boolean,
                      simplifiedp: Boolean): Option[(Boolean, Okstructseq, (List[Fmainfo], List[Fmainfo]), List[Csimprule], List[Expr], List[Expr])] = {
    simplified = false
    val (res, infos) = SimpAllEnv.init_simpallenv(strseq, antinfos, sucinfos, this, first_round, ind_hypp).simplify_all_fmas()
    if (simplified || simplifiedp || res == Closed) Some((rulesprinted, res, infos, usedrules, alreadyforwarded, dropeqs))
    else None
  }
}

object SimpUsedEnv {
  def empty_simpusedenv(alreadyforwarded: List[Expr], first_round: Boolean = false,
                        selvt: Selvarterm = globalsimpopts.simp_simpstuff.selvt): SimpUsedEnv =
    SimpUsedEnv(Nil, 0, alreadyforwarded, false, first_round, false, Nil, selvt)
}
