/*
 * Rebuilds a complex specification from a positional array of stored fields and returns it as a
 * ComplexSpec3. Most fields are cast straight from their slots. The declaration list, annotations
 * and spec labels are derived anew from the raw declarations, the labelled assertions and the
 * subspecifications, rather than read from slots 12 and 13.
 */
package kiv.spec

import kiv.prog.{SpecAssertions, Anydeclaration, Assertion}
import kiv.signature.{Csignature, Signature}
import kiv.expr.{Xov, Op}

object Complexspec2 {

  /**
   * The 25 matches the indices 0 through 24 that the function reads. Each cast relies on that
   * exact slot order.
   */
  def convertLoad(): (Int, Array[Any] => Any) = (25, { (fields: Array[Any]) =>
      val specname = fields(0).asInstanceOf[String]
      val paramspeclist = fields(1).asInstanceOf[List[Spec]]
      val extintusedspeclist = fields(2).asInstanceOf[List[(Spec, Boolean)]]
      val datasortdeflist = fields(3).asInstanceOf[List[Datasortdef]]
      val varcommentlist = fields(4).asInstanceOf[List[(Xov, String)]]
      val sizefctcommentlist = fields(5).asInstanceOf[List[(Op, String)]]
      val lessprdcommentlist = fields(6).asInstanceOf[List[(Op, String)]]
      val csignature = fields(7).asInstanceOf[Csignature]
      val cgenlist = fields(8).asInstanceOf[List[Cgen]]
      val axiomlist = fields(9).asInstanceOf[List[Theorem]]
      val theoremlist = fields(10).asInstanceOf[List[Theorem]]
      val rawdecllist = fields(11).asInstanceOf[List[Anydeclaration]]
      // fields 12 and 13 (stored decllist and annotations) are recomputed below
      val labassertionlist = fields(14).asInstanceOf[List[(List[String], List[Assertion])]]
      val speccomment = fields(15).asInstanceOf[String]
      val genaxiomlist = fields(16).asInstanceOf[List[Theorem]]
      val freeaxiomlist = fields(17).asInstanceOf[List[Theorem]]
      val specparamsignature = fields(18).asInstanceOf[Signature]
      val specparamaxioms = fields(19).asInstanceOf[List[kiv.proof.Seq]]
      val specparamdecls = fields(20).asInstanceOf[List[Anydeclaration]]
      val specsignature = fields(21).asInstanceOf[Signature]
      val specgens = fields(22).asInstanceOf[List[Gen]]
      val specaxioms = fields(23).asInstanceOf[List[kiv.proof.Seq]]
      val specdecls = fields(24).asInstanceOf[List[Anydeclaration]]

      // Parameter specs come first, then the spec half of each extended/internal/used pair; the
      // Boolean flags are dropped.
      val subspecs = paramspeclist:::extintusedspeclist.map(e => e._1)
      // Each label becomes a one-label range, so label "a" gives LabelRange("a","a"); the second
      // argument is always the empty string.
      val labassertions0 = labassertionlist.map (x => LabelRangedAssertions0(specname, "", x._1.map(lab => LabelRange(lab,lab)), x._2))
      // Annotations and label variables are gathered from all subspecs so extraction can see the
      // context they inherit.
      val (decllist, annotations, speclabels) =
	SpecAssertions.extractAnnotations(specname, rawdecllist, labassertions0,
					  SpecAssertions.annotations_speclist(subspecs), SpecAssertions.labvars_speclist(subspecs))
      // The labelled assertions are converted again in the same way as labassertions0 before being
      // passed in.
      new ComplexSpec3(specname, paramspeclist, extintusedspeclist, datasortdeflist, varcommentlist, sizefctcommentlist, lessprdcommentlist, csignature, cgenlist, axiomlist,
        theoremlist, rawdecllist, decllist, annotations,
        labassertionlist.map (x => LabelRangedAssertions0(specname, "", x._1.map(lab => LabelRange(lab,lab)), x._2)),
        speccomment,
        genaxiomlist, freeaxiomlist, specparamsignature, specparamaxioms,
        specparamdecls, specsignature, specgens, specaxioms, specdecls, speclabels)})
}
