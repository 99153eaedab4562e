package kiv.tlrule

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tl.itl
import kiv.tlrule.TLRuleGenerator._
import kiv.util.primitive.detdifference

/**
 * Extract vars: the variables of a variable program formula [: vl | alpha] that alpha never
 * assigns are taken out of vl; for them the formula gets \G x' = x (kiv.tl itl
 * itl_varprogexpr_extractvars). The rule applies on either side.
 */
object ExtractVars {

  /** a variable program formula with a variable of its frame that the program does not assign */
  def extractvars_pred(loc: Fmaloc, phi: Expr, devinfo: Devinfo): Boolean =
    phi.varprogexprp && detdifference(phi.vl, phi.prog.asgvars).nonEmpty

  private lazy val extractvars = both("extract vars", itl.itl_varprogexpr_extractvars)

  def extractvars_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = extractvars.test(seq, goalinfo, devinfo)
  def extractvars_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    extractvars.rule(seq, goalinfo, testres, devinfo)
  def extractvars_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    extractvars.test_arg(seq, goalinfo, devinfo, args)
  def extractvars_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    extractvars.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_extractvars_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    extractvars.update(tree, goalinfo, rest)
}
