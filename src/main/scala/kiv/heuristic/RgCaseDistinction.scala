/*
 * Triggers the case distinction rule on the first succedent formula matching the Con pattern, but
 * only when the sequent has no program formulas; otherwise it calls fail.
 */
package kiv.heuristic

import kiv.kivstate.Devinfo
import kiv.proof.Goalinfo
import kiv.proof.Seq
import kiv.rule.Fmaposarg
import kiv.rule.Fmapos
import kiv.rule.Rightloc
import kiv.expr.{FormulaPattern, Rgbox0, RgdiaRun, Varprogexpr}
import kiv.util.basicfuns._

object RgCaseDistinctionHeuristic {

  def h_rg_case_distinction(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    {
      // applicable only if the sequent contains no program formulas
      val noprog = (seq.ant ++ seq.suc) forall {
        case _:Varprogexpr | _:Rgbox0 | _:RgdiaRun => false
        case _ => true
      }
      val suc_con_pos = seq.suc indexWhere (x => FormulaPattern.Con.unapply(x).isDefined)
      if(noprog && suc_con_pos != -1)
        // indexWhere is 0-based and gives -1 when nothing matches, while Fmapos counts from 1, so
        // index 0 becomes position 1.
        heuristicswitch.heu_switch("case distinction", Some(Fmaposarg(Fmapos(Rightloc, suc_con_pos + 1))), None, "rg case distinction", seq, goalinfo, devinfo)
      else fail
    }

}
