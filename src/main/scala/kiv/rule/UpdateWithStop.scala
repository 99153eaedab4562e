package kiv.rule

import kiv.kivstate.Systeminfo
import kiv.lemmabase.Lemmabase
import kiv.proof.{Goalinfo, Tree}

/** the update of a rule application for the heuristics, which also learn whether stop was pressed */
object Update {
  /**
   * update.UPDATE, and whether the user pressed stop meanwhile (the prover thread was
   * interrupted; the interrupt is consumed here).
   */
  def UPDATE(heu_name: String, rule_result: Ruleresult, old_info: Goalinfo,
             update_function: (Tree, Goalinfo, Rulerestargs) => List[Goalinfo],
             sysinfo: Systeminfo, base: Lemmabase): (Tree, List[Goalinfo], Boolean) = {
    val (tree, infos) = update.UPDATE(heu_name, rule_result, old_info, update_function, sysinfo, base)
    (tree, infos, Thread.interrupted())
  }
}
