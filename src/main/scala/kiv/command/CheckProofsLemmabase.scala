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

  /** the lemmas whose proofs used one of the goals (e.g. as a simplifier, forward or elimination rule); without goals no
   *  proof info is read */
  def users_of_goals(goals : List[Lemmagoal]) : List[String] =
    if (goals.isEmpty) Nil else load_used_properties_flat_base.filter(_._2.exists(goals.contains)).map(_._1.lemmaname)

  /** the sequent lemmas of the spec bases, each with its lemma and the names of specification, instance and lemma */
  private def used_props_specs_ht(specbases : List[Speclemmabases]) : scala.collection.mutable.HashMap[kiv.proof.Seq, (Lemmainfo, List[String])] = {
    val ht = new scala.collection.mutable.HashMap[kiv.proof.Seq, (Lemmainfo, List[String])]
    for (sb <- specbases; ib <- sb.speclemmabasesbases; linfo <- ib.instlbbase.theseqlemmas if !ht.contains(linfo.thelemma))
      ht(linfo.thelemma) = (linfo, List(sb.speclemmabasesspec, ib.instlbname, linfo.lemmaname))
    ht
  }

  /**
   * The spec lemmas and simplifier rules the proofs of the base used: for each lemma with a proof
   * the used ones with specification, instance and lemma name ("???" if unknown), and by
   * specification the used ones with the lemmas that used them.
   */
  def compute_used_seq_properties_base(specbases : List[Speclemmabases]) = {
    val used_ps = load_used_seq_properties_base
    val specs_ht = used_props_specs_ht(specbases)
    (kiv.util.statistic.compute_used_properties_base_to_name(used_ps, specs_ht),
     kiv.util.statistic.compute_used_properties_base_to_simprule(false, used_ps, specs_ht))
  }

  /** writes the used spec lemmas and simplifier rules (by lemma and by specification) as LaTeX document file_name.tex */
  def latex_used_seq_properties_base(file_name : String, specbases : List[Speclemmabases]) : Unit = {
    val used_ps = load_used_seq_properties_base
    val specs_ht = used_props_specs_ht(specbases)
    val by_name = kiv.util.statistic.latex_used_properties_base_to_name(used_ps, specs_ht)
    val by_spec = kiv.util.statistic.latex_used_properties_base_to_simprule(false, used_ps, specs_ht)
    val out = kiv.printer.prettyprint.lformat("~A{\\bf Properties used by the theorems:}~3%~A~3%{\\bf Used properties by specification:}~3%~A~A",
      kiv.latex.LatexPrint.latex_default_header(), by_name, by_spec, kiv.latex.LatexPrint.latex_default_trailor())
    kiv.gui.file.overwrite_til_ok(out, file_name + ".tex")
  }

}
