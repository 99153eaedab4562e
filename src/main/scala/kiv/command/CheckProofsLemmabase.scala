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

  /** the proof info of a lemma with a proof: the one it holds, else the one saved in the lemma directory */
  private def used_props_proofinfo(linfo : Lemmainfo) : kiv.proof.Proofinfo =
    linfo.lemmaproofinfobag.getOrElse(kiv.lemmabase.basicfuns.load_proofinfo_til_ok(false,
      kiv.printer.prettyprint.lformat("~A~A", lemmadir.truename, linfo.infofilename)))

  /** each lemma with a proof, with the spec lemma sequents and the simplifier rule sequents its proof used */
  def load_used_seq_properties_base : List[(Lemmainfo, List[kiv.proof.Seq], List[kiv.proof.Seq])] =
    thelemmas.filter(_.proofexistsp).map(linfo => {
      val (spec_lem_seqs, csimp_seqs) = used_props_proofinfo(linfo).used_seq_properties_of_proofinfo
      (linfo, spec_lem_seqs, csimp_seqs) })

  /** each lemma with a proof, with the goals of all properties its proof used */
  def load_used_properties_flat_base : List[(Lemmainfo, List[Lemmagoal])] =
    thelemmas.filter(_.proofexistsp).map(linfo =>
      (linfo, used_props_proofinfo(linfo).used_properties_proofinfo_complex._2.flatten))

}
