/*
 * Recomputes the forward rules held in the system info when the local forward lemmas change,
 * comparing an older lemma base with this one.
 */
package kiv.simplifier

import kiv.kivstate.Systeminfo

import kiv.util._
import kiv.lemmabase.Lemmabase

trait ForwardFctLemmabase { self : Lemmabase =>

/************************************************************************************************
* regen of forward rules
************************************************************************************************/

def regen_localdlforwardrules(oldbase : Lemmabase, sysinfo : Systeminfo) : Systeminfo = {
  val datas = sysinfo.sysdatas
  val simpstuff = datas.datasimp
  val oldfwlems = oldbase.localforwardrules_from_base.map(x=>x.thelemma)
  val newfwlems = self.localforwardrules_from_base.map(x=>x.thelemma)
  // Only differences are applied: with old lemmas {A, B} and new {B, C}, C is added, A is deleted
  // and B stays untouched.
  val newfwrules = simpstuff.forwardrules.gen_forwardrules(primitive.detdifference(newfwlems, oldfwlems), primitive.detdifference(oldfwlems, newfwlems), primitive.fsts(simpstuff.dsimplist.assocfcts), primitive.fsts(simpstuff.dsimplist.commfcts))
  sysinfo.setSysdatas(datas.setDatasimp(simpstuff.setForwardrules(newfwrules)))
 }
}
