/*
 * Maps each lemma to its name paired with its used-lemma names.
 */
package kiv.proof

import kiv.lemmabase.Lemmabase

trait TreeFctLemmabase  { this: Lemmabase =>
  def base_To_graph : List[(String, List[String])] =
                      thelemmas.map(x => (x.lemmaname, x.usedlemmas))
}
