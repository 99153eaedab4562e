/*
 * Supplies a loader converter: a pair of an expected field count and a function that turns a
 * positional array into a GendataSpec4. Entries 0 to 15 are cast in order to their typed fields.
 * Annotations and label variables are not read from the array. Both are recomputed from the
 * parameter spec and the used specs before the object is built.
 */
package kiv.spec

import kiv.prog.SpecAssertions
import kiv.signature.Signature
import scala.collection.convert.ImplicitConversionsToScala._

object Gendataspec2 {

  /**
   * The count 16 matches indices 0 through 15 read below. A shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  def convertLoad(): (Int, Array[Any] => Any) = (16, (fields: Array[Any]) => {
    val specname = fields(0).asInstanceOf[String]
    val parameterspec = fields(1).asInstanceOf[Spec]
    // Because of erasure, the cast checks only that the value is a List. A wrong element type
    // surfaces later, at the point of use.
    val usedspeclist = fields(2).asInstanceOf[List[Spec]]
    val datasortdeflist = fields(3).asInstanceOf[List[Datasortdef]]
    val varcommentlist = fields(4).asInstanceOf[List[(kiv.expr.Xov, String)]]
    val sizefctcommentlist = fields(5).asInstanceOf[List[(kiv.expr.Op, String)]]
    val lessprdcommentlist = fields(6).asInstanceOf[List[(kiv.expr.Op, String)]]
    val speccomment = fields(7).asInstanceOf[String]
    val genaxiomlist = fields(8).asInstanceOf[List[Theorem]]
    val specparamsignature = fields(9).asInstanceOf[Signature]
    val specparamaxioms = fields(10).asInstanceOf[List[kiv.proof.Seq]]
    val specparamdecls = fields(11).asInstanceOf[List[kiv.prog.Anydeclaration]]
    val specsignature = fields(12).asInstanceOf[Signature]
    val specgens = fields(13).asInstanceOf[List[Gen]]
    val specaxioms = fields(14).asInstanceOf[List[kiv.proof.Seq]]
    val specdecls = fields(15).asInstanceOf[List[kiv.prog.Anydeclaration]]

    // Annotations and speclabels are both derived from the same list, with the parameter spec
    // placed before the used specs.
    val annotations = SpecAssertions.annotations_speclist(parameterspec :: usedspeclist)
    val speclabels = SpecAssertions.labvars_speclist(parameterspec :: usedspeclist)

    // In this constructor call, speclabels is passed before annotations.
    new GendataSpec4(specname, parameterspec, usedspeclist, datasortdeflist, varcommentlist, sizefctcommentlist,
      lessprdcommentlist, speccomment, genaxiomlist, specparamsignature, specparamaxioms,
      specparamdecls, specsignature, specgens, specaxioms, specdecls, speclabels, annotations)
  } )

}
