package kiv.rule

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.{Seq, Text}
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.util.basicfuns.orl

/**
 * The rules of predicate logic that apply to goals of any type (predrules): a rule of a side
 * applies to a formula of that side for which its predicate holds, and a function gives, for each
 * premise, the antecedent and succedent formulas that replace the formula (in front of the rest
 * of the sequent); no premise closes the goal.
 */
object predrulefct {

  private def gany_test(leftp: Boolean, pred: Expr => Boolean): (Seq, Any, Any) => Testresult =
    (seq, goalinfo, devinfo) =>
      if ((if (leftp) seq.ant.fmalist1 else seq.suc.fmalist1).exists(phi => orl(pred(phi), false))) Oktestres
      else Notestres

  def gany_left_test(pred: Expr => Boolean): (Seq, Any, Any) => Testresult = gany_test(true, pred)
  def gany_right_test(pred: Expr => Boolean): (Seq, Any, Any) => Testresult = gany_test(false, pred)

  /** with a position argument the formula there must pass, without one (as the heuristics apply them) the first formula of the side */
  private def gany_test_arg(leftp: Boolean, pred: Expr => Boolean): (Seq, Any, Devinfo, Ruleargs) => Testresult =
    (seq, goalinfo, devinfo, args) =>
      if (args.fmaposargp)
        if (args.thefmapos.theloc.leftlocp == leftp && orl(pred(seq.select_fpos(args.thefmapos)), false)) Oktestres
        else Notestres
      else if (args.emptyargp)
        if ((if (leftp) seq.ant.fmalist1 else seq.suc.fmalist1).take(1).exists(phi => orl(pred(phi), false))) Oktestres else Notestres
      else Notestres

  def gany_left_test_arg(pred: Expr => Boolean): (Seq, Any, Devinfo, Ruleargs) => Testresult = gany_test_arg(true, pred)
  def gany_right_test_arg(pred: Expr => Boolean): (Seq, Any, Devinfo, Ruleargs) => Testresult = gany_test_arg(false, pred)

  /** the rule applied to the formula at the position of the argument, without one to the first formula of the rule's side */
  def gany_rule_arg(name: String, anyrule: Expr => List[(List[Expr], List[Expr])]): (Seq, Any, Testresult, Any, Ruleargs) => Ruleresult =
    (seq, goalinfo, testres, devinfo, args) => {
      val fpos = if (args.emptyargp) Fmapos(if (name.endsWith("left")) Leftloc else Rightloc, 1) else args.thefmapos
      val phi = seq.select_fpos(fpos)
      val rest = seq.remove_fpos(fpos)
      val prems = anyrule(phi).map { case (ants, sucs) =>
        mkseq(mkfl1(ants ::: rest.ant.fmalist1), mkfl1(sucs ::: rest.suc.fmalist1))
      }
      Ruleresult(name, mkvtree(seq, prems, Text(name)), Refineredtype, args, Fmaposrestarg(fpos), testres, Nil)
    }

  /** the interactive rule: asks for the formula (if more than one qualifies) */
  private def gany_rule(leftp: Boolean, name: String, pred: Expr => Boolean,
                              anyrule: Expr => List[(List[Expr], List[Expr])]): (Seq, Any, Testresult, Any) => Ruleresult =
    (seq, goalinfo, testres, devinfo) => {
      val fmas = if (leftp) seq.ant.fmalist1 else seq.suc.fmalist1
      val pos = ruleio.get_position(fmas, name, (phi: Expr) => orl(pred(phi), false))
      gany_rule_arg(name, anyrule)(seq, goalinfo, testres, devinfo,
                                         Fmaposarg(Fmapos(if (leftp) Leftloc else Rightloc, pos)))
    }

  def gany_left_rule(name: String, pred: Expr => Boolean, anyrule: Expr => List[(List[Expr], List[Expr])]): (Seq, Any, Testresult, Any) => Ruleresult =
    gany_rule(true, name, pred, anyrule)
  def gany_right_rule(name: String, pred: Expr => Boolean, anyrule: Expr => List[(List[Expr], List[Expr])]): (Seq, Any, Testresult, Any) => Ruleresult =
    gany_rule(false, name, pred, anyrule)
}
