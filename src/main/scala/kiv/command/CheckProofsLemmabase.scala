package kiv.command

import kiv.lemmabase._
import kiv.proof.Proofextra

trait CheckProofsLemmabase {
  this: Lemmabase =>

  def get_used_properties_base_complex : List[(Lemmainfo,String,
                                                 (List[Proofextra],List[List[Lemmagoal]]))] = {
   // Reads lemmadir once for all lemmas; the result has one entry per lemma, in thelemmas order.
   val lem_dir = lemmadir
   thelemmas.map(x => x.get_used_properties_linfo_complex(lem_dir))
  }

}
