/*
 * Holds a development graph with unit-change lists, error lists, a counter and busy/retry flags as
 * an immutable case class. Each setter returns a copy with one field replaced, and the change-list
 * helpers build on setChSpecs and setChSeqs, so callers must keep the returned value.
 */
package kiv.kivstate

import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.project.{Devgraph, Unitname}
import kiv.spec.Theorem

case class FutureState(dvg : Devgraph,
                       specChanges : Option[(List[(Unitname, Lemmabase, List[(String, String)], List[String])], List[Unitname])],
                       seqChanges : List[(Unitname, String, Option[(List[Theorem], List[(Theorem, Lemmainfo)])])],
                       errorlst : List[(String, List[String])],
                       reloadmsg : Option[(String, List[String])],
                       chSpecs : List[Unitname],
                       chSeqs : List[Unitname],
                       counter : Int,
                       isBusy : Boolean,
                       retry : Boolean) {
  def setDvg(x : Devgraph) = this.copy(dvg = x)
  def setSeqChanges(x : List[(Unitname, String, Option[(List[Theorem], List[(Theorem, Lemmainfo)])])]) = this.copy(seqChanges = x)
  def setChSpecs(x : List[Unitname]) = this.copy(chSpecs = x)
  def setChSeqs(x : List[Unitname]) = this.copy(chSeqs = x)
  def setIsBusy(x : Boolean) = this.copy(isBusy = x)
  def setRetry(x : Boolean) = this.copy(retry = x)

  // merges the new units into the changed ones, dropping duplicates
  def addChangedSpecs(x : List[Unitname]) = {
    val all_units = x ::: chSpecs
    // Going through a Set loses list order, so merging List(a) into List(b, a) gives a and b in no
    // fixed order.
    val all_units_set = all_units.toSet
    val total_units = all_units_set.toList
    setChSpecs(total_units)
  }
  /**
   * Same merge as addChangedSpecs, applied to chSeqs.
   */
  def addChangedSeqs(x : List[Unitname]) = {
    val all_units = x ::: chSeqs
    val all_units_set = all_units.toSet
    val total_units = all_units_set.toList
    setChSeqs(total_units)
  }

  def removeSeq(x: Unitname) = {
    // Drops every occurrence of x; an absent x leaves the list unchanged.
    val changeSeq2 = chSeqs.filterNot(_ == x)
    setChSeqs(changeSeq2)
  }

  def getLemmabase(Name : Unitname) : Option[Lemmabase] = {
    // Returns None when specChanges is absent or no entry matches Name, else the Lemmabase of the
    // first match.
    if (specChanges.isEmpty) return None
    val newBases2 = specChanges.get._1
    val searchRes = newBases2.find(lemmaUp => lemmaUp._1 == Name)
    if (searchRes.isEmpty) return None
    Some(searchRes.get._2)
  }

}
