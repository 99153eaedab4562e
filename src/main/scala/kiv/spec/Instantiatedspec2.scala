/*
 * Rebuilds an instantiated specification from a loaded field array of twenty entries. The
 * parameterized spec's label variables and annotations are rewritten through the hash map taken
 * from the mapping. They are then merged with those of the actual specs, deduplicated and stored
 * with the other fields in an InstantiatedSpec4.
 */
package kiv.spec

import kiv.signature.Signature
import kiv.proof.Seq
import kiv.prog.{SpecAssertions, Anydeclaration}

object Instantiatedspec2 {
  /**
   * Each position 0 to 19 has a fixed type; a mismatch fails at its cast with a
   * ClassCastException.
   */
  def convertLoad(): (Int, Array[Any] => Any) = (20, (fields : Array[Any]) => {
    val specname = fields(0).asInstanceOf[String]
    val parameterspeclist = fields(1).asInstanceOf[List[Spec]]
    val parameterizedspec = fields(2).asInstanceOf[Spec]
    val actualspeclist = fields(3).asInstanceOf[List[Spec]]
    val mapping = fields(4).asInstanceOf[Mapping]
    val speccomment = fields(5).asInstanceOf[String]
    val specparamsignature = fields(6).asInstanceOf[Signature]
    val specparamaxioms = fields(7).asInstanceOf[List[Seq]]
    val specparamdecls = fields(8).asInstanceOf[List[Anydeclaration]]
    // The seven condition lists up to index 15 are stored unchanged; only the export conditions
    // are sequents rather than theorems.
    val termination_conditions = fields(9).asInstanceOf[List[Theorem]]
    val existence_conditions = fields(10).asInstanceOf[List[Theorem]]
    val congruence_conditions = fields(11).asInstanceOf[List[Theorem]]
    val uniform_conditions = fields(12).asInstanceOf[List[Theorem]]
    val export_conditions = fields(13).asInstanceOf[List[Seq]]
    val decl_conditions = fields(14).asInstanceOf[List[Theorem]]
    val noethpred_conditions = fields(15).asInstanceOf[List[Theorem]]
    val specsignature = fields(16).asInstanceOf[Signature]
    val specgens = fields(17).asInstanceOf[List[Gen]]
    val specaxioms = fields(18).asInstanceOf[List[Seq]]
    val specdecls = fields(19).asInstanceOf[List[Anydeclaration]]
    // The same map is applied below to procedures, label variables and assertions. Variables go
    // through flatMap, so one variable may yield none or several. A label variable entry with an
    // empty specname takes the instance's name. Renamed entries come before the actual specs'
    // entries, and distinct keeps the first of equal entries.
    val hmap = mapping.getHashMap
    //Translate labelvars in instantiated spec.
    val instlabvars = (parameterizedspec.speclabels.map(lv => LabelVars1(if (lv.specname.isEmpty) specname else lv.specname,
      if (lv.optproc.isEmpty) None else Some(lv.optproc.get.ap_hmap(hmap)), lv.label, lv.xovlist.flatMap(_.ap_hmap_xov(hmap)))) :::
      SpecAssertions.labvars_speclist(actualspeclist)).distinct

    //Add annotations from parameterized spec with applied mapping.
    val instannotations = (actualspeclist.flatMap(_.annotations) ::: parameterizedspec.annotations.map(la => {
      // Unlike the label variables, the annotation's specname is kept unchanged.
      LabelAssertions1(la.specname, if (la.optproc.isEmpty) None else Some(la.optproc.get.ap_hmap(hmap)),
        la.label, la.assertions.map(_.ap_hmap(hmap)))})).distinct
    InstantiatedSpec4(specname, parameterspeclist, parameterizedspec, actualspeclist, mapping, speccomment,
      specparamsignature, specparamaxioms, specparamdecls,
      termination_conditions, existence_conditions, congruence_conditions, uniform_conditions, export_conditions, decl_conditions, noethpred_conditions,
      specsignature, specgens, specaxioms, specdecls,
      instlabvars, instannotations)

  } )
}
