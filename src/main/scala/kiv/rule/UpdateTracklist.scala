/*
 * Keeps statement-tracking information in goal infos current after a rule produces new goals, for
 * main goals that have tracing switched on. The track entry for the rule comes from the Tracklist
 * this trait is mixed into; for each new goal, tracked values are built from the old and new
 * sequents and merged into the goal's formula infos.
 */
package kiv.rule

import kiv.proof.{Goalinfo, Maingoaltype, Seq}
import kiv.proof.infofct.merge_finfos
import kiv.proofreuse.Tracklist
import kiv.proofreuse.trackstmfct.{adjust_vals_in_finfos, create_vals_for_track_stm}
import kiv.util.basicfuns.orl

trait UpdateTracklist {
  this: Tracklist =>

  private[rule] def update_track_stm_h(rule_name : String, rule_args : Ruleargs, oldseq : Seq, oldinfo : Goalinfo,
                                       newseq : Seq, newinfo : Goalinfo) : Goalinfo =
    // Side goals and goals with tracing off are returned untouched.
    if (newinfo.goaltype!=Maingoaltype || !newinfo.tracestmp) newinfo
    else
      // If any step fails, such as a missing track entry for the rule, orl falls back to the
      // unchanged newinfo, so tracking never blocks a rule application.
      orl(() => {val entry = find_track_entry(rule_name)
                 val posses = entry.actual_entry(rule_args, newinfo.fromrule)
                 val vals = create_vals_for_track_stm(posses, oldseq, oldinfo, newseq, newinfo)
                 val newfins = adjust_vals_in_finfos(vals, oldinfo.goaltreepath)
                 val antfins = merge_finfos(newfins, newinfo.antfmainfos)
                 val sucfins = merge_finfos(newfins, newinfo.sucfmainfos)
                 newinfo.setSucfmainfos(sucfins).setAntfmainfos(antfins)},
          () => newinfo)

  /**
   * Pairs sequents and infos by position and recurses until newinfos runs out, keeping the order
   * of the new goals.
   */
  private[rule] def update_track_stm(rule_name : String, rule_args : Ruleargs, oldseq : Seq, oldinfo : Goalinfo, newseqs : List[Seq], newinfos : List[Goalinfo]) : List[Goalinfo] =
  if (newinfos.isEmpty) Nil
  else update_track_stm_h(rule_name, rule_args, oldseq, oldinfo, newseqs.head, newinfos.head) ::
       update_track_stm(rule_name, rule_args, oldseq, oldinfo, newseqs.tail, newinfos.tail)

}
