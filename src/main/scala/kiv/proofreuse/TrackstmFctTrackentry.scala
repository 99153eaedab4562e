package kiv.proofreuse

import kiv.rule.{Fmapos, Leftloc, Otherloc, Ruleargs}

trait TrackstmFctTrackentry { self:Trackentry  =>

  // for the simplified track entry creation
  def convert_short_entry : Trackentry =
    // Keeps the Btentries and fixes the position to the first formula on the entry's side.
    Trackentry(self.trackname, Otherloc, Cdtrack(List(Cdtentry(Fmapos(self.trackloc,1),self.thetrackrule.btentries))))

  def convert_very_short_entry : Trackentry =
    // One Btentry with empty identifier, the entry's statement type and Leftloc.
    Trackentry(self.trackname, Otherloc, Cdtrack(List(Cdtentry(Fmapos(self.trackloc,1),List(Btentry(Fmaidentifier(Nil),self.thetrackrule.s1stmtype,Leftloc))))))

  def maw : Trackentry =
    // Cdtrack and Cctrack entries pass through unchanged.
    if (self.asInstanceOf[Trackentry].thetrackrule.s1trackp) convert_very_short_entry
    else {if (self.asInstanceOf[Trackentry].thetrackrule.sntrackp) convert_short_entry
	  else self}

  // the actual entry; rgono is not used
  def actual_entry[A](rule_args:Ruleargs,rgono:A):List[Cdtentry] =
    // Cctentry positions are computed now from the rule arguments.
    if (self.asInstanceOf[Trackentry].thetrackrule.cdtrackp) self.asInstanceOf[Trackentry].thetrackrule.cdtentries
    else self.asInstanceOf[Trackentry].thetrackrule.cctentries.map((cctentry:Cctentry) => Cdtentry(cctentry.posfun(rule_args),cctentry.btentries))

}
