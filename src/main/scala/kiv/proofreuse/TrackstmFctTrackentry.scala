/*
 * Normalises track entries. S1track rules become a Cdtrack entry at position 1 of the entry's
 * side, with one empty-identifier Btentry of the rule's type on the left. Sntrack rules keep their
 * Btentries at that position, and other entries are left as they are. actual_entry then returns
 * positions directly for Cdtrack, or computes them from the rule arguments for Cctrack.
 */
package kiv.proofreuse

import kiv.rule.{Fmapos, Leftloc, Otherloc, Ruleargs}

trait TrackstmFctTrackentry { self:Trackentry  =>

  // for the simplified track entry creation
  def convert_short_entry : Trackentry =
    Trackentry(self.trackname, Otherloc, Cdtrack(List(Cdtentry(Fmapos(self.trackloc,1),self.thetrackrule.btentries))))

  def convert_very_short_entry : Trackentry =
    Trackentry(self.trackname, Otherloc, Cdtrack(List(Cdtentry(Fmapos(self.trackloc,1),List(Btentry(Fmaidentifier(Nil),self.thetrackrule.s1stmtype,Leftloc))))))

  def convert_entry : Trackentry =
    if (self.thetrackrule.s1trackp) convert_very_short_entry
    else {if (self.thetrackrule.sntrackp) convert_short_entry
	  else self}

  // the actual entry; rgono is not used
  def actual_entry[A](rule_args:Ruleargs,rgono:A):List[Cdtentry] =
    if (self.thetrackrule.cdtrackp) self.thetrackrule.cdtentries
    else self.thetrackrule.cctentries.map((cctentry:Cctentry) => Cdtentry(cctentry.posfun(rule_args),cctentry.btentries))

}
