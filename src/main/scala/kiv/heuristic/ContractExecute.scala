/*
 * Drives the contract-and-execute rule as a heuristic on main goals only. It reads the simplifier
 * data from the unit's system info and tries three position searches in a fixed order: execute,
 * then contract left, then contract right. orl falls through to the next search when one throws
 * fail. The first pair of positions found is passed to heu_switch as a two-formula argument.
 */
package kiv.heuristic

import kiv.proof._
import kiv.kivstate._
import kiv.util.basicfuns._
import kiv.proof.Seq
import kiv.rule._
import HeuristicSwitch._

object ContractExecute {
  def h_contract_execute(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
    // Side goals and other goal types fail at once, so orl in the caller moves on to the next
    // heuristic.
    if (goalinfo.goaltype != Maingoaltype) throw fail
    val unit_info = devinfo.get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val simp_stuff = sysinfo.sysdatas.datasimp

    orl(
      {
        // The finder throws when no pair exists, which makes orl try the next alternative; the
        // pair's two positions become the rule argument.
        val pospair = kiv.rule.ContractExecute.get_first_equal_mod_ac_exec_fma(seq, goalinfo, simp_stuff)
        heu_switch("execute call", Some(Fmaposlistarg(List(pospair._1, pospair._2))), Some(Oktestres), "contract and execute", seq, goalinfo, devinfo)
      },
      {
        val pospair = kiv.rule.ContractExecute.get_first_equal_mod_ac_contract_fma_l(seq, goalinfo, simp_stuff)
        heu_switch("contract call left", Some(Fmaposlistarg(List(pospair._1, pospair._2))), Some(Oktestres), "contract and execute", seq, goalinfo, devinfo)
      },
      {
        val pospair = kiv.rule.ContractExecute.get_first_equal_mod_ac_contract_fma_r(seq, goalinfo, simp_stuff)
        heu_switch("contract call right", Some(Fmaposlistarg(List(pospair._1, pospair._2))), Some(Oktestres), "contract and execute", seq, goalinfo, devinfo)
      }
    )
  }
}
