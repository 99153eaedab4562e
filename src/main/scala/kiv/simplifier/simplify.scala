/*
 * Splits a sequent's antecedent and succedent formula lists into a structured sequent, or reports
 * it Closed when a false antecedent or a true succedent formula is found.
 * simplify_predlogic_rules_h walks the antecedent first and then hands off to
 * simplify_predlogic_rules_h_suc for the succedent. Some succedent rules re-enter the antecedent
 * walker with a one-element list, so the two recurse into each other until both lists are empty.
 * Propositional connectives are broken up, and quantifiers are opened with fresh variables when
 * el_quantp is set. Every rule that rewrites something sets the global simp_simplified flag, but
 * only when topp is true.
 */
package kiv.simplifier

import kiv.expr._
import kiv.prog._
import kiv.proof._
import kiv.signature._

import kiv.expr.FormulaPattern.Eq
import kiv.expr.FormulaPattern.Equiv
import kiv.expr.FormulaPattern.Pred
import kiv.expr.FormulaPattern.Neg
import kiv.expr.FormulaPattern.Con
import kiv.expr.FormulaPattern.Dis
import kiv.expr.FormulaPattern.Imp

import Structseq.{empty_strseq}

import kiv.util.primitive._

import globalsimpopts._
import globalsig._

import defnewsig._

object simplify {

  /**
   * Sets the global simp_simplified flag. Callers guard this with topp, so only the top-level
   * conversion reports a change.
   */
  def simplified_success() = {
    simp_simplified_=(true)
  }
  // records that the simplifier changed something
  def simplified() = {
    simplified_success()
  }

  /**
   * For a composed program, splits it with split_comp and nests the modality, so Dia(a;b, phi)
   * becomes Dia(a, Dia(b, phi)). Otherwise it returns the caller's already-built aphi untouched.
   */
  def make_dia(alpha : Prog, phi : Expr, aphi : Expr, topp : Boolean) : Expr = {
    if(alpha.compp) {
      if(topp) simplified_success()
      val (alpha1, alpha2) = alpha.prog1.split_comp(alpha.prog2)
      Dia(alpha1, Dia(alpha2, phi))
    } else
      aphi
  }

  /**
   * Same splitting as make_dia, but builds nested Box formulas.
   */
  def make_box(alpha : Prog, phi : Expr, aphi : Expr, topp : Boolean) : Expr = {
    if(alpha.compp) {
      if(topp) simplified_success()
      val (alpha1, alpha2) = alpha.prog1.split_comp(alpha.prog2)
      Box(alpha1, Box(alpha2, phi))
    } else
      aphi
  }

  /**
   * Same splitting as make_dia, but builds nested Sdia formulas.
   */
  def make_sdia(alpha : Prog, phi : Expr, aphi : Expr, topp : Boolean) : Expr = {
    if(alpha.compp) {
      if(topp) simplified_success()
      val (alpha1, alpha2) = alpha.prog1.split_comp(alpha.prog2)
      Sdia(alpha1, Sdia(alpha2, phi))
    } else
      aphi
  }

  /**
   * Antecedent walker. bad_vars collects the free variables of every formula kept so far, so fresh
   * names from quantifier opening never clash with them. new_strseq is the accumulator, and
   * seqvars is threaded through unchanged.
   */
  def simplify_predlogic_rules_h(ant_fmas : List[Expr], suc_fmas : List[Expr], el_quantp : Boolean, DLp : Boolean, bad_vars : List[Xov], new_strseq : Structseq, topp : Boolean, seqvars : List[Xov]) : Okstructseq = {

    ant_fmas match {
      // Antecedent exhausted: continue with the succedent using the same accumulators.
      case List() => simplify_predlogic_rules_h_suc(suc_fmas, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
      case phi::rest => phi match {
        case `bool_true` =>
          if (topp) simplified_success()
          simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        case `bool_false` =>
          if (topp) simplified_success()
          // False in the antecedent closes the sequent, and the remaining formulas are dropped.
          Closed
        case Eq(_, _) =>
          // When plfmap holds, the formula goes to the antecedent equation bucket. Otherwise it
          // goes to the DL bucket if DLp is set, or else to the other bucket. Each branch adds its
          // free variables to bad_vars.
          if (phi.plfmap())
            simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_anteq_plus(phi), topp, seqvars)
          else {
            if (DLp) simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antdl_plus(phi, topp), topp, seqvars)
            else simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antother_plus(phi), topp, seqvars)
          }
        case Equiv(_, _) =>
          if (phi.plfmap())
            simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_anteq_plus(phi), topp, seqvars)
          else {
            if (DLp) simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antdl_plus(phi, topp), topp, seqvars)
            else simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antother_plus(phi), topp, seqvars)
          }
        case Pred(_, _) =>
          if (phi.plfmap())
            simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antpred_plus(phi), topp, seqvars)
          else {
            if (DLp) simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antdl_plus(phi, topp), topp, seqvars)
            else simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antother_plus(phi), topp, seqvars)
          }
        case Neg(psi) => {
          if (topp) simplified_success()
          // A negated antecedent formula moves to the front of the succedent list, which is
          // handled once the antecedent is empty.
          simplify_predlogic_rules_h(rest, psi :: suc_fmas, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        }
        case Con(psi1, psi2) =>
          if (topp) simplified_success()
          // psi2 is pushed before psi1 so that psi1 is processed next, keeping the original
          // left-to-right order.
          simplify_predlogic_rules_h(psi2 :: psi1 :: rest, suc_fmas, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        case Ex(vl, psi) if el_quantp =>
          if (topp) simplified_success()
          // new_xov_list gets the reversed bound list, and its result is reversed back, so newvars
          // lines up position by position with ownvars for replace. For example, ex x,y maps x and
          // y to their respective fresh names.
          val ownvars = vl.varlist1
          val newvars = new_xov_list(ownvars.reverse, detunion(phi.free, bad_vars)).reverse
          val new_phi = psi.replace(ownvars, newvars, true)
          // The fresh variables join bad_vars so that later openings cannot reuse them.
          simplify_predlogic_rules_h(new_phi :: rest, suc_fmas, el_quantp, DLp, newvars ::: bad_vars, new_strseq, topp, seqvars)
        case _ =>
          if (DLp && !phi.plfmap()) simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antdl_plus(phi, topp), topp, seqvars)
          else simplify_predlogic_rules_h(rest, suc_fmas, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_antother_plus(phi), topp, seqvars)
      }
    }
  }

  def simplify_predlogic_rules_h_suc(suc_fmas : List[Expr], el_quantp : Boolean, DLp : Boolean, bad_vars : List[Xov], new_strseq : Structseq, topp : Boolean, seqvars : List[Xov]) : Okstructseq = {
    suc_fmas match {
      // Both lists are consumed, so the accumulated structure is the result.
      case List() => new_strseq
      case phi::rest => phi match {
        case `bool_true` =>
          if(topp) simplified_success()
          Closed
        case `bool_false` =>
          if(topp) simplified_success()
          simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        case _ : Xov =>
          if(topp) simplified_success()
          // A bare variable in the succedent is recorded as its negation in the antecedent
          // equation bucket.
          simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_anteq_plus(Neg(phi)), topp, seqvars)
        case Neg(phi2) =>
          if(topp) simplified_success()
          // phi2 moves to the antecedent as a one-element list. When that list is consumed, the
          // antecedent walker resumes here with rest.
          simplify_predlogic_rules_h(List(phi2), rest, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        case Eq(_, _) =>
          if (phi.plfmap())
            simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_suceq_plus(phi),  topp, seqvars)
          else {
            if (DLp) simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_sucdl_plus(phi, topp), topp, seqvars)
            else simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, bad_vars, new_strseq.set_sucother_plus(phi), topp, seqvars)
          }
        case Equiv(_, _) =>
          if (phi.plfmap())
            simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_suceq_plus(phi),  topp, seqvars)
          else {
            if (DLp) simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_sucdl_plus(phi, topp), topp, seqvars)
            else simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, bad_vars, new_strseq.set_sucother_plus(phi), topp, seqvars)
          }
        case Pred(_, _) =>
          // Succedent predicates go to the pred bucket whatever plfmap says, and the flag is left
          // unset.
          simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_sucpred_plus(phi),  topp, seqvars)
        case Dis(phi1, phi2) =>
          if(topp) simplified_success()
          // A disjunction becomes two succedent formulas, with phi1 processed first.
          simplify_predlogic_rules_h_suc(phi2 :: phi1 :: rest, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        case Imp(phi1, phi2) =>
          if(topp) simplified_success()
          // An implication sends phi1 to the antecedent and puts phi2 ahead of the remaining
          // succedent formulas.
          simplify_predlogic_rules_h(List(phi1), phi2 :: rest, el_quantp, DLp, bad_vars, new_strseq, topp, seqvars)
        case All(vl, phi2) if el_quantp =>
          if(topp) simplified_success()
          val ownvars = vl.varlist1
          val newvars = new_xov_list(ownvars.reverse, detunion(phi.free, bad_vars)).reverse
          val new_phi = phi2.replace(ownvars, newvars, true)
          // Universal quantifiers in the succedent are opened with fresh variables, mirroring the
          // antecedent existential case.
          simplify_predlogic_rules_h_suc(new_phi::rest, el_quantp, DLp, newvars:::bad_vars, new_strseq, topp, seqvars)
        case _ =>
          if(DLp && !phi.plfmap()) simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, detunion(phi.free, bad_vars), new_strseq.set_sucdl_plus(phi, topp), topp, seqvars)
          else simplify_predlogic_rules_h_suc(rest, el_quantp, DLp, bad_vars, new_strseq.set_sucother_plus(phi), topp, seqvars)
      }

    }
  }

  def simplify_predlogic(antfmali : List[Expr], sucfmali : List[Expr], bad_vars : List[Xov], DLp : Boolean) : Okstructseq =
    // Quantifier opening is on and DL sorting is left to the caller's DLp, with no change
    // reporting. seqvars comes from cvars_seq of both lists wrapped in a Seq.
    simplify_predlogic_rules_h(antfmali, sucfmali, true, DLp, bad_vars, empty_strseq, false, Seq(Fl1(antfmali), Fl1(sucfmali)).cvars_seq)

  // simplification rules for top-level conjunctions, etc
  def convert_topfmalist_strseq(ant_fmas : List[Expr], suc_fmas : List[Expr], free : List[Xov]) : Okstructseq = {
    // Opens quantifiers, sends non-plfmap formulas to the other buckets, and reports changes
    // through topp. The given free list seeds bad_vars.
    simplify_predlogic_rules_h(ant_fmas, suc_fmas, true, false, free, empty_strseq, true, Seq(Fl1(ant_fmas), Fl1(suc_fmas)).cvars_seq)
  }

  def convert_fmalist_strseq(ant_fmas : List[Expr], suc_fmas : List[Expr]) : Okstructseq = {
    // Leaves quantifiers closed and sorts DL formulas into their own buckets, without reporting
    // changes.
    simplify_predlogic_rules_h(ant_fmas, suc_fmas, false, true, List(), empty_strseq, false, Seq(Fl1(ant_fmas), Fl1(suc_fmas)).cvars_seq)
  }

}
