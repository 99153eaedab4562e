/*
 * Builds an EnrichedSpec3 from a 19-slot array of loaded fields. convertLoad pairs the expected
 * field count with the conversion function. Most slots are cast straight to the matching
 * constructor argument. The label assertions are converted to ranged form, and the processed
 * declarations, annotations and spec labels are rebuilt from the raw declarations and the imported
 * specs.
 */
package kiv.spec

import kiv.prog.{Anydeclaration, Assertion, SpecAssertions}
import kiv.proof.Seq
import kiv.signature.{Csignature, Signature}

object Enrichedspec2 {

  def convertLoad(): (Int, Array[Any] => Any) = (19, (fields: Array[Any]) => {
    val specname = fields(0).asInstanceOf[String]
    val speclist = fields(1).asInstanceOf[List[Spec]]
    val csignature = fields(2).asInstanceOf[Csignature]
    val cgenlist = fields(3).asInstanceOf[List[Cgen]]
    val axiomlist = fields(4).asInstanceOf[List[Theorem]]
    val theoremlist = fields(5).asInstanceOf[List[Theorem]]
    val rawdecllist = fields(6).asInstanceOf[List[Anydeclaration]]
    // fields 7 and 8 are recomputed from the raw declarations below
    val labassertions = fields(9).asInstanceOf[List[(List[String], List[Assertion])]]
    val speccomment = fields(10).asInstanceOf[String]
    val freeaxiomlist = fields(11).asInstanceOf[List[Theorem]]
    val specparamsignature = fields(12).asInstanceOf[Signature]
    val specparamaxioms = fields(13).asInstanceOf[List[Seq]]
    val specparamdecls = fields(14).asInstanceOf[List[Anydeclaration]]
    val specsignature = fields(15).asInstanceOf[Signature]
    val specgens = fields(16).asInstanceOf[List[Gen]]
    val specaxioms = fields(17).asInstanceOf[List[Seq]]
    val specdecls = fields(18).asInstanceOf[List[Anydeclaration]]

    // Each stored (labels, assertions) pair gets specname, an empty string and one single-label
    // range per label, so labels ["a","b"] become ranges a..a and b..b.
    val labassertions0 = labassertions map (x => new LabelRangedAssertions0(specname, "", x._1.map(lab => new LabelRange(lab, lab)), x._2))

    // The annotations and label variables already collected from the imported specs are passed in,
    // and the returned triple fills decllist, annotations and speclabels.
    val (decllist, annotations, speclabels) =
      SpecAssertions.extractAnnotations(specname, rawdecllist, labassertions0,
        SpecAssertions.annotations_speclist(speclist), SpecAssertions.labvars_speclist(speclist))

    // Argument order must follow the EnrichedSpec3 constructor, and rawdecllist is kept next to
    // the derived decllist.
    EnrichedSpec3(specname, speclist, csignature, cgenlist, axiomlist, theoremlist, rawdecllist, decllist,
      annotations, labassertions0, speccomment, freeaxiomlist,
      specparamsignature, specparamaxioms, specparamdecls, specsignature, specgens, specaxioms, specdecls, speclabels)
  })

}
