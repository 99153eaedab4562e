/*
 * Adds a Reuse entry with no statistics to a goal's statistic heuristic info.
 */
package kiv.proofreuse

import kiv.heuristic.Nostatisticinfo
import kiv.proof.Goalinfo

trait ReuseFctGoalinfo { this : Goalinfo =>
def set_reuse_lstatistic : Goalinfo = this.add_to_statistic_lheuinfo("Reuse",Nostatisticinfo)
}
