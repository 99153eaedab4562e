package kiv.tlrule

import kiv.gui.outputfunctions
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Tree}
import kiv.rule._
import kiv.tl.{Tlrule, Tlseq, genrule, genrule2kivrule, operatorfct, tlall, tltoplevel}
import kiv.util.{Hashval, basicfuns}

/**
 * Interactive temporal-logic rules: a rule of kiv.tl applied to the one formula the user (or a
 * heuristic) chose by its position. The rule descends into the formula with the first lemmas of
 * the calculus (genrule2kivrule.rule_for_fmapos) and the premises are the sequents the TL rule
 * computes; their goal infos come back in the rest argument (Newinfosrestarg).
 */
object TLRuleGenerator {

  /** the goal infos of the premises, as the TL rule computed them */
  def tl_update_fun(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    rest.newrainfos

  /** the same for rules that execute a step: the step bookkeeping of the "step" rule is done as well */
  def generic_update_fun_with_step(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    rest.newrainfos.map(tltoplevel.tl_calculate_step_update)

  /**
   * The rule `name` on the side loc (None: either side) that applies tlrule to the chosen
   * formula. With splitp the premises are split afterwards at their antecedent disjunctions and
   * succedent conjunctions (kiv.tl seq_con).
   */
  class Inttlrule(val name: String, val loc: Option[Fmaloc], mkrule: => Tlrule[Tlseq, Tlseq], splitp: Boolean = false) {

    lazy val tlrule: Tlrule[Tlseq, Tlseq] = mkrule

    private def seqrule(fp: Fmapos): Tlrule[List[Seq], List[Seq]] = {
      val r: Tlrule[List[Seq], List[Seq]] = genrule2kivrule.rule_for_fmapos(tlrule, fp)
      if (splitp) operatorfct.r_post2(r, operatorfct.r_star(kiv.tl.seq.seq_con)) else r
    }

    /** main goal of a dynamic sequent, a main formula on the side of the rule */
    private def admissible(seq: Seq, goalinfo: Goalinfo, fp: Fmapos): Boolean =
      goalinfo.goaltype == Maingoaltype && seq.tl_dynp_seq && loc.forall(_ == fp.theloc) &&
      fp.thepos >= 1 && fp.thepos <= (if (fp.theloc.leftlocp) goalinfo.antmainfmano else goalinfo.sucmainfmano)

    private def positions(goalinfo: Goalinfo): List[Fmapos] = {
      val locs = loc match { case Some(l) => List(l) case None => List(Leftloc, Rightloc) }
      locs.flatMap(l => List.range(1, 1 + (if (l.leftlocp) goalinfo.antmainfmano else goalinfo.sucmainfmano)).map(Fmapos(l, _)))
    }

    private def test_fmapos(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, fp: Fmapos): Boolean =
      admissible(seq, goalinfo, fp) &&
      1 == genrule2kivrule.do_inttl_rule_test(seqrule(fp), genrule2kivrule.mk_inttl_state(seq, goalinfo, devinfo)).length

    private def good_positions(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): List[Fmapos] =
      if (goalinfo.goaltype != Maingoaltype || !seq.tl_dynp_seq) Nil
      else positions(goalinfo).filter(fp => basicfuns.orl(test_fmapos(seq, goalinfo, devinfo, fp), false))

    def test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
      if (good_positions(seq, goalinfo, devinfo).nonEmpty) Oktestres else Notestres

    /** with a position the formula there, without argument any formula of the side */
    def test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
      if (args.fmaposargp) {
        if (basicfuns.orl(test_fmapos(seq, goalinfo, devinfo, args.thefmapos), false)) Oktestres else Notestres
      } else if (args.emptyargp) test(seq, goalinfo, devinfo)
      else Notestres

    def rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
      if (args.emptyargp) rule(seq, goalinfo, testres, devinfo)
      else if (!args.fmaposargp || !admissible(seq, goalinfo, args.thefmapos)) basicfuns.fail()
      else {
        val fp = args.thefmapos
        val state = genrule.r_apply(seqrule(fp), genrule2kivrule.mk_inttl_state(seq, goalinfo, devinfo))
        genrule2kivrule.r2k_state2intruleresult(seq, name, fp, state)
      }

    /** asks for the formula if more than one qualifies */
    def rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
      val fps = good_positions(seq, goalinfo, devinfo)
      if (fps.isEmpty) basicfuns.fail()
      val fp = if (fps.length == 1) fps.head
               else {
                 val names = outputfunctions.format_fmas(fps.map(seq.select_fpos))
                 fps(outputfunctions.print_buttonlist(prettyprint.lformat("Apply ~A on which formula?", name), names)._1 - 1)
               }
      rule_arg(seq, goalinfo, testres, devinfo, Fmaposarg(fp))
    }

    def update(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = tl_update_fun(tree, goalinfo, rest)
  }

  def right(name: String, rule: => Tlrule[Tlseq, Tlseq]): Inttlrule = new Inttlrule(name, Some(Rightloc), rule)
  def left(name: String, rule: => Tlrule[Tlseq, Tlseq]): Inttlrule = new Inttlrule(name, Some(Leftloc), rule)
  def both(name: String, rule: => Tlrule[Tlseq, Tlseq]): Inttlrule = new Inttlrule(name, None, rule)
  def right_split(name: String, rule: => Tlrule[Tlseq, Tlseq]): Inttlrule = new Inttlrule(name, Some(Rightloc), rule, true)
  def left_split(name: String, rule: => Tlrule[Tlseq, Tlseq]): Inttlrule = new Inttlrule(name, Some(Leftloc), rule, true)

  /** the first applicable of the rules */
  def any_of(rules: Tlrule[Tlseq, Tlseq]*): Tlrule[Tlseq, Tlseq] = operatorfct.r_or(rules.toList)

  /** the basic, execution and unwinding rules of the calculus (kiv.tl tlall) for the operator with this hash value */
  def rules_with_hash(hash: Hashval): Tlrule[Tlseq, Tlseq] =
    operatorfct.r_or((tlall.tl_basics ::: tlall.tl_execs ::: tlall.tl_unws).filter(_.r_hash == hash))
}
