/*
 * Rewrites a main goal with congruence closure. Antecedent equations are fed to one `Congruence`,
 * while every other formula is replaced by its canonical form. The result is a single new goal.
 * The checks always accept, and `update` passes the goal info through unchanged.
 */
package kiv.shostak

import kiv.expr.FormulaPattern
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Text}
import kiv.proof.treeconstrs.mkvtree
import kiv.rule.{Emptyarg, Emptyrestarg, Oktestres, Refineredtype, Rule, Rulearg, Ruleresult, Testresult}

object RuleShostak extends Rule("shostak", Set(Maingoaltype)) {

  override def update(tree: kiv.proof.Tree, goalinfo: Goalinfo, restargs: kiv.rule.Rulerestarg) : List[Goalinfo] =
    List(goalinfo)

  override def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    Oktestres
  override def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Rulearg): Testresult =
    Oktestres

  override def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult,
                                devinfo: Devinfo) =
    noninteractiveApply(seq, goalinfo, testres, devinfo, Emptyarg)

  override def noninteractiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Rulearg) : Ruleresult = {
    val Seq(ant, suc) = seq
    var cc = Congruence.empty
    // The antecedent is mapped in order, so a formula is canonicalized before any equation that
    // comes after it is processed.
    val newant = ant.map({
      // TODO p(f(x)) & f x = y -> p(y) ?
      case fma @ FormulaPattern.Eq(lhs, rhs) =>
        cc.process(lhs, rhs)
        // Equations stay in the goal as written.
        fma
      case fma =>
        cc.canon(fma)
    })
    // The succedent is handled after the whole antecedent, so it sees every equation.
    val newsuc = suc.map(cc.canon(_))
    val newseq = new Seq(newant, newsuc)
    val tree = mkvtree(seq, List(newseq), new Text(name))
    new Ruleresult(name, tree, Refineredtype, args, Emptyrestarg, testres)
  }
}
