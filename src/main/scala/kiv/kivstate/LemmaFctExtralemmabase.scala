/*
 * Combines and queries extra lemma-base entries: a single entry, an empty marker, or a list whose
 * members may be spec-heuristic info or Java timestamp info. Reads and merges first turn each side
 * into a plain list. They then look up the spec-heuristic entry, falling back to
 * Extralemmabase.null_specheuinfo. The result is always a list headed by one spec-heuristic entry
 * and followed by the merged Java entries.
 */
package kiv.kivstate

import kiv.lemmabase._
import kiv.util._
import kiv.util.basicfuns

trait LemmaFctExtralemmabase {
  this : Extralemmabase =>

  /**
   * Returns this entry if it is itself spec-heuristic info, else the first such member of a list,
   * else the null spec-heuristic info.
   */
  def get_specheuinfo_extralemmabase : Extralemmabase = if(specheuinfop) this
                                                        else if(extralemmabaselistp)
                                                          basicfuns.orl(primitive.find((x : Extralemmabase) => x.specheuinfop, extralemmabaselist),
                                                                        Extralemmabase.null_specheuinfo)
                                                        else Extralemmabase.null_specheuinfo

  /**
   * Folds this Java info into li: it replaces the first entry of the same type, or is appended at
   * the end if li has none.
   */
  def merge_javaextralemmabase_h(li : List[Extralemmabase]) : List[Extralemmabase] = (li : @unchecked) match {
    case list if li.isEmpty => List(this)
    // Same type: the newer timestamp wins, e.g. this at 100 and head at 200 give an entry with
    // 200.
    case _ :: _ if (this.extralemmabasejavainfotype == li.head.extralemmabasejavainfotype) =>
      val longtime1 = this.extralemmabasejavainfodate
      val longtime2 = li.head.extralemmabasejavainfodate
      val longtime  = if(longtime1 < longtime2) longtime2 else longtime1
      Extralemmabasejavainfo(this.extralemmabasejavainfotype, longtime):: li.tail
    case e ::  es => e :: merge_javaextralemmabase_h(es)
  }

  /**
   * Entries that are neither spec-heuristic nor Java info are not carried into the merged list.
   */
  def merge_extralemmabase(xnew : Extralemmabase) : Extralemmabase = {
    val newli = if(xnew.extralemmabaselistp) xnew.extralemmabaselist
                else if(xnew.noextralemmabasep) List() else List(xnew)
    val oldli = if(this.extralemmabaselistp) this.extralemmabaselist
                else if(this.noextralemmabasep) List() else List(this)

    val newspecheu = basicfuns.orl(primitive.find((x : Extralemmabase) => x.specheuinfop, newli),
                                   Extralemmabase.null_specheuinfo)
    val oldspecheu = basicfuns.orl(primitive.find((x : Extralemmabase) => x.specheuinfop, oldli),
                                   Extralemmabase.null_specheuinfo)
    // Slot sets are unioned, but donotuse comes only from the old side.
    val mergespecheu = Specheuinfo(primitive.detunion(oldspecheu.prdslot, newspecheu.prdslot),
                                   primitive.detunion(oldspecheu.sizeslot, newspecheu.sizeslot),
                                   primitive.detunion(oldspecheu.constrslot, newspecheu.constrslot),
                                   oldspecheu.donotuse)
    // Each old Java entry is folded into the new ones, so every type keeps its latest date.
    val mergejava   = lemmafct.merge_javaextralemmabase(newli.filter(_.extralemmabasejavainfop),
                                                        oldli.filter(_.extralemmabasejavainfop))
    Extralemmabaselist(mergespecheu :: mergejava)

  }
}
