/*
 * Applies temporal-logic program rules to a sequent as proof heuristics. Each rule is looked up by
 * name once, when the object is initialised, with " left" or " right" added to the name. Each
 * h_tl_ heuristic collects the positions of program formulas among the main formulas and picks the
 * left or right rule list by the side of each position. heu_prestep_h or heu_prestep_prog_once
 * then passes the first rule whose argument check succeeds to heu_switch. h_tl_prefix_cut instead
 * cuts on a prefix test that the side formulas cannot decide.
 */
package kiv.heuristic

import kiv.tlrule.TLRules.all_tl_rules
import kiv.proof._
import kiv.rule._
import kiv.expr._
import kiv.util._
import kiv.basic.Brancherror
import kiv.util.basicfuns.{fail, orl}
import kiv.util.primitive.{tryf, find}
import kiv.expr.Exprfuns.mkneg
import kiv.proof.TreeConstrs.mkseq
import HeuristicSwitch._
import kiv.kivstate.Devinfo
import kiv.rule.Fmaarg
import kiv.proof.Seq
import kiv.simplifier.Forwardsimpinfo
import scala.annotation.tailrec
import scala.collection.mutable.ListBuffer

object TLPrestep {

  private def get_right_rules(rulenames : List[String]) : List[Anyrule] = get_rules(rulenames, " right")

  private def get_left_rules(rulenames : List[String]) : List[Anyrule] = get_rules(rulenames, " left")

  /**
   * Each base name plus the postfix must match a rule name in all_tl_rules, e.g. "tl let" becomes
   * "tl let left". An unknown name throws Brancherror, and because the vals below call this during
   * initialisation, a misspelled name fails on first use of the object.
   */
  private def get_rules(rulenames : List[String], rule_postfix : String) : List[Anyrule] =
    rulenames map
    { rule_name : String =>
      val search_rule_name : String = stringfuns.concat(List(rule_name,rule_postfix))
      val res : Option[Anyrule] = all_tl_rules.find(_.name == search_rule_name)
      res.getOrElse(throw new Brancherror)
    }

  val nostep_nosplit_rule_names =
    List[String]("tl if* positive", "tl if* negative", "tl while* exit",
                 "tl let*", "tl or*", "tl ipar", "tl nfipar")

  val nostep_nosplit_left_rules : List[Anyrule] = get_left_rules(nostep_nosplit_rule_names)
  val nostep_nosplit_right_rules : List[Anyrule] = get_right_rules(nostep_nosplit_rule_names)

  val nostep_split_rule_names = List[String]("tl choose*","tl if*", "tl or* split","tl ipar split", "tl nfipar split", "tl atomic",
                                             "tl assert")
  /**
   * All left names come first, then all right names. "rg invariant" is not among them.
   */
  val all_tl_split_rule_names : List[String] = nostep_split_rule_names.map(_ + " left") ::: nostep_split_rule_names.map(_ + " right")
  val nostep_split_left_rules : List[Anyrule] = get_left_rules(nostep_split_rule_names)
  /**
   * Only the right list starts with "rg invariant right", so that rule is tried before the other
   * split rules on succedent programs.
   */
  val nostep_split_right_rules : List[Anyrule] = get_right_rules("rg invariant" :: nostep_split_rule_names)

  val step_nosplit_rule_names = List[String]("tl assign", "tl skip", "tl while exit", "tl if positive", "tl if negative", "tl let", "tl or")
  val step_nosplit_left_rules : List[Anyrule] = get_left_rules(step_nosplit_rule_names)
  val step_nosplit_right_rules : List[Anyrule] = get_right_rules(step_nosplit_rule_names)

  val step_split_rule_names = List[String]("tl choose", "tl if", "tl or split")
  val step_split_left_rules : List[Anyrule] = get_left_rules(step_split_rule_names)
  val step_split_right_rules : List[Anyrule] = get_right_rules(step_split_rule_names)

  //"tl while" and "tl while*" are used also here
  val prestep_unwind_rule_names = List[String]("tl while unwind", "tl while* unwind", "tl while", "tl while*", "tl await")
  val all_tl_unwind_rule_names : List[String] = prestep_unwind_rule_names.map(_ + " left") ::: prestep_unwind_rule_names.map(_ + " right")
  val prestep_unwind_left_rules : List[Anyrule] = get_left_rules(prestep_unwind_rule_names)
  val prestep_unwind_right_rules : List[Anyrule] = get_right_rules(prestep_unwind_rule_names)

  

  /**
   * Walks both lists in step up to antmainfmano and sucmainfmano and returns the 1-based positions
   * of program formulas, with left and right positions interleaved. For example, antno 2 and sucno
   * 1 are checked as left 1, right 1, left 2. Each list needs at least as many formulas as its
   * count, because head is taken unchecked.
   */
  def prestep_all_progposses(seq: Seq, goalinfo : Goalinfo): List[Fmapos] = {
    var antno = goalinfo.antmainfmano
    var sucno = goalinfo.sucmainfmano
    var restant = seq.ant
    var restsuc = seq.suc
    var lb : ListBuffer[Fmapos] = new ListBuffer()
    for(curpos <- 1 to Math.max(antno,sucno)) {
      if(curpos <= antno) {
        val hdant = restant.head
        restant = restant.tail
        if(hdant.tlprogfmap) lb += Fmapos(Leftloc, curpos);
      }
      if(curpos <= sucno) {
        val hdsuc = restsuc.head
        restsuc = restsuc.tail
        if(hdsuc.tlprogfmap) lb += Fmapos(Rightloc, curpos);
      }
    }
    lb.toList
  }

// Heuristic: apply the rules at one single position.

  @tailrec
  def heu_prestep_h(red_list : List[Anyrule],seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo,
    fposarg : Rulearg, heuname : String):Devinfo =
  {
    // An exhausted list means that no rule applies at this position.
    if(red_list.isEmpty) throw fail()
    val redu = red_list.head
    val red_step = redu.asInstanceOf[Rule]
    val test_res = redu.checkArguments(seq, goalinfo, devinfo, fposarg)
    // Rules are tried in list order. The first rule whose check result is not notestresp goes to
    // heu_switch together with that result.
    if(!test_res.notestresp)
      heu_switch(redu.name, Some(fposarg), Some(test_res), heuname, seq, goalinfo, devinfo)
    else
      heu_prestep_h(red_list.tail, seq, goalinfo, devinfo, fposarg, heuname)
  }

  /**
   * Works like heu_prestep_h, but a rule is also skipped when the formula at the position is not a
   * program formula. It is skipped as well when the goal's rulenameproglist under heuname already
   * holds that rule's name paired with the program.
   */
  def heu_prestep_prog_once(red_list : List[Anyrule], seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, fposarg : Rulearg, heuname : String):Devinfo =
  {
    if (red_list.isEmpty) throw fail()
    val redu = red_list.head
    val red_step = redu.asInstanceOf[Rule]
    val test_res = redu.checkArguments(seq, goalinfo, devinfo, fposarg)
    if (!test_res.notestresp)
    {
      //now check whether this rule has already been applied to the indicated program
      val phi = seq.select_fpos(fposarg.thefmapos)
      if (!phi.tlprogfmap) heu_prestep_prog_once(red_list.tail, seq, goalinfo, devinfo, fposarg, heuname)
      else
      {
        val rulenameprog = (redu.name, phi.prog)
        // A missing list counts as empty.
        val rnplist = orl(goalinfo.get_goal_heuristic_info(heuname).rulenameproglist, Nil)
        if (rnplist.contains(rulenameprog)) heu_prestep_prog_once(red_list.tail, seq, goalinfo, devinfo, fposarg, heuname)
        else heu_switch(redu.name, Some(fposarg), Some(test_res), heuname, seq, goalinfo, devinfo)
      }
    }
    else heu_prestep_prog_once(red_list.tail, seq, goalinfo, devinfo, fposarg, heuname)
  }


  
  def h_tl_nostep_nosplit(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo): Devinfo =
    {
      val allfposses = prestep_all_progposses(seq, goalinfo)
      tryf((fpos : Fmapos) => heu_prestep_h(if (fpos.theloc.leftlocp) nostep_nosplit_left_rules else nostep_nosplit_right_rules,
                                            seq, goalinfo, devinfo, Fmaposarg(fpos), "tl nosplit"), allfposses)
    }

  def h_tl_nostep_split(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo): Devinfo =
    {
      val allfposses = prestep_all_progposses(seq, goalinfo)
      // Split rules go through heu_prestep_prog_once under the key "tl split", so recorded
      // rule/program pairs are respected.
      tryf((fpos : Fmapos) => heu_prestep_prog_once(if (fpos.theloc.leftlocp) nostep_split_left_rules else nostep_split_right_rules, 
                                               seq, goalinfo, devinfo, Fmaposarg(fpos), "tl split"), allfposses)
    }

  def h_tl_step_nosplit(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo): Devinfo =
    {
      val allfposses = prestep_all_progposses(seq, goalinfo)
      tryf((fpos : Fmapos) => heu_prestep_h(if (fpos.theloc.leftlocp) step_nosplit_left_rules else step_nosplit_right_rules,
                                            seq, goalinfo, devinfo, Fmaposarg(fpos), "tl step nosplit"), allfposses)
    }

  def h_tl_step_split(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo): Devinfo =
    {
      val allfposses = prestep_all_progposses(seq, goalinfo)
      // Unlike nostep split, this heuristic uses heu_prestep_h, so no rule/program history is
      // consulted.
      tryf((fpos : Fmapos) => heu_prestep_h(if (fpos.theloc.leftlocp) step_split_left_rules else step_split_right_rules,
                                            seq, goalinfo, devinfo, Fmaposarg(fpos), "tl step split"), allfposses)
    }

  def h_tl_unwind(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo): Devinfo =
    {
      val allfposses = prestep_all_progposses(seq, goalinfo)
      // Unwind rules are checked against pairs recorded under "tl unwind" before the same rule is
      // used on the same program.
      tryf((fpos : Fmapos) => heu_prestep_prog_once(if (fpos.theloc.leftlocp) prestep_unwind_left_rules else prestep_unwind_right_rules,
        seq, goalinfo, devinfo, Fmaposarg(fpos), "tl unwind"), allfposses)
    }

  def h_tl_prefix_cut(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo): Devinfo = {
    // Only main goals qualify.
    if(goalinfo.goaltype != Maingoaltype) throw fail()
    val phi = find((x : Expr) => x.tlprefixp, seq.suc)
    // The test is the second argument of the first prefix formula in the succedent. The heuristic
    // continues only if an antecedent until formula has the same second argument.
    val test = phi.fma2
    if(!seq.ant.exists((x : Expr) => x.untilp && x.fma2 == test)) throw fail()
    val new_ant = seq.maingoal_get_sides(goalinfo)
    // The test is decided against the main goal's side formulas, with an empty succedent.
    val testseq = mkseq(new_ant, Nil)
    val sysinfo = devinfo.devinfosysinfo //sysdata for this rule
    val simpstuff = sysinfo.sysdatas.datasimp //the simplifier data
    val syoptions = sysinfo.sysoptions //these options are supposed
             // to contain how to use the embedded simplifier

    simpstuff.selvt //get an arbitrary validity tester
    val initialforwardinfo =
      // The forward rules are combined with the cut formulas recorded under "forward", or with
      // none if nothing is recorded there.
      Forwardsimpinfo(simpstuff.forwardrules, orl(goalinfo.get_goal_heuristic_info("forward").cutfmalist, Nil))
    val postest = orl(kiv.simplifier.PLSimplifier.testSeqImpliesPhi(testseq, test, simpstuff,
                         syoptions, initialforwardinfo, false), Notestres)
    val negtest = orl(kiv.simplifier.PLSimplifier.testSeqImpliesPhi(testseq, mkneg(test), simpstuff,
                         syoptions, initialforwardinfo, false), Notestres)
    // A missing simplifier answer counts as Notestres. The cut happens only when the side formulas
    // imply neither the test nor its negation.
    if(postest.notestresp && negtest.notestresp)
      heu_switch("cut formula", Some(Fmaarg(test)), Some(Oktestres), "tl prefix cut", seq, goalinfo, devinfo)
    else throw fail()
  }
}
