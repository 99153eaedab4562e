/*
 * Provides set operations on lists of sequents with features, where a sequent found in both lists
 * is handled by comparing or merging its feature lists. Also holds a recursive accumulator that
 * collects the rule differences between old and new instance bases.
 */
package kiv.simplifier

import kiv.lemmabase.Lemmabase
import kiv.proof.Seq
import kiv.spec.specsfct
import kiv.util.primitive._
import kiv.util.basicfuns._

object generaterules {
  // keeps only the features that the same sequent in oldswf does not have yet
  def detdifference_swf(newswf : List[SeqWithFeatures], oldswf : List[SeqWithFeatures]) : List[SeqWithFeatures] =
    { if(oldswf.isEmpty) newswf
    else
    // For example, new [A{f1,f2}, B{f1}] against old [A{f1}] gives [A{f2}, B{f1}]. A sequent whose
    // features all appear in old is dropped entirely.
    newswf.flatMap({case x =>
                   val sq = x.seq
                   val sameseqold = oldswf.find(_.seq==sq)
                    if (sameseqold.isEmpty) List(x)
                   else {
                   val newfeatures = detdifference (x.features, sameseqold.get.features)
                   if (newfeatures.isEmpty) Nil else List(new SeqWithFeatures(x.seq,newfeatures))}
                      })
  }

  /**
   * Returns the first entry with the given sequent and the list without it, keeping the others in
   * order. It fails when no entry matches, and detunion_swf relies on that failure.
   */
  def findandremove_swf(seq : Seq, swflist : List[SeqWithFeatures]) : (SeqWithFeatures, List[SeqWithFeatures]) =
  { if (swflist.isEmpty) fail
    else if (swflist.head.seq == seq) (swflist.head, swflist.tail)
    else { val(swf, restswflist)= findandremove_swf (seq, swflist.tail)
           (swf, swflist.head::restswflist)}
  }

  //newswf will be at beginning of result
  def detunion_swf(newswf : List[SeqWithFeatures], oldswf : List[SeqWithFeatures]) : List[SeqWithFeatures] =
    // Each old entry is removed once merged, so a later new entry with the same sequent is added
    // as its own entry. Old entries left over once the new list runs out follow at the end.
    if(oldswf.isEmpty) newswf
    else if(newswf.isEmpty) oldswf
    else orl({() => val(sameseqold, removedoldswf) = findandremove_swf(newswf.head.seq, oldswf)
                    new SeqWithFeatures(sameseqold.seq, detunion(newswf.head.features,sameseqold.features))::detunion_swf(newswf.tail, removedoldswf)},
                   //if the new's old seq is not in old list -> just add it
                   {() => newswf.head::detunion_swf(newswf.tail, oldswf)})

 /**
  * Walks the changed instance bases and appends, for each, the two-way differences of two rule
  * sets. Its simplifier rules are filtered by configs and by the hide settings for its spec and
  * instance, while its forward rules get no config filtering.
  */
 def adjust_global_sysinfo_simpstuff_diffrules (diff_bases : List[(String, String, Lemmabase, Lemmabase)], add_simps : List[SeqWithFeatures], del_simps : List[SeqWithFeatures],
                                                add_forws : List[Seq], del_forws : List[Seq], configs : List[(String, List[List[String]])], hiddensimprules : List[List[String]]) : (List[SeqWithFeatures], List[SeqWithFeatures], List[Seq], List[Seq])
    = if(diff_bases.isEmpty) (add_simps, del_simps, add_forws, del_forws)
      else
      { val (specname, instname, oldbase, newbase) = diff_bases.head
        val (hide, hidden) = specsfct.get_hiddens_for_specbase (specname, instname, hiddensimprules)

        val oldsimps = oldbase.get_simprules_base_config (configs, hide, hidden).map({_ thelemmawithfeatures})
        val newsimps = newbase.get_simprules_base_config (configs, hide, hidden).map({_ thelemmawithfeatures})

        val oldforws = oldbase.forwardrules_from_base.map({_ thelemma})
        val newforws = newbase.forwardrules_from_base.map({_ thelemma})

        adjust_global_sysinfo_simpstuff_diffrules (diff_bases.tail, add_simps:::detdifference_swf(newsimps, oldsimps), del_simps:::detdifference_swf(oldsimps, newsimps),
                                                  add_forws:::detdifference(newforws,oldforws), del_forws:::detdifference(oldforws, newforws), configs, hiddensimprules)
      }

}
