/*
 * Rebuilds an actualized specification from a loaded field array. The returned pair gives the
 * count of fields read and a function that casts each position to its type, derives the combined
 * annotations and wraps everything in an ActualizedSpec4.
 */
package kiv.spec

import kiv.signature.Signature
import kiv.proof.Seq
import kiv.prog.Anydeclaration

object ActualizedSpec3 {
  /**
   * Fields are read by fixed position 0 to 12, matching the count 13; a value of the wrong type
   * fails with a ClassCastException at its cast.
   */
  def convertLoad(): (Int, Array[Any] => Any) = (13, (fields : Array[Any]) => {
    val specname = fields(0).asInstanceOf[String]
    val parameterizedspec = fields(1).asInstanceOf[Spec]
    val actualspeclist = fields(2).asInstanceOf[List[Spec]]
    val morphism = fields(3).asInstanceOf[Morphism]
    val speccomment = fields(4).asInstanceOf[String]
    val specparamsignature = fields(5).asInstanceOf[Signature]
    val specparamaxioms = fields(6).asInstanceOf[List[Seq]]
    val specparamdecls = fields(7).asInstanceOf[List[Anydeclaration]]
    val specsignature = fields(8).asInstanceOf[Signature]
    val specgens = fields(9).asInstanceOf[List[Gen]]
    val specaxioms = fields(10).asInstanceOf[List[Seq]]
    val specdecls = fields(11).asInstanceOf[List[Anydeclaration]]
    val actlabvars = fields(12).asInstanceOf[List[LabelVars1]]

    //Add annotations from parameterized spec with applied morphism.
    val actannotations = (actualspeclist.flatMap(_.annotations) ::: parameterizedspec.annotations.map(la => {
      // Only the parameterized spec's annotations go through the morphism. The distinct call keeps
      // the first copy, so actual-spec entries win.
      LabelAssertions1(la.specname, if (la.optproc.isEmpty) None else Some(la.optproc.get.ap_morphism(morphism)),
        la.label, la.assertions.map(_.ap_morphism(morphism)))})).distinct

    // The label variables are passed through as loaded; only the annotations are derived here.
    ActualizedSpec4(specname, parameterizedspec, actualspeclist, morphism, speccomment, specparamsignature,
      specparamaxioms, specparamdecls, specsignature, specgens, specaxioms, specdecls, actlabvars, actannotations)
  } )
}
