/*
 * Picks a conditional rule for a sequent and hands it, with its test result, to heu_switch under a
 * heuristic name. The h_conditional path drops formulas one at a time from the antecedent or
 * succedent and tests the positive and negative if rules on each new head to find a position. The
 * split path instead tests a fixed, ordered list of left or right rules on the whole sequent. Both
 * paths fail on goals other than main goals.
 */
package kiv.heuristic

import kiv.proof._
import kiv.proof.TreeConstrs.mkseq
import kiv.kivstate.Devinfo
import kiv.rule._
import kiv.util.basicfuns._
import kiv.heuristic.HeuristicSwitch.heu_switch

import scala.annotation.tailrec

object Conditional {

  /**
   * Tries the positive rule before the negative one on the head formula, whose position is pos; a
   * hit returns true to mark the antecedent. The goal info loses one antecedent entry per dropped
   * formula so it stays in step with the sequent.
   */
  @tailrec
  def get_pos_cond_ant(pos: Int, max: Int, seq: Seq, info: Goalinfo, devinfo : Devinfo)
  : (Int, (Boolean, (String, Testresult))) =
    if (pos > max)
      fail
    else {
      val res1 = IfRules.if_l_pos_test_arg(seq, info, devinfo, Emptyarg)
      if (!res1.notestresp) (pos, (true, ("pos", res1)))
      else {
        val res2 = IfRules.if_l_neg_test_arg(seq, info, devinfo, Emptyarg)
        if (!res2.notestresp) (pos, (true, ("neg", res2)))
        else {
          // Dropping the head makes the next formula the head, so pos + 1 still names it in the
          // original sequent; with max 3 and no hit, positions 2 and 3 are tested, then it fails.
          val seq1 = mkseq(seq.ant.tail, seq.suc)
          get_pos_cond_ant(pos + 1, max, seq1, info.del_antfmainfos, devinfo)
        }
      }
    }

  /**
   * Mirrors the antecedent search on the succedent and returns false for its side.
   */
  @tailrec
  def get_pos_cond_suc(pos: Int, max: Int, seq: Seq, info: Goalinfo, devinfo: Devinfo)
  : (Int, (Boolean, (String, Testresult))) =
    if (pos > max)
      fail
    else {
      val res1 = IfRules.if_r_pos_test_arg(seq, info, devinfo, Emptyarg)
      if (!res1.notestresp) (pos, (false, ("pos", res1)))
      else {
        val res2 = IfRules.if_r_neg_test_arg(seq, info, devinfo, Emptyarg)
        if (!res2.notestresp) (pos, (false, ("neg", res2)))
        else {
          val seq1 = mkseq(seq.ant, seq.suc.tail)
          get_pos_cond_suc(pos + 1, max, seq1, info.del_sucfmainfos, devinfo)
        }
      }
    }

  /**
   * A main-formula count of zero skips that side. Searches start at position 2 with the first
   * formula already removed, so position 1 is never tested. When both counts are nonzero, both
   * sides lose their head, and orl is given the antecedent search first.
   */
  def get_pos_cond(seq: Seq, info: Goalinfo, devinfo: Devinfo)
  : (Int, (Boolean, (String, Testresult))) = {
    val ant_no = info.antmainfmano
    val suc_no = info.sucmainfmano
    val (ante, succe) = (seq.ant, seq.suc)
    if (ant_no == 0)
      if (suc_no == 0)
        fail
      else
        get_pos_cond_suc(2, suc_no, mkseq(ante, succe.tail), info.del_sucfmainfos, devinfo)
    else if (suc_no == 0)
      get_pos_cond_ant(2, ant_no, mkseq(ante.tail, succe), info.del_antfmainfos, devinfo)
    else
      orl(get_pos_cond_ant(2, ant_no, mkseq(ante.tail, succe.tail),
        info.del_antfmainfos.del_sucfmainfos, devinfo),
        get_pos_cond_suc(2, suc_no, mkseq(ante.tail, succe.tail),
          info.del_antfmainfos.del_sucfmainfos, devinfo))
  }

  def h_conditional (seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    if (goalinfo.goaltype != Maingoaltype) fail else ();
    val sysname = devinfo.devinfosysinfo
    val basename = devinfo.devinfobase
    val (fpos, (left, (posneg, test_res))) = get_pos_cond(seq, goalinfo, devinfo)
    val ru = posneg match {
      case "neg" =>
        val rulename = if (left) "if negative left" else "if negative right"; rulename
      case "pos" =>
        val rulename = if (left) "if positive left" else "if positive right"; rulename
      case _ => fail
    }
    // The side flag picks the location, and fpos is the position counted from 1 in the original
    // sequent.
    val the_pos : Fmapos = Fmapos(if (left) Leftloc else Rightloc, fpos)
    heu_switch(ru, Some(Fmaposarg(the_pos)), Some(test_res), "conditional",
      seq, goalinfo, devinfo)
  }

  private val NameConditionalLeftSplit: String = "conditional left split"

  private val NameConditionalRightSplit: String = "conditional right split"

  private val leftRules: List[(String, RuleGenerator.RuleTestArgFun)] =
    List(
      ("if left", IfRules.if_l_test_arg),
      ("or split left", ChooseRule.or_split_l_test_arg),
      ("when split left", WhenSplitLeftRule.checkArguments)
    )

  private val rightRules: List[(String, RuleGenerator.RuleTestArgFun)] =
    List(
      ("if right", IfRules.if_r_test_arg),
      ("or split right", ChooseRule.or_split_r_test_arg),
      ("when split right", WhenSplitRightRule.checkArguments)
    )

  /**
   * The iterator is lazy, so the rules after the first one whose test is ok are never tested.
   */
  private def findRule(leftLoc : Boolean, seq : Seq, goalInfo : Goalinfo, devInfo : Devinfo) : Option[(String, Testresult)] = {
    val rules : List[(String, RuleGenerator.RuleTestArgFun)] = if (leftLoc) leftRules else rightRules;
    rules.iterator.map(p => (p._1,  p._2(seq, goalInfo, devInfo, Emptyarg))).find(p => p._2.oktestresp)
  }

  def h_conditional_split(leftLoc : Boolean, seq : Seq, goalInfo : Goalinfo, devInfo : Devinfo) : Devinfo = {
    if (goalInfo.goaltype != Maingoaltype) fail;
    val (rulename, testRes) = findRule(leftLoc, seq, goalInfo, devInfo) match {
      case Some(rule) => rule
      case None => fail
    }
    val ruleName = if (leftLoc) NameConditionalLeftSplit else NameConditionalRightSplit;
    // No formula position is passed, only Emptyarg, because the chosen rule's own test picked the
    // formula.
    heu_switch(rulename, Some(Emptyarg), Some(testRes), ruleName, seq, goalInfo, devInfo)
  }

  def h_conditional_l_split(seq: Seq, goalInfo: Goalinfo, devInfo : Devinfo): Devinfo = h_conditional_split(true, seq, goalInfo, devInfo)

  def h_conditional_r_split(seq: Seq, goalInfo: Goalinfo, devInfo : Devinfo): Devinfo = h_conditional_split(false, seq, goalInfo, devInfo)

}
