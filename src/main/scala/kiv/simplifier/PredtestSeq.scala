/*
 * Simplifies the sequent in predicate logic, seeding forward simplification with the cut formulas
 * recorded under the goal's forward heuristic info.
 */
package kiv.simplifier

import kiv.kivstate.Systeminfo
import kiv.proof.Goalinfo
import kiv.util.basicfuns._
import kiv.proof._




  trait PredtestSeq
  {
        self : Seq => 

        def predlogictest_the_test_new(goalinfo : Goalinfo, sysinfo : Systeminfo) =
          {
                   val simpstuff = sysinfo.sysdatas.datasimp
                   // Those recorded formulas become the already-forwarded list of the starting
                   // Forwardsimpinfo, alongside the data simplifier's forward rules.
                   val initialforwardinfo =
                     new Forwardsimpinfo(simpstuff.forwardrules,
                                    orl(goalinfo.get_goal_heuristic_info("forward").cutfmalist, List()))
                   
                   pl_simplify_sequent(goalinfo,simpstuff, sysinfo.sysoptions, initialforwardinfo, sysinfo.sysstate.cntexp)
           }
  }
