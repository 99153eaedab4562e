/*
 * Adds one unit path to the lock list of each named lemma by applying adjoin_to_entry in turn.
 */
package kiv.project

import kiv.util.listfct.adjoin_to_entry

object locks {
  def add_provedstatelocks[A, B](lem_names : List[A], unit_names : B, locks : List[(A, List[B])]) : List[(A, List[B])] = {
    var new_locks = locks
    for (lem_name <- lem_names)
      new_locks = adjoin_to_entry(lem_name, unit_names, new_locks);
    new_locks
  }
}
