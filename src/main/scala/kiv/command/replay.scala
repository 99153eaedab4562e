/*
 * Defines replay heuristics: building local simplifier rules from replayed premises, and the
 * replay heuristic entry.
 */
package kiv.command

import kiv.proof._
import kiv.util.primitive._
import kiv.proofreuse.replay.h_replay_proof
import kiv.simplifier._
import kiv.util.basicfuns.fail
import kiv.util.listfct.mapremove2
import heuristic.no_heu_init

object replay {

  /* Heuristics specific definitions */

  def compute_locsfseqs[A, B](premgoalinfos : List[Goalinfo], replaytree : Tree,
                          sysinfo: A, base: B) : List[Csimprule] =
      // Pairs each old goal info with the matching premise of replaytree. Lemma goals marked local
      // simp or local forward become Csimpseq or Csimpforward rules. Other pairs fail and are left
      // out, and duplicate rules are removed.
      remove_duplicates(mapremove2((oldinfo : Goalinfo, aprem : Seq) =>
                                 if (oldinfo.goaltype == Lemmagoaltype)
                                   if (oldinfo.goaltypeinfo.localsimptypeinfop) Csimpseq(aprem)
                                   else if (oldinfo.goaltypeinfo.localforwardtypeinfop) Csimpforward(aprem)
                                        else fail
                                 else fail, premgoalinfos, replaytree.prems))

  /**
   * A single named entry that pairs no_heu_init with h_replay_proof.
   */
  val replay_heuristic = List(("Replay", no_heu_init _,
     h_replay_proof _))

}
