/*
 * Turns sequents with features into a Simpllist via mtermfct.generate_simplifierrules, returning
 * the first component of its result.
 */
package kiv.simplifier

trait GenerateRulesSeqWithFeaturesList { self : SeqWithFeaturesList =>

  def generate_all_simplify_rules : Simpllist = {
    var simplli_bogus = mtermfct.generate_simplifierrules(this.seqwithfeatureslist)
    var simplli = simplli_bogus._1
    var bogus = simplli_bogus._2
    simplli
  }

  def convert_to_strong_simprules : List[SeqWithFeatures] = this.seqwithfeatureslist

}
