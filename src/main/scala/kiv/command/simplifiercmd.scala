package kiv.command

import kiv.lemmabase._
import kiv.spec._
import kiv.kivstate._

object simplifiercmd { 

  /**
   * Only basic or generated data specs get initial info: their less predicates and size functions,
   * with no constructors. This replaces any info already in the base.
   */
  def add_initial_simplifierrules(the_spec: Spec, base: Lemmabase): Lemmabase = 
    if (! the_spec.basicdataspecp && ! the_spec.gendataspecp) base

    else{
    val less_preds = the_spec.lessprdlist;
    val size_fcts  = the_spec.sizefctlist;
    val intdummy=0;
    val specinf    = Specheuinfo(less_preds,size_fcts,List(),intdummy);
    base.set_specheuinfo_base(specinf);
  }
  
  /**
   * Index 0 is size functions and index 1 is constructor functions, matching the button order in
   * devinput_add_specheuinfo.
   */
  val input_add_specheuinfo_options = List((_: Systeminfo).input_add_sizefct_h(_: Lemmabase, _: List[Speclemmabases]),
					   (_: Systeminfo).input_add_constrfct_h(_: Lemmabase, _: List[Speclemmabases]));

  /** The short names of the given features the lemma has, as " (s,f)", or "" if it has none. */
  private def featurestring(linfo: Lemmainfo, feats: List[(Boolean, String)]): String = {
    val names = feats.filter(_._1).map(_._2)
    if (names.isEmpty) "" else names.mkString(" (", ",", ")")
  }

  /** The local simplifier features of a lemma (local simp, forward and cut rule). */
  def localfeaturestring(linfo: Lemmainfo): String =
    featurestring(linfo, List((linfo.is_localsimprule, "ls"), (linfo.is_localforwardrule, "lf"), (linfo.is_localcutrule, "lc")))

  /** The global simplifier features of a lemma (simp, forward, elim and cut rule). */
  def globalfeaturestring(linfo: Lemmainfo): String =
    featurestring(linfo, List((linfo.is_simprule, "s"), (linfo.is_forwardrule, "f"), (linfo.is_elimrule, "e"), (linfo.is_cutrule, "c")))


}
