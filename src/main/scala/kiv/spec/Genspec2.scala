/*
 * Turns a loaded array of twenty positional fields into a GenSpec3 value. Each field is cast to
 * its expected type by index, and the labelled assertions are wrapped as label ranges.
 * SpecAssertions.extractAnnotations then splits the raw declarations into declarations,
 * annotations and spec labels, drawing on the parameter spec and the used specs.
 */
package kiv.spec

import kiv.prog.{Anydeclaration, Assertion, SpecAssertions}
import kiv.signature.{Csignature, Signature}

object Genspec2 {
  /**
   * The pair gives the field count, 20, and the builder. Each asInstanceOf throws
   * ClassCastException on a mismatched class, but for List types only the list itself is checked,
   * not its elements.
   */
  def convertLoad(): (Int, Array[Any] => Any) = (20, (fields : Array[Any]) => {
  	val specname = fields(0).asInstanceOf[String]
            val parameterspec = fields(1).asInstanceOf[Spec]
            val usedspeclist = fields(2).asInstanceOf[List[Spec]]
            val csignature = fields(3).asInstanceOf[Csignature]
            val cgenlist = fields(4).asInstanceOf[List[Cgen]]
            val axiomlist = fields(5).asInstanceOf[List[Theorem]]
            val theoremlist = fields(6).asInstanceOf[List[Theorem]]
            val rawdecllist = fields(7).asInstanceOf[List[Anydeclaration]]
            // The index jumps from 7 to 10, so positions 8 and 9 are not read here.
            val labassertions = fields(10).asInstanceOf[List[(List[String], List[Assertion])]]
            val speccomment = fields(11).asInstanceOf[String]
            val freeaxiomlist = fields(12).asInstanceOf[List[Theorem]]
            val specparamsignature = fields(13).asInstanceOf[Signature]
            val specparamaxioms = fields(14).asInstanceOf[List[kiv.proof.Seq]]
            val specparamdecls = fields(15).asInstanceOf[List[Anydeclaration]]
            val specsignature = fields(16).asInstanceOf[Signature]
            val specgens = fields(17).asInstanceOf[List[Gen]]
            val specaxioms = fields(18).asInstanceOf[List[kiv.proof.Seq]]
            val specdecls = fields(19).asInstanceOf[List[Anydeclaration]]

	// extract annotations from the raw declarations
	val labassertions0 = labassertions.map(x => LabelRangedAssertions0(specname, "", (x._1.map(lab => LabelRange(lab, lab))), x._2))
	/**
	 * Each label becomes a range from itself to itself, so List("a","b") gives LabelRange("a","a")
	 * and LabelRange("b","b"), each with an empty second name. The parameter spec is put in front
	 * of the used specs so that its annotations and label variables are included.
	 */
	val (decllist, annotations, speclabels) = SpecAssertions.extractAnnotations (specname, rawdecllist, labassertions0, SpecAssertions.annotations_speclist (parameterspec :: usedspeclist), SpecAssertions.labvars_speclist (parameterspec :: usedspeclist))

   	// Both rawdecllist and the extracted decllist are passed, so the result keeps the declarations
   	// as loaded alongside the extracted ones.
   	GenSpec3(specname, parameterspec, usedspeclist, csignature, cgenlist, axiomlist, theoremlist, rawdecllist,
           decllist, annotations, labassertions0, speccomment, freeaxiomlist, specparamsignature, specparamaxioms,
           specparamdecls, specsignature, specgens, specaxioms, specdecls, speclabels)

   })
}
