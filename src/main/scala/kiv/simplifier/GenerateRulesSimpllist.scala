/*
 * Regenerates a Simpllist from lemmas to add, lemmas to delete and the full new lemma list,
 * returning the first component of regenerate_simplifierrules.
 */
package kiv.simplifier

trait GenerateRulesSimpllist  { self : Simpllist =>

  def regenerate_all_simplify_rules (toaddseqs : List[SeqWithFeatures], todelseqs : List[SeqWithFeatures], newsimpseqs : List[SeqWithFeatures]) : Simpllist = {
    var simplli_bogus = self.regenerate_simplifierrules (toaddseqs, todelseqs, newsimpseqs)
    var simplli = simplli_bogus._1
    var bogus = simplli_bogus._2
    var bogus2 = simplli_bogus._2
    simplli
  }

}
