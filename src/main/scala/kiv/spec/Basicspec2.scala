/*
 * Returns a loader that rebuilds a BasicSpec3 from an 11-slot field array. Fields 0–5, 9 and 10
 * are cast directly, fields 6 and 7 are never read, and a mismatched type makes a cast throw.
 */
package kiv.spec

import kiv.prog.SpecAssertions

object Basicspec2 {
  def convertLoad(): (Int, Array[Any] => Any) = (11, fields => {
    val specname = fields(0).asInstanceOf[String]
    val csignature = fields(1).asInstanceOf[kiv.signature.Csignature]
    val cgenlist = fields(2).asInstanceOf[List[Cgen]]
    val axiomlist = fields(3).asInstanceOf[List[Theorem]]
    val theoremlist = fields(4).asInstanceOf[List[Theorem]]
    val rawdecllist = fields(5).asInstanceOf[List[kiv.prog.Anydeclaration]]
    /* decllist, annotations & speclabels computed below */
    /* labassertions */
    val tmplabelassertions = fields(8).asInstanceOf[List[(List[String], List[kiv.prog.Assertion])]]
            .map(x => LabelRangedAssertions0(specname, "",
              x._1.map(lab => new LabelRange(lab, lab)),
              x._2))
    // Receives the ranged assertions built from field 8, where each label l became the range from
    // l to l, and derives decllist, annotations and speclabels from the raw declarations.
    val (decllist, annotations, speclabels) = SpecAssertions.extractAnnotations(specname, rawdecllist, tmplabelassertions, List(), List())
    val speccomment = fields(9).asInstanceOf[String]
    val freeaxiomlist = fields(10).asInstanceOf[List[Theorem]]
    BasicSpec3(specname, csignature, cgenlist, axiomlist, theoremlist,
         rawdecllist, decllist, annotations,tmplabelassertions,
         speccomment, freeaxiomlist, speclabels)
  })
}
