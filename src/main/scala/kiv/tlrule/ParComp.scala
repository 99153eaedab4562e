package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rg.parcomprule
import kiv.rule._

/**
 * The rely-guarantee rule for the parallel composition of the chosen rgbox or rgdia formula; the
 * rule itself and its proof obligations are those of kiv.rg parcomprule.
 */
object ParComp {
  def par_comp_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    parcomprule.par_comp_r_test(seq, goalinfo, devinfo)
  def par_comp_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    parcomprule.par_comp_r_test_arg(seq, goalinfo, devinfo, args)
  def par_comp_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    parcomprule.par_comp_r_rule(seq, goalinfo, testres, devinfo)
  def par_comp_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    parcomprule.par_comp_r_rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_par_comp_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    parcomprule.update_par_comp_rule(tree, goalinfo, rest)
}
